/*
 * Groups the call log entries of one contact. The list is handed out live, so callers fill and
 * order it, and size reads it directly.
 */
package com.torvitec.infra.xmpp.xep.calllog;

import com.torvitec.infra.contact.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * The call log entries exchanged with one contact, the latest first.
 */
public class CallLogGroup {
    private final Contact m_contact;
    private final List<ICallLogPacketExtension> m_callLogs = new ArrayList<>();

    public CallLogGroup(Contact contact) {
        m_contact = contact;
    }

    public Contact getContact() {
        return m_contact;
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<ICallLogPacketExtension> getCallLogs() {
        return m_callLogs;
    }

    public int size() {
        return m_callLogs.size();
    }
}
