/*
 * Carries a PPOB inquiry result; @Parcelize generates its Parcelable code, and only balance may be
 * null.
 */
package id.co.melmeria.user.commons.data.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class InquiryPpobResponse(
    val productCode: String,
    val recipient: String,
    val balance: Long?,
    val referenceNumber: String,
    val amount: Long,
    val receipt: String,
    val productName: String,
    val inquiryId: String,
) : Parcelable
