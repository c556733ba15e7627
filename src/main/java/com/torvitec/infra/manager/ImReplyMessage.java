/*
 * Holds the quoted message that a reply refers to: its sender, timestamp, id and content.
 */
package com.torvitec.infra.manager;

public class ImReplyMessage {
	
	private String m_replyContactName = "";
	private long m_replyMessageTimeStamp = 0;
	private String m_replyMessageId = "";
	private String m_messageContent = "";
	
	
	/**
	 * The peer jid argument is stored in the contact-name field. setContactName can later
	 * overwrite it, so getContactName returns whichever value was set last.
	 */
	public ImReplyMessage(String replyPeerJid, long replyTimeStamp, String replyMessageId, String messageContent) {
		
		m_replyContactName = replyPeerJid;
		m_replyMessageTimeStamp = replyTimeStamp;
		m_replyMessageId = replyMessageId;
		m_messageContent = messageContent;
		
	}
	
	public String getContactName () {
		
		return m_replyContactName;
	}

	public void setContactName(String peerContactName){
		m_replyContactName=peerContactName;
	}
	
	public long getReplyMessageTimeStamp() {
		
		return m_replyMessageTimeStamp;
	}
	
	public String getReplyMessageId() {
		
		return m_replyMessageId;
	}
	
	public String getReplyMessageContent() {
		
		return m_messageContent;
	}

	public void setReplyMessageContent(String messageContent) {

		m_messageContent = messageContent;
	}
}
