package com.torvitec.rainbow.phone.session;

/**
 * The state of a call's media as the PBX reports it.
 */
public enum MediaState {
    IDLE, RINGING_INCOMING, RINGING_OUTGOING, ACTIVE, HELD, RELEASING, UNKNOWN
}
