/*
 * Gson model for one video-conference history list entry. SerializedName maps the JSON keys, for
 * example "name" to roomName, while id uses its property name as the key. The nullable fields may
 * come back null. Unlike HistoryDetailVidcon, roomId here is a String.
 */
package id.co.melmeria.connect.models

import com.google.gson.annotations.SerializedName

data class HistoryVidCon(
    val id: Int,

    @SerializedName("bbb_room_id")
    val bbbRoomId: String?,

    @SerializedName("room_id")
    val roomId: String,

    @SerializedName("user_id")
    val userId: String,

    @SerializedName("status")
    val status: Status,

    @SerializedName("created_at")
    val createdAt: String,

    @SerializedName("updated_at")
    val updatedAt: String?,

    @SerializedName("name")
    val roomName: String,

    @SerializedName("moderator_name")
    val moderatorName: String,

    @SerializedName("is_mine")
    val isMine: Int,

    @SerializedName("code")
    val code: String?
)
