package net.java.sip.communicator.impl.protocol.jabber.extensions.jingle;

import net.java.sip.communicator.impl.protocol.jabber.extensions.AbstractPacketExtension;

/**
 * Class that represent display name
 */
public class DisplaynamePacketExtension extends AbstractPacketExtension
{
	/**
	 * The element name of the display name.
	 */
	public static final String ELEMENT_NAME = "displayname" ;
	

	/**
	 * The namespace that this element belongs to.
	 */
	public static final String NAMESPACE = null ;

	/**
	 * Create a new display name
	 * 
	 * @param displayName Name of display name
	 */
	public DisplaynamePacketExtension(String displayName)
	{
		// Null namespace, so this element can be created by the initiation parser from plain text.
		super(NAMESPACE,ELEMENT_NAME);
		setDisplayName(displayName);
	}
	
	/**
	 * Get the display name
	 * 
	 * @return Display name
	 */
	public String getDisplayName()
	{
		// The display name is the element text, not an attribute.
		return getText();
	}

	/**
	 * Set the display name
	 * 
	 * @param displayName Name of display name
	 */
	public void setDisplayName(String displayName)
	{
		setText(displayName);
	}
	
	
}
