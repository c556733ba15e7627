/*
 * Holds an account's balance and cash-in amounts and their limits, with several other balances
 * kept as strings, and is Parcelable so it can be passed between Android components. filter picks
 * one funding source and returns its amount both as a number and as display text.
 */
package id.co.melmeria.user.model

import android.os.Parcel
import android.os.Parcelable
import id.co.melmeria.user.utils.ext.toRupiah

data class Balance(
    val balance: Long = 0,
    val limitBalance: Long = 0,
    val maxBalance: Long = 2000000,
    val cashin: Long = 0,
    val limitCashin: Long = 0,
    val maxCashin: Long = 20000000,
    val balancePut: String = "-",
    val balancePutReward: String = "-",
    val balancePutCashback: String = "-",
    val balanceEpin: String = "-"
) : Parcelable {

    /**
     * PUT's string is parsed with toLongOrNull, so a non-numeric value such as the default "-"
     * gives (PUT, 0, "-"), while "15000" gives (PUT, 15000, "15000").
     */
    fun filter(sof: SOF): Triple<SOF, Long, String> {
        return when (sof) {
            SOF.EMONEY -> Triple(
                SOF.EMONEY,
                this.balance,
                this.balance.toRupiah()
            )
            SOF.PUT -> Triple(
                SOF.PUT,
                this.balancePut.toLongOrNull() ?: 0L,
                this.balancePut
            )
        }
    }

    /**
     * Writes six longs and then four strings; createFromParcel must read them back in exactly this
     * order and with the same types.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeLong(balance)
        writeLong(limitBalance)
        writeLong(maxBalance)
        writeLong(cashin)
        writeLong(limitCashin)
        writeLong(maxCashin)
        writeString(balancePut)
        writeString(balancePutReward)
        writeString(balancePutCashback)
        writeString(balanceEpin)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Balance> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            // Each readString()!! throws if a null was read, which cannot happen for values
            // written by writeToParcel because every field is a non-null String.
            Balance(
                readLong(),
                readLong(),
                readLong(),
                readLong(),
                readLong(),
                readLong(),
                readString()!!,
                readString()!!,
                readString()!!,
                readString()!!
            )
        }

        override fun newArray(size: Int): Array<Balance?> {
            return arrayOfNulls(size)
        }

    }
}
