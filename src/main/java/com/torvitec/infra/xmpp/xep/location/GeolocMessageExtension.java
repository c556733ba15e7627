package com.torvitec.infra.xmpp.xep.location;

import com.torvitec.infra.manager.location.Location;
import com.torvitec.util.StringsUtil;

import java.io.IOException;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GeolocMessageExtension implements ExtensionElement {

    public static final String ELEMENT = "geoloc";
    public static final String NAMESPACE = "http://jabber.org/protocol/geoloc";

    private double m_longitude = Location.LONGITUDE_DEFAULT_VALUE;
    private double m_latitude = Location.LATITUDE_DEFAULT_VALUE;

    public GeolocMessageExtension(double longitude, double latitude) {
        m_longitude = longitude;
        m_latitude = latitude;
    }

    /**
     * A null location leaves both coordinates at the Location defaults instead of failing.
     */
    public GeolocMessageExtension(Location location) {
        if (location != null) {
            m_longitude = location.getLongitude();
            m_latitude = location.getLatitude();
        }
    }

    @Override
    public String toXML() {
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("<%s xmlns='%s'>", ELEMENT, NAMESPACE));

        if (m_longitude > -180 && m_longitude < 180) {
            builder.append(String.format("<lon>%s</lon>", Double.valueOf(m_longitude).toString()));
        }
        if (m_latitude > -90 && m_latitude < 90) {
            builder.append(String.format("<lat>%s</lat>", Double.valueOf(m_latitude).toString()));
        }

        builder.append(String.format("</%s>", ELEMENT));
        return builder.toString();
    }

    public Location getLocation() {
        return new Location(m_longitude, m_latitude);
    }

    @Override
    public String getElementName() {
        return GeolocMessageExtension.ELEMENT;
    }

    @Override
    public String getNamespace() {
        return GeolocMessageExtension.NAMESPACE;
    }

    public static class Provider extends ExtensionElementProvider<GeolocMessageExtension> {
        public GeolocMessageExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {

            String elementName = parser.getName();
            int innerEventType = parser.getEventType();

            double longitude = Location.LONGITUDE_DEFAULT_VALUE;
            double latitude = Location.LATITUDE_DEFAULT_VALUE;

            while (innerEventType != XmlPullParser.END_DOCUMENT) {
                if (!StringsUtil.isNullOrEmpty(elementName)) {
                    switch (elementName) {
                        case "lon":
                            String lonValue = parser.nextText();
                            if (!StringsUtil.isNullOrEmpty(lonValue)) {
                                // A comma decimal separator is accepted, so "2,35" becomes 2.35.
                                // Text that is still not a number makes Double.valueOf throw
                                // NumberFormatException out of parse.
                                longitude = Double.valueOf(lonValue.replace(",", "."));
                            }
                            break;
                        case "lat":
                            String latValue = parser.nextText();
                            if (!StringsUtil.isNullOrEmpty(latValue)) {
                                latitude = Double.valueOf(latValue.replace(",", "."));
                            }
                            break;
                    }
                }

                // nextText leaves the parser on the child's end tag, so this step moves past it.
                // The loop ends on the geoloc end tag or at the end of the document.
                parser.next();
                elementName = parser.getName();
                innerEventType = parser.getEventType();
                if (!StringsUtil.isNullOrEmpty(elementName)) {
                    if (elementName.equals(ELEMENT) && (innerEventType == XmlPullParser.END_TAG)) {
                        break;
                    }
                }
            }

            return new GeolocMessageExtension(longitude, latitude);
        }
    }
}
