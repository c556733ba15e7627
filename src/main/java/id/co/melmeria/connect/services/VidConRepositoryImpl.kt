/*
 * Turns each video-conference room operation into a call on vidConApi, signed with the user id and
 * token read from userRepository at call time. Every method follows one path: read the token, then
 * the user id, and if either is null return Result.Exception(NotLoggedInException()) without
 * calling the API. Otherwise it builds a VidConParam with the fields that operation needs and
 * passes the API call to awaitResult inside runIfConnectedOrResultException. The Result that block
 * yields is returned. Each method's asApi lambda picks the part of the response that becomes the
 * success value, and no state is kept between calls.
 */
package id.co.melmeria.connect.services

import id.co.melmeria.connect.models.HistoryDetailVidcon
import id.co.melmeria.connect.models.HistoryVidCon
import id.co.melmeria.connect.models.RoomVidcon
import id.co.melmeria.connect.models.param.VidConParam
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.iot.model.BaseResponseImpl
import id.co.melmeria.user.network.NotLoggedInException
import id.co.melmeria.user.network.Result
import id.co.melmeria.user.network.awaitResult
import id.co.melmeria.util.runIfConnectedOrResultException

/**
 * Holds no login state of its own; both collaborators are injected, so each method sees whatever
 * token and user id the user repository holds when it runs.
 */
class VidConRepositoryImpl constructor(private val vidConApi: VidConApi, private val userRepository: UserRepository) :
    VidConRepository {

    override suspend fun createRoom(name: String, description: String): Result<RoomVidcon> {
        // Starts as the not-logged-in failure, so a call that never reaches the API reports that
        // error; the branches below reassign it.
        var result: Result<RoomVidcon> = Result.Exception(NotLoggedInException())
        // The token is checked first; the user id is only read once a token exists, so a missing
        // token alone is enough to fail.
        val token = userRepository.userData.token
        token?.let {
            val userId = userRepository.userData.userId
            userId?.let {
                // Only this branch calls the API; whatever Result runIfConnectedOrResultException
                // returns, success or failure, becomes the method's result.
                result = runIfConnectedOrResultException {
                    // asApi maps the decoded response to the Result's value type; here it takes
                    // room, asserted non-null with !!, so a response without a room throws instead
                    // of producing a RoomVidcon.
                    awaitResult(
                        vidConApi.createRoom(
                            VidConParam(
                                userId,
                                token,
                                name,
                                description
                            )
                        ),
                        asApi = { it.room!! })
                }
            } ?: run {
                // Token present but no user id is treated the same as being logged out.
                result = Result.Exception(NotLoggedInException())
            }
        } ?: run {
            // No token at all gives the same not-logged-in failure.
            result = Result.Exception(NotLoggedInException())
        }

        return result
    }

    /**
     * Sends the room code as the fifth positional VidConParam argument, after name and
     * description; name may be null and is passed through unchanged.
     */
    override suspend fun renameRoom(
        code: String,
        name: String?,
        description: String
    ): Result<RoomVidcon> {
        var result: Result<RoomVidcon> = Result.Exception(NotLoggedInException())
        val token = userRepository.userData.token
        token?.let {
            val userId = userRepository.userData.userId
            userId?.let {
                result = runIfConnectedOrResultException {
                    awaitResult(
                        vidConApi.updateRoom(
                            VidConParam(
                                userId,
                                token,
                                name,
                                description,
                                code
                            )
                        ),
                        asApi = { it.room!! })
                }
            } ?: run {
                result = Result.Exception(NotLoggedInException())
            }
        } ?: run {
            result = Result.Exception(NotLoggedInException())
        }

        return result
    }

    override suspend fun myRooms(): Result<List<RoomVidcon>> {
        var result: Result<List<RoomVidcon>> = Result.Exception(NotLoggedInException())
        val token = userRepository.userData.token
        token?.let {
            val userId = userRepository.userData.userId
            userId?.let {
                // The request carries only the user id and token; an empty rooms list is still a
                // success, while a missing rooms field throws in asApi.
                result = runIfConnectedOrResultException {
                    awaitResult(
                        vidConApi.myRooms(
                            VidConParam(
                                userId,
                                token
                            )
                        ),
                        asApi = { it.rooms!! })
                }
            } ?: run {
                result = Result.Exception(NotLoggedInException())
            }
        } ?: run {
            result = Result.Exception(NotLoggedInException())
        }

        return result
    }

    override suspend fun joinRoom(code: String): Result<String> {
        var result: Result<String> = Result.Exception(NotLoggedInException())
        val token = userRepository.userData.token
        token?.let {
            val userId = userRepository.userData.userId
            userId?.let {
                result = runIfConnectedOrResultException {
                    // The success value is the url string from the response, not a room object.
                    awaitResult(
                        vidConApi.joinRoom(
                            VidConParam(
                                userId,
                                token,
                                code = code
                            )
                        ),
                        asApi = { it.url!! })
                }
            } ?: run {
                result = Result.Exception(NotLoggedInException())
            }
        } ?: run {
            result = Result.Exception(NotLoggedInException())
        }

        return result
    }

    override suspend fun endRoom(code: String): Result<Unit> {
        var result: Result<Unit> = Result.Exception(NotLoggedInException())
        val token = userRepository.userData.token
        token?.let {
            val userId = userRepository.userData.userId
            userId?.let {
                result = runIfConnectedOrResultException {
                    // asApi = {} discards the response body, so a success carries only Unit.
                    awaitResult(
                        vidConApi.endRoom(
                            VidConParam(
                                userId,
                                token,
                                code = code
                            )
                        ),
                        asApi = {})
                }
            } ?: run {
                result = Result.Exception(NotLoggedInException())
            }
        } ?: run {
            result = Result.Exception(NotLoggedInException())
        }

        return result
    }

    override suspend fun detailRoom(code: String): Result<RoomVidcon> {
        var result: Result<RoomVidcon> = Result.Exception(NotLoggedInException())
        val token = userRepository.userData.token
        token?.let {
            val userId = userRepository.userData.userId
            userId?.let {
                result = runIfConnectedOrResultException {
                    // Builds the same code-only parameters as joinRoom but returns the room from
                    // the response instead of a url.
                    awaitResult(
                        vidConApi.detailRoom(
                            VidConParam(
                                userId,
                                token,
                                code = code
                            )
                        ),
                        asApi = { it.room!! })
                }
            } ?: run {
                result = Result.Exception(NotLoggedInException())
            }
        } ?: run {
            result = Result.Exception(NotLoggedInException())
        }

        return result
    }

    override suspend fun deleteRoom(code: String): Result<BaseResponseImpl> {
        var result: Result<BaseResponseImpl> = Result.Exception(NotLoggedInException())
        val token = userRepository.userData.token
        token?.let {
            val userId = userRepository.userData.userId
            userId?.let {
                result = runIfConnectedOrResultException {
                    // asApi = { it } passes the whole response through, so the caller receives the
                    // BaseResponseImpl itself rather than a field taken from it.
                    awaitResult(
                        vidConApi.deleteRoom(
                            VidConParam(
                                userId,
                                token,
                                code = code
                            )
                        ),
                        asApi = { it })
                }
            } ?: run {
                result = Result.Exception(NotLoggedInException())
            }
        } ?: run {
            result = Result.Exception(NotLoggedInException())
        }

        return result
    }

    /**
     * Returns one page of history as the list, the page number the server reports and whether more
     * pages follow.
     */
    override suspend fun joinHistory(page: Int): Result<Triple<List<HistoryVidCon>, Int, Boolean>> {
        var result: Result<Triple<List<HistoryVidCon>, Int, Boolean>> = Result.Exception(NotLoggedInException())
        val token = userRepository.userData.token
        token?.let {
            val userId = userRepository.userData.userId
            userId?.let {
                result = runIfConnectedOrResultException {
                    // In asApi histories must be non-null, while a missing currentPage becomes 0
                    // and a missing hasMorePages becomes false. For a response with currentPage 2
                    // and no hasMorePages, the value is Triple(histories, 2, false), so a caller
                    // paging on the third field stops there.
                    awaitResult(
                        vidConApi.joinHistory(
                            VidConParam(
                                userId,
                                token,
                                page = page
                            )
                        ),
                        asApi = {
                            Triple(
                                it.histories!!,
                                it.currentPage ?: 0,
                                it.hasMorePages ?: false
                            )
                        })
                }
            } ?: run {
                result = Result.Exception(NotLoggedInException())
            }
        } ?: run {
            result = Result.Exception(NotLoggedInException())
        }

        return result
    }

    override suspend fun joinhistoryDetail(id: String): Result<HistoryDetailVidcon> {
        var result: Result<HistoryDetailVidcon> = Result.Exception(NotLoggedInException())
        val token = userRepository.userData.token
        token?.let {
            val userId = userRepository.userData.userId
            userId?.let {
                result = runIfConnectedOrResultException {
                    // The entry is identified by id rather than by room code, and the success
                    // value is the single history field, asserted non-null.
                    awaitResult(
                        vidConApi.joinHistoryDetail(
                            VidConParam(
                                userId,
                                token,
                                id = id
                            )
                        ),
                        asApi = { it.history!! })
                }
            } ?: run {
                result = Result.Exception(NotLoggedInException())
            }
        } ?: run {
            result = Result.Exception(NotLoggedInException())
        }

        return result
    }
}
