/*
 * The reasons a conference request can fail; UNKNOWN covers any failure not named separately.
 */
package com.torvitec.infra.proxy.pgiconference;

/**
 * Why a conference request failed.
 */
public enum ConferenceError {
    UNKNOWN, USER_ALREADY_CONNECTED
}
