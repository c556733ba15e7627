/*
 * Survey list reply that overrides the code and message properties declared by BaseResponse and
 * adds surveys.
 */
package id.co.melmeria.connect.models.response

import id.co.melmeria.connect.models.SurveyItem
import id.co.melmeria.user.network.BaseResponse

data class SurveyResponse(
    override val responseCode: String,
    override val responseMessage: String,
    val surveys: List<SurveyItem>
) : BaseResponse()
