package com.torvitec.infra.manager.favorites;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.capabilities.ICapabilities;
import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.database.FavoriteDataSource;
import com.torvitec.infra.database.IDatabaseMgr;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.list.ArrayItemList;
import com.torvitec.infra.list.IItemListChangeListener;
import com.torvitec.infra.manager.room.Room;
import com.torvitec.infra.proxy.conversation.PeerType;
import com.torvitec.infra.proxy.favorites.FavoritesProxy;
import com.torvitec.rainbow.RBLog;
import com.torvitec.util.StringsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to manage all the favorite operations.
 */
public class FavoritesMgr
{
	private final static String LOG_TAG = "FavoritesMgr";

	/**
	 * The list shown to callers; changes here notify registered listeners unless the
	 * WithoutNotification variant is used.
	 */
	private ArrayItemList<IRainbowFavorite> m_favorites = new ArrayItemList<>();

	private FavoritesProxy m_favoritesProxy;
	private FavoriteDataSource m_favoriteDataSource;
	private final ICapabilities m_capabilitiesMgr;

	/**
	 * Update the contact information inside a favorite when the contact list changes
	 * Send a fake notification in case part of favorite already displayed
	 */
	private final IItemListChangeListener contactChangeListener = () -> {
		for (IRainbowFavorite rainbowFavorite : m_favorites.getCopyOfDataList()) {
			if(rainbowFavorite.getType() != PeerType.ROOM) {

				Contact contact = RainbowContext.getInfrastructure().getContactCacheMgr().getContactFromCorporateId(rainbowFavorite.getPeerId());
				// Every favorite in the list is assumed to be a Favorite; any other implementation
				// fails the cast.
				Favorite favorite = (Favorite) rainbowFavorite;
				favorite.setContact(contact);
			}
		}
		m_favorites.fireDataChanged();
	};

	/**
	 * Update the room information inside a favorite when the room list changes
	 * Send a fake notification in case part of favorite already displayed
	 */
	private IItemListChangeListener roomChangeListener = () -> {
		for (IRainbowFavorite rainbowFavorite : m_favorites.getCopyOfDataList()) {
			if(rainbowFavorite.getType() == PeerType.ROOM) {

				final Room roomFromRoomMgr = RainbowContext.getInfrastructure().getRoomMgr().getRoomById(rainbowFavorite.getPeerId());

				// A room counts as deleted only if it was known before and is now missing; a room
				// never resolved stays, its room just set to null.
				boolean favoriteRoomDeleted = (rainbowFavorite.getRoom() != null && roomFromRoomMgr == null);
				if(favoriteRoomDeleted){
					// Passes no listener, and the server delete is asynchronous, so the local
					// entry disappears only when it succeeds.
					deleteFavorite(rainbowFavorite, null);
				} else {
					Favorite favorite = (Favorite) rainbowFavorite;
					favorite.setRoom(roomFromRoomMgr);
				}
			}
		}
		m_favorites.fireDataChanged();
	};

	public FavoritesMgr(FavoritesProxy pFavoritesServicesProxy,
						IDatabaseMgr pDatabaseMgr,
						ICapabilities pCapabilitiesMgr)
	{
		m_favoritesProxy = pFavoritesServicesProxy;
		m_favoriteDataSource = pDatabaseMgr.getFavoriteDataSource();
		m_capabilitiesMgr = pCapabilitiesMgr;
		// Registered at construction; removeChangeListeners must be called to detach, since these
		// lambdas keep this manager reachable.
		RainbowContext.getInfrastructure().getContactCacheMgr().getContacts().registerChangeListener(contactChangeListener);
		RainbowContext.getInfrastructure().getRoomMgr().getAllRooms().registerChangeListener(roomChangeListener);
	}

	/**
	 * Retrieves the list of favorites from Rainbow server.
	 * A manual fetch might be useful if the list of favorites is outdated
	 */
	public void fetchFavorites()
	{
		RBLog.trace(LOG_TAG, ">fetchFavorites");
		m_favoritesProxy.fetchFavorites(new FavoritesProxy.IFavoritesGetListener() {

			@Override
			public void onGetSuccess(List<Favorite> receivedFavorites)
			{
				List<IRainbowFavorite> favoritesToDisplay = new ArrayList<>();

				//removes all favorite from DB an add the received ones
				m_favoriteDataSource.dropTable();

				for (Favorite receivedFavorite : receivedFavorites)
				{
					// Each favorite is filled with its contact or room before being stored and
					// shown.
					receivedFavorite.fillWithContactOrRoom();
					// save the favorites in the DB cache
					m_favoriteDataSource.createOrUpdateFavorite(receivedFavorite);
					favoritesToDisplay.add(receivedFavorite);
				}

				// removes all the favorite and add the new ones in the list
				m_favorites.replaceAll(favoritesToDisplay);
			}

			@Override
			public void onGetFailed(RainbowServiceException e)
			{
				// On failure the current list and database cache are kept unchanged.
				RBLog.trace(LOG_TAG, ">onGetFailed: " + e.getMessage());
			}
		});
	}

	/**
	 * Restore the favorite list from the DB cache
	 */
	public void getFavoritesFromDBCache()
	{
		// Favorites loaded here are not filled with contact or room; those stay as the data source
		// returns them until a change listener runs.
		RBLog.debug(LOG_TAG, ">getFavoritesFromDB load favorite list from DB");

		// Empties the favorite list
		m_favorites.clear();

		// Recreates the item list using the objects from DB
		m_favorites.addAll(m_favoriteDataSource.getFavorites());
	}

	/**
	 * Add a new favorite for the specified peer object.
	 * After the creation, the {@link FavoritesProxy.IFavoritesCreateListener} is
	 * call to confirm the operation status.
	 *
	 * @param peerId    unique identifier for one person or room
	 * @param peerType  the object type to mark as favorite a contact or an room
	 * @param position  the new position of the favorite inside the current favorite list
	 * @param listener  the callback object to return the operation status
	 */
	public void createFavorite(final String peerId, final PeerType peerType, final int position,
							   final FavoritesProxy.IFavoritesCreateListener listener)
	{
		RBLog.trace(LOG_TAG, ">createFavorite");

		// The limit is checked against the local list count, which can be stale; the server can
		// still reject.
		if (m_favorites.getCount() >= m_capabilitiesMgr.getMaxFavoritesCount())
		{
			RBLog.warn(LOG_TAG, "Maximum favorites count reached");
			if (listener != null)
			{
				listener.onMaxReached();
			}
			return;
		}

		if (peerType == null || StringsUtil.isNullOrEmpty(peerId))
		{
			RBLog.warn(LOG_TAG, "Type or peerId not available");
			if (listener != null)
			{
				listener.onCreateFailed(new RainbowServiceException("Type or peerId not available"));
			}
			return;
		}

		// Success does not add to the local list; the favorite appears when the XMPP create event
		// reaches createFavoriteFromXmppMessage.
		m_favoritesProxy.createFavorite(peerId, peerType, position,
				new FavoritesProxy.IFavoritesCreateListener() {
					@Override
					public void onCreateSuccess()
					{
						RBLog.trace(LOG_TAG, ">onCreateSuccess");

						if (listener != null)
						{
							listener.onCreateSuccess();
						}
					}

					@Override
					public void onCreateFailed(RainbowServiceException exception)
					{
						RBLog.trace(LOG_TAG, ">onCreateFailed");

						if (listener != null)
						{
							listener.onCreateFailed(exception);
						}
					}

					// The max-reached case was already handled locally before the call, so it is
					// not forwarded.
					@Override
					public void onMaxReached()
					{
					}
				});
	}

	/**
	 * Update the position of a specific favorite.
	 * After the operation, the {@link FavoritesProxy.IFavoritesUpdateListener} is
	 * call to confirm the operation status.
	 *
	 * @param favoriteId unique identifier for one person or room for the favorite
	 * @param position new position of the favorite inside the current favorite list
	 * @param pListener  the callback object to return the operation status
	 */
	public void updateFavorite(final String favoriteId, final int position,
							   final FavoritesProxy.IFavoritesUpdateListener pListener)
	{
		RBLog.trace(LOG_TAG, ">updateFavorite");

		// Checks if favoriteId is set and position is valid
		if (StringsUtil.isNullOrEmpty(favoriteId) || position < 0)
		{

			String errorMessage = "FavoritesMgr";
			if(position < 0){
				errorMessage += ": New position must be 0 or superior";
			}
			else {
				errorMessage += ": favoriteId is null or empty";
			}

			RBLog.warn(LOG_TAG, errorMessage);
			if (pListener != null)
			{
				pListener.onUpdateFailed(new RainbowServiceException(errorMessage));
			}
			return;
		}

		// Calls the update favorite on proxy
		m_favoritesProxy.updateFavorite(favoriteId, position,
				new FavoritesProxy.IFavoritesUpdateListener()
				{
					@Override
					public void onUpdateSuccess()
					{
						RBLog.trace(LOG_TAG, ">onUpdateSuccess");

						if (pListener != null)
						{
							pListener.onUpdateSuccess();
						}
					}

					@Override
					public void onUpdateFailed(RainbowServiceException pException)
					{
						RBLog.trace(LOG_TAG, ">onUpdateFailed: " + pException.getMessage());

						if (pListener != null)
						{
							pListener.onUpdateFailed(pException);
						}
					}
				});
	}

	/**
	 * Delete a specific favorite.
	 * After the operation, the {@link FavoritesProxy.IFavoritesDeleteListener} is
	 * call to confirm the operation status.
	 *
	 * @param favorite which has to be deleted from the favorite list
	 * @param listener  the callback object to return the operation status
	 */
	public void deleteFavorite(final IRainbowFavorite favorite,
							   final FavoritesProxy.IFavoritesDeleteListener listener)
	{
		RBLog.trace(LOG_TAG, ">deleteFavorite");

		if(favorite == null){
			if (listener != null)
			{
				listener.onDeleteFailed(new RainbowServiceException("Favorite to delete is null"));
			}
			return;
		}

		// Calls the delete favorite on proxy
		m_favoritesProxy.deleteFavorite(favorite, new FavoritesProxy.IFavoritesDeleteListener() {
			@Override
			public void onDeleteSuccess()
			{
				RBLog.trace(LOG_TAG, ">onDeleteSuccess");

				// Removes the favorite from the favorite list
				m_favorites.delete(favorite);

				if (listener != null)
				{
					listener.onDeleteSuccess();
				}
			}

			@Override
			public void onDeleteFailed(RainbowServiceException exception)
			{
				RBLog.warn(LOG_TAG, ">onDeleteFailed: " + exception.getMessage());

				if (listener != null)
				{
					listener.onDeleteFailed(exception);
				}
			}
		});
	}

	/**
	 * When receiving a favorite event from XMPP, this method has to be called to
	 * create a favorite in the cache with the associated information.
	 */
	public void createFavoriteFromXmppMessage(Favorite favoriteFromEvent){

		RBLog.trace(LOG_TAG, ">createFavoriteFromXmppMessage");

		favoriteFromEvent.fillWithContactOrRoom();
		// The event position is used as the list index; a position larger than the list size makes
		// add fail.
		m_favorites.add(favoriteFromEvent.getPosition(), favoriteFromEvent);

		m_favoriteDataSource.createOrUpdateFavorite(favoriteFromEvent);

	}

	/**
	 * When receiving a favorite event from XMPP, this method has to be called to
	 * update the position of a favorite in the cache with the associated information.
	 */
	public void updateFavoritePositionFromXmppMessage(Favorite favoriteFromEvent){

		RBLog.trace(LOG_TAG, ">updateFavoritePositionFromXmppMessage");

		updatePosition(favoriteFromEvent);
		m_favoriteDataSource.createOrUpdateFavorite(favoriteFromEvent);

	}

	/**
	 * Moves the matching favorite of the favorite list to the position given by the event.
	 */
	private void updatePosition(Favorite favoriteFromEvent) {

		Favorite favoriteToMove = getFavorite(favoriteFromEvent.getId());

		// Nothing moves when the favorite is unknown or already at that position.
		if(favoriteToMove != null && favoriteToMove.getPosition() != favoriteFromEvent.getPosition()) {

			//Case of remote update
			favoriteToMove.setPosition(favoriteFromEvent.getPosition());

			//remove the favorite without calling the listener
			m_favorites.deleteWithoutNotification(favoriteToMove);
			// add the favorite in the good position
			m_favorites.add(favoriteToMove.getPosition(), favoriteToMove);
		}

	}

	/**
	 * When receiving a favorite event from XMPP, this method has to be called to
	 * delete a favorite from the favorite list {@link ArrayItemList} and the DB cache.
	 */
	public void deleteFavoriteFromXmppMessage(String favoriteId){

		RBLog.trace(LOG_TAG, ">deleteFavoriteFromXmppMessage");

		Favorite favoriteToDelete = getFavorite(favoriteId);

		if(favoriteToDelete != null){
			m_favorites.delete(favoriteToDelete);
			m_favoriteDataSource.deleteFavorite(favoriteToDelete);
		}
	}

	private Favorite getFavorite(String favoriteId){

		for (IRainbowFavorite rainbowFavorite : m_favorites.getCopyOfDataList()) {

			// Every favorite in the list must have a non-null id or this comparison throws.
			if(rainbowFavorite.getId().equals(favoriteId)) {
				return (Favorite) rainbowFavorite;
			}
		}
		return null;
	}

	public ArrayItemList<IRainbowFavorite> getFavorites()
	{
		return m_favorites;
	}

	public void removeChangeListeners(){
		RainbowContext.getInfrastructure().getContactCacheMgr().getContacts().
				unregisterChangeListener(contactChangeListener);
		RainbowContext.getInfrastructure().getRoomMgr().getAllRooms().
				unregisterChangeListener(roomChangeListener);
	}
}
