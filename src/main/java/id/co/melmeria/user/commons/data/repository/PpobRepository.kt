/*
 * Suspending contract for PPOB work: an inquiry by recipient, product code and SOF, and a donation
 * balance fetch, each wrapped in Result.
 */
package id.co.melmeria.user.commons.data.repository

import id.co.melmeria.user.commons.data.model.InquiryPpobResponse
import id.co.melmeria.user.model.Balance
import id.co.melmeria.user.model.SOF
import id.co.melmeria.user.network.Result

interface PpobRepository {

    suspend fun inquiryPpob(
        recipient: String,
        productCode: String,
        sof: SOF
    ): Result<InquiryPpobResponse>

    suspend fun getDonationBalance(): Result<Balance>
}
