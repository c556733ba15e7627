package net.java.sip.communicator.impl.protocol.jabber.extensions.jingle;

import net.java.sip.communicator.impl.protocol.jabber.extensions.AbstractPacketExtension;

/**
 * Shares the urn:xmpp:janus:1 namespace with MediaPillarPacketExtension. Its id, localType and
 * publisherId are plain attributes.
 */
public class ConferencePacketExtension extends AbstractPacketExtension {
	
	/**
	 * The element name.
	 */
	public static final String ELEMENT_NAME = "conference";

	/**
	 * Conference id.
	 */
	private static final String ID_ATTR_NAME = "id";	
	
	/**
	 * Local TYPE.
	 */
	private static final String LOCAL_TYPE_ATTR_NAME = "localType";
	
	/**
	 * Publisher id.
	 */
	private static final String PUBLISHER_ID_ATTR_NAME = "publisherId";
	
	
	/**
	 * The namespace.
	 */
	public static final String NAMESPACE = "urn:xmpp:janus:1";

	
	/**
	 * No-arg constructor, so the class can be instantiated reflectively.
	 */
	public ConferencePacketExtension() {
		super(NAMESPACE, ELEMENT_NAME);
	}
	
	/**
	 * Returns the conference ID contained in this packet.
	 * @return the conference ID contained in this packet.
	 */
	public String getId()
	{
		return super.getAttributeAsString(ID_ATTR_NAME);
	}
	
	/**
	 * 
	 * @param id the conference ID to set.
	 */
	public void setId(String id)
	{
		super.setAttribute(ID_ATTR_NAME, id);
	}
	
	/**
	 * 
	 * @return the local type
	 */
	public String getLocalType()
	{
		return super.getAttributeAsString(LOCAL_TYPE_ATTR_NAME);
	}
	
	/**
	 * Set the local type
	 * @param localType the local type
	 */
	public void setLocalType(String localType) {
		super.setAttribute(LOCAL_TYPE_ATTR_NAME, localType);
	}
	
	/**
	 * Returns the publisher ID contained in this packet.
	 * @return the publisher ID contained in this packet.
	 */
	public String getPubliserId()
	{
		// Read from the publisherId attribute, the same one setPublisherId writes.
		return super.getAttributeAsString(PUBLISHER_ID_ATTR_NAME);
	}
	
	/**
	 * 
	 * @param id the publisher ID to set.
	 */
	public void setPublisherId(String id)
	{
		super.setAttribute(PUBLISHER_ID_ATTR_NAME, id);
	}
}
