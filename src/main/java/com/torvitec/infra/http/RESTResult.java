/*
 * Holds the UTF-8 text of a 2xx answer body, empty when there is none.
 */
package com.torvitec.infra.http;

/**
 * The body of a successful REST answer.
 */
public class RESTResult {
    private final String m_response;

    public RESTResult(String response) {
        m_response = response;
    }

    public String getResponse() {
        return m_response;
    }
}
