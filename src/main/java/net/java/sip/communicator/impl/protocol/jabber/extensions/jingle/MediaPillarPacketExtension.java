/*
 * Represents the Janus-namespace mediapillar element. Called-number entries go into its child list
 * through addCalledNumber. The getters search that same child list by type and return the first
 * caller-number or display-name child found.
 */
package net.java.sip.communicator.impl.protocol.jabber.extensions.jingle;

import net.java.sip.communicator.impl.protocol.jabber.extensions.AbstractPacketExtension;

public class MediaPillarPacketExtension extends AbstractPacketExtension {

	/**
	 * The element name of the media pillar.
	 */
	public static final String ELEMENT_NAME = "mediapillar";

	public static final String NAMESPACE = "urn:xmpp:janus:1";

	public MediaPillarPacketExtension() {
		super(NAMESPACE, ELEMENT_NAME);
	}
	
	public void addCalledNumber(CalledNumberPacketExtension extension) {
		addChildExtension(extension);
	}

	public CallerNumberPacketExtension getCallerNumber() {
		return getFirstChildOfType(CallerNumberPacketExtension.class);
	}
	
	public DisplaynamePacketExtension getDisplayname() {
		return getFirstChildOfType(DisplaynamePacketExtension.class);
	}
	
}
