/*
 * Holds the client-side state of one channel: its descriptive fields, the current user's
 * affiliation, the member list, the posted items and the avatar with its download flag. Bulk
 * changes made through update, updateUsers, setChannelItems, addOrUpdateChannelItem and
 * deleteChannelItemById end by calling notifyChannelUpdated. That call reaches every registered
 * IChannelListener. Plain setters, addUsers, deleteChannelItem and deleteAllChannelItem do not
 * notify. The listener set is guarded by its own monitor, while item lookups and the unread count
 * synchronize on the item list object.
 */
package com.torvitec.infra.manager.channel;

import android.graphics.Bitmap;

import com.torvitec.infra.list.ArrayItemList;
import com.torvitec.infra.searcher.IDisplayable;
import com.torvitec.util.StringsUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class Channel implements IDisplayable
{
	private String m_id;
	private String m_name;
	private String m_description;
	private ChannelVisibility m_visibility;
	private String m_companyId;
	private String m_affiliationType;
	private boolean m_isSubscribed = false;
	private String m_creatorId;
	private Date m_creationDate;
	/**
	 * Defaults to 100 and is only stored and returned here; no method of this class limits the
	 * item list by it.
	 */
	private int m_maxItems = 100;
	private int m_nbUsers = 0;
	private Date m_lastAvatarUpdateDate;
	private String m_category;
	private boolean m_isInvited = false;
	public static final String CHANNEL_ID = "channelId";
	/**
	 * Not final: setUsers swaps the list object, and addUsers and updateUsers then work on
	 * whichever list is currently set.
	 */
	private ArrayItemList<ChannelUser> m_users = new ArrayItemList<ChannelUser>();
	private int m_nbSubscribersUsers = 0;
	/**
	 * A HashSet, so registering the same listener twice keeps a single entry; all access goes
	 * through synchronized blocks on this set.
	 */
	private final Set<IChannelListener> m_changeListeners = new HashSet<IChannelListener>();
	private ChannelMode m_mode;

	/**
	 * Final, so it can serve as the lock object in getChannelItemById and getUnreadCount.
	 */
	private final ArrayItemList<ChannelItem> m_channelItems = new ArrayItemList<ChannelItem>();

	private Bitmap m_channelAvatar;
	private boolean m_avatarDownloadInProgress = false;
	private boolean m_isFirstRetrieveDone = false;

	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		this.m_name = name;
	}

	public String getId()
	{
		return m_id;
	}

	public void setId(String id)
	{
		this.m_id = id;
	}

	public ChannelVisibility getVisibility()
	{
		return m_visibility;
	}

	public void setVisibility(ChannelVisibility visibility)
	{
		this.m_visibility = visibility;
	}

	public String getDescription()
	{
		return m_description;
	}

	public void setDescription(String description)
	{
		this.m_description = description;
	}

	public String getCreatorId()
	{
		return m_creatorId;
	}

	public void setCreatorId(String creatorId)
	{
		this.m_creatorId = creatorId;
	}

	public String getCompanyId()
	{
		return m_companyId;
	}

	public void setCompanyId(String companyId)
	{
		this.m_companyId = companyId;
	}

	public String getAffiliationType()
	{
		return m_affiliationType;
	}

	public void setAffiliationType(String affiliationType)
	{
		this.m_affiliationType = affiliationType;
	}

	public boolean isSubscribed()
	{
		return m_isSubscribed;
	}

	public void setSubscribed(boolean isSubscribed)
	{
		this.m_isSubscribed = isSubscribed;
	}

	/**
	 * Compares against exact, case-sensitive strings with the literal as receiver, so a null
	 * affiliation returns false instead of throwing.
	 */
	public boolean canPublish()
	{
		if ("owner".equals(m_affiliationType) || "publisher".equals(m_affiliationType))
			return true;
		else
			return false;
	}

	public boolean isOwner()
	{
		if ("owner".equals(m_affiliationType))
			return true;
		else
			return false;
	}

	public Date getCreationDate()
	{
		return m_creationDate;
	}

	public void setCreationDate(Date creationDate)
	{
		this.m_creationDate = creationDate;
	}

	public int getMaxItems()
	{
		return m_maxItems;
	}

	public void setMaxItems(int maxItems)
	{
		this.m_maxItems = maxItems;
	}

	public int getNbUsers()
	{
		return m_nbUsers;
	}

	public void setNbUsers(int nbUsers)
	{
		this.m_nbUsers = nbUsers;
	}

	public int getNbSubscriberUsers()
	{
		return m_nbSubscribersUsers;
	}

	public void setNbSubscriberUsers(int nbSubscribers)
	{
		this.m_nbSubscribersUsers = nbSubscribers;
	}

	public ArrayItemList<ChannelUser> getUsers()
	{
		return m_users;
	}

	/**
	 * Stores the caller's list by reference and does not notify listeners.
	 */
	public void setUsers(ArrayItemList<ChannelUser> users)
	{
		this.m_users = users;
	}

	/**
	 * Appends to the current list without notifying listeners, unlike updateUsers.
	 */
	public void addUsers(ArrayItemList<ChannelUser> users)
	{
		this.m_users.addAll(users.getCopyOfDataList());
	}

	/**
	 * Clears and then refills the list, so a users argument with 3 entries leaves exactly those 3
	 * (assuming addAll adds each), then notifies once.
	 */
	public void updateUsers(ArrayItemList<ChannelUser> users)
	{
		this.m_users.clear();
		this.m_users.addAll(users.getCopyOfDataList());
		notifyChannelUpdated();
	}

	public Bitmap getChannelAvatar()
	{
		return m_channelAvatar;
	}

	public void setChannelAvatar(Bitmap avatar)
	{
		this.m_channelAvatar = avatar;
	}

	/**
	 * Return ChannelLastAvatarUpdateDate as string displayable
	 * 
	 * @return
	 */
	public String getChannelLastAvatarUpdateDateAsString()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		sdf.toString();
		String date = "";
		// Returns an empty string when no date is set; otherwise uses the default locale's FULL
		// date style, which shows the date without the time of day.
		if (m_lastAvatarUpdateDate != null)
			date = SimpleDateFormat.getDateInstance(SimpleDateFormat.FULL).format(m_lastAvatarUpdateDate.getTime());
		return date;
	}

	/**
	 * Return ChannelLastAvatarUpdateDate as original string
	 * 
	 * @return
	 */
	public String getChannelLastAvatarUpdateDateAsBrutString()
	{
		// Pattern with a literal 'Z' and a GMT zone, so a Date at epoch millisecond 0 formats as
		// "1970-01-01T00:00:00.000Z".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		String date = "";
		if (m_lastAvatarUpdateDate != null)
		{
			date = sdf.format(m_lastAvatarUpdateDate.getTime());
		}
		return date;
	}

	public Date getChannelLastAvatarUpdateDate()
	{
		return m_lastAvatarUpdateDate;
	}

	public void setChannelLastAvatarUpdateDate(Date lastUpdate)
	{
		this.m_lastAvatarUpdateDate = lastUpdate;
	}

	public void setIsInvited(boolean isInvited)
	{
		this.m_isInvited = isInvited;
	}

	public boolean isInvited()
	{
		return m_isInvited;
	}

	public void setMode(ChannelMode mode)
	{
		this.m_mode = mode;
	}

	public ChannelMode getMode()
	{
		return m_mode;
	}

	public void setCategory(String category)
	{
		this.m_category = category;
	}

	public String getCategory()
	{
		return m_category;
	}

	/**
	 * Copy channel properties
	 * 
	 * @param channelInfo
	 */
	public void update(Channel channelInfo)
	{
		// Copies the fields in order and notifies listeners once at the end; maxItems, users,
		// items, the avatar bitmap and the download and first-retrieve flags are left unchanged.
		setId(channelInfo.getId());
		setName(channelInfo.getName());
		setDescription(channelInfo.getDescription());
		setVisibility(channelInfo.getVisibility());
		setCompanyId(channelInfo.getCompanyId());
		setCreatorId(channelInfo.getCreatorId());
		setCreationDate(channelInfo.getCreationDate());
		setNbUsers(channelInfo.getNbUsers());
		setNbSubscriberUsers(channelInfo.getNbSubscriberUsers());
		setMode(channelInfo.getMode());
		setChannelLastAvatarUpdateDate(channelInfo.getChannelLastAvatarUpdateDate());
		// An empty or null affiliation in the source keeps the current one, so a source without a
		// role does not erase the user's owner or publisher status.
		if (!StringsUtil.isNullOrEmpty(channelInfo.getAffiliationType()))
		{
			setAffiliationType(channelInfo.getAffiliationType());
		}
		setIsInvited(channelInfo.isInvited());
		setSubscribed(channelInfo.isSubscribed());
		setCategory(channelInfo.getCategory());
		notifyChannelUpdated();
	}

	@Override
	public String getDisplayName(String defaultValue)
	{
		// Falls back to defaultValue when the name is null or empty.
		if (!StringsUtil.isNullOrEmpty(getName()))
			return getName();
		else
			return defaultValue;
	}

	/*****************************************************
	 * ITEMS
	 *****************************************************/

	/**
	 * Method which sets all the Items for the channel and notifies all the listeners the channel has been updated.
	 * 
	 * @param items
	 */
	public void setChannelItems(List<ChannelItem> items)
	{
		// Listeners are notified after the replacement, so they see the new items.
		this.m_channelItems.replaceAll(items);
		notifyChannelUpdated();
	}

	public ArrayItemList<ChannelItem> getChannelItems()
	{
		return m_channelItems;
	}

	public void deleteChannelItem(ChannelItem itemToDelete)
	{
		if (itemToDelete == null)
		{
			return;
		}

		// on peut directement supprimer l'item dans cette liste
		if (this.m_channelItems.getCopyOfDataList().contains(itemToDelete))
			this.m_channelItems.delete(itemToDelete);
	}

	public void deleteChannelItemById(String itemId)
	{
		// Null or empty ids return immediately without notifying.
		if (StringsUtil.isNullOrEmpty(itemId))
			return;

		// on cherche l'item associé à ce channel et on le supprime
		for (ChannelItem chItem : this.m_channelItems.getCopyOfDataList())
		{
			// Only the first item whose id matches is removed, and the break stops the scan right
			// after the single notification.
			if (chItem.getId().equals(itemId))
			{
				this.m_channelItems.delete(chItem);

				// appel des listeners pour qu'ils se mettent à jour
				this.notifyChannelUpdated();

				break;
			}
		}
	}

	public void addOrUpdateChannelItem(ChannelItem itemToAddOrUpdate)
	{
		if (itemToAddOrUpdate == null)
		{
			return;
		}

		// The lookup is by id, so an item with a known id is treated as an update even if it is a
		// different object.
		ChannelItem it = getChannelItemById(itemToAddOrUpdate.getId());

		// The old entry is deleted and the argument added, so the stored instance becomes the new
		// object rather than a merged one.
		if (it != null) // on update (en supprimant puis rajoutant)
		{
			this.m_channelItems.delete(it);
		}

		// on add
		this.m_channelItems.add(itemToAddOrUpdate);

		notifyChannelUpdated();
	}

	/**
	 * Returns the Channel Item with id contains in the parameter
	 * 
	 * @param channelItemId
	 * @return
	 */
	public ChannelItem getChannelItemById(String channelItemId)
	{
		if (StringsUtil.isNullOrEmpty(channelItemId))
		{
			return null;
		}

		// Returning from inside the block releases the monitor on the item list.
		synchronized (this.m_channelItems)
		{
			// on cherche l'item ayant cet id
			for (ChannelItem chItem : this.m_channelItems.getCopyOfDataList())
			{
				if (chItem.getId().equals(channelItemId))
				{
					return chItem;
				}
			}
		}

		// l'item n'a pas été trouvé
		return null;
	}

	public void deleteAllChannelItem()
	{
		// Empties the items without notifying listeners.
		this.m_channelItems.clear();
	}

	public boolean isAvatarDownloadInProgress()
	{
		return m_avatarDownloadInProgress;
	}

	public void setAvatarDownloadInProgress(boolean avatarDownloadInProgress)
	{
		this.m_avatarDownloadInProgress = avatarDownloadInProgress;
	}

	/**
	 * Channel observer registration
	 * 
	 * @param listener
	 */
	public void registerListener(IChannelListener listener)
	{
		synchronized (m_changeListeners)
		{
			m_changeListeners.add(listener);
		}
	}

	/**
	 * Channel observer unregister
	 * 
	 * @param listener
	 */
	public void unregisterListener(IChannelListener listener)
	{
		synchronized (m_changeListeners)
		{
			m_changeListeners.remove(listener);
		}
	}

	/**
	 * Channel update notifier
	 */
	public void notifyChannelUpdated()
	{
		IChannelListener[] copy;
		synchronized (m_changeListeners)
		{
			// Takes a snapshot under the lock, so listeners may register or unregister during a
			// callback without affecting this loop.
			copy = m_changeListeners.toArray(new IChannelListener[0]);
		}
		for (IChannelListener listener : copy)
		{
			// Callbacks run on the calling thread, outside the lock on the listener set.
			listener.onUpdate();
		}
	}

	public interface IChannelListener
	{
		void onUpdate();
	}

	public enum ChannelVisibility
	{
		PRIVATE, COMPANY, PUBLIC
	}

	public enum ChannelMode
	{
		COMPANY_PUBLIC, COMPANY_PRIVATE, COMPANY_CLOSED, ALL_PUBLIC, ALL_PRIVATE;
	}

	public boolean isFirstRetrieveDone()
	{
		return m_isFirstRetrieveDone;
	}

	public void setFirstRetrieveDone(boolean isFirstRetrieveDone)
	{
		m_isFirstRetrieveDone = isFirstRetrieveDone;
	}

	/**
	 * Counts the items whose isRead is false: 5 items with 2 read give 3, and an empty list gives
	 * 0.
	 */
	public int getUnreadCount()
	{
		int unreadCount = 0;
		synchronized (this.m_channelItems)
		{
			for (ChannelItem channelItem : this.m_channelItems.getCopyOfDataList())
			{
				if (!channelItem.isRead())
				{
					unreadCount++;
				}
			}
		}

		return unreadCount;
	}

}
