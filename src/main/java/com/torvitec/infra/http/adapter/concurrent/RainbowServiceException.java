/*
 * Carries why a server call failed, with the HTTP status and any details the server gave in its
 * answer.
 */
package com.torvitec.infra.http.adapter.concurrent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Failure of a server call: the HTTP status (0 when no answer came), the message, and the details
 * the server gave in its error body ({"errorDetails": "...", "errorDetailsCode": 403620}).
 */
public class RainbowServiceException extends Exception {
    private int m_statusCode;
    private String m_detailsMessage;
    private int m_detailsCode;

    public RainbowServiceException(String message) {
        super(message);
    }

    public RainbowServiceException(Throwable cause) {
        // Wraps transport and parsing errors. Status and details code stay 0, and the details
        // message stays null.
        super(cause.getMessage(), cause);
    }

    /**
     * @param body the error body; when it is not JSON it is the details message as it is
     */
    public RainbowServiceException(int statusCode, String message, String body) {
        super(message);
        m_statusCode = statusCode;
        m_detailsMessage = body;
        // A body such as {"errorDetails": "x"} gives the details message x. A JSON body without
        // that key keeps the raw body, a missing errorDetailsCode leaves 0, and a non-JSON body is
        // kept whole.
        try {
            JSONObject json = new JSONObject(body);
            m_detailsMessage = json.optString("errorDetails", body);
            m_detailsCode = json.optInt("errorDetailsCode");
        } catch (JSONException e) {
            // not a JSON error body
        }
    }

    public int getStatusCode() {
        return m_statusCode;
    }

    public String getDetailsMessage() {
        return m_detailsMessage;
    }

    public int getDetailsCode() {
        return m_detailsCode;
    }
}
