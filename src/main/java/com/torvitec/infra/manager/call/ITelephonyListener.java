/*
 * Receives each WebRTC call's life: its appearance, every state change and its end.
 */
package com.torvitec.infra.manager.call;

/**
 * Told of the WebRTC calls: a call appears (incoming or outgoing), changes state, ends.
 */
public interface ITelephonyListener {
    void onCallAdded(WebRTCCall call);

    void onCallModified(WebRTCCall call);

    void onCallRemoved(WebRTCCall call);
}
