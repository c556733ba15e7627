/*
 * Carries one instant message as a mutable bean: its id, text, sender jid, date, direction,
 * delivery state, and an optional attached file or call record. A new message is dated at its
 * creation and starts in the SENT state until setters change either value. A conversation counts
 * unread messages and finds last messages from these fields.
 */
package com.torvitec.infra.manager;

import com.torvitec.infra.manager.fileserver.RainbowFileDescriptor;

import java.util.Date;

/**
 * One instant message of a conversation, sent or received, with its delivery state.
 */
public class IMMessage {
    public enum DeliveryState {
        SENT, SENT_SERVER_RECEIVED, SENT_CLIENT_RECEIVED, SENT_CLIENT_READ, RECEIVED, READ
    }

    private String m_messageId;
    private String m_messageContent;
    private String m_contactJid;
    /**
     * Defaults to the creation time, so a message that is never stamped still has a date and a
     * timestamp.
     */
    private Date m_messageDate = new Date();
    private boolean m_msgSent;
    /**
     * Every new message starts as SENT, whatever its direction, so a received message needs its
     * state set before it counts as unread (RECEIVED) in a conversation.
     */
    private DeliveryState m_deliveryState = DeliveryState.SENT;
    private RainbowFileDescriptor m_fileDescriptor;
    private CallLogEvent m_callLogEvent;

    /** A call between the two, told in the conversation: its state (answered, missed...). */
    public static class CallLogEvent {
        private final String m_state;

        public CallLogEvent(String state) {
            m_state = state;
        }

        public String getState() {
            return m_state;
        }
    }

    public String getMessageId() {
        return m_messageId;
    }

    public void setMessageId(String messageId) {
        m_messageId = messageId;
    }

    public String getMessageContent() {
        return m_messageContent;
    }

    public void setMessageContent(String messageContent) {
        m_messageContent = messageContent;
    }

    /** The jid of the sender (a room participant's own jid in a group chat). */
    public String getContactJid() {
        return m_contactJid;
    }

    public void setContactJid(String contactJid) {
        m_contactJid = contactJid;
    }

    public Date getMessageDate() {
        return m_messageDate;
    }

    public void setMessageDate(Date messageDate) {
        m_messageDate = messageDate;
    }

    public long getTimeStamp() {
        // Milliseconds since the epoch of the message date, as Date.getTime gives them.
        return m_messageDate.getTime();
    }

    /** True for a message the connected user sent. */
    public boolean isMsgSent() {
        return m_msgSent;
    }

    public void setMsgSent(boolean msgSent) {
        m_msgSent = msgSent;
    }

    public DeliveryState getDeliveryState() {
        return m_deliveryState;
    }

    public void setDeliveryState(DeliveryState deliveryState) {
        m_deliveryState = deliveryState;
    }

    /** The file the message carries, or null. */
    public RainbowFileDescriptor getFileDescriptor() {
        return m_fileDescriptor;
    }

    public void setFileDescriptor(RainbowFileDescriptor fileDescriptor) {
        m_fileDescriptor = fileDescriptor;
    }

    public boolean isFileDescriptorAvailable() {
        // Same test as a null check on getFileDescriptor.
        return m_fileDescriptor != null;
    }

    /** The call this message tells of, or null for a message. */
    public CallLogEvent getCallLogEvent() {
        return m_callLogEvent;
    }
}
