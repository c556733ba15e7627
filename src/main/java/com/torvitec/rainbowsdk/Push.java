package com.torvitec.rainbowsdk;

/**
 * Facade for push notifications. The application hands over each new device token; the SDK keeps
 * the latest one and registers it with the server when it signs in.
 */
public class Push {
    private String m_token;

    /**
     * Called by the application whenever the push service issues a new token.
     * @param token The new device token; null or empty keeps the previous one
     */
    public synchronized void onTokenRefresh(String token) {
        if (token != null && !token.isEmpty())
            m_token = token;
    }

    /**
     * @return The latest device token, or null if none was handed over yet
     */
    public synchronized String getToken() {
        return m_token;
    }
}
