/*
 * Carries one change notice for a channel: the channel id and action string are fixed when it is
 * built, and the contact jid, description, name and subscriber count are set afterwards through
 * setters.
 */
package com.torvitec.infra.manager.channel;

public class ChannelChange
{
	private String m_channelId;
	private String m_action;
	private String m_contactJid;
	private String m_description;
	private String name;
	/**
	 * Stays 0 unless setNbSubscribers is called.
	 */
	private int m_nbSubscribers = 0;
	
	public ChannelChange(String channelId, String action)
	{
		m_channelId = channelId;
		m_action = action;
	}
	
	public String getChannelId()
	{
		return m_channelId;
	}

	public String getAction()
	{
		return m_action;
	}

	public String getContactJid()
	{
		return m_contactJid;
	}

	public void setContactJid(String contactJid)
	{
		this.m_contactJid = contactJid;
	}

	public String getDescription()
	{
		return m_description;
	}

	public void setDescription(String description)
	{
		this.m_description = description;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getNbSubscribers()
	{
		return m_nbSubscribers;
	}

	public void setNbSubscribers(int nbSubscribers)
	{
		this.m_nbSubscribers = nbSubscribers;
	}
	
}
