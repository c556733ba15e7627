/*
 * Holds a user's profile, contact, login and security fields as an immutable data class that
 * Android can pass between components through a Parcel. writeToParcel writes the constructor
 * fields one after another, and Creator.createFromParcel reads them back in exactly that order.
 * Adding, removing or reordering a field therefore means changing both methods in step. Nullable
 * non-string fields are preceded by an int presence flag, and booleans travel as 1 or 0.
 */
package id.co.melmeria.user.model

import android.os.Parcel
import android.os.Parcelable
import id.co.melmeria.user.utils.sanitizeMobileNumber
import java.util.Date

/**
 * Data class equality and hashCode cover every constructor field, including token and
 * chatPassword. The raw phone number stays private and is exposed only through the sanitized
 * mobile getter.
 */
data class User(
    private val mobilePhoneNumber: String,
    val fullName: String? = null,
    val birthDate: Date?= null,
    val email: String? = null,
    val facebookId: String? = null,
    val googleId: String? = null,
    val accountNumber: String? = null,
    val status: Status? = null,
    val userType: String? = null,

    val pictureUrl: String? = null,
    val token: String? = null,
    val needOTP: Boolean = true,

    val address: String? = "",
    val verifiedEmail: Boolean = false,

    val chatEmail:String? = "",
    val chatPassword:String? = "",
    val securityQuestionId: Int? = null,

    val securityAnswer: String? = null,
    val isNotEmptySecurityQuestionAndAnswer: Boolean? = null,
    val nip: String? = null,
    val referralCode: String? = null,
    val userId: String? = null
) : Parcelable {

    // Sanitized on every access, nothing is cached
    val mobile: String
        get() = mobilePhoneNumber.sanitizeMobileNumber()

    companion object {
        // JvmField turns CREATOR into a plain static field on User, which is the form the
        // Parcelable machinery looks up.
        @JvmField
        val CREATOR: Parcelable.Creator<User?> = Creator()
    }

    class Creator : Parcelable.Creator<User?> {
        override fun createFromParcel(`in`: Parcel): User {
            // Arguments are read positionally, so each read must match the matching write. A
            // flagged field reads its int flag first. For example, a null status was written as a
            // single 0, so here the 0 yields null and no string is consumed.
            return User(
                `in`.readString(),
                `in`.readString(),
                `in`.readSerializable() as Date?,
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                if (`in`.readInt() != 0) Status.valueOf(
                    `in`.readString()
                ) else null,
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readInt() != 0,
                `in`.readString(),
                `in`.readInt() != 0,
                    `in`.readString(),
                    `in`.readString(),
            if (`in`.readInt() != 0) `in`.readInt() else null,
                `in`.readString(),
            if (`in`.readInt() != 0) `in`.readInt() != 0 else null,
                `in`.readString(),
                `in`.readString(),
                `in`.readString()
            )
        }

        override fun newArray(size: Int): kotlin.Array<User?> {
            // The framework fills the slots of this all-null array itself when unparceling arrays
            // of User.
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        // Zero means the parcel carries no special objects such as file descriptors, which holds
        // because only strings, ints and a Date are written.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The raw, unsanitized number is written, so a round trip keeps the original text, and
        // mobile still sanitizes it on each read.
        parcel.writeString(mobilePhoneNumber)
        parcel.writeString(fullName)
        parcel.writeSerializable(birthDate)
        parcel.writeString(email)
        parcel.writeString(facebookId)
        parcel.writeString(googleId)
        parcel.writeString(accountNumber)
        // Writing 1 and then the enum name lets the reader tell null apart from a real value. The
        // reader rebuilds the value with Status.valueOf.
        if (status != null) {
            parcel.writeInt(1)
            parcel.writeString(status.name)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(userType)
        parcel.writeString(pictureUrl)
        parcel.writeString(token)
        // The reader treats any non-zero int as true.
        parcel.writeInt(if (needOTP) 1 else 0)
        parcel.writeString(address)
        parcel.writeInt(if (verifiedEmail) 1 else 0)
        parcel.writeString(chatEmail)
        parcel.writeString(chatPassword)
        // For example, id 3 is written as 1 then 3, and null is written as 0 alone.
        if (securityQuestionId != null) {
            parcel.writeInt(1)
            parcel.writeInt(securityQuestionId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(securityAnswer)
        // This field has three states: null writes 0, true writes 1 then 1, and false writes 1
        // then 0.
        if (isNotEmptySecurityQuestionAndAnswer != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isNotEmptySecurityQuestionAndAnswer) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(nip)
        parcel.writeString(referralCode)
        parcel.writeString(userId)
    }

}
