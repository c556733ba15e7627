/*
 * Builds REST URLs for the group endpoints under the current user's corporate id, sends them
 * through the injected async request object, and turns each reply into listener calls. Each public
 * method follows the same path: read the corporate id from the contact cache, append the server
 * base URL and URL-encoded path segments, build a callback, then send a GET, POST, PUT or DELETE.
 * The callbacks parse the body with a response class and pass the parsed group or list to the
 * listener's success method. A transport exception or a parse exception goes to the listener's
 * failure method instead. A null listener is tolerated in every callback.
 */
package com.torvitec.infra.proxy.group;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.contact.IContactCacheMgr;
import com.torvitec.infra.http.IRESTAsyncRequest;
import com.torvitec.infra.http.RESTResult;
import com.torvitec.infra.http.adapter.concurrent.AsyncServiceResponseResult;
import com.torvitec.infra.http.adapter.concurrent.IAsyncServiceResultCallback;
import com.torvitec.rainbow.RBLog;
import com.torvitec.util.StringsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class GroupProxy implements IGroupProxy {

    private static final String LOG_TAG = "GroupProxy";
    /**
     * Shared by every method to send requests; each call passes its own callback, so this class
     * keeps no per-request state.
     */
    private final IRESTAsyncRequest m_restAsyncRequest;
    /**
     * Supplies the current user, whose corporate id is the first path segment of every URL; it is
     * also handed to CreateGroupResponse when create and update replies are parsed.
     */
    private IContactCacheMgr m_contactCacheMgr;
    public static final String ACCEPTED = "accepted";
    public static final String UNSUBSCRIBED = "unsubscribed";

    public GroupProxy(IRESTAsyncRequest restAsyncRequest, IContactCacheMgr contactCacheMgr) {
        RBLog.info(LOG_TAG, "initialization");
        m_restAsyncRequest = restAsyncRequest;
        m_contactCacheMgr = contactCacheMgr;
    }

    /**
     * Reads the base URL from the platform's application data on every call, so a change there
     * applies to the next request. A null value becomes the empty string, because new
     * StringBuilder(null) would throw.
     */
    private String getUrl() {
        String url = RainbowContext.getPlatformServices().getApplicationData().getServerUrl();
        if (url == null) {
            url = "";
        }

        return url;
    }

    @Override
    public void getAllUserGroups(final String userId, final int offset, final int limit, final IGetAllUserGroupsListener listener) {

        // getUser() is dereferenced without a check, so a null cached user throws here before any
        // URL is built.
        String userCorpId = m_contactCacheMgr.getUser().getCorporateId();

        StringBuilder sb = new StringBuilder(getUrl());
        sb.append("/api/rainbow/enduser/v1.0/users/");
        try {
            // URLEncoder applies form encoding, so a space becomes + and a slash becomes %2F,
            // which keeps the corporate id inside one path segment.
            sb.append(URLEncoder.encode(userCorpId, "UTF-8"));
            sb.append("/groups");
            sb.append("?format=medium");
            // The query parameters are added by rule: userId only when non-empty, limit only when
            // non-zero, and offset always. For example, an empty userId with offset 20 and limit 0
            // yields ?format=medium&offset=20.
            if (!StringsUtil.isNullOrEmpty(userId)) sb.append("&userId="+ URLEncoder.encode(userId, "UTF-8"));
            if (limit != 0) sb.append("&limit="+ limit);
            sb.append("&offset="+ offset);
        } catch (Exception ex) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to get all groups");
            if (listener!=null) listener.onGetAllUsersGroupsFailed();
        }

        // Transport errors and parse errors both lead to onGetAllUsersGroupsFailed. Only a body
        // that GetAllUserGroups parses reaches the success method, which receives the parsed group
        // list.
        IAsyncServiceResultCallback<RESTResult> callback = new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> responseResult) {
                if (responseResult.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "getAllUserGroups failed" + responseResult.getException());
                    if (listener != null) {
                        listener.onGetAllUsersGroupsFailed();
                    }
                } else {
                    try {
                        RBLog.info(LOG_TAG, "getAllUserGroups success");
                        RESTResult result = responseResult.getResult();
                        // Parsing sits inside the try, so a malformed body is logged and reported
                        // as a failure instead of escaping the callback.
                        GetAllUserGroups groupResponse = new GetAllUserGroups(result.getResponse());
                        if (listener != null) {
                            listener.onGetAllUsersGroupsSuccess(groupResponse.getGroupList());
                        }
                    } catch (Exception ex) {
                        RBLog.error(LOG_TAG, "Impossible to parse REST groups result"+ ex);
                        if (listener!=null) listener.onGetAllUsersGroupsFailed();
                    }
                }
            }
        };
        // The method returns right after sending; results arrive later through handleResult.
        m_restAsyncRequest.sendGetRequest(sb.toString(), callback);
    }

    /**
     * Fetches one group from users/{corporateId}/groups/{groupId}. A null groupId makes URLEncoder
     * throw NullPointerException, which the UnsupportedEncodingException handler does not catch.
     */
    @Override
    public void getGroup(final String groupId, final IGetGroupListener listener) {

        String userCorpId = m_contactCacheMgr.getUser().getCorporateId();
        StringBuilder sb = new StringBuilder(getUrl());
        sb.append("/api/rainbow/enduser/v1.0/users/");
        try {
            sb.append(URLEncoder.encode(userCorpId, "UTF-8"));
            sb.append("/groups/");
            sb.append(URLEncoder.encode(groupId, "UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to get group"+ ex);
            if (listener!=null) listener.onGetGroupFailed();
        }

        IAsyncServiceResultCallback<RESTResult> callback = new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> responseResult) {
                if (responseResult.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "getGroup failed" + responseResult.getException());
                    if (listener != null) {
                        listener.onGetGroupFailed();
                    }
                } else {
                    try {
                        RBLog.trace(LOG_TAG, "getGroup success");
                        RESTResult result = responseResult.getResult();
                        // GetGroupResponse parses the raw body, and its getGroup result goes to
                        // the listener as is.
                        GetGroupResponse groupResponse = new GetGroupResponse(result.getResponse());
                        if (listener != null) {
                            listener.onGetGroupSuccess(groupResponse.getGroup());
                        }
                    } catch (Exception ex) {
                        RBLog.error(LOG_TAG, "Impossible to parse REST group result"+ ex);
                        if (listener!=null) listener.onGetGroupFailed();
                    }
                }
            }
        };
        m_restAsyncRequest.sendGetRequest(sb.toString(), callback);
    }

    /**
     * Posts a JSON body with name and comment to the user's groups collection; the reply is parsed
     * by CreateGroupResponse.
     */
    @Override
    public void createGroup(String name, String comment, final IGroupCreationListener listener) {

        String userCorpId = m_contactCacheMgr.getUser().getCorporateId();
        StringBuilder sb = new StringBuilder(getUrl());
        JSONObject body = new JSONObject();
        sb.append("/api/rainbow/enduser/v1.0/users/");
        try {
            sb.append(URLEncoder.encode(userCorpId, "UTF-8"));
            sb.append("/groups");
            // In org.json, put with a null value removes the key, so a null comment is left out of
            // the body rather than sent as null; put can also throw JSONException, hence the broad
            // catch.
            body.put("name", name);
            body.put("comment", comment);
        } catch (Exception ex) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to get group"+ ex);
            if (listener!=null) listener.onCreationFailed();
        }

        IAsyncServiceResultCallback<RESTResult> callback = new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> responseResult) {
                if (responseResult.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "CreateGroupResponse failed" + responseResult.getException());
                    if (listener != null) {
                        listener.onCreationFailed();
                    }
                } else {
                    try {
                        RBLog.trace(LOG_TAG, "CreateGroupResponse success");
                        RESTResult result = responseResult.getResult();
                        // Unlike the other parsers in this class, CreateGroupResponse also takes
                        // the contact cache manager.
                        CreateGroupResponse groupResponse = new CreateGroupResponse(m_contactCacheMgr, result.getResponse());
                        if (listener != null) {
                            listener.onCreationSuccess(groupResponse.getGroup());
                        }
                    } catch (Exception ex) {
                        RBLog.error(LOG_TAG, "Impossible to parse REST group result"+ ex);
                        if (listener!=null) listener.onCreationFailed();
                    }
                }
            }
        };
        m_restAsyncRequest.sendPostRequest(sb.toString(), body, callback);
    }

    /**
     * Adds a user to a group by POSTing to .../groups/{groupId}/users/{userId}. Outcomes go
     * through the creation listener, and on success it receives the group returned by
     * AddUserInGroup.
     */
    @Override
    public void addUserInGroup(String groupId, String userId, final IGroupCreationListener listener) {

        String userCorpId = m_contactCacheMgr.getUser().getCorporateId();
        StringBuilder sb = new StringBuilder(getUrl());
                sb.append("/api/rainbow/enduser/v1.0/users/");
        try {
            sb.append(URLEncoder.encode(userCorpId, "UTF-8"));
            sb.append("/groups/");
            sb.append(URLEncoder.encode(groupId, "UTF-8"));
            sb.append("/users/");
            sb.append(URLEncoder.encode(userId, "UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to get group"+ ex);
            if (listener!=null) listener.onCreationFailed();
        }

        IAsyncServiceResultCallback<RESTResult> callback = new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> responseResult) {
                if (responseResult.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "AddUserInGroup failed" + responseResult.getException());
                    if (listener != null) {
                        listener.onCreationFailed();
                    }
                } else {
                    try {
                        RBLog.trace(LOG_TAG, "AddUserInGroup success");
                        RESTResult result = responseResult.getResult();
                        AddUserInGroup addUserInGroup = new AddUserInGroup(result.getResponse());
                        if (listener != null) {
                            listener.onCreationSuccess(addUserInGroup.getGroup());
                        }
                    } catch (Exception ex) {
                        RBLog.error(LOG_TAG, "Impossible to parse REST AddUserInGroup result"+ ex);
                        if (listener!=null) listener.onCreationFailed();
                    }
                }
            }
        };
        RBLog.trace(LOG_TAG, ">addUserInGroup request; "+sb.toString());
        // The body is null because the membership is carried entirely in the URL path.
        m_restAsyncRequest.sendPostRequest(sb.toString(), null, callback);
    }

    /**
     * Sends DELETE to .../groups/{groupId}; the reply body is never parsed, so the success call
     * carries no data.
     */
    @Override
    public void deleteGroup(final String groupId, final IGroupDeletionListener listener) {

        String userCorpId = m_contactCacheMgr.getUser().getCorporateId();
        StringBuilder sb = new StringBuilder(getUrl());
        sb.append("/api/rainbow/enduser/v1.0/users/");
        try {
            sb.append(URLEncoder.encode(userCorpId, "UTF-8"));
            sb.append("/groups/");
            sb.append(URLEncoder.encode(groupId, "UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to get group"+ ex);
            if (listener!=null) listener.onDeleteFailed();

        }


        IAsyncServiceResultCallback<RESTResult> callback = new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> responseResult) {
                // The listener check wraps the whole callback, so with a null listener not even
                // the outcome is logged.
                if (listener != null) {
                    if (responseResult.exceptionRaised()) {
                        RBLog.error(LOG_TAG, "deleteGroup failed" + responseResult.getException());
                        listener.onDeleteFailed();
                    } else {
                        RBLog.trace(LOG_TAG, "deleteGroup success");
                        listener.onDeleteSuccess();
                    }
                }
            }
        };
        m_restAsyncRequest.sendDeleteRequest(sb.toString(), callback);
    }

    /**
     * Removes a user from a group with DELETE on the same membership path that addUserInGroup
     * posts to, and reports through a listener with no payload.
     */
    @Override
    public void deleteUserInGroup(String groupId, String userId, final IDeleteUserInGroupListener listener) {

        String userCorpId = m_contactCacheMgr.getUser().getCorporateId();
        StringBuilder sb = new StringBuilder(getUrl());
        sb.append("/api/rainbow/enduser/v1.0/users/");
        try {
            sb.append(URLEncoder.encode(userCorpId, "UTF-8"));
            sb.append("/groups/");
            sb.append(URLEncoder.encode(groupId, "UTF-8"));
            sb.append("/users/");
            sb.append(URLEncoder.encode(userId, "UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to delete user from group"+ ex);
            if (listener!=null) listener.onDeleteUserFailed();
        }


       IAsyncServiceResultCallback<RESTResult> callback = new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> responseResult) {
                if (listener != null) {
                    if (responseResult.exceptionRaised()) {
                        RBLog.error(LOG_TAG, "deleteUserInGroup failed" + responseResult.getException());
                        listener.onDeleteUserFailed();
                    } else {
                        RBLog.info(LOG_TAG, "deleteUserInGroup success");
                        listener.onDeleteUserSuccess();
                    }
                }
            }
        };
        m_restAsyncRequest.sendDeleteRequest(sb.toString(), callback);
    }

    /**
     * Updates a group's name and comment with PUT on .../groups/{groupId}. The reply is parsed and
     * reported as in createGroup, through onCreationSuccess and onCreationFailed.
     */
    @Override
    public void updateGroup(String groupId, String name, String comment, final IGroupCreationListener listener) {

        String userCorpId = m_contactCacheMgr.getUser().getCorporateId();
        StringBuilder sb = new StringBuilder(getUrl());
        JSONObject body = new JSONObject();
        sb.append("/api/rainbow/enduser/v1.0/users/");
        try {
            sb.append(URLEncoder.encode(userCorpId, "UTF-8"));
            sb.append("/groups/");
            sb.append(URLEncoder.encode(groupId, "UTF-8"));
            body.put("name", name);
            body.put("comment", comment);
        } catch (Exception ex) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to get group"+ ex);
            if (listener!=null) listener.onCreationFailed();
        }

        IAsyncServiceResultCallback<RESTResult> callback = new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> responseResult) {
                if (responseResult.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "CreateGroupResponse failed" + responseResult.getException());
                    if (listener != null) {
                        listener.onCreationFailed();
                    }
                } else {
                    try {
                        RBLog.trace(LOG_TAG, "CreateGroupResponse success");
                        RESTResult result = responseResult.getResult();
                        // Reuses CreateGroupResponse, so an update reply must parse like a
                        // creation reply or the listener gets onCreationFailed.
                        CreateGroupResponse groupResponse = new CreateGroupResponse(m_contactCacheMgr, result.getResponse());
                        if (listener != null) {
                            listener.onCreationSuccess(groupResponse.getGroup());
                        }
                    } catch (Exception ex) {
                        RBLog.error(LOG_TAG, "Impossible to parse REST group result"+ ex);
                        if (listener!=null) listener.onCreationFailed();
                    }
                }
            }
        };
        m_restAsyncRequest.sendPutRequest(sb.toString(), body, callback);
    }

}
