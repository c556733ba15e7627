package id.co.melmeria.connect.models.response

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A payment code made by transaction/create: the code to show at the merchant, the amount taken
 * from the pay-later limit, and when the code stops being valid.
 */
@Parcelize
data class Transaction(
    val transactionCode: String,
    val amount: Long,
    val expiredAt: String
) : Parcelable
