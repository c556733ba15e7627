/*
 * Models a recording element whose text names a recording type, and reads it from incoming XMPP
 * stanzas. The nested Provider walks pull-parser events from the current position and converts the
 * element text through RecordingType.fromString. It then wraps the result in a new extension
 * instance. If the element text is never reached, the type stays UNDEFINED.
 */
package com.torvitec.infra.xmpp.xep.pgiconference;

import com.torvitec.infra.manager.TelephonyMgr;
import com.torvitec.util.StringsUtil;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RecordAudioPacketExtension implements ExtensionElement {

    public static final String NAMESPACE = "jabber:iq:recordingP2P";
    public static final String ELEMENT_NAME = "recording";

    private TelephonyMgr.RecordingType m_recordingType = TelephonyMgr.RecordingType.UNDEFINED;

    public RecordAudioPacketExtension(TelephonyMgr.RecordingType recordingType) {
        super();
        this.m_recordingType = recordingType;
    }

    public TelephonyMgr.RecordingType getRecordingType() {
        return m_recordingType;
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public CharSequence toXML() {
        return null;
    }

    public static class Provider extends ExtensionElementProvider<RecordAudioPacketExtension> {

        @Override
        public RecordAudioPacketExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
            TelephonyMgr.RecordingType recordingType = TelephonyMgr.RecordingType.UNDEFINED;

            String strValue;
            String elementName = parser.getName();
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                boolean alreadyParsed = false;

                if (!StringsUtil.isNullOrEmpty(elementName) && eventType != XmlPullParser.END_TAG) {
                    switch (elementName) {
                        case RecordAudioPacketExtension.ELEMENT_NAME:
                            // nextText reads the element body and already moves the parser onto
                            // the end tag, which is why next() is skipped below; calling next() as
                            // well would step past that end tag and the break check would miss it.
                            strValue = parser.nextText();
                            recordingType = TelephonyMgr.RecordingType.fromString(strValue);
                            alreadyParsed = true;
                            break;
                        default:
                    }
                }

                if (!alreadyParsed) {
                    parser.next();
                }

                elementName = parser.getName();
                eventType = parser.getEventType();

                // Stops on the closing recording tag; for <recording>X</recording> the first pass
                // reads X and this check then matches the end tag at once.
                if (!StringsUtil.isNullOrEmpty(elementName) && elementName.equals(RecordAudioPacketExtension.ELEMENT_NAME) && eventType == XmlPullParser.END_TAG) {
                    break;
                }
            }

            return new RecordAudioPacketExtension(recordingType);

        }
    }
}
