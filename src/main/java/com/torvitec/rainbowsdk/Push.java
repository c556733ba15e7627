/*
 * Holds the latest push token under this object's lock and, when a push message arrives, asks the
 * room manager to reload the rooms if an XMPP session exists.
 */
package com.torvitec.rainbowsdk;

import com.torvitec.infra.application.Infrastructure;
import com.torvitec.infra.application.RainbowContext;

import java.util.Map;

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
        // Example: a valid token followed by a null or empty one leaves the first token in place.
        if (token != null && !token.isEmpty())
            m_token = token;
    }

    /**
     * Called by the application with the data of a chat push (a message, call or invitation the
     * server holds for the user). While signed in, the SDK reloads the user's rooms from the server
     * so a conversation the push announces is known when the user opens it.
     * @param data The push's data pairs
     */
    public void onMessageReceived(Map<String, String> data) {
        Infrastructure infrastructure = RainbowContext.getInfrastructure();
        // With no infrastructure or no XMPP session the push is ignored; the data map is never
        // read.
        if (infrastructure != null && infrastructure.getXmppConnection() != null)
            infrastructure.getRoomMgr().refreshAllRooms(false, null);
    }

    /**
     * @return The latest device token, or null if none was handed over yet
     */
    public synchronized String getToken() {
        return m_token;
    }
}
