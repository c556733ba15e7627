/*
 * Holds a message that replaces an earlier one: its own id, the id of the message it replaces, the
 * new content and optional YouTube details.
 */
package com.torvitec.infra.manager;

import com.torvitec.infra.proxy.channel.YouTubeInformations;

public class ImReplaceMessage {

    /**
     * String fields start empty rather than null, so the single-argument constructor leaves the
     * message id and the content as empty strings.
     */
    private String m_messageId = "";
    private String m_originalMessageId = "";
    private String m_replaceContent = "";


    /**
     * Stays null unless setYouTubeInformations is called, because neither constructor sets it.
     */
    private YouTubeInformations m_youTubeInformations;


    public ImReplaceMessage(String originalMessageId) {

        this.m_originalMessageId = originalMessageId;

    }

    public ImReplaceMessage(String messageId, String originalMessageId, String messageContent) {

        this.m_messageId = messageId;
        this.m_originalMessageId = originalMessageId;
        this.m_replaceContent = messageContent;

    }

    public String getMessageId() {

        return m_messageId;
    }

    public String getOriginalMessageId() {

        return m_originalMessageId;
    }

    public void setreplaceContent(String messageContent) {

        m_replaceContent = messageContent;
    }

    public String getreplaceContent() {

        return m_replaceContent;

    }

    public YouTubeInformations getYouTubeInformations() {
        return m_youTubeInformations;
    }

    public void setYouTubeInformations(YouTubeInformations mYouTubeInformations) {
        m_youTubeInformations = mYouTubeInformations;
    }



}
