/*
 * Parcels a participant by writing name and then joinedAt as two strings. CREATOR reads them back
 * in the same order, so both sides must change together.
 */
package id.co.melmeria.connect.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** One who joined a meeting, as listed in a history detail. */
data class Participant(
    @SerializedName("name")
    val name: String,

    @SerializedName("joined_at")
    val joinedAt: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Participant> = object : Parcelable.Creator<Participant> {
            // Both strings are read with !!, so a parcel holding a null in either place throws
            // instead of giving a participant with a null field.
            override fun createFromParcel(source: Parcel) = Participant(source.readString()!!, source.readString()!!)
            override fun newArray(size: Int): Array<Participant?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(joinedAt)
    }
}
