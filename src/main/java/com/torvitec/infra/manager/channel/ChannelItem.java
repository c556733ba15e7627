/*
 * A mutable data holder for one channel post, filled field by field through setters after
 * construction with an id. The attachment and image lists grow through add methods that skip an id
 * already present and append a new descriptor in the RESOLVING state. isNew compares the post's
 * date with its creation date. The nested ItemType enum maps each post format to its URN string
 * and parses such strings back, falling back to UNDEFINED.
 */
package com.torvitec.infra.manager.channel;

import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.manager.fileserver.RainbowFileDescriptor;
import com.torvitec.infra.proxy.channel.YouTubeInformations;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Class representing a channel post
 */
public class ChannelItem
{

    /**
     * Only the id is set here; every other reference field stays null until its setter runs, the
     * two lists start empty and the item counts as read.
     */
    public ChannelItem(String id)
    {
        this.m_id = id;
    }

    private Contact                  m_contact;
    private String                   m_channelId;
    private String                   m_contactJid;
    private String                   m_id;
    private String                   m_message;
    private String                   m_title;
    private String                   m_url;
    /**
     * Null until setType is called, so readers of getType must allow for null as well as
     * UNDEFINED.
     */
    private ChannelItem.ItemType     m_type;
    private Date                     m_date;
    private Date                     m_creationDate;
    /**
     * The setter swaps this instance out, and addAttachedFileDescriptorId locks whichever list the
     * field holds at the time of the call.
     */
    private List<RainbowFileDescriptor> m_attachedFileList = new ArrayList<>();
    private List<RainbowFileDescriptor> m_imageList = new ArrayList<>();
    private String                   m_youtubeId;
    private YouTubeInformations      m_youTubeInformations;
    /**
     * Defaults to true, so an item is treated as read until setAsRead(false) is called.
     */
    private boolean                  m_isRead = true;


    public Contact getContact()
    {
        return m_contact;
    }

    public void setContact(Contact pContact)
    {
        m_contact = pContact;
    }

    public String getChannelId()
    {
        return m_channelId;
    }

    public void setChannelId(String pChannelId)
    {
        this.m_channelId = pChannelId;
    }

    public String getContactJid()
    {
        return m_contactJid;
    }

    public void setContactJid(String pContactJid)
    {
        this.m_contactJid = pContactJid;
    }

    public String getId()
    {
        return m_id;
    }

    public void setId(String pId)
    {
        this.m_id = pId;
    }

    public String getMessage()
    {
        return m_message;
    }

    public void setMessage(String pMessage)
    {
        this.m_message = pMessage;
    }

    public String getTitle()
    {
        return m_title;
    }

    public void setTitle(String pTitle)
    {
        this.m_title = pTitle;
    }

    public String getUrl()
    {
        return m_url;
    }

    public void setUrl(String pUrl)
    {
        this.m_url = pUrl;
    }

    public ItemType getType()
    {
        return m_type;
    }

    public void setType(ItemType pType)
    {
        this.m_type = pType;
    }

    public Date getDate()
    {
        return m_date;
    }

    public void setDate(Date pDate)
    {
        this.m_date = pDate;
    }

    public Date getCreationDate()
    {
        return m_creationDate;
    }

    public void setCreationDate(Date creationDate)
    {
        this.m_creationDate = creationDate;
    }

    public List<RainbowFileDescriptor> getAttachedFileList()
    {
        return m_attachedFileList;
    }

    /**
     * Scans the whole list with no early exit, comparing each entry's getId() with the given id,
     * so every stored entry needs a non-null id. For example, with a list holding "a", adding "a"
     * leaves one entry, while adding "b" appends a second descriptor whose id is "b".
     */
    public void addAttachedFileDescriptorId(String attachFileDescriptorId)
    {
        // Holding the list's monitor makes the check and the add one step, so two callers locking
        // the same list cannot both add the same id.
        synchronized (m_attachedFileList)
        {
            boolean isFileDescriptorExists = false;
            for (RainbowFileDescriptor fileDescriptor : m_attachedFileList)
            {
                if(fileDescriptor.getId().equals(attachFileDescriptorId))
                    isFileDescriptorExists = true;
            }

            if(!isFileDescriptorExists)
            {
                RainbowFileDescriptor fileDescriptor = new RainbowFileDescriptor();
                fileDescriptor.setId(attachFileDescriptorId);
                // The new descriptor carries only its id and starts in the RESOLVING state.
                fileDescriptor.setState(RainbowFileDescriptor.State.RESOLVING);
                m_attachedFileList.add(fileDescriptor);
            }
        }
    }

    public void setAttachedFileList(List<RainbowFileDescriptor> pAttachedFileList)
    {
        m_attachedFileList = pAttachedFileList;
    }

    public List<RainbowFileDescriptor> getImageList()
    {
        return m_imageList;
    }

    /**
     * Works exactly like addAttachedFileDescriptorId, but on the image list under that list's own
     * lock, so an id can appear in both lists.
     */
    public void addImageDescriptorId(String imageDescriptorId)
    {
        synchronized (m_imageList)
        {
            boolean isImageDescriptorExists = false;
            for (RainbowFileDescriptor imageDescriptor : m_imageList)
            {
                if(imageDescriptor.getId().equals(imageDescriptorId))
                    isImageDescriptorExists = true;
            }

            if(!isImageDescriptorExists)
            {
                RainbowFileDescriptor imageDescriptor = new RainbowFileDescriptor();
                imageDescriptor.setId(imageDescriptorId);
                imageDescriptor.setState(RainbowFileDescriptor.State.RESOLVING);
                m_imageList.add(imageDescriptor);
            }
        }
    }

    public void setImageList(List<RainbowFileDescriptor> pImageList)
    {
        m_imageList = pImageList;
    }

    public void setYoutubeId(String pYoutubeId)
    {
        this.m_youtubeId = pYoutubeId;
    }

    public String getYoutubeId()
    {
        return m_youtubeId;
    }

    public YouTubeInformations getYouTubeInformations()
    {
        return m_youTubeInformations;
    }

    public void setYouTubeInformations(YouTubeInformations pYouTubeInformations)
    {
        this.m_youTubeInformations = pYouTubeInformations;
    }

    public void setAsRead(boolean value)
    {
        m_isRead = value;
    }

    public boolean isRead()
    {
        return m_isRead;
    }

    /**
     * True only when both dates are set and Date.equals finds equal millisecond values. For
     * example, date and creation date both at 10:00 give true, while a date of 10:05 gives false.
     * A null creation date always gives false.
     */
    public boolean isNew()
    {
        return getDate() != null && getDate().equals(getCreationDate());
    }

    /**
     * Each constant carries its URN string; UNDEFINED is the fallback for text that matches no
     * URN.
     */
    public enum ItemType
    {
        BASIC("urn:xmpp:channels:basic"),
        HTML("urn:xmpp:channels:html"),
        MARKDOWN("urn:xmpp:channels:markdown"),
        DATA("urn:xmpp:channels:data"),
        UNDEFINED("UNDEFINED");

        private String value;

        ItemType(String value)
        {
            this.value = value;
        }

        public String getValue()
        {
            return this.value;
        }

        /**
         * Matches the text case-insensitively against each constant's value. For example,
         * "URN:XMPP:CHANNELS:HTML" gives HTML, while null or "urn:xmpp:channels:video" give
         * UNDEFINED.
         */
        public static ItemType fromString(String text)
        {
            if (text != null)
            {
                for (ItemType itemType : ItemType.values())
                {
                    if (text.equalsIgnoreCase(itemType.value))
                    {
                        return itemType;
                    }
                }
            }
            return UNDEFINED;
        }

        /**
         * Returns the URN rather than the constant name, so fromString(t.toString()) gives back t
         * for every constant.
         */
        @Override
        public String toString()
        {
            return getValue();
        }
    }

} //ChannelItem
