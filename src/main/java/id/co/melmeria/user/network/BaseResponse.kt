/*
 * Abstract base that makes subclasses expose a string response code and message.
 */
package id.co.melmeria.user.network

abstract class BaseResponse{
    abstract val responseCode: String
    abstract val responseMessage: String
}
