/*
 * Single-method callback that receives each asynchronous call's outcome.
 */
package com.torvitec.infra.http.adapter.concurrent;

public interface IAsyncServiceResultCallback<T> {
    void handleResult(AsyncServiceResponseResult<T> result);
}
