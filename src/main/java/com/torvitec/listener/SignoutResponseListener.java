/*
 * Callback for sign-out, which only ever reports success.
 */
package com.torvitec.listener;

/**
 * Result of Connection.signout; signing out always ends the local session.
 */
public abstract class SignoutResponseListener {
    public abstract void onSignoutSucceeded();
}
