/*
 * The contract for channel management: listing and searching channels, creating, updating and
 * deleting them, and reading or publishing their items and members. Most operations return nothing
 * and report their outcome through an IChannelProxy listener. A few return a Channel, a list or an
 * ArrayItemList directly. The manager is also driven from outside: XMPP item and management events
 * come in through onMessageReceived and onChannelChange, and an XmppConnection is attached or
 * detached through setObserver and removeObserver.
 */
package com.torvitec.infra.manager.channel;

import com.torvitec.infra.list.ArrayItemList;
import com.torvitec.infra.proxy.channel.IChannelProxy;
import com.torvitec.infra.xmpp.XmppConnection;
import com.torvitec.infra.xmpp.xep.ManagementReceipt.ManagementReceiptPacketExtension;
import com.torvitec.infra.xmpp.xep.channel.ChannelItemEvent;

import java.util.Date;
import java.util.List;

public interface IChannelMgr
{
    ArrayItemList<Channel> getAllChannels();

    void refreshChannelsList();

    /**
     * nb sets how many channels are requested; the result comes back through the listener, not as
     * a return value.
     */
    void fetchMostFollowedChannels(int nb, IChannelProxy.IChannelFetchListener
                                       listener);

    void fetchMostRecentChannels(int nb, IChannelProxy.IChannelFetchListener
                                     listener);

    /**
     * Asynchronous server lookup through a listener, unlike getChannelById and getUserChannelById,
     * which return a Channel at once.
     */
    void getChannelByIdFromServer(String pChannelId, IChannelProxy.IChannelGetListener listener);

    Channel getChannelById(String pChannelId);
    Channel getUserChannelById(String pChannelId);

    void fetchChannelsForCategory(String category, int maxChannelNb, IChannelProxy.IChannelFetchListener listener);

    void searchChannels(String channelName, String channelDescription, IChannelProxy.IChannelFetchListener listener);

    /**
     * Visibility is a boolean flag, while the two limits are plain ints.
     */
    void createChannel(String channelName, String channelTopic, Channel.ChannelMode channelMode, String category, boolean visibility, int maxPublishedItemsValue, int maxSubscribersValue, IChannelProxy.IChannelCreateListener listener);

    void updateChannelDescription(Channel channel, String topic, IChannelProxy.IChannelUpdateListener listener);

    void retrieveLatestItems(int maxItems, Date date, IChannelProxy.IChannelFetchLatestItemsListener listener);

    void retrieveItems(Channel channel, int maxItems, Date date, IChannelProxy.IChannelFetchItemsListener listener);

    void retrieveUsers(Channel channel, int page, int pageSize, IChannelProxy.IChannelFetchUsersListener listener);

    void subscribeToChannel(Channel channel, IChannelProxy.IChannelSubscribeListener listener);

    void unsubscribeToChannel(Channel channel, IChannelProxy.IChannelUnsubscribeListener listener);

    /**
     * Builds the post from separate fields and a messageToReplaceId. The overload below takes a
     * ready ChannelItem instead.
     */
    void publishMessage(Channel channel, String message, ChannelItem.ItemType type, String title, String url, String messageToReplaceId, IChannelProxy.IChannelCreateItemListener listener);

    void publishMessage(Channel channel, ChannelItem channelItem, IChannelProxy.IChannelCreateItemListener listener);

    /**
     * The action is passed as a free String, not an enum, so callers must supply a value the
     * implementation accepts.
     */
    void updateChannelUsers(Channel channel, String action, List<String> userIds, IChannelProxy.IChannelUpdateUsersListener listener);

    void deleteChannel(Channel channel, IChannelProxy.IChannelDeleteListener listener);

    void acceptChannelInvitation(String channelId, IChannelProxy.IChannelAcceptInvitationListener listener);

    void declineChannelInvitation(String channelId, IChannelProxy.IChannelDeclineInvitationListener listener);

    void setObserver(XmppConnection observer);

    void removeObserver(XmppConnection observer);

    void markAllAsRead(Channel channel);

    void retrieveYoutubeInformation(String youtubeId, IChannelProxy.IYouTubeInformationListener listener);

    void deleteItemFromUserChannel(String channelId, String itemId, IChannelProxy.IChannelDeleteItemListener channelDeleteItemListener);

    /**
     * Returns its list directly, unlike fetchMostRecentChannels, which takes a count and answers
     * through a listener.
     */
    List<Channel> getTenMostRecentChannels();

    List<Channel> getTenBestChannels();

    void searchUsersByName(Channel channel, String searchPattern, IChannelProxy.IChannelFetchUsersListener listener);

    void removeAllUsersFromChannel(Channel channel, IChannelProxy.IChannelUpdateUsersListener updateUsersListener);

    /**
     * Entry point for an incoming channel item event.
     */
    void onMessageReceived(ChannelItemEvent receivedEvent);

    void onChannelChange(ManagementReceiptPacketExtension managementReceiptPacketExtension);
}//IChannelMgr
