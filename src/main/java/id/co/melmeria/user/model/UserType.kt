/*
 * Wraps a user-type name string and spells out the known names twice. The names appear once as
 * const String keys in the companion and again as top-level UserType instances built from matching
 * literals. Because UserType is a data class, instances compare by name, so regUserType equals
 * UserType(UserType.userReg). The names come in REG and UNREG pairs for a base type, businesses 1
 * to 7 and a business 1 mentor variant.
 */
package id.co.melmeria.user.model

data class UserType(
    val name: String
) {
    /**
     * These are const, so they can serve as when-branch labels or annotation arguments where a
     * UserType instance cannot.
     */
    companion object {
        const val userReg = "USER_REG"
        const val userRegBusiness1 = "USER_REG_BUSINESS1"
        const val userRegBusiness1Mentor = "USER_REG_BUSINESS1_MENTOR"
        const val userRegBusiness2 = "USER_REG_BUSINESS2"
        const val userRegBusiness3 = "USER_REG_BUSINESS3"
        const val userRegBusiness4 = "USER_REG_BUSINESS4"
        const val userRegBusiness5 = "USER_REG_BUSINESS5"
        const val userRegBusiness6 = "USER_REG_BUSINESS6"
        const val userRegBusiness7 = "USER_REG_BUSINESS7"
        const val userUnreg = "USER_UNREG"
        const val userUnregBusiness1 = "USER_UNREG_BUSINESS1"
        const val userUnregBusiness1Mentor = "USER_UNREG_BUSINESS1_MENTOR"
        const val userUnregBusiness2 = "USER_UNREG_BUSINESS2"
        const val userUnregBusiness3 = "USER_UNREG_BUSINESS3"
        const val userUnregBusiness4 = "USER_UNREG_BUSINESS4"
        const val userUnregBusiness5 = "USER_UNREG_BUSINESS5"
        const val userUnregBusiness6 = "USER_UNREG_BUSINESS6"
        const val userUnregBusiness7 = "USER_UNREG_BUSINESS7"
    }
}

/**
 * These repeat the literals instead of referencing the companion constants, so renaming a type
 * means editing both places or equality between them silently stops holding.
 */
val unregUserType = UserType("USER_UNREG")
val regUserType = UserType("USER_REG")

val unregBusiness1UserType = UserType("USER_UNREG_BUSINESS1")
val regBusiness1UserType = UserType("USER_REG_BUSINESS1")
val unregBusiness1MentorUserType = UserType("USER_UNREG_BUSINESS1_MENTOR")
val regBusiness1MentorUserType = UserType("USER_REG_BUSINESS1_MENTOR")
val unregBusiness2UserType = UserType("USER_UNREG_BUSINESS2")
val regBusiness2UserType = UserType("USER_REG_BUSINESS2")
val unregBusiness3UserType = UserType("USER_UNREG_BUSINESS3")
val regBusiness3UserType = UserType("USER_REG_BUSINESS3")
val unregBusiness4UserType = UserType("USER_UNREG_BUSINESS4")
val regBusiness4UserType = UserType("USER_REG_BUSINESS4")
val unregBusiness5UserType = UserType("USER_UNREG_BUSINESS5")
val regBusiness5UserType = UserType("USER_REG_BUSINESS5")
val unregBusiness6UserType = UserType("USER_UNREG_BUSINESS6")
val regBusiness6UserType = UserType("USER_REG_BUSINESS6")
val unregBusiness7UserType = UserType("USER_UNREG_BUSINESS7")
val regBusiness7UserType = UserType("USER_REG_BUSINESS7")
