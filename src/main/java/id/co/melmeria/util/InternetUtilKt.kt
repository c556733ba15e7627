/*
 * Runs a network call only when InternetUtil reports connectivity, and otherwise returns
 * NoInternetConnection. Any Exception thrown by the body, including the two session exceptions, is
 * caught and wrapped as Result.Exception instead of propagating.
 */
@file:JvmName("InternetUtilKt")

package id.co.melmeria.util

import id.co.melmeria.user.network.DifferentDeviceException
import id.co.melmeria.user.network.NotLoggedInException
import id.co.melmeria.user.network.Result

import kotlinx.coroutines.supervisorScope

suspend fun <T> runIfConnectedOrResultException(body:suspend () -> Result<T>) : Result<T>{
    return try {
        if (InternetUtil.isInternetOn()){
            supervisorScope { body() }
        }else{
            Result.Exception(NoInternetConnection)
        }
    }catch (t:DifferentDeviceException){
        Result.Exception(t)
    }catch (t:NotLoggedInException){
        Result.Exception(t)
    }catch (t:Exception){
        Result.Exception(t)
    }
}
