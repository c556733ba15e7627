/*
 * Holds one video-conference room history record. Gson fills it from the JSON keys given in
 * SerializedName, and Android passes it between components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in exactly the same order. The participant list
 * goes into the parcel as a count followed by each Participant's own data, and the status enum
 * goes in as its constant name.
 */
package id.co.melmeria.connect.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Only the start, end and start-event strings are nullable. createFromParcel asserts every other
 * string with !!, so a null in those slots throws.
 */
data class HistoryDetailVidcon(
    @SerializedName("id")
    val id: Int,

    @SerializedName("room_id")
    val roomId: Int,

    @SerializedName("user_id")
    val userId: String,

    @SerializedName("created_at")
    val createdAt: String,

    @SerializedName("room_name")
    val roomName: String,

    @SerializedName("room_description")
    val roomDescription: String,

    @SerializedName("room_moderator_name")
    val roomModeratorName: String,

    @SerializedName("is_mine")
    val isMine: Int,

    @SerializedName("room_status")
    val roomStatus: Status,

    @SerializedName("room_created_at")
    val roomCreatedAt: String,

    @SerializedName("room_start_at")
    val roomStartAt: String?,

    @SerializedName("room_end_at")
    val roomEndAt: String?,

    @SerializedName("room_max_participant")
    val roomMaxParticipant: Int,

    @SerializedName("room_max_duration")
    val roomMaxDuration: Int,

    @SerializedName("room_participants")
    val roomParticipant: List<Participant>,

    @SerializedName("room_start_event")
    val roomStartEvent: String?,
): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HistoryDetailVidcon> = object : Parcelable.Creator<HistoryDetailVidcon> {
            // Reads the values back in the order writeToParcel wrote them. If one read is out of
            // step, every field after it gets the wrong bytes.
            override fun createFromParcel(source: Parcel): HistoryDetailVidcon = HistoryDetailVidcon(
                id = source.readInt(),
                roomId = source.readInt(),
                userId = source.readString()!!,
                createdAt = source.readString()!!,
                roomName = source.readString()!!,
                roomDescription = source.readString()!!,
                roomModeratorName = source.readString()!!,
                isMine = source.readInt(),
                roomStatus = Status.valueOf(source.readString()!!),
                roomCreatedAt = source.readString()!!,
                roomStartAt = source.readString(),
                roomEndAt = source.readString(),
                roomMaxParticipant = source.readInt(),
                roomMaxDuration = source.readInt(),
                roomParticipant = ArrayList<Participant>().apply {
                    // The count that writeToParcel wrote before the participants sets how many
                    // records to read. For example, 3 means three consecutive Participant
                    // createFromParcel calls on the same parcel.
                    val size = source.readInt()
                    repeat(size) {
                        add(Participant.CREATOR.createFromParcel(source))
                    }
                },
                roomStartEvent = source.readString()
            )

            // The framework fills these null slots.
            override fun newArray(size: Int): Array<HistoryDetailVidcon?> = arrayOfNulls(size)
        }
    }

    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(roomId)
        dest.writeString(userId)
        dest.writeString(createdAt)
        dest.writeString(roomName)
        dest.writeString(roomDescription)
        dest.writeString(roomModeratorName)
        dest.writeInt(isMine)
        // Stored by constant name so that createFromParcel can restore it with Status.valueOf.
        dest.writeString(roomStatus.name)
        dest.writeString(roomCreatedAt)
        dest.writeString(roomStartAt)
        dest.writeString(roomEndAt)
        dest.writeInt(roomMaxParticipant)
        dest.writeInt(roomMaxDuration)
        // The size has to come before the elements so the reader knows how many to read.
        dest.writeInt(roomParticipant.size)
        // Passes 0 as flags rather than forwarding the incoming flags.
        roomParticipant.forEach { it.writeToParcel(dest, 0) }
        dest.writeString(roomStartEvent)
    }
}
