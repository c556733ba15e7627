/*
 * Gson model for video-conference API replies. It carries the response code and message required
 * by BaseResponse, and every other field is nullable, so one class can hold a URL, a room or room
 * list, history data or paging data, whichever the endpoint returns.
 */
package id.co.melmeria.connect.models.response

import com.google.gson.annotations.SerializedName
import id.co.melmeria.connect.models.HistoryDetailVidcon
import id.co.melmeria.connect.models.HistoryVidCon
import id.co.melmeria.connect.models.RoomVidcon
import id.co.melmeria.user.network.BaseResponse

data class VidConResponse(
    override val responseCode: String,
    override val responseMessage: String,
    val url: String?,
    val rooms: List<RoomVidcon>?,
    val room: RoomVidcon?,
    val histories: List<HistoryVidCon>?,
    val history: HistoryDetailVidcon?,
    val total: Int?,
    @SerializedName("has_more_pages")
    val hasMorePages: Boolean?,
    @SerializedName("current_page")
    val currentPage: Int?
): BaseResponse()
