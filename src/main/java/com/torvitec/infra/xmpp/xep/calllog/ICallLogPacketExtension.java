/*
 * A stored call log entry: its id, its timestamp as a Long, and the parsed call record.
 */
package com.torvitec.infra.xmpp.xep.calllog;

/**
 * A call log entry as XMPP carries it: its id, its date and the call it records.
 */
public interface ICallLogPacketExtension {
    String getId();

    Long getStampLong();

    CallLogPacketExtension getCallLogEvent();
}
