/*
 * Parses one XML element into a fresh instance of the configured extension class. It copies the
 * element's attributes, then reads parser events until the matching end tag, attaching children as
 * it goes. Children with a provider of this class or the default provider are parsed through that
 * provider. Unregistered callernumber and displayname elements are built directly, and text is
 * stored on the extension. Recursive calls share the same parser, so each call consumes its own
 * element through its end tag before the caller continues. parse wraps all of this, logging any
 * failure and returning null.
 */
package net.java.sip.communicator.impl.protocol.jabber.extensions;

import com.torvitec.rainbow.RBLog;

import java.io.IOException;

import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.CallerNumberPacketExtension;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.DisplaynamePacketExtension;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.tinylog.Logger;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Generic provider for extensions that must have get the initiation packet
 */
public class InitiationPacketExtensionProvider<C extends AbstractPacketExtension> extends ExtensionElementProvider<C>
{
	/**
	 * The log tag
	 */
    private final static String LOG_TAG = "InitiationPacketExtensionProvider";
    /**
     * The class to use for initiation packet
     */
	private final Class<C> packetClass;
	
    /**
     * Create a new generic extension provider
     * 
     * @param packetClass the class of the specific extension
     */
    public InitiationPacketExtensionProvider(Class<C> packetClass)
    {
    	this.packetClass = packetClass;
    }

    public C parseExtension(XmlPullParser parser) throws Exception
    {
    	// newInstance needs an accessible no-argument constructor; otherwise it throws, and parse
    	// turns that into a null result.
    	C extension = packetClass.newInstance();

    	/* start a loop to get attributes */
        for (int i = 0; i < parser.getAttributeCount(); i++)
        {
            // Attributes must be read before the first next() call, while the parser is still on
            // this element's start tag.
            extension.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        
        /* start a recursive loop to get all the elements */
        boolean done = false;
        while (!done)
        {
            // Name and namespace are read after advancing, so they describe the current event; for
            // TEXT events getName is null.
            int eventType = parser.next();
            String elementName = parser.getName();
            String providerNS = parser.getNamespace();
            // The trace string is concatenated only when tracing is on, because this runs once per
            // parser event.
            if (Logger.isTraceEnabled()) {
                RBLog.trace(LOG_TAG, "Will parse " + elementName + " ns=" + providerNS + " class=" + extension.getClass().getSimpleName());
            }

            /* on tag start */
            if (eventType == XmlPullParser.START_TAG) {

                /* Find an extension provider */
                ExtensionElementProvider<ExtensionElement> provider = ProviderManager.getExtensionProvider(elementName, providerNS);

                // With no registered provider, only callernumber and displayname are kept.
                // nextText consumes their text and end tag. Any other unknown child is only
                // logged, and its inner events then pass through this same loop.
                if (provider == null) {
                    /* Unsupported element from provider so create a custom one */

                    if (elementName.equals(CallerNumberPacketExtension.ELEMENT_NAME))
                    {
                        extension.addChildExtension(new CallerNumberPacketExtension(parser.nextText()));
                    }
                    else if (elementName.equals(DisplaynamePacketExtension.ELEMENT_NAME)) {
                        extension.addChildExtension(new DisplaynamePacketExtension(parser.nextText()));
                    } else {
                        // Don't log text contents
                        RBLog.debug(LOG_TAG, "Could not add a provider for element " + elementName + " from namespace " + providerNS);
                    }

                /* child element from provider is parsable provider */
                } else if (provider instanceof InitiationPacketExtensionProvider) {

                    // The recursive call returns after reading the child's end tag, so this loop's
                    // next() moves past the child.
                    AbstractPacketExtension childExtension = ((InitiationPacketExtensionProvider)provider).parseExtension(parser);

                    // childExtension is typed AbstractPacketExtension, so the instanceof test only
                    // guards against null. The namespace comes from the child's start tag.
                    if(providerNS != null && childExtension instanceof AbstractPacketExtension) {
                        childExtension.setNamespace(providerNS);
                    }

                    extension.addChildExtension(childExtension);
                }

                /* child element from provider is default parsable provider */
                else if (provider instanceof DefaultPacketExtensionProvider) {

                    AbstractPacketExtension childExtension
                            = ((DefaultPacketExtensionProvider)provider).parseExtension(parser);

                    if(providerNS != null && childExtension instanceof AbstractPacketExtension) {
                        childExtension.setNamespace(providerNS);
                    }

                    extension.addChildExtension(childExtension);
                }
            }
            /* on tag end */
            if (eventType == XmlPullParser.END_TAG) {
                // Matches on element name alone, not namespace, to decide that this element is
                // finished.
                if (parser.getName().equals(extension.getElementName())) {
                    done = true;
                }
            }
            /* on tag text */
            if (eventType == XmlPullParser.TEXT) {
                // Each TEXT event is passed to setText, including whitespace between child
                // elements.
                extension.setText(parser.getText());
            }

            if (Logger.isTraceEnabled()) {
                RBLog.trace(LOG_TAG, "Done parsing " + elementName);
            }
        }

        return extension;
    }

    @Override
    public C parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        try {
            // Any exception, including reflection errors from newInstance, is logged here and
            // becomes a null return instead of propagating.
            return parseExtension(parser);
        } catch (Exception e) {
            RBLog.error(LOG_TAG, "Error while parsing initiation message", e);
        }

        return null;
    }

}
