package com.torvitec.infra.http;

/**
 * A successful REST answer: its HTTP status and body.
 */
public class RESTResult {
    private final int m_statusCode;
    private final String m_response;

    public RESTResult(int statusCode, String response) {
        m_statusCode = statusCode;
        m_response = response;
    }

    public int getStatusCode() {
        return m_statusCode;
    }

    public String getResponse() {
        return m_response;
    }
}
