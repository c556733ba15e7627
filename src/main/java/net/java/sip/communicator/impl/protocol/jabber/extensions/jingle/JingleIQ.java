/*
 * Models a Jingle IQ whose child element carries action, initiator, responder and sid attributes
 * and an ordered list of extension children. To send, getIQChildElementBuilder writes the
 * attributes and then each child's XML in insertion order. To receive, the nested Provider reads
 * the same attributes and fills the list through the registered extension providers, so known
 * children come back as their own classes and getChildren(Class) can pick them out.
 */
package net.java.sip.communicator.impl.protocol.jabber.extensions.jingle;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A Jingle IQ (XEP-0166): an action on the session sid, with its contents, bundle group, subject
 * or reason as children.
 */
public class JingleIQ extends IQ {
    public static final String ELEMENT = "jingle";
    public static final String NAMESPACE = "urn:xmpp:jingle:1";
    public static final String SESSION_INITIATE = "session-initiate";
    public static final String SESSION_ACCEPT = "session-accept";
    public static final String SESSION_TERMINATE = "session-terminate";
    public static final String TRANSPORT_INFO = "transport-info";

    private final String m_action;
    private final String m_sid;
    private String m_initiator;
    private String m_responder;
    private final List<ExtensionElement> m_children = new ArrayList<>();

    public JingleIQ(String action, String sid) {
        super(ELEMENT, NAMESPACE);
        m_action = action;
        m_sid = sid;
        // Every IQ built here, including those the Provider parses, starts with type set.
        setType(Type.set);
    }

    public String getAction() {
        return m_action;
    }

    public String getSid() {
        return m_sid;
    }

    public String getInitiator() {
        return m_initiator;
    }

    public void setInitiator(String initiator) {
        m_initiator = initiator;
    }

    public void setResponder(String responder) {
        m_responder = responder;
    }

    public void addChild(ExtensionElement child) {
        m_children.add(child);
    }

    public List<ExtensionElement> getChildren() {
        // Returns the live list, so changes made through it alter what gets serialized.
        return m_children;
    }

    /** The children of the given class, in order. */
    public <T extends ExtensionElement> List<T> getChildren(Class<T> type) {
        // Filters with isInstance, so subclasses match too; for example, children content, reason,
        // content asked for ContentPacketExtension give both contents in their order.
        List<T> result = new ArrayList<>();
        for (ExtensionElement child : m_children) {
            if (type.isInstance(child))
                result.add(type.cast(child));
        }
        return result;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("action", m_action);
        // Unlike action and sid, these two are written only when they are set.
        xml.optAttribute("initiator", m_initiator);
        xml.optAttribute("responder", m_responder);
        xml.attribute("sid", m_sid);
        // Closes the opening tag before the children; without it, the children's XML would land
        // inside the attribute list.
        xml.rightAngleBracket();
        for (ExtensionElement child : m_children)
            xml.append(child.toXML());
        return xml;
    }

    /** Parses the IQ's children with the extension providers registered for them (others are skipped). */
    public static class Provider extends IQProvider<JingleIQ> {
        @Override
        public JingleIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
            // The attributes are read while the parser is still on the jingle start tag, before
            // the loop moves it.
            JingleIQ iq = new JingleIQ(parser.getAttributeValue("", "action"), parser.getAttributeValue("", "sid"));
            iq.setInitiator(parser.getAttributeValue("", "initiator"));
            iq.setResponder(parser.getAttributeValue("", "responder"));
            // Stops on the jingle element's own end tag: initialDepth is its depth, and every
            // child's end tag comes at a greater depth.
            while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == initialDepth)) {
                if (parser.getEventType() != XmlPullParser.START_TAG)
                    continue;
                ExtensionElementProvider<ExtensionElement> provider =
                        ProviderManager.getExtensionProvider(parser.getName(), parser.getNamespace());
                if (provider != null) {
                    // The provider consumes the child up to its end tag, so nested elements are
                    // never seen here as children.
                    iq.addChild(provider.parse(parser));
                } else {
                    int depth = parser.getDepth();
                    // Reads past the unknown element to its own end tag; for an empty element, the
                    // first event already ends this loop.
                    while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
                        // an element nobody reads
                    }
                }
            }
            return iq;
        }
    }
}
