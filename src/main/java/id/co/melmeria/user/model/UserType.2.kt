package id.co.melmeria.user.model

/**
 * Each value wraps a fixed code string, so an edit here changes which code is compared or sent
 * wherever these values are used.
 */
val unregUserType = UserType("USER_UNREG")
val regUserType = UserType("USER_REG")

/**
 * Every business tier comes as an unreg/reg pair, and tier 1 also has a mentor pair; a new tier
 * should add both its codes.
 */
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
