/*
 * Suspending operations that each answer a Result, so a caller handles success and failure in the
 * same way for every call. After creation a room is addressed by its code. createRoom, renameRoom
 * and detailRoom give back the room, endRoom gives nothing, and deleteRoom gives only the
 * envelope.
 */
package id.co.melmeria.connect.services

import id.co.melmeria.connect.models.HistoryDetailVidcon
import id.co.melmeria.connect.models.HistoryVidCon
import id.co.melmeria.connect.models.RoomVidcon
import id.co.melmeria.user.iot.model.BaseResponseImpl
import id.co.melmeria.user.network.Result

/** Video-conference rooms of the signed-in user: rooms, meetings (by code) and the join history. */
interface VidConRepository {
    suspend fun createRoom(name: String, description: String): Result<RoomVidcon>
    /**
     * name may be null here while description may not; the room to change is picked by its code.
     */
    suspend fun renameRoom(code: String, name: String?, description: String): Result<RoomVidcon>
    suspend fun myRooms(): Result<List<RoomVidcon>>
    /** The meeting page's url. */
    suspend fun joinRoom(code: String): Result<String>
    suspend fun endRoom(code: String): Result<Unit>
    suspend fun detailRoom(code: String): Result<RoomVidcon>
    /**
     * Answers the bare response envelope rather than a room.
     */
    suspend fun deleteRoom(code: String): Result<BaseResponseImpl>
    /** The histories of [page], the page the server reports and whether more pages follow. */
    suspend fun joinHistory(page: Int): Result<Triple<List<HistoryVidCon>, Int, Boolean>>
    suspend fun joinhistoryDetail(id: String): Result<HistoryDetailVidcon>
}
