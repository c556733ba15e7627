/*
 * Builds a Smack IQ whose <mediapillar> child, in the urn:xmpp:janus:1 namespace, wraps one inner
 * element named after the action. The constructor fixes the values. A call to setAction before the
 * IQ is serialized renames the inner element. Any action other than "register" writes nothing
 * inside it except the number.
 */
package com.torvitec.infra.xmpp.xep.mediapillar;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.PlainStreamElement;

public class MediaPillarRegisterRequestIQ extends IQ implements PlainStreamElement {

    public static String ELEMENT = "mediapillar";
    public static String NAMESPACE = "urn:xmpp:janus:1";
    /**
     * Serves both as the inner element name and as the switch that decides whether the
     * registration fields are written.
     */
    private String m_action = "register";
    private String m_jid;
    private String m_jidTel;
    private String m_number;
    private String m_displayName;
    private String m_secret;

    public MediaPillarRegisterRequestIQ(String jidIM,String jidTel,String number,String displayName,String secret){
        super(ELEMENT, NAMESPACE);
        m_jid = jidIM;
        m_jidTel = jidTel;
        m_number = number;
        m_displayName = displayName;
        m_secret = secret;
    }

    /**
     * Example: with "unregister" the output becomes <unregister><number>…</number></unregister>,
     * and the JIDs, display name and secret are dropped.
     */
    public void setAction(String action){
        m_action = action;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder iqChildElementXmlStringBuilderUtilsXML) {
        // Registration details are only sent with the "register" action
        iqChildElementXmlStringBuilderUtilsXML.rightAngleBracket();
        // rightAngleBracket above closes the <mediapillar xmlns=…> start tag, so children can
        // follow it.
        iqChildElementXmlStringBuilderUtilsXML.openElement(m_action);
        // optElement writes nothing for a null value, so a null number leaves the action element
        // empty.
        iqChildElementXmlStringBuilderUtilsXML.optElement("number", m_number);
        if("register".equals(m_action)){
            if(m_jid != null){
                iqChildElementXmlStringBuilderUtilsXML.optElement("jidIm", m_jid);
            }
            if(m_jidTel != null){
                iqChildElementXmlStringBuilderUtilsXML.optElement("jidTel", m_jidTel);
            }
            if(m_displayName != null){
                iqChildElementXmlStringBuilderUtilsXML.optElement("displayName", m_displayName);
            }
            if(m_secret != null){
                iqChildElementXmlStringBuilderUtilsXML.optElement("secret", m_secret);
            }
        }
        iqChildElementXmlStringBuilderUtilsXML.closeElement(m_action);

        return iqChildElementXmlStringBuilderUtilsXML;
    }
}
