package net.java.sip.communicator.impl.protocol.jabber.extensions.jingle;

import net.java.sip.communicator.impl.protocol.jabber.extensions.AbstractPacketExtension;

/**
 * Class that represent caller number
 */
public class CallerNumberPacketExtension extends AbstractPacketExtension
{
	/**
	 * The element name of the caller number
	 */
	public static final String ELEMENT_NAME = "callernumber";
	

	/**
	 * The namespace that this element belongs to.
	 */
	public static final String NAMESPACE = null ;

	/**
	 * Create a new caller number
	 * 
	 * @param callerNumber the caller number
	 */
	public CallerNumberPacketExtension(String callerNumber)
	{
		// NAMESPACE is null, matching how the initiation parser builds this element from bare text
		// when no provider is registered.
		super(NAMESPACE,ELEMENT_NAME);
		setCallerNumber(callerNumber);
	}
	
	/**
	 * Get the caller number
	 * 
	 * @return Caller number
	 */
	public String getCallerNumber()
	{
		// The number lives in the element text. Any setText call replaces it.
		return getText();
	}

	/**
	 * Set the caller number
	 * 
	 * @param callerNumber the caller number
	 */
	public void setCallerNumber(String callerNumber)
	{
		setText(callerNumber);
	}
	
	
}
