/*
 * Models a Jingle reason whose condition is not an attribute but the name of a child element.
 * setCondition replaces all children with one Condition named after the condition, and
 * getCondition reads the first child's element name back. The nested Provider fills the object
 * from XML the same way.
 */
package net.java.sip.communicator.impl.protocol.jabber.extensions.jingle;

import net.java.sip.communicator.impl.protocol.jabber.extensions.AbstractPacketExtension;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Why a Jingle session ends: one child element named after the condition (success, decline, busy,
 * cancel...).
 */
public class ReasonPacketExtension extends AbstractPacketExtension {
    public static final String ELEMENT_NAME = "reason";
    public static final String SUCCESS = "success";
    public static final String DECLINE = "decline";
    public static final String BUSY = "busy";
    public static final String CANCEL = "cancel";

    public ReasonPacketExtension() {
        super(null, ELEMENT_NAME);
    }

    public ReasonPacketExtension(String condition) {
        this();
        setCondition(condition);
    }

    /** The condition's element name, or null when there is none. */
    public String getCondition() {
        // Reads the first child of any type, so whatever child comes first is taken as the
        // condition.
        return getChildExtensions().isEmpty() ? null : getChildExtensions().get(0).getElementName();
    }

    public void setCondition(String condition) {
        // Clearing first keeps a single condition: setCondition(BUSY) after SUCCESS leaves only
        // busy.
        getChildExtensions().clear();
        addChildExtension(new Condition(condition));
    }

    /**
     * An empty element whose element name is the condition itself, such as busy.
     */
    private static class Condition extends AbstractPacketExtension {
        Condition(String name) {
            super(null, name);
        }
    }

    /** Reads the first child's name as the condition. */
    public static class Provider extends ExtensionElementProvider<ReasonPacketExtension> {
        @Override
        public ReasonPacketExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
            ReasonPacketExtension reason = new ReasonPacketExtension();
            while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == initialDepth)) {
                // Takes only the first direct child. For a reason holding busy and then text, busy
                // is kept; the later text element at the same depth is passed over, as are all
                // deeper elements.
                if (parser.getEventType() == XmlPullParser.START_TAG && parser.getDepth() == initialDepth + 1
                        && reason.getCondition() == null)
                    reason.setCondition(parser.getName());
            }
            return reason;
        }
    }
}
