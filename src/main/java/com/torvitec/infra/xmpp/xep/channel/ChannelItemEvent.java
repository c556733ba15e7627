/*
 * Turns a pubsub event notification into a ChannelItem, plus the ids needed for a retraction or a
 * channel. Smack calls the nested Provider, which hands the parser to the private constructor.
 * That constructor walks events until the closing event tag, filling one ChannelItem from the item
 * and entry start tags and from the text of title, url and message children. It hands the
 * attachments, images and video subtrees to the three sibling providers, which consume them up to
 * their own end tags. Parsing happens only at construction, and the getters return what it left.
 */
package com.torvitec.infra.xmpp.xep.channel;

import com.torvitec.infra.manager.channel.ChannelItem;
import com.torvitec.rainbow.RBLog;
import com.torvitec.util.StringsUtil;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChannelItemEvent implements ExtensionElement {
    public static final String NAMESPACE = "http://jabber.org/protocol/pubsub#event";
    public static final String ELEMENT = "event";

    private static final String LOG_TAG = "ChannelItemEvent";

    /**
     * Null until an item start tag is seen. Every later entry attribute and child value is written
     * onto this object, so those values only land when an item tag comes before them.
     */
    private ChannelItem m_item;
    /**
     * Both stay null unless a retract or items element appears in the event.
     */
    private String m_messageIdToDelete=null;
    private String m_channelIdToDelete=null;

    private ChannelItemEvent(XmlPullParser parser){
        RBLog.trace(LOG_TAG,">ChannelItemEvent");
        try {
            String elemName = parser.getName();
            int eventType = parser.getEventType();

            AttachmentMessageExtensionElement.Provider attachmentMessageProvider=new AttachmentMessageExtensionElement.Provider();
            ImageMessageExtensionElement.Provider imageMessageProvider=new ImageMessageExtensionElement.Provider();
            VideoMessageExtensionElement.Provider videoMessageProvider=new VideoMessageExtensionElement.Provider();

            // Name of the last title, url or message start tag, so that the next text event knows
            // which field it fills. Any start tag that falls to the default case clears it.
            String currentTag = null;

            while (!(eventType== XmlPullParser.END_DOCUMENT)) {
                // Text events have no name, so they are matched through currentTag instead of the
                // switch below.
                if ((eventType == XmlPullParser.TEXT) && (currentTag != null)) {
                    if ("message".equals(currentTag)) {
                        m_item.setMessage(parser.getText());
                    }else if ("title".equals(currentTag)){
                        m_item.setTitle(parser.getText());
                    }else if ("url".equals(currentTag)){
                        m_item.setUrl(parser.getText());
                    }
                } else if (elemName != null && eventType != XmlPullParser.END_TAG){
                    switch (elemName) {
                        case "item":
                            m_item = new ChannelItem(parser.getAttributeValue("", "id"));
                            break;
                        case "entry":
                            // Walks every attribute of entry by name and ignores unknown names.
                            // Each known attribute's value is then looked up again by name in the
                            // empty namespace.
                            int nbAttributes = parser.getAttributeCount();

                            for (int i = 0; i < nbAttributes; i++) {
                                String attributeName = parser.getAttributeName(i);
                                switch (attributeName) {
                                    case "channelId":
                                        m_item.setChannelId(parser.getAttributeValue("", "channelId"));
                                        break;
                                    case "timestamp":
                                        try {
                                            // The timestamp is parsed as UTC with milliseconds and
                                            // a literal Z suffix. A value that does not match is
                                            // logged, and the date is left unset.
                                            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                            format.setTimeZone(TimeZone.getTimeZone("GMT"));

                                            m_item.setDate(format.parse(parser.getAttributeValue("", "timestamp")));
                                        } catch (Exception e) {
                                            RBLog.error(LOG_TAG, ">ChannelItemEvent " + e.getMessage());
                                        }
                                        break;
                                    case "creation":
                                        try {
                                            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                            format.setTimeZone(TimeZone.getTimeZone("GMT"));

                                            m_item.setCreationDate(format.parse(parser.getAttributeValue("", "creation")));
                                        } catch (Exception e) {
                                            RBLog.error(LOG_TAG, ">ChannelItemEvent " + e.getMessage());
                                        }
                                        break;
                                    case "from":
                                        m_item.setContactJid(parser.getAttributeValue("", "from"));
                                        break;
                                }
                            }
                            break;
                        case "title":
                        case "url":
                        case "message":
                            if (eventType == XmlPullParser.START_TAG) {
                                currentTag = elemName;
                            }
                            break;
                        case "items":
                            // The channel id is the part of the node name before its first colon,
                            // so a node of abc:def gives abc.
                            String nodeId = parser.getAttributeValue("","node");
                            m_channelIdToDelete = nodeId.substring(0, nodeId.indexOf(":"));
                            break;
                        case "retract":
                            // Keeps the retracted item's id so the caller can delete the message.
                            // It is stored whether or not an item element is present.
                            m_messageIdToDelete=parser.getAttributeValue("", "id");
                            break;
                        case "attachments":
                            // Only the channels namespace is delegated. An attachments element in
                            // any other namespace is skipped, and this loop goes on to walk its
                            // children.
                            String ns = parser.getNamespace();
                            if (!StringsUtil.isNullOrEmpty(ns) && ns.equals(AttachmentMessageExtensionElement.NAMESPACE)) {
                                try {
                                    // The single-argument parse lets the provider consume the
                                    // whole subtree and stop on the attachments end tag, so the
                                    // next() call below moves past it. Empty ids are dropped.
                                    AttachmentMessageExtensionElement googleLink = attachmentMessageProvider.parse(parser);
                                    if (googleLink != null && !StringsUtil.isNullOrEmpty(googleLink.getId())) {
                                        m_item.addAttachedFileDescriptorId(googleLink.getId());
                                    }
                                } catch (SmackException e) {
                                    RBLog.warn(LOG_TAG,e.getMessage());
                                }
                            }
                            break;
                        case "images":
                            ns = parser.getNamespace();
                            if (!StringsUtil.isNullOrEmpty(ns) && ns.equals(ImageMessageExtensionElement.NAMESPACE)) {
                                try {
                                    // Uses the same delegation as attachments. Each non-empty id
                                    // is appended as an image descriptor id, so several images
                                    // elements yield several ids.
                                    ImageMessageExtensionElement googleLink = imageMessageProvider.parse(parser);
                                    if (googleLink != null && !StringsUtil.isNullOrEmpty(googleLink.getId())) {
                                        m_item.addImageDescriptorId(googleLink.getId());
                                    }
                                } catch (SmackException e) {
                                    RBLog.warn(LOG_TAG,e.getMessage());
                                }
                            }
                            break;
                        case "video":
                            ns = parser.getNamespace();
                            if (!StringsUtil.isNullOrEmpty(ns) && ns.equals(VideoMessageExtensionElement.NAMESPACE)) {
                                try {
                                    // Only the video id is used, and it is passed to setYoutubeId;
                                    // the provider name parsed alongside it is not read.
                                    VideoMessageExtensionElement googleLink = videoMessageProvider.parse(parser);
                                    if (!(googleLink == null) && !StringsUtil.isNullOrEmpty(googleLink.getId())) {
                                        m_item.setYoutubeId(googleLink.getId());
                                    }
                                } catch (SmackException e) {
                                    RBLog.warn(LOG_TAG,e.getMessage());
                                }
                            }
                            break;
                        case "type":
                            // nextText reads the type element's text and leaves the parser on its
                            // end tag. ItemType.fromString maps that text to the item type.
                            ChannelItem.ItemType type=ChannelItem.ItemType.fromString(parser.nextText());
                            m_item.setType(type);
                            break;
                        default:
                            currentTag = null;
                            break;
                    }
                }
                // The end check runs after advancing, so the starting event is processed first,
                // and the loop stops with the parser on the closing event tag.
                parser.next();
                elemName = parser.getName();
                eventType = parser.getEventType();
                if (!StringsUtil.isNullOrEmpty(elemName) && elemName.equals(ChannelItemEvent.ELEMENT) && eventType == XmlPullParser.END_TAG) {
                    break;
                }
            }
        } catch (XmlPullParserException e) {
            RBLog.error(LOG_TAG,"parseMamStanza; XmlPullParserException " + e.getMessage());
        } catch (IOException e1) {
            RBLog.error(LOG_TAG,"parseMamStanza; IOException " + e1.getMessage());
        }
    }

    /**
     * Returns null when the event carried no item element, as in a retraction-only event.
     */
    public ChannelItem getChannelItem(){return m_item;}
    public String getMessageIdToDelete(){return m_messageIdToDelete;}
    public String getChannelIdToDelete(){return m_channelIdToDelete;}

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public CharSequence toXML() {
        return null;
    }

    public static class Provider extends ExtensionElementProvider<ChannelItemEvent> {
        @Override
        public ChannelItemEvent parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
            return new ChannelItemEvent(parser);
        }
    }
}
