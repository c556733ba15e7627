/*
 * Builds an extension of one fixed class from XML through reflection. parse is the provider entry
 * point and hands the work to parseExtension, wrapping any unchecked or reflective failure in a
 * SmackException. parseExtension copies the start tag's attributes, then walks the events up to
 * the element's own end tag. Each child goes to the provider registered for its name and
 * namespace, or to skip when there is none.
 */
package net.java.sip.communicator.impl.protocol.jabber.extensions;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Parses an extension of the given class: its attributes, its text, and the children for which
 * a provider is registered (others are skipped).
 */
public class DefaultPacketExtensionProvider<C extends AbstractPacketExtension> extends ExtensionElementProvider<C> {
    private final Class<C> m_packetClass;

    public DefaultPacketExtensionProvider(Class<C> packetClass) {
        m_packetClass = packetClass;
    }

    @Override
    public C parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        try {
            return parseExtension(parser);
        } catch (XmlPullParserException | IOException | SmackException e) {
            // Checked parser, I/O and Smack errors pass through unchanged; only other exceptions,
            // such as a failing newInstance, are wrapped.
            throw e;
        } catch (Exception e) {
            throw new SmackException(e);
        }
    }

    /**
     * Reads from the start tag the parser is on to its end tag.
     */
    public C parseExtension(XmlPullParser parser) throws Exception {
        // The class needs a public no-argument constructor, and every parse returns a fresh
        // object.
        C extension = m_packetClass.newInstance();
        for (int i = 0; i < parser.getAttributeCount(); i++)
            extension.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
        // XmlPull reports an end tag at the depth of its start tag, so only this element's own end
        // tag matches below, never a child's.
        int depth = parser.getDepth();
        while (true) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                ExtensionElementProvider<ExtensionElement> provider =
                        ProviderManager.getExtensionProvider(parser.getName(), parser.getNamespace());
                // A child with no provider is skipped whole. Otherwise its provider reads it
                // through its end tag, so the child's inner events never reach this loop.
                if (provider == null)
                    skip(parser);
                else
                    extension.addChildExtension(provider.parse(parser));
            } else if (eventType == XmlPullParser.TEXT) {
                // Each text event replaces the text stored before it.
                extension.setText(parser.getText());
            } else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                return extension;
            } else if (eventType == XmlPullParser.END_DOCUMENT) {
                return extension;
            }
        }
    }

    /**
     * Leaves the parser on the skipped child's own end tag; for an empty child, the very first
     * event is that tag.
     */
    private static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        int depth = parser.getDepth();
        while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            // the unknown child's content
        }
    }
}
