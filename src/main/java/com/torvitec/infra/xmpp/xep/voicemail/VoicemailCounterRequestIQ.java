/*
 * A request-only IQ that asks the PBX agent for the voice message count by sending an empty
 * voiceMessageCounter child inside messaging.
 */
package com.torvitec.infra.xmpp.xep.voicemail;

import org.jivesoftware.smack.packet.IQ;

/**
 * {@code <iq type='get'><messaging xmlns='urn:xmpp:pbxagent:callservice:1'><voiceMessageCounter/></messaging></iq>}:
 * asks the PBX agent for the number of voice messages; it answers with a callservice message.
 */
public class VoicemailCounterRequestIQ extends IQ {
    public static final String ELEMENT = "messaging";
    public static final String NAMESPACE = "urn:xmpp:pbxagent:callservice:1";

    public VoicemailCounterRequestIQ() {
        // The type is left at Smack's default for a new IQ, which is get.
        super(ELEMENT, NAMESPACE);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        xml.emptyElement("voiceMessageCounter");
        return xml;
    }
}
