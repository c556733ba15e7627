/*
 * Carries one call's outcome to a callback. Each constructor sets exactly one field, so
 * exceptionRaised tells which getter holds the answer.
 */
package com.torvitec.infra.http.adapter.concurrent;

/**
 * Outcome of an asynchronous call: either a result or the exception that ended it.
 */
public class AsyncServiceResponseResult<T> {
    private final T m_result;
    private final RainbowServiceException m_exception;

    public AsyncServiceResponseResult(T result) {
        m_result = result;
        m_exception = null;
    }

    public AsyncServiceResponseResult(RainbowServiceException exception) {
        m_result = null;
        m_exception = exception;
    }

    public boolean exceptionRaised() {
        return m_exception != null;
    }

    public RainbowServiceException getException() {
        return m_exception;
    }

    /**
     * Null after a failure. A success may also hold null if the body reader produced it.
     */
    public T getResult() {
        return m_result;
    }
}
