/*
 * Declares the client-side channel operations: listing, browsing and searching channels, reading
 * and changing membership and subscriptions, publishing and deleting items, and fetching video
 * preview data. Every operation returns void and reports its outcome to a listener passed with the
 * call. Each nested listener interface pairs one success callback with one failure callback that
 * receives a RainbowServiceException, so callers implement only the pair for the operation they
 * start; for example getChannel reports a Channel through IChannelGetListener.onGetSuccess.
 */
package com.torvitec.infra.proxy.channel;

import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.list.ArrayItemList;
import com.torvitec.infra.manager.channel.Channel;
import com.torvitec.infra.manager.channel.ChannelItem;
import com.torvitec.infra.manager.channel.ChannelUser;

import java.util.Date;
import java.util.List;

public interface IChannelProxy {

    void getAllUserChannelsList(IGetAllUserChannelsListListener listener);

    /**
     * page and limit select which page of the users is returned and how many users a page holds.
     */
    void fetchUsers(String channelId, int page, int limit, IChannelFetchUsersListener listener);

    /**
     * Names no channel, unlike fetchItems; both deliver an ArrayItemList of ChannelItem through
     * the same listener type.
     */
    void fetchLatestItems(int maxnbitems, Date since, IChannelRetrieveItemsWithItemsListener listener);

    void fetchItems(String channelId, int maxnbitems, Date since, IChannelRetrieveItemsWithItemsListener listener);

    void subscribeToChannel(String channelId, IChannelSubscribeListener listener);

    /**
     * Unsubscribe success carries no data, whereas subscribe success hands back the Channel.
     */
    void unsubscribeFromChannel(String channelId, IChannelUnsubscribeListener listener);

    void deleteChannel(String channelId, IChannelDeleteListener listener);

    void getChannel(String channelId, IChannelGetListener listener);

    /**
     * The success callback receives the channel id.
     */
    void acceptChannelInvitation(String channelId, IChannelAcceptInvitationListener listener);

    void declineChannelInvitation(String channelId, IChannelDeclineInvitationListener listener);

    /**
     * Shares the listener of fetchUsers, so matches arrive as an ArrayItemList of ChannelUser.
     */
    void searchUsersByName(String channelId, String pattern, IChannelFetchUsersListener listener);

    /**
     * The created Channel is delivered through onCreateSuccess.
     */
    void createChannel(String channelName, String description, Channel.ChannelMode mode, String category, boolean isBrowsable, int maxItems, int maxUsers, IChannelCreateListener listener);

    /**
     * Paging values are strings here, unlike the int page and limit of fetchUsers.
     */
    void browseChannelsWithQuery(String category, String sortField, String sortOrder, String limit, String offset, IChannelFetchListener listener);

    void searchChannels(String name, String topic, IChannelFetchListener listener);

    /**
     * Success returns a Channel rather than only a flag.
     */
    void updateChannelDescription(String channelId, String descriptionForUpdate, IChannelUpdateListener listener);

    /**
     * Success reports the id string of the new item.
     */
    void publishItem(String channelId, ChannelItem channelItem, IChannelCreateItemListener listener);

    /**
     * The result type is the one GetYouTubeInformationsResponse fills.
     */
    void fetchYouTubeVideoPreviewInformation(String videoUrl, IYouTubeInformationListener listener);

    /**
     * Reports only success or failure, while updateUsers below reports the resulting counts.
     */
    void removeAllUsersFromChannel(String channelId, IChannelUpdateUsersListener listener);

    void deleteItemFromChannel(String channelId, String msgId,IChannelDeleteItemListener listener);

    void updateUsers(String channelId, String action, List<String> userIds, IChannelUpdateUsersCountListener listener);

    interface IYouTubeInformationListener {
        void onSuccess(YouTubeInformations youtubeInformations);
        void onFailure(RainbowServiceException e);
    }

    interface IChannelDeleteItemListener {
        void onDeleteItemSuccess();
        void onDeleteItemFailed(RainbowServiceException e);
    }

    interface IChannelCreateItemListener {
        void onCreateMessageItemSuccess(String itemId);
        void onCreateMessageItemFailed(RainbowServiceException e);
    }

    interface IChannelAcceptInvitationListener {
        void onAcceptInvitationSuccess(String id);

        void onAcceptInvitationFailed(RainbowServiceException e);
    }

    /**
     * Like acceptance, a successful decline passes back an id string.
     */
    interface IChannelDeclineInvitationListener {
        void onDeclineInvitationSuccess(String id);

        void onDeclineInvitationFailed(RainbowServiceException e);
    }

    interface IChannelGetListener {
        void onGetSuccess(Channel channel);

        void onGetFailed(RainbowServiceException e);
    }

    interface IChannelCreateListener {
        void onCreateSuccess(Channel channel);
        void onCreateFailed(RainbowServiceException e);
    }

    interface IChannelFetchUsersListener {
        void onFetchUsersSuccess(final ArrayItemList<ChannelUser> users);
        void onFetchUsersFailed(RainbowServiceException e);
    }

    /**
     * Success delivers all channels as a single List.
     */
    interface IGetAllUserChannelsListListener {
        void onGetAllUserChannelsListSuccess(final List<Channel> channel);

        void onGetAllUserChannelsListFailed(RainbowServiceException e);
    }

    /**
     * Shared by browseChannelsWithQuery and searchChannels, which both return a List of Channel.
     */
    interface IChannelFetchListener {

        void onFetchSuccess(final List<Channel> channels);

        void onFetchFailed(RainbowServiceException e);
    }

    interface IChannelFetchLatestItemsListener {
        void onFetchLatestItemsSuccess();

        void onFetchLatestItemsFailed(RainbowServiceException e);
    }

    interface IChannelFetchItemsListener {
        void onFetchItemsSuccess();

        void onFetchItemsFailed(RainbowServiceException e);
    }

    interface IChannelSubscribeListener {
        void onSubscribeSuccess(Channel channel);
        void onSubscribeFailed(RainbowServiceException e);
    }

    interface IChannelUnsubscribeListener {
        void onUnsubscribeSuccess();
        void onUnsubscribeFailed(RainbowServiceException e);
    }

    interface IChannelDeleteListener {
        void onDeleteSuccess();
        void onDeleteFailed(RainbowServiceException e);
    }

    interface IChannelUpdateUsersListener {
        void onUpdateUsersSuccess();
        void onUpdateUsersFailed(RainbowServiceException e);
    }

    interface IChannelUpdateListener {
        void onUpdateSuccess(Channel channel);
        void onUpdateFailed(RainbowServiceException e);
    }
    /**
     * Reports the channel's users count and subscribers count as the server gives them after the
     * update.
     */
    interface IChannelUpdateUsersCountListener {
        void onUpdateUsersCountSuccess(int usersCount, int subscribersCount);
        void onUpdateUsersCountFailed(RainbowServiceException e);
    }

    /**
     * Used by both fetchLatestItems and fetchItems.
     */
    interface IChannelRetrieveItemsWithItemsListener {
        void onRetrieveItemsSuccess(final ArrayItemList<ChannelItem> items);
        void onRetrieveItemsFailed(RainbowServiceException e);
    }

}
