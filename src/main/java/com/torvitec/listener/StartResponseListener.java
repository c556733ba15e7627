/*
 * Callback for starting the connection: success, or failure with the SDK error code and a message.
 */
package com.torvitec.listener;

import com.torvitec.rainbowsdk.RainbowSdk;

/**
 * Result of Connection.start.
 */
public abstract class StartResponseListener {
    public abstract void onStartSucceeded();

    public abstract void onRequestFailed(RainbowSdk.ErrorCode errorCode, String message);
}
