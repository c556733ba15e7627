/*
 * Serializes and parses a location element in the jabber:iq:configuration namespace that combines
 * coordinates with file metadata: URL, name, MIME type, size, identifier and original dimensions.
 * toXML writes each child only when its value passes a check. The nested Provider reads children
 * back in any order, ignores unknown ones and stops at the closing location tag. Both sides share
 * the child names lon, lat, url, filename, mime, size, md5sum, fileid, originalwidth and
 * originalheight, so renaming one on only one side breaks the round trip.
 */
package com.torvitec.infra.xmpp.xep.location;

import com.torvitec.infra.manager.location.Location;
import com.torvitec.util.StringsUtil;

import java.io.IOException;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LocalisationMessageExtension implements ExtensionElement {
    public static final String ELEMENT = "location";
    public static final String NAMESPACE = "jabber:iq:configuration";

    private String m_url = "";
    private String m_mime = "";
    private String m_fileName = "";
    private String m_fileId = "";
    private String m_md5sum = "";
    /**
     * Zero by default. toXML writes any value of zero or more, so only negative sizes are left
     * out.
     */
    private long m_size = 0;
    private double m_longitude = Location.LONGITUDE_DEFAULT_VALUE;
    private double m_latitude = Location.LATITUDE_DEFAULT_VALUE;
    /**
     * Width and height are held as doubles but written as whole numbers; zero or negative values
     * are not written at all.
     */
    private double m_originalWidth = 0;
    private double m_originalHeight = 0;

    public String getUrl() {
        return m_url;
    }

    public String getMime() {
        return m_mime;
    }

    public String getFileName() {
        return m_fileName;
    }

    public long getSize() {
        return m_size;
    }

    /**
     * Stores the values exactly as given without checking them; the checks happen later, when
     * toXML builds the element.
     */
    public LocalisationMessageExtension(String url, String mime, String fileName, String fileId, final long size, double longitude, double latitude, double originalWidth, double originalHeight) {
        m_url = url;
        m_mime = mime;
        m_fileName = fileName;
        m_fileId = fileId;
        m_size = size;
        m_longitude = longitude;
        m_latitude = latitude;
        m_originalWidth = originalWidth;
        m_originalHeight = originalHeight;
    }

    @Override
    public String toXML() {
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("<%s xmlns='%s'>", ELEMENT, NAMESPACE));

        // The ranges are exclusive, so a longitude of exactly 180 or a latitude of exactly 90 is
        // left out of the output.
        if (m_longitude > -180 && m_longitude < 180) {
            builder.append(String.format("<lon>%s</lon>", Double.valueOf(m_longitude).toString()));
        }
        if (m_latitude > -90 && m_latitude < 90) {
            builder.append(String.format("<lat>%s</lat>", Double.valueOf(m_latitude).toString()));
        }
        // Text fields pass through Smack's escapeForXML. A URL such as a?x=1&y=2 is written with
        // &amp;, and the parser's nextText returns it unescaped again.
        if (!StringsUtil.isNullOrEmpty(m_url)) {
            builder.append(String.format("<url>%s</url>", StringUtils.escapeForXML(m_url)));
        }
        if (!StringsUtil.isNullOrEmpty(m_fileName)) {
            builder.append(String.format("<filename>%s</filename>", StringUtils.escapeForXML(m_fileName)));
        }
        if (!StringsUtil.isNullOrEmpty(m_mime)) {
            builder.append(String.format("<mime>%s</mime>", StringUtils.escapeForXML(m_mime)));
        }
        // A size of 0, which is also the parser's default when no size child arrives, is still
        // written as <size>0</size>.
        if (m_size >= 0) {
            builder.append(String.format("<size>%d</size>", m_size));
        }
        if (!StringsUtil.isNullOrEmpty(m_md5sum)) {
            builder.append(String.format("<md5sum>%s</md5sum>", StringUtils.escapeForXML(m_md5sum)));
        }
        if (!StringsUtil.isNullOrEmpty(m_fileId)) {
            builder.append(String.format("<fileid>%s</fileid>", StringUtils.escapeForXML(m_fileId)));
        }
        if (m_originalWidth > 0) {
            // The cast truncates toward zero, so a width of 1920.7 is written as 1920.
            builder.append(String.format("<originalwidth>%d</originalwidth>", (long) m_originalWidth));
        }
        if (m_originalHeight > 0) {
            builder.append(String.format("<originalheight>%d</originalheight>", (long) m_originalHeight));
        }

        builder.append(String.format("</%s>", ELEMENT));
        return builder.toString();
    }

    /**
     * Builds a new Location on each call from the stored coordinates, whether or not toXML would
     * have written them.
     */
    public Location getLocation() {
        return new Location(m_longitude, m_latitude);
    }

    @Override
    public String getElementName() {
        return LocalisationMessageExtension.ELEMENT;
    }

    @Override
    public String getNamespace() {
        return LocalisationMessageExtension.NAMESPACE;
    }

    public static class Provider extends ExtensionElementProvider<LocalisationMessageExtension> {
        public LocalisationMessageExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {

            // Reading starts at the parser's current event. Each recognised child is read with
            // nextText, and children that are missing keep the defaults declared below.
            String elementName = parser.getName();
            int innerEventType = parser.getEventType();

            String url = "";
            String mime = "";
            String fileName = "";
            String fileId = "";
            long size = 0;
            double longitude = Location.LONGITUDE_DEFAULT_VALUE;
            double latitude = Location.LATITUDE_DEFAULT_VALUE;
            double originalWidth = 0;
            double originalHeight = 0;

            while (innerEventType != XmlPullParser.END_DOCUMENT) {
                if (!StringsUtil.isNullOrEmpty(elementName)) {
                    switch (elementName) {
                        case "lon":
                            String lonValue = parser.nextText();
                            if (!StringsUtil.isNullOrEmpty(lonValue)) {
                                // Comma decimal separators are accepted here, so "48,85" becomes
                                // 48.85.
                                longitude = Double.valueOf(lonValue.replace(",", "."));
                            }
                            break;
                        case "lat":
                            String latValue = parser.nextText();
                            if (!StringsUtil.isNullOrEmpty(latValue)) {
                                latitude = Double.valueOf(latValue.replace(",", "."));
                            }
                            break;
                        case "url":
                            url = parser.nextText();
                            break;
                        case "filename":
                            fileName = parser.nextText();
                            break;
                        case "fileid":
                            fileId = parser.nextText();
                            break;
                        case "mime":
                            mime = parser.nextText();
                            break;
                        case "size":
                            String strSize = parser.nextText();
                            if (!StringsUtil.isNullOrEmpty(strSize)) {
                                // Unlike the coordinates, size gets no comma replacement; "1,5",
                                // "1.5" or other non-integer text makes Long.valueOf throw
                                // NumberFormatException out of parse.
                                size = Long.valueOf(strSize);
                            }
                            break;
                        case "md5sum":
                            // the checksum is skipped, not kept
                            parser.nextText();
                            break;
                        case "originalwidth":
                            String strOriginalWidth = parser.nextText();
                            if (!StringsUtil.isNullOrEmpty(strOriginalWidth)) {
                                // Parsed as a double, so "1920.0" is accepted here even though
                                // toXML always writes whole numbers.
                                originalWidth = Double.valueOf(strOriginalWidth);
                            }
                            break;
                        case "originalheight":
                            String strOriginalHeight = parser.nextText();
                            if (!StringsUtil.isNullOrEmpty(strOriginalHeight)) {
                                originalHeight = Double.valueOf(strOriginalHeight);
                            }
                            break;
                    }
                }

                // Moves past the child's end tag where nextText left the parser. The loop stops on
                // the location end tag or at the end of the document.
                parser.next();
                elementName = parser.getName();
                innerEventType = parser.getEventType();
                if (!StringsUtil.isNullOrEmpty(elementName)) {
                    if (elementName.equals(ELEMENT) && (innerEventType == XmlPullParser.END_TAG)) {
                        break;
                    }
                }
            }

            return new LocalisationMessageExtension(url, mime, fileName, fileId, size, longitude, latitude, originalWidth, originalHeight);
        }
    }
}
