/*
 * Turns room operations into REST calls against the enduser rooms API and reports each outcome
 * through a listener. Each public method builds an address from the server base URL plus a path,
 * percent-encodes path ids with URLEncoder in UTF-8, fills an optional JSON body, and hands both
 * to the async request object. Its callback checks exceptionRaised(), parses any needed response,
 * mostly through response classes, and calls the matching success or failure method. The only
 * state shared across calls is the two final collaborators, and addParticipantsToRoom also shares
 * one counter among its per-contact callbacks. Most listener calls are null-guarded, but the
 * invitation and open-invite methods call their listener directly.
 */
package com.torvitec.infra.proxy.room;

import android.graphics.Bitmap;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.contact.IContactCacheMgr;
import com.torvitec.infra.http.IRESTAsyncRequest;
import com.torvitec.infra.http.RESTResult;
import com.torvitec.infra.http.adapter.concurrent.AsyncServiceResponseResult;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.list.ArrayItemList;
import com.torvitec.infra.manager.pgiconference.PgiConference;
import com.torvitec.infra.manager.room.Room;
import com.torvitec.infra.manager.room.RoomInvitationScenario;
import com.torvitec.infra.manager.room.RoomParticipant;
import com.torvitec.rainbow.RBLog;
import com.torvitec.util.StringsUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  Proxy implementation to get the supported rest services.
 *  A rest service is an async request.
 */
public class RoomProxy implements IRoomProxy {

    private static final String LOG_TAG = "RoomProxy";
    /** errorDetailsCode of the server's refusal to add a participant to a room already full. */
    public static final int MAX_PARTICIPANTS_REACHED = 403620;
    /**
     * Every GET, POST, PUT, DELETE and upload built here goes through this object. Each call takes
     * a callback whose result carries either an exception or a result to read.
     */
    private final IRESTAsyncRequest m_restAsyncRequest;
    /**
     * Not queried directly for contacts. It is passed into the participant parsers and handed
     * contacts that room responses could not match.
     */
    private final IContactCacheMgr m_contactCacheMgr;

    /**
     * Keeps both collaborators for the life of the proxy. No request is sent until a room method
     * is called.
     */
    public RoomProxy(IContactCacheMgr contactCacheMgr,IRESTAsyncRequest restAsyncRequest) {
        RBLog.info(LOG_TAG, "initialization");
        m_restAsyncRequest = restAsyncRequest;
        m_contactCacheMgr = contactCacheMgr;
    }

    /**
     * Reads the server base URL on every call, so a changed setting applies to the next request. A
     * null setting gives an empty prefix, and the built address then starts directly with the API
     * path.
     */
    private String getUrl() {
        String url =  RainbowContext.getPlatformServices().getApplicationData().getServerUrl();
        if (url==null) return "";
        return url;
    }

    @Override
    public void createRoom(String name, String topic, boolean isPublic, boolean isHistoryEnabled, boolean pushNotificationSilentMode, final PgiConference.MediaType mediaType, final IRoomCreationListener listener) {
        RBLog.info(LOG_TAG, ">createRoom");
        // Rooms are created by a POST to the collection path with no id in the URL. The id comes
        // back inside the parsed room.
        final StringBuilder url = new StringBuilder(getUrl());
        url.append("/api/rainbow/enduser/v1.0/rooms");

        JSONObject postData = new JSONObject();
        try {
            postData.put("name", name);
            // Booleans become the strings the API expects. isPublic true gives visibility
            // "public", and isHistoryEnabled false gives history "none". disableNotifications is
            // sent as a raw boolean.
            postData.put("visibility", (isPublic) ? "public" : "private");
            postData.put("topic", topic);
            postData.put("history", (isHistoryEnabled) ? "all" : "none");
            postData.put("disableNotifications", pushNotificationSilentMode);
            // The media type key is left out for null or UNDEFINED, so a chat-only body has five
            // keys and one with a media type has six.
            if (mediaType!=null && mediaType!= PgiConference.MediaType.UNDEFINED){
                postData.put("mediaType",mediaType);
            }
        } catch (Exception e) {
            RBLog.error(LOG_TAG, "Error while filling JSON Object" + e);
            if (listener != null) {
                listener.onCreationFailed(RoomCreationError.BAD_PARAMETER_VALUE);
            }
        }
        m_restAsyncRequest.sendPostRequest(url.toString(), postData, result -> {
                    // Any refusal is handled before parsing. A parse error in the success branch
                    // is reported separately as RESPONSE_PARSING_FAILURE, which keeps a refused
                    // request apart from an unreadable answer.
                    if (result.exceptionRaised()) {
                        RBLog.error(LOG_TAG, "createRoom failed" + result.getException());
                        if (listener != null){
                            // 403620: the maximum number of bubbles has been reached
                            if (result.getException().getDetailsCode() == 403620) {
                                // The literal equals MAX_PARTICIPANTS_REACHED, yet here it maps to
                                // a room-count error because it answers a creation request, not an
                                // add-participant one.
                                listener.onCreationFailed(RoomCreationError.MAX_BUBBLE_COUNT_REACHED);
                            }else{
                                listener.onCreationFailed(RoomCreationError.UNKNOWN);
                            }
                        }
                    }else {
                        try {
                            RBLog.trace(LOG_TAG, "createRoom success");
                            // Any exception from parsing the raw response text lands in the catch
                            // below and does not escape the callback.
                            GetRoomDataResponse getRoomDataResponse = new GetRoomDataResponse(result.getResult().getResponse());
                            if (listener != null){
                                listener.onCreationSuccess(getRoomDataResponse.getRoom());
                            }
                        } catch (Exception e) {
                            RBLog.error(LOG_TAG, "Impossible to parse REST createRoom result" + e);
                            if (listener != null){
                                listener.onCreationFailed(RoomCreationError.RESPONSE_PARSING_FAILURE);
                            }
                        }
                    }
                });
    }

    @Override
    public void deleteRoom(String id, final IDeleteRoomListener listener) {
        RBLog.info(LOG_TAG, ">deleteRoom");
        // The room id is encoded so characters such as '/' or spaces stay inside one path segment.
        // For example, id "a b" becomes "/rooms/a+b".
        final StringBuilder url = new StringBuilder(getUrl());
        url.append("/api/rainbow/enduser/v1.0/rooms");
        url.append("/");
        try {
            url.append(URLEncoder.encode(id,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to deleteRoom" + e);
            if (listener!=null){
                listener.onRoomDeletedFailed();
            }
        }
        // A DELETE has no body, and the answer is not read, so the listener gets no arguments on
        // either branch.
        m_restAsyncRequest.sendDeleteRequest(url.toString(), result -> {
                    if (result.exceptionRaised()) {
                        RBLog.error(LOG_TAG, "deleteRoom failed" + result.getException());
                        if (listener != null){
                            listener.onRoomDeletedFailed();
                        }
                    }else {
                        RBLog.trace(LOG_TAG, "deleteRoom success");
                        if (listener != null){
                            listener.onRoomDeletedSuccess();
                        }
                    }
                });
    }


    @Override
    public void deleteParticipant(String roomId, String contactJid, final IDeleteParticipantListener listener) {
        RBLog.debug(LOG_TAG, "deleteParticipant");
        // Produces /rooms/{roomId}/users/{contactJid} with both segments encoded. For example, a
        // JID "u@h" becomes "u%40h".
        final StringBuilder url = new StringBuilder(getUrl());
        url.append("/api/rainbow/enduser/v1.0/rooms");
        url.append("/");
        try {
            url.append(URLEncoder.encode(roomId,"UTF-8")).append("/users").append("/").append(URLEncoder.encode(contactJid,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to deleteRoom" + e);
            if (listener!=null){
                listener.onDeleteParticipantFailure();
            }
        }

        RBLog.trace(LOG_TAG, "delete participant in room request : " +url.toString());
        m_restAsyncRequest.sendDeleteRequest(url.toString(), result -> {
                    if (result.exceptionRaised()) {
                        RBLog.error(LOG_TAG, "deleteParticipantFromRoom failed" + result.getException());
                        if (listener != null) {
                            listener.onDeleteParticipantFailure();
                        }
                    } else {
                        RBLog.info(LOG_TAG, "deleteParticipantFromRoom success");
                        if (listener != null) {
                            // The success call echoes back the ids given by the caller, not values
                            // read from the response, which is never parsed here.
                            listener.onDeleteParticipantSuccess(roomId,contactJid);
                        }
                    }
                });
    }

    /**
     * Sends one POST per contact to /rooms/{id}/users rather than one batched request. All
     * requests share one URL and one counter, and each answer is routed through
     * AddParticipantsCallback to addParticipantsResult.
     */
    @Override
    public void addParticipantsToRoom(final Room room, final List<Contact> contactList, final boolean moderator, final boolean canWriteInRoom, final IAddParticipantsListener listener){
        RBLog.info(LOG_TAG, ">addParticipantsToRoom");
        // A one-element array gives the callbacks a shared, mutable count of successful adds while
        // the reference stays final. It starts at 0 and is compared with contactList.size() in
        // addParticipantsResult.
        final int numberOfParticipants[] = {0};
        final StringBuilder url = new StringBuilder(getUrl());
        url.append("/api/rainbow/enduser/v1.0/rooms");
        url.append("/");
        try {
            url.append(URLEncoder.encode(room.getId(),"UTF-8"));
            url.append("/users");
        } catch (UnsupportedEncodingException e) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to deleteRoom" + e);
            if (listener!=null){
                listener.onAddParticipantFailed(null);
            }
        }

        // An empty contactList sends no request, so no listener method is called at all.
        for (final Contact contact : contactList){
            JSONObject postData = new JSONObject();
            try {
                // Each body names the contact by corporate id, not by JID.
                postData.put("userId",  contact.getCorporateId());
                postData.put("reason", "invitation");
                // canWriteInRoom true posts status "invited", and false posts "accepted".
                // moderator picks privilege "moderator" over "user". Both flags apply to every
                // contact in the list.
                postData.put("status", canWriteInRoom ? "invited" : "accepted");
                postData.put("privilege", moderator ? "moderator" : "user");

            } catch (Exception e) {
                RBLog.error(LOG_TAG, "deleteRoom Error while filling JSON Object" + e);
                if (listener != null) {
                    listener.onAddParticipantFailed(contact);
                }
            }

            // The callback object carries this proxy and all the per-request context.
            // addParticipantsResult needs the specific contact for failure reports, and the shared
            // list and counter for the completion check.
            m_restAsyncRequest.sendPostRequest(url.toString(), postData,
                    new AddParticipantsCallback(this, listener, contact, room, numberOfParticipants, contactList));
        }
    }

    /** The answer to one contact's add request of addParticipantsToRoom (AddParticipantsCallback hands it on). */
    void addParticipantsResult(IAddParticipantsListener listener, Contact contact, Room room, int[] numberOfParticipants,
                               List<Contact> contactList, AsyncServiceResponseResult<RESTResult> result) {
        // Failures never touch the counter. A details code equal to MAX_PARTICIPANTS_REACHED
        // raises onMaxParticipantsReached instead of the per-contact failure, and that call does
        // not name the contact.
        if (result.exceptionRaised()) {
            RBLog.error(LOG_TAG, "addParticipantToRoom FAILURE", result.getException());
            if (listener != null && result.getException().getDetailsCode() == MAX_PARTICIPANTS_REACHED) {
                listener.onMaxParticipantsReached();
            } else if (listener != null) {
                listener.onAddParticipantFailed(contact);
            }
        } else {
            try {
                RBLog.trace(LOG_TAG, "addParticipantToRoom SUCCESS");
                // The parser is given the contact cache so it can link the participant to a known
                // contact.
                GetUserRoomDataResponse roomParticipantResponse= new GetUserRoomDataResponse(m_contactCacheMgr,result.getResult().getResponse());
                RoomParticipant roomParticipant = roomParticipantResponse.getRoomParticipant();
                // The participant is added to the caller's Room right away, before completion, so
                // a partly successful batch still leaves the added members in the room.
                room.addParticipant(roomParticipant);
                // Worked case: three contacts all accepted move the counter to 1, 2, then 3, and
                // only the third answer meets 3 >= 3 and fires onAddParticipantsSuccess. If one of
                // the three fails, the counter stops at 2 and onAddParticipantsSuccess is not
                // called for that batch.
                numberOfParticipants[0]++;
                if (numberOfParticipants[0]>=contactList.size()){
                    if (listener != null) {
                        listener.onAddParticipantsSuccess();
                    }
                }
            } catch (Exception e) {
                RBLog.error(LOG_TAG, "Impossible to parse REST addParticipantToRoom result"+ e);
                if (listener != null) {
                    listener.onAddParticipantFailed(contact);
                }
            }
        }
    }

    @Override
    public void associateConfToRoom(final Room room, String jitsiUser, final IAssociateConfListener listener) {
        RBLog.info(LOG_TAG, ">associateConfToRoom");
        // POSTs to /rooms/{id}/conferences with the jitsiUser value sent as confId in the body.
        // The response is not parsed, so success only confirms that the server accepted the
        // request.
        final StringBuilder url = new StringBuilder(getUrl());
        JSONObject postData = new JSONObject();

        url.append("/api/rainbow/enduser/v1.0/rooms");
        url.append("/");
        try {
            url.append(URLEncoder.encode(room.getId(),"UTF-8"));
            url.append("/conferences");
            postData.put("confId", jitsiUser);
        } catch (Exception e) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to deleteRoom" + e);
            if (listener!=null){
                listener.onAssociateConfFailed();
            }
        }

        m_restAsyncRequest.sendPostRequest(url.toString(), postData, result -> {
                    if (result.exceptionRaised()) {
                        RBLog.error(LOG_TAG, "associateConfToRoom FAILURE" + result.getException());
                        if (listener != null) {
                            listener.onAssociateConfFailed();
                        }
                    } else {
                        if (listener != null) {
                            listener.onAssociateConfSuccess();
                        }
                    }
                });
    }


    @Override
    public void dissociateConfToRoom(final Room room,final String jitsiUser, final IDissociateConfListener listener) {
        RBLog.info(LOG_TAG, ">dissociateConfToRoom");
        // Mirror of associateConfToRoom: the same conference id becomes the last path segment of a
        // DELETE instead of a body field.
        final StringBuilder url = new StringBuilder(getUrl());
        url.append("/api/rainbow/enduser/v1.0/rooms");
        url.append("/");
        try {
            url.append(URLEncoder.encode(room.getId(),"UTF-8"));
            url.append("/conferences");
            url.append("/");
            url.append(URLEncoder.encode(jitsiUser,"UTF-8"));

        } catch (UnsupportedEncodingException e) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to dissociateConfToRoom" + e);
            if (listener!=null){
                listener.onDissociateConfFailed();
            }
        }
        m_restAsyncRequest.sendDeleteRequest(url.toString(), result -> {
                    if (result.exceptionRaised()) {
                        RBLog.error(LOG_TAG, "dissociateConfToRoom FAILURE" + result.getException());
                        if (listener != null) {
                            listener.onDissociateConfFailed();
                        }
                    } else {
                        RBLog.info(LOG_TAG, "dissociateConfToRoom SUCCESS");
                        if (listener != null) {
                            listener.onDissociateConfSuccess();
                        }
                    }
                });
    }


    @Override
    public void getRoomData(String roomId, final IGetRoomDataListener listener) {
        RBLog.info(LOG_TAG, ">getRoomData for room :" + roomId);
        // format=full is appended after the encoded id, giving for example /rooms/R1?format=full.
        final StringBuilder url = new StringBuilder(getUrl());
        url.append("/api/rainbow/enduser/v1.0/rooms");
        url.append("/");
        try {
            url.append(URLEncoder.encode(roomId,"UTF-8"));
            url.append("?format=full");
        } catch (UnsupportedEncodingException e) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to getRoomData" + e);
            if (listener!=null){
                listener.onGetRoomDataFailure(new RainbowServiceException(e.getMessage()), roomId);
            }
        }

        m_restAsyncRequest.sendGetRequest(url.toString(), result -> {
                    if (result.exceptionRaised()) {
                        RBLog.error(LOG_TAG, "getRoomData failed" + result.getException());
                        if (listener != null) {
                            // The failure callback passes back the roomId that was requested,
                            // alongside the exception.
                            listener.onGetRoomDataFailure(result.getException(), roomId);
                        }
                    }else {
                        try {
                            RBLog.trace(LOG_TAG, "getRoomData success");
                            GetRoomDataResponse getRoomDataResponse = new GetRoomDataResponse(result.getResult().getResponse());
                            Room parsedRoom = getRoomDataResponse.getRoom();
                            // Contacts the parser could not match are handed to the contact cache
                            // for directory resolution before the listener receives the room.
                            m_contactCacheMgr.resolveDirectoryContacts(getRoomDataResponse.getUnresolvedContacts());
                            if (listener != null){
                                listener.onGetRoomDataSuccess(parsedRoom);
                            }
                        } catch (Exception e) {
                            RBLog.error(LOG_TAG, "Impossible to parse REST getRoomData result" + e);
                            if (listener != null){
                                listener.onGetRoomDataFailure(result.getException(), roomId);
                            }
                        }
                    }
                });
    }

    @Override
    public void getAllRoomData(String searchString,int offset, int limit, final IGetAllRoomDataListener listener) {
        RBLog.info(LOG_TAG, ">getAllRoomData");
        // format=full is always the first parameter, so every later one can start with '&'.
        // Example: searchString "u1", limit 20 and offset 40 give
        // /rooms?format=full&userId=u1&limit=20&offset=40. With limit 0 and no search string, the
        // result is /rooms?format=full&offset=40.
        final StringBuilder url = new StringBuilder(getUrl());
        url.append("/api/rainbow/enduser/v1.0/rooms");
        try {
            url.append("?format=full");
            // The search string is sent as userId, and a null or empty value omits it.
            if(!StringsUtil.isNullOrEmpty(searchString)) {
                url.append("&userId=");
                url.append(URLEncoder.encode(searchString,"UTF-8"));
            }
            // A limit of 0 omits the limit parameter, while offset is always sent, even when it is
            // 0.
            if(limit!=0) {
                url.append("&limit=");
                url.append(limit);
            }
            url.append("&offset=");
            url.append(offset);
        } catch (Exception e) {
            RBLog.error(LOG_TAG, "Error while filling JSON Object" + e);
            if (listener!=null){
                listener.onGetAllRoomsFailed();
            }
        }
        m_restAsyncRequest.sendGetRequest(url.toString(), result -> {
                    if (result.exceptionRaised()) {
                        RBLog.error(LOG_TAG, "getAllRoomData failed" + result.getException());
                        if (listener != null) {
                            listener.onGetAllRoomsFailed();
                        }
                    }else {
                        try {
                            RBLog.trace(LOG_TAG, "getAllRoomData success");
                            GetAllRoomDataResponse getAllRoomDataResponse = new GetAllRoomDataResponse(result.getResult().getResponse());
                            List<Room> rooms = getAllRoomDataResponse.getRooms();
                            // As in getRoomData, unresolved contacts from all returned rooms go to
                            // the cache before the list reaches the listener.
                            m_contactCacheMgr.resolveDirectoryContacts(getAllRoomDataResponse.getUnresolvedContacts());
                            if (listener != null){
                                listener.onGetAllRoomsSuccess(rooms);
                            }
                        } catch (Exception e) {
                            RBLog.error(LOG_TAG, "Impossible to parse REST getAllRoomData result"+ e);
                            if (listener != null){
                                listener.onGetAllRoomsFailed();
                            }
                        }
                    }
                });
    }

    @Override
    public void changeRoomData(String roomId, String roomName, String roomTopic, boolean isPublic, String roomOwnerId, final IChangeRoomDataListener listener) {
        RBLog.info(LOG_TAG, ">changeRoomData");
        // Uses PUT on /rooms/{id}. A null topic, name or owner is left out of the body, while
        // visibility is always sent because isPublic is a primitive.
        final StringBuilder url = new StringBuilder(getUrl());
        JSONObject postData = new JSONObject();
        url.append("/api/rainbow/enduser/v1.0/rooms");
        url.append("/");
        try {
            url.append(URLEncoder.encode(roomId,"UTF-8"));
            if (roomTopic != null) {
                postData.put("topic",roomTopic);
            }
            if (roomName != null){
                postData.put("name",roomName);
            }
            postData.put("visibility",(isPublic) ? "public":"private");
            if(roomOwnerId!=null) {
                // A non-null roomOwnerId is sent under the key "owner".
                postData.put("owner",roomOwnerId);
            }
        } catch (Exception e) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to changeRoomData" + e);
            if (listener!=null){
                listener.onChangeRoomDataFailed(roomId);
            }
        }
        m_restAsyncRequest.sendPutRequest(url.toString(), postData, result -> {
                    if (result.exceptionRaised()) {
                        RBLog.error(LOG_TAG, "changeRoomData failed" + result.getException());
                        if (listener != null) {
                            listener.onChangeRoomDataFailed(roomId);
                        }
                    }else {
                        try {
                            RBLog.trace(LOG_TAG, "changeRoomData success");
                            // The answer is parsed as a full room, and the listener gets that
                            // parsed room rather than the values it sent.
                            GetRoomDataResponse getRoomDataResponse = new GetRoomDataResponse(result.getResult().getResponse());
                            Room parsedRoom = getRoomDataResponse.getRoom();
                            if (listener != null){
                                listener.onChangeRoomDataSuccess(parsedRoom);
                            }
                        } catch (Exception e) {
                            RBLog.error(LOG_TAG, "Impossible to parse REST changeRoomData result" + e);
                            if (listener != null){
                                listener.onChangeRoomDataFailed(roomId);
                            }
                        }
                    }
                });
    }

    @Override
    public void changeUserRoomData(String roomId, String jid, String privilege, String status, final IChangeUserRoomDataListener listener) {
        RBLog.info(LOG_TAG, ">changeUserRoomData");
        // PUT on /rooms/{roomId}/users/{jid}. privilege and status are each omitted when null or
        // empty, so passing only a status leaves a body holding only status.
        final StringBuilder url = new StringBuilder(getUrl());
        JSONObject postData = new JSONObject();
        url.append("/api/rainbow/enduser/v1.0/rooms");
        url.append("/");
        try {
            url.append(URLEncoder.encode(roomId,"UTF-8"));
            url.append("/users/");
            url.append(URLEncoder.encode(jid,"UTF-8"));
            if(!StringsUtil.isNullOrEmpty(privilege)) {
                postData.put("privilege",privilege);
            }
            if (!StringsUtil.isNullOrEmpty(status)) {
                postData.put("status",status);
            }
        } catch (Exception e) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to changeUserRoomData" + e);
            if (listener!=null){
                listener.onChangeUserRoomDataFailed();
            }
        }
        m_restAsyncRequest.sendPutRequest(url.toString(), postData, result -> {
                    if (result.exceptionRaised()) {
                        RBLog.error(LOG_TAG, "changeUserRoomData failed:" + result.getException());
                        if (listener != null) {
                            listener.onChangeUserRoomDataFailed();
                        }
                    }else {
                        try {
                            RBLog.trace(LOG_TAG, "changeUserRoomData success");
                            // The response is parsed with the contact cache into one
                            // RoomParticipant, which goes to the listener.
                            GetUserRoomDataResponse getRoomDataResponse = new GetUserRoomDataResponse(m_contactCacheMgr,result.getResult().getResponse());
                            if (listener != null){
                                listener.onChangeUserRoomDataSuccess(getRoomDataResponse.getRoomParticipant());
                            }
                        } catch (Exception e) {
                            RBLog.error(LOG_TAG, "Impossible to parse REST changeUserRoomData result" + e);
                            if (listener != null){
                                listener.onChangeUserRoomDataFailed();
                            }
                        }
                    }
                });
    }

    @Override
    public void inviteUserToJoinConference(String roomId, String confId,List<String> userToInviteForPSTNEmails, List<String> userToInviteForPSTNEmailsToCall, final IInviteToJoinConference resultListener) {
        RBLog.info(LOG_TAG, ">inviteUserToJoinConference");
        final StringBuilder url = new StringBuilder(getUrl());
        JSONObject postData = new JSONObject();
        url.append("/api/rainbow/enduser/v1.0/rooms");
        url.append("/");
        try {
            url.append(URLEncoder.encode(roomId,"UTF-8"));
            url.append("/conferences");
            url.append("/");
            url.append(URLEncoder.encode(confId,"UTF-8"));
            url.append("/invitations");
            if (userToInviteForPSTNEmails.size()>0){
                // Entries of the first list go under "users" and entries of the second under
                // "emails". Each list is copied element by element, in list order, into its own
                // JSONArray.
                JSONArray userToInviteForPSTNEmailsJSonArray = new JSONArray();
                for (String contactId : userToInviteForPSTNEmails){
                    userToInviteForPSTNEmailsJSonArray.put(contactId);
                }
                postData.put("users",userToInviteForPSTNEmailsJSonArray);
            }
            if (userToInviteForPSTNEmailsToCall.size()>0){
                JSONArray emailsToCall = new JSONArray();
                for (String email : userToInviteForPSTNEmailsToCall){
                    emailsToCall.put(email);
                }
                postData.put("emails",emailsToCall);
            }

        } catch (Exception e) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to inviteUserToJoinConference" + e);
            if (resultListener!=null){
                resultListener.onFailure();
            }
        }
        m_restAsyncRequest.sendPostRequest(url.toString(), postData, result -> {
                    if (result.exceptionRaised()) {
                        RBLog.error(LOG_TAG, "inviteUserToJoinConference failed" + result.getException());
                        if (resultListener != null) {
                            resultListener.onFailure();
                        }
                    }else {
                        RBLog.trace(LOG_TAG, "inviteUserToJoinConference success");
                        if (resultListener != null){
                            // The response body is ignored; success means only that the server
                            // accepted the request.
                            resultListener.onSuccess();
                        }
                    }
                });

    }

    @Override
    public void updateCustomData(Room room, JSONObject customData, final IUpdateCustomDataListener updateCustomDataListener) {
        RBLog.info(LOG_TAG, ">updateCustomData");
        final StringBuilder url = new StringBuilder(getUrl());
        JSONObject postData = new JSONObject();
        url.append("/api/rainbow/enduser/v1.0/rooms");
        url.append("/");
        try {
            url.append(URLEncoder.encode(room.getId(),"UTF-8"));
            url.append("/");
            url.append("custom-data");
            postData.put("customData",customData);
        } catch (Exception e) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to updateCustomData" + e);
            if (updateCustomDataListener!=null){
                updateCustomDataListener.onUpdateCustomDataFailed(room.getId());
            }
        }
        m_restAsyncRequest.sendPutRequest(url.toString(), postData, result -> {
                    if (result.exceptionRaised()) {
                        RBLog.error(LOG_TAG, "updateCustomData failed" + result.getException());
                        if (updateCustomDataListener != null) {
                            updateCustomDataListener.onUpdateCustomDataFailed(room.getId());
                        }
                    }else {
                            RBLog.trace(LOG_TAG, "updateCustomData success");
                        if (updateCustomDataListener != null){
                            // The listener receives the same Room that was passed in. The response
                            // is not parsed, so that Room is not updated from the server here.
                            updateCustomDataListener.onUpdateCustomDataSuccess(room);
                        }
                    }
                });
    }

    @Override
    public void getRoomAvatar(final String roomId, String lastHash, final int size, final IRoomAvatarListener avatarListener) {
        // A null or empty roomId is reported as a failure before any URL is built, and the method
        // returns, so nothing is sent.
        if (StringsUtil.isNullOrEmpty(roomId)) {
            RBLog.warn(LOG_TAG, ">getRoomAvatar has no CorporateId");
            if (avatarListener != null) {
                avatarListener.onAvatarFailure(new RainbowServiceException("getRoomAvatar has no CorporateId"));
            }
            return;
        }
        // The previous hash is not sent raw. When present, its MD5 digest becomes the update
        // parameter, so each distinct lastHash gives a distinct request URL; a null or empty value
        // leaves the parameter out.
        String md5Hash = null;
        if (!StringsUtil.isNullOrEmpty(lastHash)) {
            md5Hash = StringsUtil.getMD5Hash(lastHash);
        }

        // Avatars are fetched from the CDN server address rather than from getUrl(), under
        // /api/room-avatar/{roomId}. Example: roomId R1, size 80 and a lastHash give
        // /api/room-avatar/R1?size=80&update= followed by the digest.
        final StringBuilder url = new StringBuilder(RainbowContext.getPlatformServices().getApplicationData().getServerUrlForCDN());
        url.append("/api/room-avatar");

        url.append("/");

        try {
            url.append(URLEncoder.encode(roomId,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to getContactAvatar" + e);
            if (avatarListener != null) {
                avatarListener.onAvatarFailure(new RainbowServiceException(e));
            }
        }
        url.append("?size=").append(size);
        if (md5Hash != null) {
            url.append("&update=").append(md5Hash);
        }

        RBLog.trace(LOG_TAG, ">getContactAvatar resturl:" + url);

        // The URL is kept in a final local so the callback can log which address succeeded.
        final String resturl = url.toString();
        try {
            m_restAsyncRequest.getAvatarFile(url.toString(), result -> {
                        if (result.exceptionRaised()) {
                            // A 404 is not logged as an error, but it is still passed to
                            // onAvatarFailure like any other failure.
                            if (result.getException().getStatusCode() != 404) {
                                RBLog.error(LOG_TAG, "getRoomAvatar failed" + result.getException());
                            }
                            if (avatarListener != null) {
                                avatarListener.onAvatarFailure(result.getException());
                            }
                        } else {
                            RBLog.trace(LOG_TAG, "getRoomAvatar success:" + resturl);
                            if (avatarListener != null) {
                                // Reading the bitmap has its own guard, so any exception from
                                // getBitmap becomes an onAvatarFailure instead of escaping the
                                // callback.
                                try {
                                    Bitmap bitmap = result.getResult().getBitmap();
                                    avatarListener.onAvatarSuccess(bitmap);

                                } catch (Exception e) {
                                    RBLog.error(LOG_TAG, "getRoomAvatar failed exception:" + e);
                                    if (avatarListener != null) {
                                        avatarListener.onAvatarFailure(new RainbowServiceException(e));
                                    }
                                }
                            }
                        }
                    });

        } catch (Exception e) {
            // This outer catch covers exceptions thrown while starting the request. Errors that
            // arise inside the callback are handled there instead.
            RBLog.error(LOG_TAG, "Impossible to parse REST getRoomAvatar result" + e);
            if (avatarListener != null) {
                avatarListener.onAvatarFailure(new RainbowServiceException(e));
            }
        }
    }

    @Override
    public void uploadRoomAvatar(String roomId, File avatar, final IRoomAvatarListener avatarListener) {
        // Same empty-roomId guard as getRoomAvatar, but uploads go to /rooms/{id}/avatar on the
        // main server URL, not the CDN.
        if (StringsUtil.isNullOrEmpty(roomId)) {
            RBLog.warn(LOG_TAG, ">uploadRoomAvatar has no roomId");
            if (avatarListener != null) {
                avatarListener.onAvatarFailure(new RainbowServiceException("uploadRoomAvatar has no roomId"));
            }
            return;
        }

        final StringBuilder url = new StringBuilder(getUrl());
        url.append("/api/rainbow/enduser/v1.0/rooms");
        url.append("/");

        try {
            url.append(URLEncoder.encode(roomId,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to uploadRoomAvatar my avatar" + e);
            if (avatarListener != null) {
                avatarListener.onAvatarFailure(new RainbowServiceException(e));
            }
        }
        url.append("/avatar");

        // The file is handed to uploadPhoto as is. On success the listener gets null, because no
        // image is returned.
        m_restAsyncRequest.uploadPhoto(url.toString(), avatar, result -> {
                    if (result.exceptionRaised()) {
                        RBLog.error(LOG_TAG, "uploadRoomAvatar failed" + result.getException());
                        if (avatarListener != null) {
                            avatarListener.onAvatarFailure(result.getException());
                        }
                    } else {
                        RBLog.trace(LOG_TAG, "uploadRoomAvatar success");
                        if (avatarListener != null) {
                            avatarListener.onAvatarSuccess(null);
                        }
                    }
                });
    }

    @Override
    public void uploadRoomAvatar(String roomId, Bitmap bitmap, final IRoomAvatarListener avatarListener) {
        if (StringsUtil.isNullOrEmpty(roomId)) {
            RBLog.warn(LOG_TAG, ">uploadRoomAvatar has no roomId");
            if (avatarListener != null) {
                avatarListener.onAvatarFailure(new RainbowServiceException("uploadRoomAvatar has no roomId"));
            }
            return;
        }

        final StringBuilder url = new StringBuilder(getUrl());
        url.append("/api/rainbow/enduser/v1.0/rooms");
        url.append("/");

        try {
            url.append(URLEncoder.encode(roomId,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to uploadRoomAvatar my avatar" + e);
            if (avatarListener != null) {
                avatarListener.onAvatarFailure(new RainbowServiceException(e));
            }
        }
        url.append("/avatar");

        // The bitmap is re-encoded in memory as JPEG at quality 100 and uploaded as a byte array,
        // so the server receives JPEG data whatever the source. bitmap must be non-null, since
        // compress is called on it directly.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        m_restAsyncRequest.uploadPhoto(url.toString(), stream.toByteArray(), result -> {
                    if (result.exceptionRaised()) {
                        RBLog.error(LOG_TAG, "uploadRoomAvatar failed" + result.getException());
                        if (avatarListener != null) {
                            avatarListener.onAvatarFailure(result.getException());
                        }
                    } else {
                        RBLog.trace(LOG_TAG, "uploadRoomAvatar success");
                        if (avatarListener != null) {
                            avatarListener.onAvatarSuccess(null);
                        }
                    }
                });
    }

    @Override
    public void getActiveUsersFromRoom(String roomId,int offset,int limit, final IGetActiveUserFromRoomListener listener) {
        RBLog.info(LOG_TAG, ">getActiveUsersFromRoom for room :" + roomId);
        // Builds /rooms/{id}/users?limit=..&offset=..&format=full. Unlike getAllRoomData, limit is
        // sent even when it is 0. Example: R1, offset 0 and limit 50 give
        // /rooms/R1/users?limit=50&offset=0&format=full.
        final StringBuilder url = new StringBuilder(getUrl());
        url.append("/api/rainbow/enduser/v1.0/rooms");
        url.append("/");
        try {
            url.append(URLEncoder.encode(roomId,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to getRoomData" + e);
        }
        url.append("/users")
                .append("?limit=").append(limit)
                .append("&offset=").append(offset)
                .append("&format=full");

        m_restAsyncRequest.sendGetRequest(url.toString(), result -> {
                    if (result.exceptionRaised()) {
                        RBLog.error(LOG_TAG, "getRoomData failed" + result.getException());
                        if (listener != null) {
                            listener.onGetActiveUserFromRoomFailed(result.getException());
                        }
                    }else {
                        try {
                            RBLog.trace(LOG_TAG, "getActiveUsersFromRoom success");
                            // The parser takes the contact cache to build participants and returns
                            // them as an ArrayItemList.
                            ArrayItemList<RoomParticipant> contactsInRoom = new GetActiveUsersFromRoomResponse(result.getResult().getResponse(), m_contactCacheMgr).getRoomParticipants();
                            if (listener != null){
                                listener.onGetActiveUserFromRoomSuccess(contactsInRoom);
                            }
                        } catch (Exception e) {
                            RBLog.error(LOG_TAG, "Impossible to parse REST getActiveUsersFromRoom failed" + e);
                            if (listener != null){
                                listener.onGetActiveUserFromRoomFailed(new RainbowServiceException(e));
                            }
                        }
                    }
                });
    }

    @Override
    public void getUserRoomData(String roomId, String userId, final IGetUserRoomDataListener listener) {
        RBLog.info(LOG_TAG, ">getUserRoomData for room :" + roomId);
        // Asks for one member's record at /rooms/{roomId}/users/{userId}, with each id encoded in
        // its own try block.
        final StringBuilder url = new StringBuilder(getUrl());
        url.append("/api/rainbow/enduser/v1.0/rooms");
        url.append("/");
        try {
            url.append(URLEncoder.encode(roomId,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to getRoomData" + e);
        }
        url.append("/users");
        url.append("/");
        try {
            url.append(URLEncoder.encode(userId,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to getRoomData" + e);
        }
        m_restAsyncRequest.sendGetRequest(url.toString(), result -> {
                    if (result.exceptionRaised()) {
                        RBLog.error(LOG_TAG, "getUserRoomData failed" + result.getException());
                        if (listener != null) {
                            listener.onGetUserRoomDataListenerFailed(result.getException());
                        }
                    } else {
                        try {
                            RBLog.trace(LOG_TAG, "getUserRoomData success");
                            // Only the status string inside the "data" object is passed on. A
                            // missing "data" or "status" key makes the JSON calls throw, and the
                            // listener then gets the failure instead.
                            JSONObject jsonData = new JSONObject(result.getResult().getResponse()).getJSONObject("data");
                            JSONObject result1 = new JSONObject(jsonData.toString());
                            String userRoomStatus =  result1.getString("status");
                            if (listener != null){
                                listener.onGetUserRoomDataListenerSuccess(userRoomStatus);
                            }
                        } catch (Exception e) {
                            RBLog.error(LOG_TAG, "Impossible to parse REST getActiveUsersFromRoom failed" + e);
                            if (listener != null) {
                                listener.onGetUserRoomDataListenerFailed(new RainbowServiceException(e));
                            }
                        }
                    }
                });
    }

    @Override
    public void inviteGuestsToRoomForChat(String roomId, String confId, List<String> guests, IInviteToJoinRoom listener) {
        RBLog.trace(LOG_TAG, ">inviteGuestsToRoomForChat");

        // These early exits call listener without a null check, so callers must pass one. A null
        // guests list fails here, while an empty list goes through and sends no emails key.
        if (StringsUtil.isNullOrEmpty(roomId)){
            RBLog.info(LOG_TAG, ">roomId is null");
            listener.onFailure();
            return;
        }
        if (guests == null){
            RBLog.info(LOG_TAG, ">Guests is null");
            listener.onFailure();
            return;
        }
        // confId is forwarded unchecked, because inviteUserToRoom uses its emptiness to choose
        // between a chat and a conference invitation.
        inviteUserToRoom(roomId, confId, guests, listener);
    }

    /**
     * POSTs to /rooms/{roomId}/invitations. A null or empty confId sends scenario CHAT with no
     * confId; otherwise it sends scenario PSTN_CONFERENCE plus the confId. A non-empty invitee
     * list goes under "emails". Example: confId null and one address give a body with scenario
     * CHAT and a one-entry emails array.
     */
    private void inviteUserToRoom(String roomId, String confId,List<String> userToInviteForPSTNEmails, final IInviteToJoinRoom resultListener) {
        RBLog.trace(LOG_TAG, ">inviteUserToRoom");
        final StringBuilder url = new StringBuilder(getUrl());
        JSONObject postData = new JSONObject();
        url.append("/api/rainbow/enduser/v1.0/rooms");
        url.append("/");
        try {
            url.append(URLEncoder.encode(roomId,"UTF-8"));
            url.append("/invitations");
            if (StringsUtil.isNullOrEmpty(confId)){
                //Chat invitation
                postData.put("scenario", RoomInvitationScenario.CHAT);
            }else{
                //PSTN invitation
                postData.put("scenario", RoomInvitationScenario.PSTN_CONFERENCE);
                postData.put("confId", confId);
            }
            if (userToInviteForPSTNEmails != null && userToInviteForPSTNEmails.size()>0){
                JSONArray userToInviteForPSTNEmailsJSonArray = new JSONArray();
                for (String contactId : userToInviteForPSTNEmails){
                    userToInviteForPSTNEmailsJSonArray.put(contactId);
                }
                postData.put("emails",userToInviteForPSTNEmailsJSonArray);
            }

        } catch (Exception e) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to inviteUserToRoom" + e);
            if (resultListener!=null){
                resultListener.onFailure();
            }
        }
        m_restAsyncRequest.sendPostRequest(url.toString(), postData, result -> {
                    if (result.exceptionRaised()) {
                        RBLog.error(LOG_TAG, "inviteUserToRoom failed" + result.getException());
                        if (resultListener != null) {
                            resultListener.onFailure();
                        }
                    }else {
                        RBLog.trace(LOG_TAG, "inviteUserToRoom success");
                        if (resultListener != null){
                            resultListener.onSuccess();
                        }
                    }
                });

    }

    @Override
    public void cancelInvitationGuestsToRoomForChat(String roomId, String confId, List<String> guests, IInviteToJoinRoom listener) {
        RBLog.trace(LOG_TAG, ">cancelInvitationGuestsToRoomForChat");

        // Same guards as inviteGuestsToRoomForChat, with the same need for a non-null listener.
        if (StringsUtil.isNullOrEmpty(roomId)){
            RBLog.info(LOG_TAG, ">roomId is null");
            listener.onFailure();
            return;
        }
        if (guests == null){
            RBLog.info(LOG_TAG, ">Guests is null");
            listener.onFailure();
            return;
        }
        cancelInvitationGuestsToRoom(roomId, confId, guests, listener);
    }

    /**
     * Builds the same body as inviteUserToRoom (scenario, optional confId and optional "emails")
     * but posts to /rooms/{roomId}/invitations/cancel. A cancellation therefore takes the same
     * arguments as the invitation.
     */
    private void cancelInvitationGuestsToRoom(String roomId, String confId, List<String> userToInviteForPSTNEmails, final IInviteToJoinRoom resultListener) {
        RBLog.trace(LOG_TAG, ">cancelInvitationGuestsToRoom");
        final StringBuilder url = new StringBuilder(getUrl());
        JSONObject postData = new JSONObject();
        url.append("/api/rainbow/enduser/v1.0/rooms");
        url.append("/");
        try {
            url.append(URLEncoder.encode(roomId,"UTF-8"));
            url.append("/invitations/cancel");
            if (StringsUtil.isNullOrEmpty(confId)){
                //Chat invitation
                postData.put("scenario", RoomInvitationScenario.CHAT);
            }else{
                //PSTN invitation
                postData.put("scenario", RoomInvitationScenario.PSTN_CONFERENCE);
                postData.put("confId", confId);
            }
            if (userToInviteForPSTNEmails != null && userToInviteForPSTNEmails.size()>0){
                JSONArray userToInviteForPSTNEmailsJSonArray = new JSONArray();
                for (String contactId : userToInviteForPSTNEmails){
                    userToInviteForPSTNEmailsJSonArray.put(contactId);
                }
                postData.put("emails",userToInviteForPSTNEmailsJSonArray);
            }

        } catch (Exception e) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to cancelInvitationGuestsToRoom" + e);
            if (resultListener!=null){
                resultListener.onFailure();
            }
        }
        m_restAsyncRequest.sendPostRequest(url.toString(), postData, result -> {
                    if (result.exceptionRaised()) {
                        RBLog.error(LOG_TAG, "cancelInvitationGuestsToRoom failed" + result.getException());
                        if (resultListener != null) {
                            resultListener.onFailure();
                        }
                    }else {
                        RBLog.trace(LOG_TAG, "cancelInvitationGuestsToRoom success");
                        if (resultListener != null){
                            resultListener.onSuccess();
                        }
                    }
                });

    }

    @Override
    public void joinRoomByOpenInviteId(String openInviteId, IJoinRoomByOpenInvite listener) {
        RBLog.info(LOG_TAG, ">joinRoomByOpenInviteId");
        // listener is called directly throughout, including inside the callback, so it must not be
        // null.
        if (StringsUtil.isNullOrEmpty(openInviteId)){
            RBLog.info(LOG_TAG, ">openInviteId is null");
            listener.onFailure();
            return;
        }
        // No id goes into the path; the open invite id travels in the body of a POST to
        // /rooms/open-invites.
        final String url = getUrl() +"/api/rainbow/enduser/v1.0/rooms/open-invites";
        JSONObject postData = new JSONObject();
        try {
            if(!StringsUtil.isNullOrEmpty(openInviteId)) {
                postData.put("openInviteId",openInviteId);
            }
        } catch (Exception e) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to joinRoomByOpenInviteId" + e);
            // Unlike most methods here, a body-building failure returns early, so no request is
            // sent.
            listener.onFailure();
            return;
        }
        m_restAsyncRequest.sendPostRequest(url, postData, result -> {
                    if (result.exceptionRaised()) {
                        RBLog.error(LOG_TAG, "joinRoomByOpenInviteId failed" + result.getException());
                        listener.onFailure();
                    }else {
                        RBLog.trace(LOG_TAG, "joinRoomByOpenInviteId success");
                        try {
                            // The joined room id is read from the response, and a parse error
                            // turns the success into onFailure.
                            listener.onSuccess(new GetJoinByOpenInviteResponse(result.getResult().getResponse()).getRoomId());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            listener.onFailure();
                        }
                    }
                });
    }


}
