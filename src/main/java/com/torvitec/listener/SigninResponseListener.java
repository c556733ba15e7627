/*
 * Callback for sign-in: success, or failure with the SDK error code and a message.
 */
package com.torvitec.listener;

import com.torvitec.rainbowsdk.RainbowSdk;

/**
 * Result of Connection.signin.
 */
public abstract class SigninResponseListener {
    public abstract void onSigninSucceeded();

    public abstract void onRequestFailed(RainbowSdk.ErrorCode errorCode, String message);
}
