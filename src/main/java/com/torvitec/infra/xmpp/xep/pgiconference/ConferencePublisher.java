/*
 * Parses and stores exactly as ConferenceAddedPublisher does, but declares its element name as
 * "publisher".
 */
package com.torvitec.infra.xmpp.xep.pgiconference;

public class ConferencePublisher extends ConferenceAddedPublisher {

    public static final String ELEMENT = "publisher";
}
