package net.java.sip.communicator.impl.protocol.jabber.extensions.jingle;

import net.java.sip.communicator.impl.protocol.jabber.extensions.AbstractPacketExtension;

/**
 * Class that represent called number
 */
public class CalledNumberPacketExtension extends AbstractPacketExtension
{
	/**
	 * The element name of the called number
	 */
	public static final String ELEMENT_NAME = "callednumber";

	/**
	 * Create a new called number
	 * 
	 * @param calledNumber the called number
	 */
	public CalledNumberPacketExtension(String calledNumber)
	{
		// Built with no namespace. The number is kept as element text, not as an attribute.
		super(null,ELEMENT_NAME);
		setCalledNumber(calledNumber);
	}
	
	/**
	 * Get the called number
	 * 
	 * @return Called number
	 */
	public String getCalledNumber()
	{
		// Reads the element text, so anything else that sets the text changes this value too.
		return getText();
	}

	/**
	 * Set the called number
	 * 
	 * @param calledNumber the called number
	 */
	public void setCalledNumber(String calledNumber)
	{
		setText(calledNumber);
	}
	
	
}
