/*
 * Keeps the client-side state for channels and connects it to a channel proxy and to XMPP channel
 * events. Public operations check their inputs, forward the request to the proxy and, on success,
 * fold the server's answer into the user's channel list before calling the caller's listener;
 * failures are passed straight through. Three more lists cache browse results: the top ten by
 * subscribers, the ten most recent, and a pool of other fetched channels. getChannelById searches
 * all four lists in that order. Loaded channels are enriched by fillChannelInformation (avatar and
 * users), and items by fillMessageInformation (contact, YouTube preview, images, attachments),
 * which counts down a latch before notifying. onMessageReceived and onChannelChange keep the lists
 * current once setObserver has registered this instance.
 */
package com.torvitec.infra.manager.channel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.capabilities.ICapabilities;
import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.contact.ContactCacheFileMgr;
import com.torvitec.infra.contact.IContact;
import com.torvitec.infra.contact.IContactCacheMgr;
import com.torvitec.infra.http.GetFileResponse;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.list.ArrayItemList;
import com.torvitec.infra.manager.XmppContactMgr;
import com.torvitec.infra.manager.fileserver.IFileProxy;
import com.torvitec.infra.manager.fileserver.RainbowFileDescriptor;
import com.torvitec.infra.proxy.avatar.IAvatarProxy;
import com.torvitec.infra.proxy.channel.IChannelProxy;
import com.torvitec.infra.proxy.channel.YouTubeInformations;
import com.torvitec.infra.xmpp.XmppConnection;
import com.torvitec.infra.xmpp.xep.ManagementReceipt.ManagementReceiptPacketExtension;
import com.torvitec.infra.xmpp.xep.channel.ChannelItemEvent;
import com.torvitec.listener.IRainbowContactsSearchListener;
import com.torvitec.rainbow.BitmapConverter;
import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbowsdk.RainbowSdk;
import com.torvitec.util.StringsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Serves both as the channel manager and as an XMPP contact-manager listener. The listener half
 * only receives events after setObserver registers it, and removeObserver undoes that
 * registration.
 */
public class ChannelMgr implements IChannelMgr, XmppContactMgr.XmppContactMgrListener {
    private static final String LOG_TAG = "ChannelMgr";
    /**
     * Number of latest items requested after the user channel list is loaded and after an
     * invitation is accepted.
     */
    public static final int DEFAULT_LATEST_ITEMS_COUNT = 10;

    /**
     * The user's own channels: after a refresh, those the user is invited to or subscribed to,
     * plus any that are created, subscribed, accepted or learned about through XMPP events. Its
     * fireDataChanged is called after item merges and list changes so observers of the list are
     * told.
     */
    ArrayItemList<Channel> m_allUserChannels = new ArrayItemList<>();
    /**
     * Filled by fetchTenBestChannels with the whole server answer, and by
     * fetchMostFollowedChannels with at most the first ten entries; each fill clears it first.
     */
    private List<Channel> m_tenBestChannel = new ArrayList<>();
    /**
     * Filled like m_tenBestChannel, by fetchTenRecentChannels and by fetchMostRecentChannels.
     */
    private List<Channel> m_tenMostRecentChannel = new ArrayList<>();

    /**
     * Within this class it is only appended to by the browse methods and is not cleared, so the
     * same channel id can appear in it several times; getChannelById returns the first match.
     */
    private List<Channel> m_poolOfLocalChannels = new ArrayList<>(); /* channels fetched from the server that are not in the user's channel list */

    /**
     * Held in a field so that removeObserver can unregister the same instance that setObserver
     * registered; the callback body is empty.
     */
    private ICapabilities.ICapabilitiesListener m_capabilitiesListener = () -> {
//        TODO - Check for potentiel channel capability change.
    };

    /**
     * Set once by the constructor. Most operations check it for null and fail through their
     * listener, but the browse, refresh, getChannelByIdFromServer and YouTube paths use it
     * directly, so it must be non-null before those run.
     */
    private IChannelProxy m_channelProxy;

    /**
     * Only stores the proxy; the lists stay empty until a refresh or another operation fills them.
     */
    public ChannelMgr(IChannelProxy channelProxy) {
        m_channelProxy = channelProxy;
    }

    @Override
    public ArrayItemList<Channel> getAllChannels() {
        return m_allUserChannels;
    }

    @Override
    public List<Channel> getTenBestChannels() {
        return m_tenBestChannel;
    }

    @Override
    public List<Channel> getTenMostRecentChannels() {
        return m_tenMostRecentChannel;
    }

    /**
     * Checks that a proxy exists and that the name is non-empty. Both checks run, so when both
     * fail the name message is reported, because it is assigned last. On success the server's
     * channel is marked as owned locally and merged into the user list with a forced avatar
     * refresh before the caller's listener sees it.
     */
    @Override
    public void createChannel(String name, String description, Channel.ChannelMode mode,
                              String category,
                              boolean visibility,
                              int maxItems,
                              int maxUsers,
                              IChannelProxy.IChannelCreateListener listener) {
        RBLog.trace(LOG_TAG, ">createChannel");
        String errorMessage = null;
        if (m_channelProxy == null || StringsUtil.isNullOrEmpty(name)) {
            if (m_channelProxy == null) {
                errorMessage = "No channel proxy";
            }
            if (StringsUtil.isNullOrEmpty(name))
                errorMessage = "Bad or empty 'name' parameter";
            RBLog.warn(LOG_TAG, errorMessage);
            if (listener != null)
                listener.onCreateFailed(new RainbowServiceException(errorMessage));
            return;
        }

        m_channelProxy.createChannel(name, description, mode, category, visibility, maxItems, maxUsers, new IChannelProxy.IChannelCreateListener() {
            @Override
            public void onCreateSuccess(Channel channel) {
                RBLog.trace(LOG_TAG, ">onCreateSuccess");
                // The affiliation is set before the merge, so the channel passed to
                // addOrUpdateUserChannel already carries it.
                channel.setAffiliationType("owner");
                // forceUpdate true makes updateChannelAvatar delete even a valid cached avatar, so
                // the download path runs when the channel has an avatar date.
                addOrUpdateUserChannel(channel, true);
                if (listener != null) {
                    listener.onCreateSuccess(channel);
                }
            }

            @Override
            public void onCreateFailed(RainbowServiceException rainbowServiceException) {
                RBLog.warn(LOG_TAG, ">onCreateFailed");
                if (listener != null) {
                    listener.onCreateFailed(rainbowServiceException);
                }
            }
        });

    }

    /**
     * Rejects a missing proxy or channel; when both are missing, the channel message wins. The
     * local copy is removed only after the server confirms, so a failed delete leaves the list
     * unchanged.
     */
    @Override
    public void deleteChannel(final Channel channel, IChannelProxy.IChannelDeleteListener listener) {
        RBLog.trace(LOG_TAG, ">deleteChannel");
        if ((m_channelProxy == null) || (channel == null)) {
            String errorMessage = null;
            if (m_channelProxy == null) {
                errorMessage = "No channel proxy";
            }
            if (channel == null)
                errorMessage = "Channel not available";
            RBLog.warn(LOG_TAG, errorMessage);
            if (listener != null)
                listener.onDeleteFailed(new RainbowServiceException(errorMessage));
            return;
        }
        // Only the id goes to the server; the channel object passed in is the one removed locally
        // afterwards.
        m_channelProxy.deleteChannel(channel.getId(), new IChannelProxy.IChannelDeleteListener() {
            @Override
            public void onDeleteSuccess() {
                RBLog.trace(LOG_TAG, ">onDeleteSuccess");
                deleteUserChannel(channel);
                if (listener != null) {
                    listener.onDeleteSuccess();
                }
            }

            @Override
            public void onDeleteFailed(RainbowServiceException rainbowServiceException) {
                RBLog.warn(LOG_TAG, ">onDeleteFailed");
                if (listener != null) {
                    listener.onDeleteFailed(rainbowServiceException);
                }
            }
        });

    }

    /**
     * Checks the proxy and the channel, normalises the description, and skips the request when
     * nothing changes. Example: with a channel description of "News" and newDescription "News",
     * the strings are equal and success is reported with the local channel, without any request.
     */
    @Override
    public void updateChannelDescription(final Channel channel, String newDescription, IChannelProxy.IChannelUpdateListener listener) {
        RBLog.trace(LOG_TAG, ">updateChannelDescription");
        String errorMessage = null;
        if ((m_channelProxy == null) || (channel == null)) {
            if (m_channelProxy == null) {
                errorMessage = "No channel proxy";
            }
            if (channel == null)
                errorMessage = "Channel not available";
            RBLog.warn(LOG_TAG, errorMessage);
            if (listener != null)
                listener.onUpdateFailed(new RainbowServiceException(errorMessage));
            return;
        }

        //If the description is null or empty, force it to "" (for the server)

        if (StringsUtil.isNullOrEmpty(newDescription)) {
            // Normalising here also keeps the equals call below from running on a null argument.
            newDescription = "";
        }

        // Nothing to send when the description is unchanged
        if (newDescription.equals(channel.getDescription())) {
            // In this case the listener receives the unchanged local channel, not a copy from the
            // server.
            if (listener != null)
                listener.onUpdateSuccess(channel);
            return;
        }

        // The request is sent through the channel proxy held by the infrastructure rather than
        // through m_channelProxy.
        RainbowContext.getInfrastructure().getChannelProxy().updateChannelDescription(channel.getId(), newDescription, new IChannelProxy.IChannelUpdateListener() {
            @Override
            public void onUpdateSuccess(Channel channel) {
                RBLog.trace(LOG_TAG, ">onUpdateSuccess");
                // The server's channel is merged into the existing entry when one is present, with
                // a forced avatar refresh.
                addOrUpdateUserChannel(channel, true);
                if (listener != null) {
                    listener.onUpdateSuccess(channel);
                }
            }

            @Override
            public void onUpdateFailed(RainbowServiceException rainbowServiceException) {
                RBLog.error(LOG_TAG, ">onUpdateFailed");
                if (listener != null) {
                    listener.onUpdateFailed(rainbowServiceException);
                }
            }
        });
    }

    /**
     * The two invalid inputs are logged separately but reported with one generic message. On
     * success the channel is fetched again by id instead of using the subscribedChannel argument,
     * and only that fresh copy is merged and handed to the listener. If that fetch fails, the
     * subscription is reported as failed even though the server already accepted it.
     */
    @Override
    public void subscribeToChannel(Channel channel, IChannelProxy.IChannelSubscribeListener listener) {
        RBLog.trace(LOG_TAG, ">subscribeToChannel");
        if ((m_channelProxy == null) || (channel == null)) {
            if (m_channelProxy == null)
                RBLog.warn(LOG_TAG, "No channel proxy");
            if (channel == null)
                RBLog.warn(LOG_TAG, "Channel not available");
            if (listener != null)
                listener.onSubscribeFailed(new RainbowServiceException("One or several parameters are not valid for that request."));
            return;
        }

        m_channelProxy.subscribeToChannel(channel.getId(), new IChannelProxy.IChannelSubscribeListener() {
            @Override
            public void onSubscribeSuccess(Channel subscribedChannel) {
                RBLog.trace(LOG_TAG, ">onSubscribeSuccess");
                //For local maneger
                getChannelByIdFromServer(channel.getId(), new IChannelProxy.IChannelGetListener() {
                    @Override
                    public void onGetSuccess(Channel channel) {
                        addOrUpdateUserChannel(channel, true);
                        if (listener != null) {
                            listener.onSubscribeSuccess(channel);
                        }
                    }

                    @Override
                    public void onGetFailed(RainbowServiceException rainbowServiceException) {
                        if (listener != null) {
                            listener.onSubscribeFailed(rainbowServiceException);
                        }
                    }
                });
            }

            @Override
            public void onSubscribeFailed(RainbowServiceException rainbowServiceException) {
                RBLog.warn(LOG_TAG, ">onSubscribeFailed: " + rainbowServiceException);
                if (listener != null) {
                    listener.onSubscribeFailed(rainbowServiceException);
                }
            }
        });
    }

    /**
     * The local entry is removed only after the server confirms, by passing the caller's channel
     * object to deleteUserChannel.
     */
    @Override
    public void unsubscribeToChannel(final Channel channel, IChannelProxy.IChannelUnsubscribeListener listener) {
        RBLog.trace(LOG_TAG, ">unsubscribeFromChannel");
        if ((m_channelProxy == null) || (channel == null)) {
            if (m_channelProxy == null)
                RBLog.warn(LOG_TAG, "No channel proxy");
            if (channel == null)
                RBLog.warn(LOG_TAG, "Channel not available");
            if (listener != null)
                listener.onUnsubscribeFailed(new RainbowServiceException("One or several parameters are not valid for that request."));
            return;
        }
        m_channelProxy.unsubscribeFromChannel(channel.getId(), new IChannelProxy.IChannelUnsubscribeListener() {
            @Override
            public void onUnsubscribeSuccess() {
                RBLog.trace(LOG_TAG, ">onUnsubscribeSuccess");
                deleteUserChannel(channel);
                if (listener != null) {
                    listener.onUnsubscribeSuccess();
                }

            }

            @Override
            public void onUnsubscribeFailed(RainbowServiceException rainbowServiceException) {
                RBLog.warn(LOG_TAG, ">onUnsubscribeFailed");
                if (listener != null) {
                    listener.onUnsubscribeFailed(rainbowServiceException);
                }
            }
        });
    }

    /**
     * Builds a ChannelItem and delegates to the overload below. A null or empty messageToReplaceId
     * gives the item an empty id; otherwise that value becomes the item's id.
     */
    @Override
    public void publishMessage(Channel channel, String message, ChannelItem.ItemType type, String title, String url, String messageToReplaceId, IChannelProxy.IChannelCreateItemListener listener) {
        ChannelItem messageToPublish;
        if (StringsUtil.isNullOrEmpty(messageToReplaceId)) {
            messageToPublish = new ChannelItem("");
        } else {
            messageToPublish = new ChannelItem(messageToReplaceId);
        }
        messageToPublish.setTitle(title);
        messageToPublish.setMessage(message);
        messageToPublish.setUrl(url);
        messageToPublish.setType(type);
        publishMessage(channel, messageToPublish, listener);
    }

    /**
     * Only forwards to publishItem. The channel's local item list is not touched here, and the
     * listener gets the id string that the proxy returns.
     */
    @Override
    public void publishMessage(Channel channel, ChannelItem channelItemToPublish, IChannelProxy.IChannelCreateItemListener listener) {
        RBLog.trace(LOG_TAG, ">publishMessage");
        if ((m_channelProxy == null) || (channel == null)) {
            if (m_channelProxy == null)
                RBLog.warn(LOG_TAG, "No channel proxy");
            if (channel == null)
                RBLog.warn(LOG_TAG, "Channel not available");
            if (listener != null)
                listener.onCreateMessageItemFailed(new RainbowServiceException("One or several parameters are not valid for that request."));
            return;
        }

        // Only the channel id and the item go to the proxy.
        m_channelProxy.publishItem(channel.getId(), channelItemToPublish, new IChannelProxy.IChannelCreateItemListener() {
            @Override
            public void onCreateMessageItemSuccess(String itemId) {
                RBLog.trace(LOG_TAG, ">onPublishMessageSuccess");
                if (listener != null) {
                    listener.onCreateMessageItemSuccess(itemId);
                }
            }

            @Override
            public void onCreateMessageItemFailed(RainbowServiceException rainbowServiceException) {
                RBLog.warn(LOG_TAG, ">onPublishMessageFailed");
                if (listener != null) {
                    listener.onCreateMessageItemFailed(rainbowServiceException);
                }
            }
        });
    }

    /**
     * Needs a proxy, a listener and at least one non-empty criterion. Example: name "news" with a
     * null description passes, while both null or empty fail with the generic message. Inside the
     * failure branch each empty criterion is logged, even when the other one was set.
     */
    @Override
    public void searchChannels(String channelName, String channelDescription, IChannelProxy.IChannelFetchListener listener) {
        RBLog.trace(LOG_TAG, ">searchChannels");
        if (m_channelProxy == null || listener == null || (StringsUtil.isNullOrEmpty(channelName) && StringsUtil.isNullOrEmpty(channelDescription))) {
            if (m_channelProxy == null)
                RBLog.warn(LOG_TAG, "No channel proxy");
            if (listener == null)
                RBLog.warn(LOG_TAG, "No listener");
            if (StringsUtil.isNullOrEmpty(channelName))
                RBLog.warn(LOG_TAG, "Bad or empty 'name' parameter");
            if (StringsUtil.isNullOrEmpty(channelDescription))
                RBLog.warn(LOG_TAG, "Bad or empty 'description' parameter");
            if (listener != null)
                listener.onFetchFailed(new RainbowServiceException("One or several parameters are not valid for that request."));
            return;
        }

        m_channelProxy.searchChannels(channelName, channelDescription, new IChannelProxy.IChannelFetchListener() {
            @Override
            public void onFetchSuccess(List<Channel> channels) {
                RBLog.trace(LOG_TAG, ">searchChannels");

                List<Channel> channelsFound = new ArrayList<>();
                // Channels already known locally are returned as the local instance, which keeps
                // the state already loaded into them; only channels found on the server alone get
                // their avatar and users loaded.
                for (Channel channel : channels) {
                    Channel localChannel = getChannelById(channel.getId());
                    if (localChannel != null) {
                        channelsFound.add(localChannel);
                    } else {
                        channelsFound.add(channel);
                        // fillChannelInformation runs its work on this thread, so the avatar cache
                        // lookup and the users request start before the listener is called.
                        fillChannelInformation(channel, false);
                    }
                }

                listener.onFetchSuccess(channelsFound);

            }

            @Override
            public void onFetchFailed(RainbowServiceException rainbowServiceException) {
                RBLog.warn(LOG_TAG, ">onSearchFailed");
                listener.onFetchFailed(rainbowServiceException);
            }
        });
    }

    /**
     * Sends the same kind of query as fetchChannelsForCategory, but with an empty first argument
     * and the subscribers_count field, and maxItem passed as a string. The listener must be
     * non-null, since both callbacks call it directly.
     */
    @Override
    public void fetchMostFollowedChannels(int maxItem, IChannelProxy.IChannelFetchListener listener) {
        RBLog.trace(LOG_TAG, ">fetchMostFollowedChannels");
        m_channelProxy.browseChannelsWithQuery("", "subscribers_count", "-1", String.valueOf(maxItem), "0", new IChannelProxy.IChannelFetchListener() {
            @Override
            public void onFetchSuccess(List<Channel> channelArray) {
                RBLog.trace(LOG_TAG, ">fetchMostFollowedChannels");
                for (Channel channel : channelArray) {
                    fillChannelInformation(channel, false);
                }
                // The caller is notified before the local lists change, so reading
                // getTenBestChannels inside onFetchSuccess still shows the previous content.
                listener.onFetchSuccess(channelArray);


                // The whole answer is appended to the pool, including the entries also copied into
                // the top-ten list.
                m_poolOfLocalChannels.addAll(channelArray);

                m_tenBestChannel.clear();
                // Keeps at most ten entries: with 25 results, entries 0 to 9 are kept; with 4
                // results, all 4 are kept.
                for (int i = 0; i < 10 && i < channelArray.size(); i++) {
                    m_tenBestChannel.add(channelArray.get(i));
                }
            }

            @Override
            public void onFetchFailed(RainbowServiceException rainbowServiceException) {
                RBLog.warn(LOG_TAG, ">onSearchFailed");
                listener.onFetchFailed(rainbowServiceException);
            }
        });
    }

    /**
     * Same flow as fetchMostFollowedChannels, but with the creationDate field and
     * m_tenMostRecentChannel.
     */
    @Override
    public void fetchMostRecentChannels(int maxItem, IChannelProxy.IChannelFetchListener listener) {
        RBLog.trace(LOG_TAG, ">fetchMostRecentChannels");
        m_channelProxy.browseChannelsWithQuery("", "creationDate", "-1", String.valueOf(maxItem), "0", new IChannelProxy.IChannelFetchListener() {
            @Override
            public void onFetchSuccess(List<Channel> channelArray) {
                RBLog.trace(LOG_TAG, ">fetchMostRecentChannels");
                for (Channel channel : channelArray) {
                    fillChannelInformation(channel, false);
                }

                listener.onFetchSuccess(channelArray);

                m_poolOfLocalChannels.addAll(channelArray);
                m_tenMostRecentChannel.clear();
                for (int i = 0; i < 10 && i < channelArray.size(); i++) {
                    m_tenMostRecentChannel.add(channelArray.get(i));
                }
            }

            @Override
            public void onFetchFailed(RainbowServiceException rainbowServiceException) {
                RBLog.warn(LOG_TAG, ">onSearchFailed");
                listener.onFetchFailed(rainbowServiceException);
            }
        });
    }

    /**
     * Passes the category in the first slot and an empty second argument. Results go only to the
     * pool, not to the top-ten lists, and the listener may be null here.
     */
    @Override
    public void fetchChannelsForCategory(String categoryName, int maxItem, IChannelProxy.IChannelFetchListener listener) {
        RBLog.trace(LOG_TAG, ">fetchChannelsForCategory");
        m_channelProxy.browseChannelsWithQuery(categoryName, "", "-1", String.valueOf(maxItem), "0", new IChannelProxy.IChannelFetchListener() {
            @Override
            public void onFetchSuccess(List<Channel> channelArray) {
                RBLog.info(LOG_TAG, ">fetchChannelsForCategory");
                for (Channel channel : channelArray) {
                    fillChannelInformation(channel, false);
                }
                m_poolOfLocalChannels.addAll(channelArray);

                if (listener != null) {
                    listener.onFetchSuccess(channelArray);
                }
            }

            @Override
            public void onFetchFailed(RainbowServiceException rainbowServiceException) {
                RBLog.warn(LOG_TAG, ">fetchChannelsForCategory");
                if (listener != null) {
                    listener.onFetchFailed(rainbowServiceException);
                }

            }
        });
    }

    /**
     * Fetches items for one channel, passing maxMessages and before to the proxy. Each item is
     * enriched by fillMessageInformation and merged into the channel once its own enrichment
     * finishes; the listener fires after the last merge.
     */
    @Override
    public void retrieveItems(final Channel channel, int maxMessages, Date before, IChannelProxy.IChannelFetchItemsListener listener) {
        RBLog.trace(LOG_TAG, ">retrieveItems");
        if ((m_channelProxy == null) || (channel == null)) {
            if (m_channelProxy == null)
                RBLog.warn(LOG_TAG, "No channel proxy");
            if (channel == null)
                RBLog.warn(LOG_TAG, "Bad or empty 'channel' parameter");
            if (listener != null)
                listener.onFetchItemsFailed(new RainbowServiceException("One or several parameters are not valid for that request."));
            return;
        }

        // The lambda runs through r.run() below, which executes it on the calling thread. No new
        // thread is started, so the proxy call is made before retrieveItems returns.
        Thread r = new Thread(() -> {

            m_channelProxy.fetchItems(channel.getId(), maxMessages, before, new IChannelProxy.IChannelRetrieveItemsWithItemsListener() {
                @Override
                public void onRetrieveItemsSuccess(ArrayItemList<ChannelItem> channelItemList) {
                    RBLog.trace(LOG_TAG, ">onRetrieveItemsSuccess");

                    if (channelItemList.getCount() > 0) {
                        // One count per item, and each item's fill callback counts down once.
                        // Example: 3 items give a latch of 3, and the callback that brings it to 0
                        // sets the first-retrieve flag, fires the change and calls the listener
                        // once.
                        final CountDownLatch fillInformationCountDown = new CountDownLatch(channelItemList.getCount());

                        // Iterates a copy of the proxy's list.
                        for (ChannelItem channelItem : channelItemList.getCopyOfDataList()) {
                            fillMessageInformation(channelItem, () -> {
                                channel.addOrUpdateChannelItem(channelItem);
                                fillInformationCountDown.countDown();
                                // With a null listener the items are still merged, but the
                                // first-retrieve flag is not set and no data-changed event is
                                // fired from here.
                                if (listener != null && fillInformationCountDown.getCount() <= 0) {
                                    channel.setFirstRetrieveDone(true);

                                    m_allUserChannels.fireDataChanged();

                                    listener.onFetchItemsSuccess();
                                }
                            });
                        }
                    } else {
                        // An empty answer still counts as a completed first retrieve when a
                        // listener is given.
                        if (listener != null) {
                            channel.setFirstRetrieveDone(true);

                            m_allUserChannels.fireDataChanged();
                            listener.onFetchItemsSuccess();
                        }
                    }
                }

                @Override
                public void onRetrieveItemsFailed(RainbowServiceException rainbowServiceException) {
                    RBLog.warn(LOG_TAG, ">onRetrieveItemsFailed");
                    if (listener != null) {
                        listener.onFetchItemsFailed(rainbowServiceException);
                    }
                }
            });
        });
        r.run();
    }

    /**
     * Needs a proxy and a non-empty user channel list; otherwise it fails through the listener.
     * Items are routed to their channels by channel id, and an item whose channel getChannelById
     * cannot find is enriched but then dropped. refreshUserChannelsList and
     * acceptChannelInvitation call this with a null listener.
     */
    @Override
    public void retrieveLatestItems(int latestItemsMaxCount, Date maxDate, IChannelProxy.IChannelFetchLatestItemsListener listener) {
        RBLog.trace(LOG_TAG, ">retrieveUsers");
        if (m_channelProxy == null) {
            RBLog.warn(LOG_TAG, "No channel proxy");
            if (listener != null)
                listener.onFetchLatestItemsFailed(new RainbowServiceException("One or several parameters are not valid for that request."));
            return;
        }

        if (m_allUserChannels.getCount() == 0) {
            RBLog.warn(LOG_TAG, "No channel for user yet");
            if (listener != null)
                listener.onFetchLatestItemsFailed(new RainbowServiceException("No channel for user yet"));
            return;
        }

        m_channelProxy.fetchLatestItems(latestItemsMaxCount, maxDate, new IChannelProxy.IChannelRetrieveItemsWithItemsListener() {
            @Override
            public void onRetrieveItemsSuccess(ArrayItemList<ChannelItem> channelItemList) {
                RBLog.trace(LOG_TAG, "onRetrieveItemsSuccess");

                if (channelItemList.getCount() > 0) {
                    // Same latch scheme as retrieveItems, but here the data-changed event fires
                    // after the last item even when the listener is null.
                    final CountDownLatch fillInformationCountDown = new CountDownLatch(channelItemList.getCount());

                    for (ChannelItem channelItem : channelItemList.getCopyOfDataList()) {
                        fillMessageInformation(channelItem, () -> {
                            // TODO Check if that item if from the user channel.
                            Channel channel = getChannelById(channelItem.getChannelId());
                            if (channel != null)
                                channel.addOrUpdateChannelItem(channelItem);

                            fillInformationCountDown.countDown();
                            if (fillInformationCountDown.getCount() <= 0) {
                                m_allUserChannels.fireDataChanged();
                                if (listener != null) {
                                    listener.onFetchLatestItemsSuccess();
                                }
                            }
                        });
                    }
                } else {
                    // With no items, no data-changed event fires; only the listener, if any, is
                    // told.
                    if (listener != null) {
                        listener.onFetchLatestItemsSuccess();
                    }
                }
            }

            @Override
            public void onRetrieveItemsFailed(RainbowServiceException rainbowServiceException) {
                RBLog.error(LOG_TAG, "onRetrieveItemsFailed");
                if (listener != null) {
                    listener.onFetchLatestItemsFailed(rainbowServiceException);
                }
            }
        });
    }

    /**
     * Only the channel's creator or a subscriber may list users; anyone else gets a failure
     * without a server call. On success the channel's own user list is updated before the listener
     * is called. fillChannelInformation and updateChannelUsers call this with page 0 and size 0,
     * which becomes 100.
     */
    @Override
    public void retrieveUsers(final Channel channel, int page, int nbMaxByPage, IChannelProxy.IChannelFetchUsersListener listener) {
        RBLog.trace(LOG_TAG, "retrieveUsers");
        if ((m_channelProxy == null) || (channel == null)) {
            if (m_channelProxy == null)
                RBLog.warn(LOG_TAG, "No channel proxy");
            if (channel == null)
                RBLog.warn(LOG_TAG, "Bad or empty 'channel' parameter");
            if (listener != null)
                listener.onFetchUsersFailed(new RainbowServiceException("One or several parameters are not valid for that request."));
            return;
        }
        // Retrieve users only if you are owner or subscribed to that channel.
        String currentUserId = RainbowContext.getPlatformServices().getApplicationData().getUserId();
        if (!channel.getCreatorId().equals(currentUserId) && !channel.isSubscribed()) {
            if (listener != null)
                listener.onFetchUsersFailed(new RainbowServiceException("not owner of channel, nor subscribed."));
            return;
        }

        // A non-positive page size falls back to 100.
        if (nbMaxByPage <= 0) nbMaxByPage = 100;

        m_channelProxy.fetchUsers(channel.getId(), page, nbMaxByPage, new IChannelProxy.IChannelFetchUsersListener() {
            @Override
            public void onFetchUsersSuccess(ArrayItemList<ChannelUser> channelUserList) {
                RBLog.trace(LOG_TAG, ">onRetrieveUsersSuccess");
                // Runs even when the listener is null, which is how the null-listener call from
                // fillChannelInformation has an effect.
                channel.updateUsers(channelUserList);
                if (listener != null) {
                    listener.onFetchUsersSuccess(channelUserList);
                }

            }

            @Override
            public void onFetchUsersFailed(RainbowServiceException rainbowServiceException) {
                RBLog.warn(LOG_TAG, ">onRetrieveUsersFailed");
                if (listener != null) {
                    listener.onFetchUsersFailed(rainbowServiceException);
                }
            }
        });
    }

    /**
     * Unlike retrieveUsers, this does not check creator or subscription, does not touch the
     * channel's user list, and passes userName as given.
     */
    @Override
    public void searchUsersByName(final Channel channel, String userName, IChannelProxy.IChannelFetchUsersListener listener) {
        RBLog.trace(LOG_TAG, ">searchUsersByName");
        if ((m_channelProxy == null) || (channel == null)) {
            if (m_channelProxy == null)
                RBLog.warn(LOG_TAG, "No channel proxy");
            if (channel == null)
                RBLog.warn(LOG_TAG, "Bad or empty 'channel' parameter");
            if (listener != null)
                listener.onFetchUsersFailed(new RainbowServiceException("One or several parameters are not valid for that request."));
            return;
        }

        m_channelProxy.searchUsersByName(channel.getId(), userName, new IChannelProxy.IChannelFetchUsersListener() {
            @Override
            public void onFetchUsersSuccess(ArrayItemList<ChannelUser> channelUserList) {
                RBLog.trace(LOG_TAG, ">onRetrieveUsersSuccess");
                if (listener != null) {
                    listener.onFetchUsersSuccess(channelUserList);
                }
            }

            @Override
            public void onFetchUsersFailed(RainbowServiceException rainbowServiceException) {
                RBLog.warn(LOG_TAG, ">onRetrieveUsersFailed");
                if (listener != null) {
                    listener.onFetchUsersFailed(rainbowServiceException);
                }
            }
        });
    }

    /**
     * Enriches one item in four independent steps that may finish on different threads: contact,
     * YouTube preview, images and attached files. Each step counts the shared latch down once,
     * whether it succeeds, fails or is skipped, and the step that brings it to 0 calls
     * channelListener.onUpdate. Example: an item with a cached contact, no YouTube id, no images
     * and two attachments counts down three times at once, and a fourth time when the second
     * attachment descriptor answers.
     */
    final void fillMessageInformation(final ChannelItem channelItem, final Channel.IChannelListener channelListener) {
        // Four steps: contact, YouTube information, images, attached files
        final CountDownLatch fillInformationCountDown = new CountDownLatch(4);

        // A cache hit completes the contact step on the calling thread.
        Contact contact = RainbowContext.getInfrastructure().getContactCacheMgr().getContactFromJid(channelItem.getContactJid());
        if (contact != null) {
            channelItem.setContact(contact);
            fillInformationCountDown.countDown();
            if (channelListener != null && fillInformationCountDown.getCount() <= 0) {
                channelListener.onUpdate();
            }
        } else {

            // A cache miss searches by JID on a new thread. Both outcomes count down, so a failed
            // search does not stop the latch from reaching 0.
            Thread r = new Thread(() -> RainbowSdk.instance().contacts().searchByJid(channelItem.getContactJid(), new IRainbowContactsSearchListener() {
                @Override
                public void searchFinished(List<IContact> contacts) {
                    if (contacts.size() > 0) {
                        // the search's contacts are the cache's own (the users proxy resolves them there)
                        Contact contact = (Contact) contacts.get(0);
                        channelItem.setContact(contact);
                        // Fires the user-list change right away, independently of the latch.
                        m_allUserChannels.fireDataChanged();
                    }
                    fillInformationCountDown.countDown();
                    if (channelListener != null && fillInformationCountDown.getCount() <= 0) {
                        channelListener.onUpdate();
                    }
                }

                @Override
                public void searchError(RainbowServiceException rainbowServiceException) {
                    fillInformationCountDown.countDown();
                    if (channelListener != null && fillInformationCountDown.getCount() <= 0) {
                        channelListener.onUpdate();
                    }
                }

                @Override
                public void searchStarted() {

                }
            }));
            r.start();
        }

        // The YouTube step runs only for a non-empty id; otherwise it is counted down at once.
        if (!StringsUtil.isNullOrEmpty(channelItem.getYoutubeId())) {
            retrieveYoutubeInformation(channelItem.getYoutubeId(), new IChannelProxy.IYouTubeInformationListener() {
                @Override
                public void onSuccess(YouTubeInformations youTubeInformations) {
                    fillInformationCountDown.countDown();
                    channelItem.setYouTubeInformations(youTubeInformations);
                    if (channelListener != null && fillInformationCountDown.getCount() <= 0) {
                        channelListener.onUpdate();
                    }
                    // The data-changed event fires only on success; the failure path leaves the
                    // YouTube information null.
                    m_allUserChannels.fireDataChanged();
                }

                @Override
                public void onFailure(RainbowServiceException rainbowServiceException) {
                    fillInformationCountDown.countDown();
                    channelItem.setYouTubeInformations(null);
                    if (channelListener != null && fillInformationCountDown.getCount() <= 0) {
                        channelListener.onUpdate();
                    }
                }
            });
        } else {
            fillInformationCountDown.countDown();
            if (channelListener != null && fillInformationCountDown.getCount() <= 0) {
                channelListener.onUpdate();
            }
        }

        //Fetch News Image if needed
        if (channelItem.getImageList().size() > 0) {
            // Image descriptors are fetched only when the item's channel is found locally and the
            // current user created it or is subscribed to it; otherwise the step completes at once
            // without fetching.
            Channel channel = getChannelById(channelItem.getChannelId());
            String currentUserId = RainbowContext.getPlatformServices().getApplicationData().getUserId();
            if ( channel != null && (channel.getCreatorId().equals(currentUserId) || channel.isSubscribed()) ) {
                Thread r = new Thread(() -> {
                    // A second latch, sized to the image count, turns the per-image callbacks into
                    // a single count on the main latch. Example: 3 images give a latch of 3, and
                    // the third callback to arrive counts the main latch down.
                    final CountDownLatch imageListCountDown = new CountDownLatch(channelItem.getImageList().size());

                    // Iterating under the list's monitor keeps any code that locks the same list
                    // from changing it during the loop.
                    synchronized (channelItem.getImageList()) {
                        for (RainbowFileDescriptor descriptor : channelItem.getImageList()) {

                            RainbowContext.getInfrastructure().getFileServerMgr().getFileDescriptorFromId(descriptor.getId(),
                                    new IFileProxy.IGetFileDescriptorListener() {
                                        @Override
                                        public void onGetFileDescriptorSuccess(RainbowFileDescriptor descriptorOut) {
                                            // Locking the image latch makes count-down-then-check
                                            // atomic among image callbacks, so only the last one
                                            // sees 0 and counts the main latch down.
                                            synchronized (imageListCountDown) {
                                                // Updates the descriptor held by the item in place
                                                // from the server's answer.
                                                descriptor.update(descriptorOut);

                                                imageListCountDown.countDown();
                                                if (imageListCountDown.getCount() <= 0) {
                                                    fillInformationCountDown.countDown();
                                                }
                                                if (channelListener != null && fillInformationCountDown.getCount() <= 0) {
                                                    channelListener.onUpdate();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onGetFileDescriptorFailed(RainbowServiceException rainbowServiceException) {
                                            synchronized (imageListCountDown) {
                                                // A failed descriptor still counts, so one missing
                                                // file does not hold back onUpdate.
                                                imageListCountDown.countDown();
                                                if (imageListCountDown.getCount() <= 0) {
                                                    fillInformationCountDown.countDown();
                                                }
                                                if (channelListener != null && fillInformationCountDown.getCount() <= 0) {
                                                    channelListener.onUpdate();
                                                }
                                            }
                                        }
                                    }
                            );
                        }
                    }
                });
                r.start();
            } else {
                fillInformationCountDown.countDown();
                if (channelListener != null && fillInformationCountDown.getCount() <= 0) {
                    channelListener.onUpdate();
                }
            }
        } else {
            fillInformationCountDown.countDown();
            if (channelListener != null && fillInformationCountDown.getCount() <= 0) {
                channelListener.onUpdate();
            }
        }

        //Fetch news document if needed
        if (channelItem.getAttachedFileList().size() > 0) {
            // Uses the same owner-or-subscriber rule and the same two-latch scheme as the image
            // step, applied to attached files.
            Channel channel = getChannelById(channelItem.getChannelId());
            String currentUserId = RainbowContext.getPlatformServices().getApplicationData().getUserId();
            if ( channel != null && (channel.getCreatorId().equals(currentUserId) || channel.isSubscribed()) ) {
                Thread r = new Thread(() -> {
                    final CountDownLatch attachedFileListCountDown = new CountDownLatch(channelItem.getAttachedFileList().size());

                    synchronized (channelItem.getAttachedFileList()) {
                        for (RainbowFileDescriptor descriptor : channelItem.getAttachedFileList()) {
                            RainbowContext.getInfrastructure().getFileServerMgr().getFileDescriptorFromId(descriptor.getId(),
                                    new IFileProxy.IGetFileDescriptorListener() {

                                        @Override
                                        public void onGetFileDescriptorSuccess(RainbowFileDescriptor descriptorOut) {
                                            // Same locking reason as for the image latch: only the
                                            // last attachment callback sees 0.
                                            synchronized (attachedFileListCountDown) {
                                                descriptor.update(descriptorOut);
                                                attachedFileListCountDown.countDown();
                                                if (attachedFileListCountDown.getCount() <= 0) {
                                                    fillInformationCountDown.countDown();
                                                }
                                                if (channelListener != null && fillInformationCountDown.getCount() <= 0) {
                                                    channelListener.onUpdate();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onGetFileDescriptorFailed(RainbowServiceException rainbowServiceException) {
                                            synchronized (attachedFileListCountDown) {
                                                attachedFileListCountDown.countDown();
                                                if (attachedFileListCountDown.getCount() <= 0) {
                                                    fillInformationCountDown.countDown();
                                                }
                                                if (channelListener != null && fillInformationCountDown.getCount() <= 0) {
                                                    channelListener.onUpdate();
                                                }
                                            }
                                        }
                                    }
                            );
                        }
                    }
                });
                r.start();
            } else {
                fillInformationCountDown.countDown();
                if (channelListener != null && fillInformationCountDown.getCount() <= 0) {
                    channelListener.onUpdate();
                }
            }
        } else {
            fillInformationCountDown.countDown();
            if (channelListener != null && fillInformationCountDown.getCount() <= 0) {
                channelListener.onUpdate();
            }
        }

    }

    /**
     * The validation messages override one another in order: an empty users list wins over a
     * missing channel, which wins over a missing proxy. method and users are passed to the server
     * unchanged. On success the server's counts are stored on the channel and page 0 of the users
     * is reloaded; the caller's success is reported only after that reload, and a failed reload is
     * reported as an update failure.
     */
    @Override
    public void updateChannelUsers(Channel channel, String method, List<String> users, IChannelProxy.IChannelUpdateUsersListener listener) {
        RBLog.trace(LOG_TAG, ">updateChannelUsers");
        if ((m_channelProxy == null) || (channel == null) || (users == null) || (users.size() == 0)) {
            String errorMessage = null;
            if (m_channelProxy == null) {
                errorMessage = "No channel proxy";
            }
            if (channel == null) {
                errorMessage = "Channel not available";
            }
            if (users == null || users.size() == 0)
                errorMessage = "There is no contact to add/update/remove to the channel.";
            RBLog.warn(LOG_TAG, errorMessage);
            if (listener != null) {
                listener.onUpdateUsersFailed(new RainbowServiceException(errorMessage));
            }
            return;
        }

        final String channelId = channel.getId();

        RainbowContext.getInfrastructure().getChannelProxy().updateUsers(channelId, method, users, new IChannelProxy.IChannelUpdateUsersCountListener() {
            @Override
            public void onUpdateUsersCountSuccess(int nbUsers, int nbSubUsers) {
                channel.setNbUsers(nbUsers);
                channel.setNbSubscriberUsers(nbSubUsers);

                // retrieveUsers replaces page size 0 with 100, and it refuses the reload unless
                // the user created or is subscribed to the channel.
                retrieveUsers(channel, 0, 0, new IChannelProxy.IChannelFetchUsersListener() {
                    @Override
                    public void onFetchUsersSuccess(ArrayItemList<ChannelUser> users) {
                        if (listener != null)
                            listener.onUpdateUsersSuccess();
                    }

                    @Override
                    public void onFetchUsersFailed(RainbowServiceException rainbowServiceException) {
                        if (listener != null)
                            listener.onUpdateUsersFailed(rainbowServiceException);
                    }
                });
            }

            @Override
            public void onUpdateUsersCountFailed(RainbowServiceException rainbowServiceException) {
                if (listener != null) {
                    listener.onUpdateUsersFailed(rainbowServiceException);
                }
            }
        });
    }

    /**
     * After the server clears the users, the channel is merged again without forcing an avatar
     * refresh; this still reloads its users through fillChannelInformation.
     */
    @Override
    public void removeAllUsersFromChannel(Channel channel, IChannelProxy.IChannelUpdateUsersListener listener) {
        if ((m_channelProxy == null) || (channel == null)) {
            String errorMessage = null;
            if (m_channelProxy == null) {
                errorMessage = "No channel proxy";
            }
            if (channel == null)
                errorMessage = "Channel not available";
            RBLog.warn(LOG_TAG, errorMessage);
            if (listener != null)
                listener.onUpdateUsersFailed(new RainbowServiceException(errorMessage));
            return;
        }

        RainbowContext.getInfrastructure().getChannelProxy().removeAllUsersFromChannel(channel.getId(), new IChannelProxy.IChannelUpdateUsersListener() {
            @Override
            public void onUpdateUsersSuccess() {
                addOrUpdateUserChannel(channel, false);
                if (listener != null) {
                    listener.onUpdateUsersSuccess();
                }
            }

            @Override
            public void onUpdateUsersFailed(RainbowServiceException rainbowServiceException) {
                if (listener != null) {
                    listener.onUpdateUsersFailed(rainbowServiceException);
                }
            }
        });
    }

    /**
     * Searches the user channels, then the two top-ten lists, then the pool, and returns the first
     * channel whose id equals the argument, or null when none matches. A user channel therefore
     * shadows any browse copy with the same id.
     */
    @Override
    public Channel getChannelById(String id) {
        for (Channel channel : m_allUserChannels.getCopyOfDataList()) {
            if (channel.getId().equals(id)) {
                return channel;
            }
        }

        for (Channel channel : m_tenBestChannel) {
            if (channel.getId().equals(id)) {
                return channel;
            }
        }

        for (Channel channel : m_tenMostRecentChannel) {
            if (channel.getId().equals(id)) {
                return channel;
            }
        }

        for (Channel channel : m_poolOfLocalChannels) {
            if (channel.getId().equals(id)) {
                return channel;
            }
        }

        return null;
    }

    /**
     * Limits the lookup to the user list; used where only channels the user holds may be changed
     * or removed.
     */
    @Override
    public Channel getUserChannelById(String id) {
        for (Channel channel : m_allUserChannels.getCopyOfDataList()) {
            if (channel.getId().equals(id)) {
                return channel;
            }
        }

        return null;
    }

    /**
     * Loads every channel list once the user is loaded.
     */
    @Override
    public void onUserLoaded() {
        refreshChannelsList();
    }

    /**
     * Starts three independent requests with no ordering between them; each list updates when its
     * own answer arrives.
     */
    @Override
    public void refreshChannelsList() {
        refreshUserChannelsList();
        fetchTenBestChannels();
        fetchTenRecentChannels();
    }

    /**
     * The user list is cleared and rebuilt only on success, so a failed request keeps the previous
     * list. Only invited or subscribed channels are kept, but every returned channel gets its
     * avatar and users loaded.
     */
    private void refreshUserChannelsList() {
        RBLog.trace(LOG_TAG, ">refreshUserChannelsList");
        m_channelProxy.getAllUserChannelsList(new IChannelProxy.IGetAllUserChannelsListListener() {
            @Override
            public void onGetAllUserChannelsListSuccess(List<Channel> result) {
                m_allUserChannels.clear();
                for (Channel channel : result) {
                    if (channel.isInvited() || channel.isSubscribed()) {
                        m_allUserChannels.add(channel);
                    }
                    fillChannelInformation(channel, false);
                }
                // Called after the loop because retrieveLatestItems refuses to run while the user
                // list is empty, and it routes items to the channels just added.
                retrieveLatestItems(DEFAULT_LATEST_ITEMS_COUNT, null, null);
            }

            @Override
            public void onGetAllUserChannelsListFailed(RainbowServiceException rainbowServiceException) {
                RBLog.error(LOG_TAG, ">onGetAllUserChannelsListFailed: " + rainbowServiceException.getDetailsMessage());
            }
        });
    }

    /**
     * Requests 10 channels by subscribers_count and stores the whole answer, replacing the
     * previous list. Unlike fetchMostFollowedChannels, it does not touch the pool.
     */
    private void fetchTenBestChannels() {
        RBLog.trace(LOG_TAG, ">fetchTenBestChannels");
        m_channelProxy.browseChannelsWithQuery("", "subscribers_count", "-1", "10", "0", new IChannelProxy.IChannelFetchListener() {
            @Override
            public void onFetchSuccess(List<Channel> channelArray) {
                RBLog.info(LOG_TAG, ">fetchTenBestChannels");
                m_tenBestChannel.clear();
                for (Channel channel : channelArray) {
                    fillChannelInformation(channel, false);
                    m_tenBestChannel.add(channel);
                }
            }

            @Override
            public void onFetchFailed(RainbowServiceException rainbowServiceException) {
                RBLog.warn(LOG_TAG, ">getTenBestChannelsFromServer: " + rainbowServiceException.getMessage());
            }
        });
    }

    /**
     * Requests 10 channels by creationDate and stores the whole answer, replacing the previous
     * list; the pool is not touched.
     */
    private void fetchTenRecentChannels() {
        RBLog.trace(LOG_TAG, ">fetchTenRecentChannels");
        m_channelProxy.browseChannelsWithQuery("", "creationDate", "-1", "10", "0", new IChannelProxy.IChannelFetchListener() {
            @Override
            public void onFetchSuccess(List<Channel> channelArray) {
                RBLog.info(LOG_TAG, ">fetchTenRecentChannels");
                m_tenMostRecentChannel.clear();
                for (Channel channel : channelArray) {
                    fillChannelInformation(channel, false);
                    m_tenMostRecentChannel.add(channel);
                }
            }

            @Override
            public void onFetchFailed(RainbowServiceException rainbowServiceException) {
                RBLog.warn(LOG_TAG, ">fetchTenRecentChannels: " + rainbowServiceException.getMessage());
            }
        });
    }

    //******************************************************************************************
    // XmppContactChangeListener
    //******************************************************************************************

    @Override
    public void rostersChanged() {
        // Not used here.
    }

    /**
     * Handles a channel item event that carries either an item to add or update, or an item id to
     * delete. The item is merged at once, and its notification follows when fillMessageInformation
     * completes.
     */
    @Override
    public void onMessageReceived(ChannelItemEvent messageEvent) {
        RBLog.info(LOG_TAG, ">onMessageReceived");
        if (messageEvent.getChannelItem() != null) {
            final ChannelItem messageToAddOrUpdate = messageEvent.getChannelItem();

            // Fills in the creation date only when it is missing and a date exists; an existing
            // creation date is kept.
            if (messageToAddOrUpdate.getCreationDate() == null && messageToAddOrUpdate.getDate() != null) {
                messageToAddOrUpdate.setCreationDate(messageToAddOrUpdate.getDate());
            }

            // New items are marked unread and all others read, so an update to an earlier unread
            // item marks it read.
            if (messageToAddOrUpdate.isNew())
                messageToAddOrUpdate.setAsRead(false);
            else
                messageToAddOrUpdate.setAsRead(true);

            // getChannelById also finds browse copies, so an item for a channel held only in a
            // top-ten list or the pool is merged there and not added to the user list.
            Channel channel = getChannelById(messageToAddOrUpdate.getChannelId());
            if (channel != null) {
                // Merged before enrichment so the item is in the channel at once; the callback
                // below only notifies.
                channel.addOrUpdateChannelItem(messageToAddOrUpdate);
                fillMessageInformation(messageToAddOrUpdate, () -> {
                    channel.notifyChannelUpdated();
                    m_allUserChannels.fireDataChanged();
                });
            } else {
                // For an unknown channel, the channel is fetched from the server, added to the
                // user list with add rather than uniqueAdd, loaded, and given the item. A failed
                // fetch drops the item.
                getChannelByIdFromServer(messageToAddOrUpdate.getChannelId(), new IChannelProxy.IChannelGetListener() {
                    @Override
                    public void onGetSuccess(Channel result) {
                        RBLog.info(LOG_TAG, "getChannelById >onGetSuccess");
                        m_allUserChannels.add(result);

                        fillChannelInformation(result, false);

                        result.addOrUpdateChannelItem(messageToAddOrUpdate);

                        fillMessageInformation(messageToAddOrUpdate, () -> {
                            result.notifyChannelUpdated();
                            m_allUserChannels.fireDataChanged();
                        });
                    }

                    @Override
                    public void onGetFailed(RainbowServiceException rainbowServiceException) {
                        RBLog.error(LOG_TAG, "getChannelById >onGetFailed");
                    }
                });
            }
        } else if (messageEvent.getMessageIdToDelete() != null && messageEvent.getChannelIdToDelete() != null) {
            // Deletes act only on user channels; an unknown channel id is ignored.
            Channel channel = getUserChannelById(messageEvent.getChannelIdToDelete());
            if (channel != null) {
                channel.deleteChannelItemById(messageEvent.getMessageIdToDelete());
                m_allUserChannels.fireDataChanged();
            }
        }
    }

    /**
     * Events without a channel id are ignored. "remove" and "delete" drop the local channel;
     * "unsubscribe" either removes the channel or updates its subscriber count. Any other action
     * does nothing.
     */
    @Override
    public void onChannelChange(ManagementReceiptPacketExtension changeEvent) {
        RBLog.info(LOG_TAG, ">onChannelChange");
        if (changeEvent.getChannelId() == null) {
            return;
        }

        switch (changeEvent.getAction()) {
            // "add" and "update" have no break, so both fall through into "subscribe" and refetch
            // the channel in the same way.
            case "add":
                RBLog.trace(LOG_TAG, "channel add message received...");
            case "update": {
                RBLog.trace(LOG_TAG, "channel update message received...");
            }
            case "subscribe": {
                RBLog.trace(LOG_TAG, "channel subscribe message received...");
                // The id used here comes from the change payload, not from the getChannelId value
                // checked above; a null payload skips the refetch.
                ChannelChange channelChange = changeEvent.getChannelChange();
                if (channelChange != null) {
                    getChannelByIdFromServer(channelChange.getChannelId(), new IChannelProxy.IChannelGetListener() {
                        @Override
                        public void onGetSuccess(Channel channel) {
                            // forceUpdate false lets a still-valid cached avatar be reused.
                            addOrUpdateUserChannel(channel, false);
                            m_allUserChannels.fireDataChanged();
                        }

                        @Override
                        public void onGetFailed(RainbowServiceException rainbowServiceException) {

                        }
                    });
                }
                break;
            }
            case "remove":
            case "delete": {
                RBLog.trace(LOG_TAG, "channel delete message received...");
                // getUserChannelById returns null for an unknown id, and deleteUserChannel then
                // only logs.
                deleteUserChannel(getUserChannelById(changeEvent.getChannelId()));
                break;
            }
            case "unsubscribe": {
                ChannelChange channelChange = changeEvent.getChannelChange();
                if (channelChange != null) {
                    // An empty contact JID removes the whole channel locally; otherwise only the
                    // subscriber count changes.
                    if (StringUtils.isNullOrEmpty(channelChange.getContactJid())) {
                        //Me received an unsubscribed message.
                        deleteUserChannel(getUserChannelById(channelChange.getChannelId()));
                    } else {
                        //Someone has unsubscribed from a channel.
                        Channel channel = getUserChannelById(channelChange.getChannelId());
                        if (channel != null) {
                            // Only the count and a channel notification change; the user list
                            // fires no data-changed event here.
                            channel.setNbSubscriberUsers(channelChange.getNbSubscribers());
                            channel.notifyChannelUpdated();
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Registers this manager for XMPP contact-manager events and registers the capabilities
     * listener; each registration is skipped when its target is missing. removeObserver undoes
     * both.
     */
    @Override
    public void setObserver(XmppConnection xmppConnection) {
        if (xmppConnection != null && xmppConnection.getXmppContactMgr() != null) {
            xmppConnection.getXmppContactMgr().registerChangeListener(this);
        }

        if (RainbowContext.getInfrastructure().getCapabilities() != null)
            RainbowContext.getInfrastructure().getCapabilities().registerCapabilitiesListener(m_capabilitiesListener);

    }

    @Override
    public void removeObserver(XmppConnection xmppConnection) {
        if (xmppConnection != null && xmppConnection.getXmppContactMgr() != null) {
            xmppConnection.getXmppContactMgr().unregisterChangeListener(this);
        }

        if (RainbowContext.getInfrastructure().getCapabilities() != null)
            RainbowContext.getInfrastructure().getCapabilities().unregisterCapabilitiesListener(m_capabilitiesListener);

    }

    /**
     * An empty id only logs and returns without calling the listener, so callers waiting on it
     * (subscribe, invitation accept, XMPP events) receive no callback in that case. Otherwise the
     * listener goes straight to the proxy.
     */
    @Override
    public void getChannelByIdFromServer(String channelId, IChannelProxy.IChannelGetListener listener) {
        RBLog.trace(LOG_TAG, ">getChannelByIdFromServer");
        if (StringsUtil.isNullOrEmpty(channelId)) {
            RBLog.warn(LOG_TAG, "channelId is null or empty");
            return;
        }

        m_channelProxy.getChannel(channelId, listener);
    }

    /**
     * Requires the channel to be in the user list. On success only the listener is told; the
     * channel's local items are not changed here.
     */
    @Override
    public void deleteItemFromUserChannel(String channelId, String itemId, IChannelProxy.IChannelDeleteItemListener listener) {
        RBLog.info(LOG_TAG, "deleteItemFromUserChannel");
        Channel channel = getUserChannelById(channelId);
        if (channel == null) {
            RBLog.info(LOG_TAG, "channel not found");
            if (listener != null) {
                listener.onDeleteItemFailed(new RainbowServiceException("channel not found"));
            }
            return;
        }
        RainbowContext.getInfrastructure().getChannelProxy().deleteItemFromChannel(channelId, itemId, new IChannelProxy.IChannelDeleteItemListener() {
            @Override
            public void onDeleteItemSuccess() {
                if (listener != null) {
                    listener.onDeleteItemSuccess();
                }
            }

            @Override
            public void onDeleteItemFailed(RainbowServiceException rainbowServiceException) {
                if (listener != null) {
                    listener.onDeleteItemFailed(rainbowServiceException);
                }
            }
        });
    }

    /**
     * Loads the avatar and the first page of users for one channel. It returns early, with only a
     * log line, when the channel, the avatar proxy or the infrastructure channel proxy is missing.
     * forceUpdate is passed on to updateChannelAvatar.
     */
    private void fillChannelInformation(Channel channel,  boolean forceUpdate) {
        RBLog.trace(LOG_TAG, "fillChannelInformation");
        if (channel == null) {
            RBLog.info(LOG_TAG, "channel is null");
            return;
        }

        if (RainbowContext.getInfrastructure().getAvatarProxy() == null) {
            RBLog.info(LOG_TAG, "AvatarProxy is null");
            return;
        }

        if (RainbowContext.getInfrastructure().getChannelProxy() == null) {
            RBLog.info(LOG_TAG, "ChannelProxy is null");
            return;
        }

        // r.run() below executes this on the calling thread; the Thread is not started, so both
        // calls begin before this method returns.
        Thread r = new Thread(() -> {
            updateChannelAvatar(channel, forceUpdate);
            retrieveUsers(channel, 0, 0, null);
        });

        r.run();
    }

    /**
     * When the id already exists, the incoming data is folded into the stored instance and that
     * instance is used from then on, so references held elsewhere stay current; otherwise the new
     * object is added with uniqueAdd. In both cases its avatar and users are then loaded.
     */
    private void addOrUpdateUserChannel(Channel channel, boolean forceUpdate) {
        RBLog.trace(LOG_TAG, "addOrUpdateUserChannel");
        if (channel == null) {
            RBLog.warn(LOG_TAG, "channel is null");
            return;
        }

        Channel existingChannel = getUserChannelById(channel.getId());

        if (existingChannel != null) {
            existingChannel.update(channel);
            channel = existingChannel;
        } else {
            m_allUserChannels.uniqueAdd(channel);
        }

        fillChannelInformation(channel, forceUpdate);
    }

    /**
     * Accepts null so callers can pass a lookup result directly.
     */
    private void deleteUserChannel(Channel channel) {
        RBLog.trace(LOG_TAG, "deleteUserChannel");
        if (channel == null) {
            RBLog.warn(LOG_TAG, "channel is null");
            return;
        }
        m_allUserChannels.delete(channel);
    }

    /**
     * Checks the proxy and the id; when both fail, the empty-id message wins. After the server
     * accepts, the channel is fetched again, merged, the list change is fired and latest items are
     * requested, since the list is now non-empty. The listener gets the fetched channel's id, and
     * a failed refetch is reported as an acceptance failure.
     */
    @Override
    public void acceptChannelInvitation(String channelId, IChannelProxy.IChannelAcceptInvitationListener listener) {
        RBLog.info(LOG_TAG, ">acceptChannelInvitation");
        String errorMessage = null;
        if (m_channelProxy == null || StringsUtil.isNullOrEmpty(channelId)) {
            if (m_channelProxy == null) {
                errorMessage = "No channel proxy";
            }
            if (StringsUtil.isNullOrEmpty(channelId))
                errorMessage = "Bad or empty 'channelId' parameter";
            RBLog.warn(LOG_TAG, errorMessage);
            if (listener != null)
                listener.onAcceptInvitationFailed(new RainbowServiceException(errorMessage));
            return;
        }

        m_channelProxy.acceptChannelInvitation(channelId, new IChannelProxy.IChannelAcceptInvitationListener() {
            @Override
            public void onAcceptInvitationSuccess(String channelId) {
                RBLog.trace(LOG_TAG, ">onInvitationSuccess");
                getChannelByIdFromServer(channelId, new IChannelProxy.IChannelGetListener() {
                    @Override
                    public void onGetSuccess(Channel channel) {
                        addOrUpdateUserChannel(channel, false);
                        m_allUserChannels.fireDataChanged();
                        retrieveLatestItems(DEFAULT_LATEST_ITEMS_COUNT, null, null);

                        if (listener != null)
                            listener.onAcceptInvitationSuccess(channel.getId());
                    }

                    @Override
                    public void onGetFailed(RainbowServiceException rainbowServiceException) {
                        if (listener != null)
                            listener.onAcceptInvitationFailed(rainbowServiceException);
                    }
                });

            }

            @Override
            public void onAcceptInvitationFailed(RainbowServiceException rainbowServiceException) {
                RBLog.warn(LOG_TAG, ">onInvitationError");
                if (listener != null) {
                    listener.onAcceptInvitationFailed(rainbowServiceException);
                }
            }
        });
    }

    /**
     * On success the local channel is removed if the user list holds it, and the listener gets the
     * id passed to the server callback.
     */
    @Override
    public void declineChannelInvitation(String channelId, IChannelProxy.IChannelDeclineInvitationListener listener) {
        RBLog.info(LOG_TAG, ">declineChannelInvitation");
        String errorMessage = null;
        if (m_channelProxy == null || StringsUtil.isNullOrEmpty(channelId)) {
            if (m_channelProxy == null) {
                errorMessage = "No channel proxy";
            }
            if (StringsUtil.isNullOrEmpty(channelId))
                errorMessage = "Bad or empty 'channelId' parameter";
            RBLog.warn(LOG_TAG, errorMessage);
            if (listener != null)
                listener.onDeclineInvitationFailed(new RainbowServiceException(errorMessage));
            return;
        }

        m_channelProxy.declineChannelInvitation(channelId, new IChannelProxy.IChannelDeclineInvitationListener() {
            @Override
            public void onDeclineInvitationSuccess(String channelId) {
                RBLog.trace(LOG_TAG, ">onInvitationSuccess");
                Channel channel = getUserChannelById(channelId);
                deleteUserChannel(channel);
                if (listener != null) {
                    listener.onDeclineInvitationSuccess(channelId);
                }
            }

            @Override
            public void onDeclineInvitationFailed(RainbowServiceException rainbowServiceException) {
                RBLog.warn(LOG_TAG, ">onInvitationError");
                if (listener != null) {
                    listener.onDeclineInvitationFailed(rainbowServiceException);
                }
            }
        });
    }

    /**
     * channel must be non-null. Marks every item read locally only, with no server request here,
     * and fires one data-changed event afterwards.
     */
    @Override
    public void markAllAsRead(Channel channel) {
        for (ChannelItem item : channel.getChannelItems().getCopyOfDataList()) {
            item.setAsRead(true);
        }
        m_allUserChannels.fireDataChanged();
    }

    //******************************************************************************************
    //  ChannelAvatar
    //******************************************************************************************
    private void updateChannelAvatar(Channel channel, boolean forceUpdate) {

        // No Channel or no ID -> skip
        if (channel == null || StringsUtil.isNullOrEmpty(channel.getId())) {
            RBLog.warn(LOG_TAG, ">updateChannelAvatar; channel null or no ID - skip");
            return;
        }

        // The cache key is the channel name, an underscore and the raw last-avatar-update string.
        // Example: name N with date string D gives the prefix N_D, so once the server date
        // changes, an old file no longer matches the new prefix.
        final String channelName = channel.getName();

        RBLog.trace(LOG_TAG, "Getting Avatar for Channel; " + StringsUtil.anonymizeString4Log(channelName));

        IContactCacheMgr contactCacheMgr = RainbowContext.getInfrastructure().getContactCacheMgr();
        final ContactCacheFileMgr contactCacheFileMgr = contactCacheMgr.getContactsCacheFile();
        final File imageFile = contactCacheFileMgr.findFileStartingBy(channelName + "_" + channel.getChannelLastAvatarUpdateDateAsBrutString());

        // Get Avatar from cache file
        if (imageFile != null) {
            RBLog.trace(LOG_TAG, "Photo From Cache detected for " + StringsUtil.anonymizeString4Log(channelName));
            Bitmap bitmapPhoto = null;
            // Decode failures are only logged; bitmapPhoto stays null, which sends the code below
            // to deleting the file.
            try (FileInputStream fis = new FileInputStream(imageFile)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bitmapPhoto = BitmapFactory.decodeStream(fis, null, options);
            } catch (FileNotFoundException e) {
                RBLog.trace(LOG_TAG, "Exception Bitmap for contact:" + e);
            } catch (IOException e) {
                RBLog.trace(LOG_TAG, "Exception Bitmap for contact:" + e);
            }

            // The cached bitmap is used only when not forced, when it decoded, and when
            // checkPhotoCacheDateValidity accepts the file name against the current date string;
            // anything else deletes the file. Using the cache does not end the method: if the
            // channel has a server avatar date, a download is still requested below.
            if (!forceUpdate && bitmapPhoto != null && contactCacheMgr.checkPhotoCacheDateValidity(imageFile.getName(), channel.getChannelLastAvatarUpdateDateAsBrutString())) {
                RBLog.info(LOG_TAG, "Using Cache photo for " + StringsUtil.anonymizeString4Log(channelName));
                channel.setChannelAvatar(bitmapPhoto);
                channel.notifyChannelUpdated();
            } else {
                RBLog.trace(LOG_TAG, "Cached Photo of " + StringsUtil.anonymizeString4Log(channelName) + " is obsolete / delete it");
                contactCacheFileMgr.deleteFile(imageFile.getName());
            }
        }

        // If in server side no avatar
        if (channel.getChannelLastAvatarUpdateDate() == null) {
            // A channel with no date keeps whatever avatar it already had, and nothing is
            // downloaded.
            RBLog.info(LOG_TAG, "Channel " + StringsUtil.anonymizeString4Log(channelName) + " has no Photo on Server");
            return;
        }

        RBLog.info(LOG_TAG, "Asking Server photo for " + StringsUtil.anonymizeString4Log(channelName));

        // Get Avatar from server
        if (m_channelProxy != null && !channel.isAvatarDownloadInProgress()) {
            // The in-progress flag stops a second download for the same Channel object while one
            // is pending; both callbacks clear it.
            channel.setAvatarDownloadInProgress(true);

            // Requests the avatar at size 256 with the same date string used in the cache key.
            RainbowContext.getInfrastructure().getAvatarProxy().getChannelAvatar(channel.getId(), channel.getChannelLastAvatarUpdateDateAsBrutString(), 256,
                    new IAvatarProxy.IAvatarListener() {
                        @Override
                        public void onAvatarSuccess(Bitmap avatar) {
                            RBLog.trace(LOG_TAG, ">onAvatarSuccess");
                            // The channel is looked up again by id, so the result goes to the
                            // instance currently stored in a list; when none is found, nothing is
                            // saved or set.
                            Channel channel1 = getChannelById(channel.getId());
                            if (channel1 != null) {
                                channel1.setAvatarDownloadInProgress(false);

                                StringBuilder sb = new StringBuilder();
                                sb.append(channel1.getName());
                                sb.append("_");
                                sb.append(channel1.getChannelLastAvatarUpdateDateAsBrutString());
                                RBLog.trace(LOG_TAG, "Channel ImageName; " + StringsUtil.anonymizeString4Log(sb.toString()));
                                // Saved under name, underscore and date string, so the next
                                // updateChannelAvatar call finds it in the cache.
                                contactCacheFileMgr.save(sb.toString(), avatar);

                                channel1.setChannelAvatar(avatar);
                                channel1.notifyChannelUpdated();
                            }
                        }

                        @Override
                        public void onAvatarFailure(RainbowServiceException rse) {
                            RBLog.warn(LOG_TAG, ">onAvatarFailure; " + (channelName));
                            Channel channel1 = getChannelById(channel.getId());
                            if (channel1 != null) {
                                channel1.setAvatarDownloadInProgress(false);
                            }
                        }
                    });
        }
    }

    /**
     * Rejects an empty id through the listener; otherwise it works on a started background thread.
     * It asks the proxy for preview information, and if a thumbnail URL is present it downloads
     * the thumbnail and attaches the cached file and a decoded bitmap. Null information is passed
     * on as a success with null.
     */
    @Override
    public void retrieveYoutubeInformation(final String youtubeId, final IChannelProxy.IYouTubeInformationListener listener) {
        if (StringsUtil.isNullOrEmpty(youtubeId)) {
            if (listener != null) {
                listener.onFailure(new RainbowServiceException("youtubeId is null or empty. skip."));
            }
            return;
        }

        Thread r = new Thread(() -> {
            String videoUrl = "https://www.youtube.com/watch?v=" + youtubeId;
            m_channelProxy.fetchYouTubeVideoPreviewInformation(videoUrl, new IChannelProxy.IYouTubeInformationListener() {
                @Override
                public void onSuccess(YouTubeInformations youTubeInformations) {
                    if (youTubeInformations == null) {
                        if (listener != null) {
                            listener.onSuccess(youTubeInformations);
                        }
                        return;
                    }

                    String url = youTubeInformations.getThumbnailUrl();

                    if (!StringUtils.isNullOrEmpty(url)) {
                        //If we have information then try to download thumbnail.
                        url = url.replace("hqdefault", "mqdefault");
                    }

                    final String finaleThumbnailUrl = url;

                    if (!StringsUtil.isNullOrEmpty(finaleThumbnailUrl)) {
                        RainbowContext.getInfrastructure().getFileServerMgr().downloadFileOtherServer(finaleThumbnailUrl, new IFileProxy.IDownloadFileListener() {
                            @Override
                            public void onDownloadSuccess(GetFileResponse fileResponse) {

                                // The cached file is found by a name built from the URL's
                                // scheme-specific part with every slash turned into an underscore.
                                // Example: //h/p/f.jpg becomes __h_p_f.jpg, which is then looked
                                // up with findFileStartingBy.
                                String uniqueID = Uri.parse(finaleThumbnailUrl).getSchemeSpecificPart().replace("/","_");
                                File thumbnailFile = RainbowContext.getInfrastructure().getFileServerMgr().getFileCache().findFileStartingBy(uniqueID, true);
                                // When the file is not found, the listener still gets success,
                                // without a thumbnail file or bitmap.
                                if (thumbnailFile != null) {
                                    youTubeInformations.setThumbnailFile(thumbnailFile);

                                    BitmapConverter bc = new BitmapConverter();
                                    Bitmap bm = bc.createBitmapFromFilePath(thumbnailFile.toString());

                                    youTubeInformations.setThumbnailBitmap(bm);
                                }
                                if (listener != null) {
                                    listener.onSuccess(youTubeInformations);
                                }
                            }

                            @Override
                            public void onDownloadInProgress(GetFileResponse getFileResponse) {
                            }

                            @Override
                            public void onDownloadFailed(boolean notFound) {
                                if (listener != null) {
                                    listener.onFailure(new RainbowServiceException("not found"));
                                }
                            }
                        });
                    } else {
                        // With no thumbnail URL, the information is passed on as it is.
                        if (listener != null) {
                            listener.onSuccess(youTubeInformations);
                        }
                    }
                }

                @Override
                public void onFailure(RainbowServiceException rainbowServiceException) {
                    if (listener != null) {
                        listener.onFailure(rainbowServiceException);
                    }
                }
            });
        });

        // Unlike retrieveItems and fillChannelInformation, which call run(), this thread is
        // started, so the method returns before the proxy is called.
        r.start();
    }

}
