/*
 * Builds Retrofit call adapters only for methods declared as Deferred<Result<BaseResponse...>>. It
 * declines every other raw return type and throws IllegalArgumentException when a Deferred lacks
 * type arguments or does not wrap a parameterized Result of BaseResponse. Each accepted method
 * gets a new DeferredResultCallAdapter built from the inner BaseResponse type.
 */
package id.co.melmeria.user.network;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import kotlinx.coroutines.Deferred;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class DeferredResultCallAdapterFactory extends CallAdapter.Factory {
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {

        // Returning null instead of throwing lets other registered factories handle methods that
        // do not return Deferred.
        if (getRawType(returnType) != Deferred.class)
            return null;

        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException(
                    "Deferred must be parameterized"
            );
        }

        // getParameterUpperBound resolves a wildcard such as Deferred<? extends Result<...>> to
        // its bound, so wildcard declarations pass the checks below.
        Type deferredType = getParameterUpperBound(
                0,
                (ParameterizedType) returnType
        );

        if (getRawType(deferredType) != Result.class) {

            throw new IllegalArgumentException(
                    "type must be a Result"
            );
        }

        if (!(deferredType instanceof ParameterizedType)) {
            throw new IllegalArgumentException(
                    "Result must be parameterized"
            );
        }

        Type retrofitResultType = getParameterUpperBound(
                0,
                (ParameterizedType) deferredType
        );

        if (getRawType(retrofitResultType) != BaseResponse.class) {

            throw new IllegalArgumentException(
                    "type must be a BaseResponse"
            );
        }

        // For Deferred<Result<BaseResponse<User>>> the adapter receives BaseResponse<User>, the
        // type unwrapped two levels down.
        return new DeferredResultCallAdapter<>(retrofitResultType);
    }

}
