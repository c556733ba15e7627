package com.torvitec.infra.http.adapter.concurrent;

/**
 * Failure of a server call: the HTTP status (0 when no answer came), the message, and the details
 * the server gave.
 */
public class RainbowServiceException extends Exception {
    private int m_statusCode;
    private String m_detailsMessage;

    public RainbowServiceException(String message) {
        super(message);
    }

    public RainbowServiceException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    public RainbowServiceException(int statusCode, String message, String detailsMessage) {
        super(message);
        m_statusCode = statusCode;
        m_detailsMessage = detailsMessage;
    }

    public int getStatusCode() {
        return m_statusCode;
    }

    public String getDetailsMessage() {
        return m_detailsMessage;
    }
}
