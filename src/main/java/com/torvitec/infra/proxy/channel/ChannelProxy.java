/*
 * Turns each channel operation into one asynchronous REST call and hands the outcome to that
 * operation's listener. Every public method builds a URL with url() and encode() and may build a
 * JSON body. It passes these to send() together with a success parser and a failure consumer, and
 * send() picks the HTTP verb and handles the result. A parser usually builds one of the package's
 * response objects from the body and calls the listener's success method. A transport error, a
 * parse error or an exception while building the body ends in the listener's failure method
 * instead. The only state is the request sender, which is shared by all calls.
 */
package com.torvitec.infra.proxy.channel;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.http.IRESTAsyncRequest;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.manager.channel.Channel;
import com.torvitec.infra.manager.channel.ChannelItem;
import com.torvitec.infra.manager.fileserver.RainbowFileDescriptor;
import com.torvitec.rainbow.RBLog;
import com.torvitec.util.DateTimeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * IChannelProxy over the SDK's REST layer: /api/rainbow/channels/v1.0/channels[/{id}[/items|/users|/subscribe]].
 * Answers are parsed by the channel responses of this package; every result goes to the listener.
 */
public class ChannelProxy implements IChannelProxy {
    private static final String LOG_TAG = "ChannelProxy";
    /**
     * Base path shared by every channel URL; url() puts the server URL before it and the method's
     * own suffix after it.
     */
    private static final String CHANNELS = "/api/rainbow/channels/v1.0/channels";
    /**
     * Sender that all requests go through; it is set once in the constructor.
     */
    private final IRESTAsyncRequest m_restAsyncRequest;

    /** Called with the answer's body; what it throws goes to the failure callback. */
    private interface Parser {
        void parse(String response) throws Exception;
    }

    public ChannelProxy(IRESTAsyncRequest restAsyncRequest) {
        m_restAsyncRequest = restAsyncRequest;
    }

    /**
     * Joins the server URL, CHANNELS and path. With no server URL configured the result is the
     * bare path, e.g. url("/abc") gives "/api/rainbow/channels/v1.0/channels/abc".
     */
    private static String url(String path) {
        String url = RainbowContext.getPlatformServices().getApplicationData().getServerUrl();
        return (url == null ? "" : url) + CHANNELS + path;
    }

    /**
     * Encodes a path or query value as UTF-8 form data, so "a b&c" becomes "a+b%26c". Null becomes
     * the empty string, which leaves an empty parameter or an empty path segment. UTF-8 is a
     * charset every Java platform must support, so the catch exists only to satisfy the checked
     * exception.
     */
    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Keeps a RainbowServiceException as it is and wraps any other exception, so listeners always
     * receive the one failure type.
     */
    private static RainbowServiceException failure(Exception e) {
        return e instanceof RainbowServiceException ? (RainbowServiceException) e : new RainbowServiceException(e);
    }

    /** Sends the request; the answer goes to onSuccess, any failure (HTTP or parsing) to onFailure. */
    private void send(String method, String url, JSONObject body, Parser onSuccess, java.util.function.Consumer<RainbowServiceException> onFailure) {
        // Logged before sending, so every request appears in the trace even if its answer never
        // comes.
        RBLog.trace(LOG_TAG, ">" + method + " " + url);
        // Built once before the verb is chosen, so all four verbs share the same result handling.
        com.torvitec.infra.http.adapter.concurrent.IAsyncServiceResultCallback<com.torvitec.infra.http.RESTResult> callback = result -> {
            // A transport or HTTP failure skips parsing; the exception already has the listener's
            // type, so it is handed over without wrapping.
            if (result.exceptionRaised()) {
                RBLog.warn(LOG_TAG, method + " " + url + " failed: " + result.getException());
                onFailure.accept(result.getException());
                return;
            }
            try {
                // The parser also calls the listener's success method, so an exception thrown by
                // that method lands in the catch below and the listener's failure method is called
                // as well.
                onSuccess.parse(result.getResult().getResponse());
            } catch (Exception e) {
                RBLog.error(LOG_TAG, "Impossible to parse " + url + ": " + e);
                onFailure.accept(failure(e));
            }
        };
        // Only the four exact upper-case verbs are matched; any other string, including "delete"
        // in lower case, is sent as DELETE. The body is used only by POST and PUT.
        switch (method) {
            case "GET":
                m_restAsyncRequest.sendGetRequest(url, callback);
                break;
            case "POST":
                m_restAsyncRequest.sendPostRequest(url, body, callback);
                break;
            case "PUT":
                m_restAsyncRequest.sendPutRequest(url, body, callback);
                break;
            default:
                m_restAsyncRequest.sendDeleteRequest(url, callback);
        }
    }

    /**
     * Builds the query of the item listings. max is always present, and the time stamp of since is
     * added as an encoded before parameter only when since is non-null, e.g. 20 and no date give
     * "?max=20".
     */
    private static String itemsQuery(int maxnbitems, Date since) {
        return "?max=" + maxnbitems + (since == null ? "" : "&before=" + encode(DateTimeUtil.getStringStampFromDate(since)));
    }

    @Override
    public void getAllUserChannelsList(IGetAllUserChannelsListListener listener) {
        // An empty path asks for the channels collection itself.
        send("GET", url(""), null, response -> listener.onGetAllUserChannelsListSuccess(new SearchChannelsResponse(response).getChannels()),
                listener::onGetAllUserChannelsListFailed);
    }

    /** ChannelMgr passes the page and the page size: the page's users are asked by offset and limit. */
    @Override
    public void fetchUsers(String channelId, int page, int limit, IChannelFetchUsersListener listener) {
        // The offset is the page number times the page size, so page 2 with limit 20 sends
        // offset=40 and page 0 starts at offset 0.
        send("GET", url("/" + encode(channelId) + "/users?limit=" + limit + "&offset=" + (page * limit)), null,
                response -> listener.onFetchUsersSuccess(new RetrieveUsersResponse(response).getChannelUsers()), listener::onFetchUsersFailed);
    }

    @Override
    public void fetchLatestItems(int maxnbitems, Date since, IChannelRetrieveItemsWithItemsListener listener) {
        // The latest items across channels use the same query builder and the same answer parser
        // as fetchItems.
        send("GET", url("/latestItems" + itemsQuery(maxnbitems, since)), null,
                response -> listener.onRetrieveItemsSuccess(new RetrieveItemsResponse(response).getChannelItems()), listener::onRetrieveItemsFailed);
    }

    @Override
    public void fetchItems(String channelId, int maxnbitems, Date since, IChannelRetrieveItemsWithItemsListener listener) {
        send("GET", url("/" + encode(channelId) + "/items" + itemsQuery(maxnbitems, since)), null,
                response -> listener.onRetrieveItemsSuccess(new RetrieveItemsResponse(response).getChannelItems()), listener::onRetrieveItemsFailed);
    }

    @Override
    public void subscribeToChannel(String channelId, IChannelSubscribeListener listener) {
        // An empty JSON object is sent as the POST body; the channel read from the answer goes to
        // the listener.
        send("POST", url("/" + encode(channelId) + "/subscribe"), new JSONObject(),
                response -> listener.onSubscribeSuccess(new GetChannelDataResponse(response).getChannel()), listener::onSubscribeFailed);
    }

    @Override
    public void unsubscribeFromChannel(String channelId, IChannelUnsubscribeListener listener) {
        // Same path as subscribeToChannel, with DELETE instead of POST; the answer's body is not
        // read.
        send("DELETE", url("/" + encode(channelId) + "/subscribe"), null, response -> listener.onUnsubscribeSuccess(), listener::onUnsubscribeFailed);
    }

    @Override
    public void deleteChannel(String channelId, IChannelDeleteListener listener) {
        // The answer's body is not read, so any successful answer reaches onDeleteSuccess.
        send("DELETE", url("/" + encode(channelId)), null, response -> listener.onDeleteSuccess(), listener::onDeleteFailed);
    }

    @Override
    public void getChannel(String channelId, IChannelGetListener listener) {
        send("GET", url("/" + encode(channelId)), null, response -> listener.onGetSuccess(new GetChannelDataResponse(response).getChannel()),
                listener::onGetFailed);
    }

    /** ChannelMgr passes the channel's id; the success callback gives it back. */
    @Override
    public void acceptChannelInvitation(String channelId, IChannelAcceptInvitationListener listener) {
        // Accepting and declining post to the same invitation path and differ only in the body's
        // action. The answer is not read, and the listener gets back the id it was called with.
        send("POST", url("/" + encode(channelId) + "/invitation"), invitation("accept"), response -> listener.onAcceptInvitationSuccess(channelId),
                listener::onAcceptInvitationFailed);
    }

    @Override
    public void declineChannelInvitation(String channelId, IChannelDeclineInvitationListener listener) {
        send("POST", url("/" + encode(channelId) + "/invitation"), invitation("decline"), response -> listener.onDeclineInvitationSuccess(channelId),
                listener::onDeclineInvitationFailed);
    }

    /**
     * Builds {"action": action}. Any exception from put is rethrown unchecked, so callers can
     * build the body inline.
     */
    private static JSONObject invitation(String action) {
        try {
            return new JSONObject().put("action", action);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void searchUsersByName(String channelId, String pattern, IChannelFetchUsersListener listener) {
        // Reports through the same callbacks as fetchUsers, but the answer is read by
        // SearchUsersResponse.
        send("GET", url("/" + encode(channelId) + "/users/search?displayName=" + encode(pattern)), null,
                response -> listener.onFetchUsersSuccess(new SearchUsersResponse(response).getFoundUsers()), listener::onFetchUsersFailed);
    }

    /** ChannelMgr passes the category, the visibility as isBrowsable and the items' and users' limits. */
    @Override
    public void createChannel(String channelName, String description, Channel.ChannelMode mode, String category, boolean isBrowsable, int maxItems, int maxUsers, IChannelCreateListener listener) {
        // The body carries name, topic (the description), category, visibility, max_items,
        // max_users and, when given, mode.
        JSONObject body = new JSONObject();
        try {
            // isBrowsable true sends visibility "company", and false sends "private".
            body.put("name", channelName).put("topic", description).put("category", category).put("visibility", isBrowsable ? "company" : "private")
                    .put("max_items", maxItems).put("max_users", maxUsers);
            // A null mode leaves the field out. The constant's name is lower-cased with Locale.US,
            // so the text does not depend on the default locale.
            if (mode != null)
                body.put("mode", mode.name().toLowerCase(Locale.US));
        } catch (Exception e) {
            // A failure while building the body goes to the same failure callback, and no request
            // is sent.
            listener.onCreateFailed(failure(e));
            return;
        }
        send("POST", url(""), body, response -> listener.onCreateSuccess(new GetChannelDataResponse(response).getChannel()), listener::onCreateFailed);
    }

    /** ChannelMgr passes the category, the sort field, the sort order, the limit and the offset. */
    @Override
    public void browseChannelsWithQuery(String category, String sortField, String sortOrder, String limit, String offset, IChannelFetchListener listener) {
        // Every parameter is sent even when null, as an empty value, because encode turns null
        // into "". limit and offset arrive as strings and are encoded like the others.
        send("GET", url("/search?category=" + encode(category) + "&sortField=" + encode(sortField) + "&sortOrder=" + encode(sortOrder)
                        + "&limit=" + encode(limit) + "&offset=" + encode(offset)), null,
                response -> listener.onFetchSuccess(new SearchChannelsResponse(response).getChannels()), listener::onFetchFailed);
    }

    /** ChannelMgr passes a name and a description, either may be empty. */
    @Override
    public void searchChannels(String name, String topic, IChannelFetchListener listener) {
        // Both parameters are always present; an empty or null one is sent as name= or topic=.
        send("GET", url("/search?name=" + encode(name) + "&topic=" + encode(topic)), null,
                response -> listener.onFetchSuccess(new SearchChannelsResponse(response).getChannels()), listener::onFetchFailed);
    }

    @Override
    public void updateChannelDescription(String channelId, String descriptionForUpdate, IChannelUpdateListener listener) {
        JSONObject body = new JSONObject();
        try {
            // Only the topic field is put in the body.
            body.put("topic", descriptionForUpdate);
        } catch (Exception e) {
            listener.onUpdateFailed(failure(e));
            return;
        }
        // PUT on the channel's own path; the listener gets the channel read from the answer.
        send("PUT", url("/" + encode(channelId)), body, response -> listener.onUpdateSuccess(new GetChannelDataResponse(response).getChannel()),
                listener::onUpdateFailed);
    }

    /** An item with an id replaces the item of that id; the answer carries the item's id. */
    @Override
    public void publishItem(String channelId, ChannelItem channelItem, IChannelCreateItemListener listener) {
        JSONObject body = new JSONObject();
        try {
            // The entry holds the title, message and url, then the ids of the images and attached
            // files, and a video object only when a YouTube id is set.
            JSONObject entry = new JSONObject().put("title", channelItem.getTitle()).put("message", channelItem.getMessage()).put("url", channelItem.getUrl());
            entry.put("images", descriptorIds(channelItem.getImageList())).put("attachments", descriptorIds(channelItem.getAttachedFileList()));
            if (channelItem.getYoutubeId() != null)
                entry.put("video", new JSONObject().put("provider", "youtube").put("id", channelItem.getYoutubeId()));
            // A null item type is sent as BASIC's value.
            body.put("type", channelItem.getType() == null ? ChannelItem.ItemType.BASIC.getValue() : channelItem.getType().getValue()).put("entry", entry);
            // replaceId is added only for a non-null, non-empty id; otherwise the body carries no
            // replaceId.
            if (channelItem.getId() != null && !channelItem.getId().isEmpty())
                body.put("replaceId", channelItem.getId());
        } catch (Exception e) {
            listener.onCreateMessageItemFailed(failure(e));
            return;
        }
        // The new item's id is read from data.id of the answer. A missing field throws inside the
        // parser and ends in onCreateMessageItemFailed.
        send("POST", url("/" + encode(channelId) + "/items"), body,
                response -> listener.onCreateMessageItemSuccess(new JSONObject(response).getJSONObject("data").getString("id")), listener::onCreateMessageItemFailed);
    }

    /**
     * Turns each descriptor into {"id": descriptorId}, keeping the list's order; an empty list
     * gives an empty array.
     */
    private static JSONArray descriptorIds(List<RainbowFileDescriptor> descriptors) throws Exception {
        JSONArray ids = new JSONArray();
        for (RainbowFileDescriptor descriptor : descriptors)
            ids.put(new JSONObject().put("id", descriptor.getId()));
        return ids;
    }

    /** ChannelMgr passes the video's page URL; the preview comes from the video site's oEmbed service. */
    @Override
    public void fetchYouTubeVideoPreviewInformation(String videoUrl, IYouTubeInformationListener listener) {
        // A full URL is used here instead of url(), so this request goes to the video site and not
        // to the server.
        send("GET", "https://www.youtube.com/oembed?format=json&url=" + encode(videoUrl), null,
                response -> listener.onSuccess(new GetYouTubeInformationsResponse(response).getYouTubeInformations()), listener::onFailure);
    }

    @Override
    public void removeAllUsersFromChannel(String channelId, IChannelUpdateUsersListener listener) {
        // DELETE on the channel's whole users collection; the answer is not read.
        send("DELETE", url("/" + encode(channelId) + "/users"), null, response -> listener.onUpdateUsersSuccess(), listener::onUpdateUsersFailed);
    }

    @Override
    public void deleteItemFromChannel(String channelId, String msgId, IChannelDeleteItemListener listener) {
        // Both ids are encoded as path segments.
        send("DELETE", url("/" + encode(channelId) + "/items/" + encode(msgId)), null, response -> listener.onDeleteItemSuccess(),
                listener::onDeleteItemFailed);
    }

    /** Each user of userIds gets action as its type (e.g. "member", "publisher", "owner", "none" to remove it). */
    @Override
    public void updateUsers(String channelId, String action, List<String> userIds, IChannelUpdateUsersCountListener listener) {
        JSONObject body = new JSONObject();
        try {
            // Builds {"data": [{"id": userId, "type": action}, ...]} in the order of userIds; an
            // empty list sends an empty array.
            JSONArray users = new JSONArray();
            for (String userId : userIds)
                users.put(new JSONObject().put("id", userId).put("type", action));
            body.put("data", users);
        } catch (Exception e) {
            listener.onUpdateUsersCountFailed(failure(e));
            return;
        }
        send("PUT", url("/" + encode(channelId) + "/users"), body, response -> {
            // The answer gives the users count and the subscribers count, passed to the listener
            // in that order.
            UpdateChannelUsersResponse counts = new UpdateChannelUsersResponse(response);
            listener.onUpdateUsersCountSuccess(counts.getUsersCount(), counts.getSubscribersCount());
        }, listener::onUpdateUsersCountFailed);
    }
}
