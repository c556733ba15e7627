/*
 * Holds an indexed piece of text, given as a string resource id, a literal string or both, and
 * resolves it against a Context. It parcels the index, then a flagged optional resource id, then
 * the text.
 */
package id.co.melmeria.user.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

data class SalinData(
        val index: Int,
        val textRes: Int? = null,
        val text: String? = null
) : Parcelable {

    /**
     * A positive textRes wins over text; otherwise text is returned, or an empty string when
     * neither applies. For example, textRes 0 with text "abc" gives "abc".
     */
    fun getSalinText(context: Context): String {
        return if (textRes != null || text != null) {
            text?.let {
                if (textRes == null) {
                    return text
                }
            }
            when {
                textRes != null && text == null -> when {
                    textRes > 0 -> context.getString(textRes)
                    else -> ""
                }
                textRes != null && text != null -> when {
                    textRes > 0 -> context.getString(textRes)
                    else -> text
                }
                else -> ""
            }
        } else {
            ""
        }
    }

    /**
     * Treats a zero or negative resource id as absent and returns null for it.
     */
    fun getSalinTextRes(): Int? = when {
        textRes != null -> when {
            textRes > 0 -> textRes
            else -> null
        }
        else -> null
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(index)
        textRes?.let {
            parcel.writeInt(1)
            parcel.writeInt(textRes)
        } ?: run { parcel.writeInt(0) }
        parcel.writeString(text)
    }

    override fun describeContents(): Int = 0

    /**
     * Reads the index, then the presence flag and resource id, then the text, matching
     * writeToParcel.
     */
    companion object CREATOR : Parcelable.Creator<SalinData> {
        override fun createFromParcel(parcel: Parcel): SalinData {
            return SalinData(
                    parcel.readInt(), //index
                    if (parcel.readInt() != 0) parcel.readInt() else null, //text res
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SalinData?> {
            return arrayOfNulls(size)
        }
    }
}
