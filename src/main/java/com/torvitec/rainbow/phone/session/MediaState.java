/*
 * Lists the media states of a call, from idle through ringing in either direction to active, held
 * and releasing.
 */
package com.torvitec.rainbow.phone.session;

/**
 * The state of a call's media, for PBX sessions and WebRTC calls alike.
 */
public enum MediaState {
    UNKNOWN,
    IDLE,
    RINGING_INCOMING,
    RINGING_OUTGOING,
    ACTIVE,
    HELD,
    RELEASING
}
