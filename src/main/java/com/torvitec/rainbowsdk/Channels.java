package com.torvitec.rainbowsdk;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.contact.IRainbowContact;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.list.ArrayItemList;
import com.torvitec.infra.manager.channel.Channel;
import com.torvitec.infra.manager.channel.ChannelItem;
import com.torvitec.infra.proxy.avatar.IAvatarProxy;
import com.torvitec.infra.proxy.channel.IChannelProxy;
import com.torvitec.rainbow.RBLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * This class is a thin facade over the channel manager held by RainbowContext. Only some methods
 * guard against a missing infrastructure or manager; the rest dereference it directly.
 */
public class Channels {
    private static final String LOG_TAG = "Channels";

    /**
     * List the channels known by the channel manager.
     * @return All the channels, or an empty list if the channel manager is not available
     */
    public ArrayItemList<Channel> getAllChannels() {
        // When the infrastructure or manager is absent, the method falls through to an empty list.
        // Callers can therefore always call getCopyOfDataList on the result.
        if (RainbowContext.getInfrastructure() != null && RainbowContext.getInfrastructure().getChannelMgr() != null)
            return RainbowContext.getInfrastructure().getChannelMgr().getAllChannels();

        return new ArrayItemList<>();
    }

    /**
     * Returns all owned channels of the current user
     *
     * @return All the channels created by the current user
     */
    public List<Channel> getAllOwnedChannels() {
        // The creator id of each channel is compared with the connected user's corporate id. The
        // profile and connected user must already be available, or this throws.
        String connectedUserId = RainbowSdk.instance().myProfile().getConnectedUser().getCorporateId();
        List<Channel> listChannels = getAllChannels().getCopyOfDataList();
        List<Channel> listOwnedChannels = new ArrayList<>();

        for (Channel channel : listChannels) {
            // The comparison calls equals on the channel's creator id, so a channel with a null
            // creator id throws here.
            if (channel.getCreatorId().equals(connectedUserId))
                listOwnedChannels.add(channel);
        }

        return listOwnedChannels;
    }

    /**
     * List the channels already subscribed.
     * @return All the channels already subscribed
     */
    public List<Channel> getAllSubscribedChannels() {
        // Filtering is done on a copy of the cached list, so it reflects only what the channel
        // manager already holds and makes no server request.
        List<Channel> listChannels = getAllChannels().getCopyOfDataList();
        List<Channel> listSubscribedChannels = new ArrayList<>();

        for (Channel channel : listChannels) {
            if (channel.isSubscribed())
                listSubscribedChannels.add(channel);
        }

        return listSubscribedChannels;
    }

    /**
     * List the pending channels
     *
     * @return All the pending channels for current user
     */
    public List<Channel> getAllPendingChannels() {
        List<Channel> listChannels = getAllChannels().getCopyOfDataList();
        List<Channel> listPendingChannels = new ArrayList<>();

        for (Channel channel : listChannels) {
            // A pending channel is one that isInvited reports as true. The same channel can also
            // satisfy isSubscribed, because the two filters are independent.
            if (channel.isInvited())
                listPendingChannels.add(channel);
        }

        return listPendingChannels;
    }

    /**
     * Get a channel by its id
     *
     * @param channelId Id of a channel
     * @return The channel with the channel id passed as argument
     */
    public Channel getChannel(String channelId) {
        RBLog.trace(LOG_TAG, channelId);
        // The lookup goes straight to the manager with no null guard, unlike getAllChannels.
        return RainbowContext.getInfrastructure().getChannelMgr().getChannelById(channelId);
    }

    /**
     * Get the first channel with the name of the channel passed as argument.
     *
     * @param channelName Name of a channel
     * @return The channel with the channel name passed as argument, or null if none matches
     */
    public Channel getChannelByName(String channelName) {
        RBLog.trace(LOG_TAG, channelName);

        // Returns the first channel with an exactly equal name. Names are not assumed unique, so
        // iteration order decides which one is returned.
        for (Channel channel : getAllChannels().getCopyOfDataList()) {
            // A channel with a null name throws here, because equals is called on the channel's
            // name rather than on the argument.
            if (channel.getName().equals(channelName))
                return channel;
        }

        return null;
    }

    /**
     * Get the user channel with the given channel id
     *
     * @param channelId Id of a channel
     * @return UserChannel with the channel id passed as argument
     */
    public Channel getUserChannel(String channelId) {
        RBLog.trace(LOG_TAG, channelId + ")");
        return RainbowContext.getInfrastructure().getChannelMgr().getUserChannelById(channelId);
    }

    /**
     * Search the channels present in the server by name
     *
     * @param name      Seek the channels with this name
     * @param completed Callback to receive
     */
    public void fetchChannelsByName(String name, IChannelProxy.IChannelFetchListener completed) {
        RBLog.trace(LOG_TAG, name);

        // Passing null for the description makes this a search by name only.
        // fetchChannelsByDescription below does the reverse.
        RainbowContext.getInfrastructure().getChannelMgr().searchChannels(name, null, completed);
    }

    /**
     * Search the channels present in the server by description
     *
     * @param description Seek the channels with this description
     * @param completed   Callback to receive
     */
    public void fetchChannelsByDescription(String description, IChannelProxy.IChannelFetchListener completed) {
        RBLog.trace(LOG_TAG, description);

        // Passing null for the name makes this a search by description only.
        RainbowContext.getInfrastructure().getChannelMgr().searchChannels(null, description, completed);
    }

    /**
     * Retrieve all the channels under a category with pagination
     *
     * @param category Category name
     * @param nbMax    Max number of channels to retrived
     * @param listener Callback to receive
     */
    public void fetchChannelsByCategory(String category, int nbMax, IChannelProxy.IChannelFetchListener listener) {
        // Only the manager is checked here; a null infrastructure would still throw.
        if (RainbowContext.getInfrastructure().getChannelMgr() != null) {
            RainbowContext.getInfrastructure().getChannelMgr().fetchChannelsForCategory(category, nbMax, listener);
        }
    }

    /**
     * List the last 'nbMax' items in a channel.
     *
     * @param channel  The channel to read the items from
     * @param nbMax    Max number of items to retrieve
     * @param listener Callback to receive
     */
    public void fetchItems(Channel channel, int nbMax, IChannelProxy.IChannelFetchItemsListener listener) {
        RBLog.trace(LOG_TAG, "channel: " + channel.getName());
        // A null since date asks for the latest items. fetchNextItems passes a date to continue
        // paging from that point.
        RainbowContext.getInfrastructure().getChannelMgr().retrieveItems(channel, nbMax, null, listener);
    }

    /**
     * Pages further back than fetchItems by passing the since date to the same retrieveItems call.
     * The channel must not be null, because its name is logged first.
     */
    public void fetchNextItems(Channel channel, int nbMax, Date since, IChannelProxy.IChannelFetchItemsListener listener) {
        RBLog.trace(LOG_TAG, "channel: " + channel.getName());
        RainbowContext.getInfrastructure().getChannelMgr().retrieveItems(channel, nbMax, since, listener);
    }

    /**
     * List the latest 'nbMax' items present in channels of the current user.
     *
     * @param nbMax    Specify here, the number of retrieved items
     * @param listener Callback to receive
     */
    public void fetchLatestItems(int nbMax, IChannelProxy.IChannelFetchLatestItemsListener listener) {
        if (RainbowContext.getInfrastructure().getChannelMgr() != null) {
            // A null since date requests the most recent items across the user's channels.
            RainbowContext.getInfrastructure().getChannelMgr().retrieveLatestItems(nbMax, null, listener);
        }
    }

    /**
     * List the next latest items present in channels of the current user with 'nbMax' messages from 'since'.
     *
     * @param nbMax    Specify here, the number of retrieved items
     * @param since    Date from which the items are retrieved
     * @param listener Callback to receive
     */
    public void fetchNextLatestItems(int nbMax, Date since, IChannelProxy.IChannelFetchLatestItemsListener listener) {
        if (RainbowContext.getInfrastructure().getChannelMgr() != null) {
            RainbowContext.getInfrastructure().getChannelMgr().retrieveLatestItems(nbMax, since, listener);
        }
    }

    /**
     * List all the users in a channel
     *
     * @param channel  To request the list of users
     * @param listener Callback to receive
     */
    public void fetchUsers(Channel channel, IChannelProxy.IChannelFetchUsersListener listener) {
        // The page size is taken from the channel's current local user count, with offset 0. For
        // example, a channel holding 25 users locally requests 25 starting at 0.
        RainbowContext.getInfrastructure().getChannelMgr().retrieveUsers(channel, channel.getUsers().getCount(), 0, listener);
    }

    /**
     * @param channel  The channel to get the list a users
     * @param offset   Offset of the first user to retrieve
     * @param listener Callback to receive
     */
    public void fetchUsers(Channel channel, int offset, IChannelProxy.IChannelFetchUsersListener listener) {
        // The page size is still the local user count. For example, with 25 users and offset 10,
        // the request asks for 25 users starting at 10.
        RainbowContext.getInfrastructure().getChannelMgr().retrieveUsers(channel, channel.getUsers().getCount(), offset, listener);
    }

    /**
     * Retrieve a user in a channel by the peername.
     * @param channel Reference of a channel
     * @param peerName Peer name of a user
     * @param listener Callback to receive
     */
    public void fetchUsersByName(Channel channel, String peerName, IChannelProxy.IChannelFetchUsersListener listener) {
        RBLog.trace(LOG_TAG, channel.getName() + "': " + peerName);
        RainbowContext.getInfrastructure().getChannelMgr().searchUsersByName(channel, peerName, listener);
    }

    /**
     * Creates a new public channel.
     * @param name new channel name
     * @param topic topic for the channel
     * @param description optional description of the channel
     * @param maxItems optional number of items
     * @param channelCreateListener callback to receive
     */
    public void createPublicChannel(String name, String topic, String description, int maxItems,
                                    IChannelProxy.IChannelCreateListener channelCreateListener) {
        RBLog.trace(LOG_TAG, "name = " + name);
        // The mode is fixed to COMPANY_PUBLIC, and the invite-only flag is always false for public
        // channels. The trailing 0 is passed as is to the manager.
        RainbowContext.getInfrastructure().getChannelMgr().createChannel(name, topic, Channel.ChannelMode.COMPANY_PUBLIC, description, false, maxItems, 0, channelCreateListener);
    }

    /**
     * Creates a new closed channel.
     * @param name new channel name
     * @param topic topic for the channel
     * @param description optional description of the channel
     * @param inviteOnly to specify if only invited participants can join the channel or not
     * @param maxItems optional number of items
     * @param channelCreateListener callback to receive
     */
    public void createClosedChannel(String name, String topic, String description, boolean inviteOnly, int maxItems,
                                    IChannelProxy.IChannelCreateListener channelCreateListener) {
        RBLog.trace(LOG_TAG, "name = " + name);
        // Same as createPublicChannel except for the COMPANY_CLOSED mode and the caller-chosen
        // inviteOnly flag.
        RainbowContext.getInfrastructure().getChannelMgr().createChannel(name, topic, Channel.ChannelMode.COMPANY_CLOSED, description, inviteOnly, maxItems, 0, channelCreateListener);
    }

    /**
     * Delete a channel
     * @param channel The channel to be deleted
     * @param channelDeleteListener callback to receive
     */
    public void deleteChannel(Channel channel, IChannelProxy.IChannelDeleteListener channelDeleteListener) {
        RBLog.trace(LOG_TAG, "deleteChannel");
        RainbowContext.getInfrastructure().getChannelMgr().deleteChannel(channel, channelDeleteListener);
    }

    /**
     * Allows to update the description for the channel
     *
     * @param channel               The channel to update
     * @param description           The new description
     * @param channelUpdateListener Callback to receive
     */
    public void updateChannelDescription(Channel channel, String description, IChannelProxy.IChannelUpdateListener channelUpdateListener) {
        RBLog.trace(LOG_TAG, "updateChannelDescription");
        RainbowContext.getInfrastructure().getChannelMgr().updateChannelDescription(channel, description, channelUpdateListener);
    }

    /**
     * Upload the channel avatar to the Rainbow's server.
     * Nothing is uploaded when no listener is given.
     *
     * @param channelId Id of the channel
     * @param avatarPickerSuccessResult Your local avatar
     * @param avatarListener  Callback to receive
     */
    public void uploadChannelAvatar(String channelId, File avatarPickerSuccessResult, IAvatarProxy.IAvatarListener avatarListener) {
        // Without a listener the upload is skipped silently, and no error is reported.
        if (avatarListener != null)
            RainbowContext.getInfrastructure().getAvatarProxy().uploadFeedAvatar(channelId, avatarPickerSuccessResult, avatarListener);
    }

    /**
     * Signaling to Rainbow Server your subcription to a given channel.
     * @param channel The channel to subscribe to
     * @param channelSubscribeListener Callback to receive
     */
    public void subscribeToChannel(Channel channel, IChannelProxy.IChannelSubscribeListener channelSubscribeListener) {
        RBLog.trace(LOG_TAG, channel.getName());
        RainbowContext.getInfrastructure().getChannelMgr().subscribeToChannel(channel, channelSubscribeListener);
    }

    /**
     * Signaling to Rainbow Server your unsubscription for a given channel your have already subscribed.
     * @param channel The channel to unsubscribe from
     * @param channelUnsubscribeListener Callback to receive
     */
    public void unsubscribeToChannel(Channel channel, IChannelProxy.IChannelUnsubscribeListener channelUnsubscribeListener) {
        RBLog.trace(LOG_TAG, channel.getName());
        RainbowContext.getInfrastructure().getChannelMgr().unsubscribeToChannel(channel, channelUnsubscribeListener);
    }

    /**
     * Signaling to Rainbow Server your acceptation for a given channel you want to join.
     * @param channelInvitationId Id of the channel invitation
     * @param channelAcceptInvitationListener Callback to receive
     */
    public void acceptChannelInvitation(String channelInvitationId, IChannelProxy.IChannelAcceptInvitationListener channelAcceptInvitationListener) {
        RainbowContext.getInfrastructure().getChannelMgr().acceptChannelInvitation(channelInvitationId, channelAcceptInvitationListener);
    }

    /**
     * Signaling to Rainbow Server your reject for a given channel you don't want to join.
     * @param channelInvitationId Id of the channel invitation
     * @param channelDeclineInvitationListener Callback to receive
     */
    public void declineChannelInvitation(String channelInvitationId, IChannelProxy.IChannelDeclineInvitationListener channelDeclineInvitationListener) {
        RainbowContext.getInfrastructure().getChannelMgr().declineChannelInvitation(channelInvitationId, channelDeclineInvitationListener);
    }

    /**
     * Signaling to create a new item with the text message.
     *
     * @param channel  The channel target to publish a new item.
     * @param message  The message to publish.
     * @param itemType The channel item type (ex: TEXT, HTML)
     * @param title Optional title of the item.
     * @param description Optional description of the item.
     * @param listener Callback to receive
     */
    public void createItem(Channel channel, String message, ChannelItem.ItemType itemType, String title, String description,
                           IChannelProxy.IChannelCreateItemListener listener) {
        RBLog.trace(LOG_TAG, channel.getName() + "' : '" + message + "'");
        // A null item id makes publishMessage create a new item. updateItem passes a real id
        // through the same call to update an existing item.
        RainbowContext.getInfrastructure().getChannelMgr().publishMessage(channel, message, itemType, title, description, null, listener);
    }

    /**
     * Signaling to create a new item with the text message.
     *
     * @param channel The channel target to publish a new item.
     * @param item    ChannelItem to be created
     * @param listener Callback to receive
     */
    public void createItem(Channel channel, ChannelItem item, IChannelProxy.IChannelCreateItemListener listener) {
        RBLog.trace(LOG_TAG, channel.getName() + "' : '" + item.getMessage() + "'");
        RainbowContext.getInfrastructure().getChannelMgr().publishMessage(channel, item, listener);
    }

    /**
     * Signaling to update a item with the text message.
     *
     * @param channel  The channel target to publish a new item.
     * @param itemId   Identifier of the item to be updated.
     * @param message  The message to publish.
     * @param itemType The channel item type (ex: TEXT, HTML)
     * @param title Optional title of the item.
     * @param description Optional description of the item.
     * @param listener Callback to receive
     */
    public void updateItem(Channel channel, String itemId, String message, ChannelItem.ItemType itemType, String title, String description,
                           IChannelProxy.IChannelCreateItemListener listener) {
        RBLog.trace(LOG_TAG, itemId + "' name: '" + channel.getName() + "' message: '" + message + "'");
        // A null itemId is only logged. The listener is never called, so a caller waiting on it
        // gets no callback.
        if (itemId != null) {
            RainbowContext.getInfrastructure().getChannelMgr().publishMessage(channel, message, itemType, title, description, itemId, listener);
        } else {
            RBLog.error(LOG_TAG, "no itemId provided'");
        }
    }

    /**
     * Signaling to update a item with the text message.
     *
     * @param channel  The channel target to publish a new item.
     * @param item     ChannelItem to be updated
     * @param listener Callback to receive
     */
    public void updateItem(Channel channel, ChannelItem item, IChannelProxy.IChannelCreateItemListener listener) {
        RBLog.trace(LOG_TAG, channel.getName() + "' : '" + item.getMessage() + "'");
        // A null id is only logged, and the listener is not notified. Apart from this check, the
        // call is identical to createItem with a ChannelItem.
        if (item.getId() != null) {
            RainbowContext.getInfrastructure().getChannelMgr().publishMessage(channel, item, listener);
        } else {
            RBLog.error(LOG_TAG, channel.getName() + "' : no itemId provided");
        }
    }

   /**
     * Delete a Item from the channel
     * @param channelId  CHannel ID to delete the item from.
     * @param itemId ID of the item to be deleted
     * @param listener Callback to receive
     */
    public void deleteItem(String channelId, String itemId, IChannelProxy.IChannelDeleteItemListener listener) {
        // When the infrastructure or manager is missing, nothing happens and the listener is never
        // called.
        if (RainbowContext.getInfrastructure() != null && RainbowContext.getInfrastructure().getChannelMgr() != null) {
            // The caller's listener is wrapped so that a null listener is allowed. Both outcomes
            // are forwarded only when a listener was given.
            RainbowContext.getInfrastructure().getChannelMgr().deleteItemFromUserChannel(channelId, itemId, new IChannelProxy.IChannelDeleteItemListener() {
                @Override
                public void onDeleteItemSuccess() {
                    if (listener != null) {
                        listener.onDeleteItemSuccess();
                    }
                }

                @Override
                public void onDeleteItemFailed(RainbowServiceException error) {
                    if (listener != null) {
                        listener.onDeleteItemFailed(error);
                    }
                }
            });
        }
    }


    /**
     * Mark all the items of the channel as read
     *
     * @param channel The channel whose items are marked as read
     */
    public void markAllItemsAsRead(Channel channel) {
        // Only the manager is checked here; a null infrastructure still throws.
        if (RainbowContext.getInfrastructure().getChannelMgr() != null) {
            RainbowContext.getInfrastructure().getChannelMgr().markAllAsRead(channel);
        }
    }

    /**
     * Administrator. This sets the given users as owners.
     *
     * @param channel            The channel to update
     * @param contactsCorporateId Corporate ids of the users
     * @param channelUpdateUsersListener Callback to receive
     */
    public void addOwnersToChannel(Channel channel, String[] contactsCorporateId,
            IChannelProxy.IChannelUpdateUsersListener channelUpdateUsersListener) {
        RBLog.trace(LOG_TAG, "addOwnersToChannel '" + channel.getName() + "': contactsCorporateId.length = " + contactsCorporateId.length);
        // The role string decides the operation. "owner", "publisher" and "member" set roles, and
        // "none" removes users. The array is wrapped as a fixed-size list view rather than copied.
        RainbowContext.getInfrastructure().getChannelMgr().updateChannelUsers(channel, "owner", Arrays.asList(contactsCorporateId), channelUpdateUsersListener);
    }

    /**
     * Administrator. This sets the given users as owners.
     *
     * @param channel            The channel to update
     * @param contacts           Contacts to set as owners
     * @param channelUpdateUsersListener Callback to receive
     */
    public void addOwnersToChannel(Channel channel, List<IRainbowContact> contacts,
            IChannelProxy.IChannelUpdateUsersListener channelUpdateUsersListener) {
        RBLog.trace(LOG_TAG, channel.getName() + "': contactsCorporateId.size() = " + contacts.size());
        // Contacts are reduced to corporate ids in list order, so this overload sends the same
        // request as the String[] one.
        RainbowContext.getInfrastructure().getChannelMgr().updateChannelUsers(channel, "owner", getListCorporateIdsFromContacts(contacts), channelUpdateUsersListener);
    }

    /**
     * Administrator. This sets the given users as publishers.
     *
     * @param channel            The channel to update
     * @param contactsCorporateId Corporate ids of the users
     * @param channelUpdateUsersListener Callback to receive
     */
    public void addPublishersToChannel(Channel channel, String[] contactsCorporateId, IChannelProxy.IChannelUpdateUsersListener channelUpdateUsersListener) {
        RBLog.trace(LOG_TAG, channel.getName() + "': contactsCorporateId.length = " + contactsCorporateId.length);
        RainbowContext.getInfrastructure().getChannelMgr().updateChannelUsers(channel, "publisher", Arrays.asList(contactsCorporateId), channelUpdateUsersListener);
    }


    /**
     * Administrator. This sets the given users as publishers.
     *
     * @param channel            The channel to update
     * @param contacts           Contacts to set as publishers
     * @param channelUpdateUsersListener Callback to receive
     */
    public void addPublishersToChannel(Channel channel, List<IRainbowContact> contacts,
            IChannelProxy.IChannelUpdateUsersListener channelUpdateUsersListener) {
        RBLog.trace(LOG_TAG, channel.getName() + "': contacts.size() = " + contacts.size());
        RainbowContext.getInfrastructure().getChannelMgr().updateChannelUsers(channel, "publisher", getListCorporateIdsFromContacts(contacts), channelUpdateUsersListener);
    }

    /**
     * Administrator. This sets the given users as members.
     *
     * @param channel            The channel to update
     * @param contactsCorporateId Corporate ids of the users
     * @param channelUpdateUsersListener Callback to receive
     */
    public void addMembersToChannel(Channel channel, String[] contactsCorporateId, IChannelProxy.IChannelUpdateUsersListener channelUpdateUsersListener) {
        RBLog.trace(LOG_TAG, channel.getName() + "': contactsCorporateId.length = " + contactsCorporateId.length);
        RainbowContext.getInfrastructure().getChannelMgr().updateChannelUsers(channel, "member", Arrays.asList(contactsCorporateId), channelUpdateUsersListener);
    }

    /**
     * Administrator. This sets the given users as members.
     *
     *
     * @param channel            The channel to update
     * @param contacts           Contacts to set as members
     * @param channelUpdateUsersListener Callback to receive
     */
    public void addMembersToChannel(Channel channel, List<IRainbowContact> contacts,
            IChannelProxy.IChannelUpdateUsersListener channelUpdateUsersListener) {
        RBLog.trace(LOG_TAG, channel.getName() + "': contacts.size() = " + contacts.size());
        RainbowContext.getInfrastructure().getChannelMgr().updateChannelUsers(channel, "member", getListCorporateIdsFromContacts(contacts), channelUpdateUsersListener);
    }

    /**
     * Administrator. This allows to delete one or several existing users in a channel.
     *
     * @param channel             The channel to update
     * @param contactsCorporateId Corporate ids of the users
     * @param channelUpdateUsersListener Callback to receive
     */
    public void deleteUsersFromChannel(Channel channel, String[] contactsCorporateId, IChannelProxy.IChannelUpdateUsersListener channelUpdateUsersListener) {
        RBLog.trace(LOG_TAG, channel.getName() + "': contactsCorporateId.length = " + contactsCorporateId.length);
        // The role "none" removes the given users from the channel rather than assigning them a
        // role.
        RainbowContext.getInfrastructure().getChannelMgr().updateChannelUsers(channel, "none", Arrays.asList(contactsCorporateId), channelUpdateUsersListener);
    }

    /**
     * Administrator. This allows to delete one or several existing users in a channel.
     *
     * @param channel  The channel to update
     * @param contacts Contacts to remove
     * @param channelUpdateUsersListener Callback to receive
     */
    public void deleteUsersFromChannel(Channel channel, List<IRainbowContact> contacts,
            IChannelProxy.IChannelUpdateUsersListener channelUpdateUsersListener) {
        RBLog.trace(LOG_TAG, channel.getName() + "': contactsCorporateId.size() = " + contacts.size());
        RainbowContext.getInfrastructure().getChannelMgr().updateChannelUsers(channel, "none", getListCorporateIdsFromContacts(contacts), channelUpdateUsersListener);
    }

    /**
     * Administrator. This allows to delete all remaining users in a channel.
     *
     * @param channel to delete all users
     * @param channelUpdateUsersListener Callback to receive
     */
    public void deleteAllUsersFromChannel(Channel channel, IChannelProxy.IChannelUpdateUsersListener channelUpdateUsersListener) {
        RBLog.trace(LOG_TAG, channel.getName() + "' (" + channel.getNbUsers() + " users)");
        // The user count is logged from the local channel only; removal goes through the manager
        // in a single call.
        RainbowContext.getInfrastructure().getChannelMgr().removeAllUsersFromChannel(channel, channelUpdateUsersListener);
    }

    /**
     * Keeps the order and duplicates of the input. A null contact throws, while a contact with a
     * null corporate id adds null to the list.
     */
    private List<String> getListCorporateIdsFromContacts(List<IRainbowContact> contacts) {
        List<String> listCorporateIds = new ArrayList<>();
        for (IRainbowContact contact : contacts) {
            listCorporateIds.add(contact.getCorporateId());
        }
        return listCorporateIds;
    }
}
