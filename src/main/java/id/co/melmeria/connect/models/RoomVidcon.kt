package id.co.melmeria.connect.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/** A video-conference room as the backend answers it; [isOwner] is 1 for the caller's own rooms. */
@Parcelize
data class RoomVidcon(
    val name: String,
    val description: String,
    val code: String?,
    @SerializedName("is_owner")
    val isOwner: Int,
    val status: Status,
    @SerializedName("max_participant")
    val maxParticipant: Int,
    @SerializedName("moderator_name")
    val moderatorName: String,
    val duration: Int,
    val url: String?
) : Parcelable
