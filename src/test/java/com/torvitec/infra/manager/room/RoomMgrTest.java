/*
 * Follows one bubble through its life with the signed-in creator: creation through the Bubbles
 * facade, a message in its group chat, an invitation to a second user, a rename and the creator
 * leaving. Every asynchronous call becomes a CompletableFuture awaited for ten seconds. The Room
 * object returned at creation is checked after each step, so the test depends on the SDK updating
 * that instance in place. The backend's rooms map is read to confirm what the server side
 * recorded.
 */
package com.torvitec.infra.manager.room;

import android.app.Application;

import com.torvitec.TestBackend;
import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.contact.IRainbowContact;
import com.torvitec.infra.manager.IMMessage;
import com.torvitec.infra.proxy.conversation.IRainbowConversation;
import com.torvitec.rainbowsdk.Bubbles;
import com.torvitec.rainbowsdk.RainbowSdk;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.proxy.room.IRoomProxy;
import com.torvitec.infra.proxy.users.IUserProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Bubbles (rooms) against the test backend and prosody: create, a group message, add a participant,
 * rename, leave.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomMgrTest {

    @Test
    public void bubbleCreatedParticipantAddedRenamedAndLeft() throws Exception {
        TestBackend backend = new TestBackend();
        backend.addUser("ani@contoh.id", "sandi-ani", "Ani");
        // Only the invited user's id is kept; the creator is identified later through the
        // signed-in profile.
        String budiId = backend.addUser("budi@contoh.id", "sandi-budi", "Budi");
        backend.signin("ani@contoh.id", "sandi-ani");
        RoomMgr roomMgr = RainbowContext.getInfrastructure().getRoomMgr();
        Bubbles bubbles = RainbowSdk.instance().bubbles();

        CompletableFuture<Room> created = new CompletableFuture<>();
        bubbles.createBubble("Tim Pemasaran", "Rapat mingguan", false, new IRoomProxy.IRoomCreationListener() {
            @Override
            public void onCreationSuccess(Room room) {
                created.complete(room);
            }

            @Override
            public void onCreationFailed(IRoomProxy.RoomCreationError error) {
                // The creation error is wrapped in an AssertionError, so the future's get reports
                // the error value.
                created.completeExceptionally(new AssertionError(error));
            }
        });
        Room room = created.get(10, TimeUnit.SECONDS);
        assertTrue(room.isUserOwner());
        // The new bubble is the only entry in the user's active list.
        assertEquals(Collections.singletonList(room), bubbles.getMyList());

        // the group chat: the owner is in the room's MUC, the server echoes the message back
        IRainbowConversation conversation = RainbowSdk.instance().conversations().getConversationFromRoom(room);
        // Sending returns at once; delivery is observed through the conversation's last message.
        RainbowSdk.instance().im().sendMessageToConversation(conversation, "Selamat pagi, tim");
        // Polls for up to about ten seconds until the last message reaches the server-received
        // state.
        for (int i = 0; i < 100 && conversation.getLastMessage().getDeliveryState() != IMMessage.DeliveryState.SENT_SERVER_RECEIVED; i++)
            Thread.sleep(100);
        assertEquals(IMMessage.DeliveryState.SENT_SERVER_RECEIVED, conversation.getLastMessage().getDeliveryState());

        CompletableFuture<Contact> budi = new CompletableFuture<>();
        // The second user's contact is fetched through the users service, so that a Contact
        // instance exists to add as a participant.
        RainbowContext.getInfrastructure().getUserProxy().getUserData(budiId, new IUserProxy.IGetUserDataListener() {
            @Override
            public void onSuccess(Contact contact) {
                budi.complete(contact);
            }

            @Override
            public void onFailure(RainbowServiceException error) {
                budi.completeExceptionally(error);
            }
        });
        Contact contact = budi.get(10, TimeUnit.SECONDS);
        CompletableFuture<Boolean> added = new CompletableFuture<>();
        // Both failure callbacks complete with false, so the assertion below fails at once instead
        // of waiting for the timeout.
        bubbles.addParticipantToBubble(room, (IRainbowContact) contact, new IRoomProxy.IAddParticipantsListener() {
            @Override
            public void onAddParticipantsSuccess() {
                added.complete(true);
            }

            @Override
            public void onAddParticipantFailed(Contact failed) {
                added.complete(false);
            }

            @Override
            public void onMaxParticipantsReached() {
                added.complete(false);
            }
        });
        assertTrue(added.get(10, TimeUnit.SECONDS));
        // The backend records the added user as invited rather than accepted, and the local Room
        // mirrors this with RoomStatus.INVITED.
        assertEquals("invited", TestBackend.userInRoom(backend.rooms.get(room.getId()), budiId).getString("status"));
        assertEquals(RoomStatus.INVITED, room.getParticipantWithContact(contact).getStatus());
        // The participants other than the connected user consist only of the invited one, so index
        // 0 is that user.
        assertEquals("Budi", room.getParticipantsWithoutUser().get(0).getFirstName());

        CompletableFuture<String> renamed = new CompletableFuture<>();
        // Renames the bubble and changes its topic in one call; success hands back the changed
        // room, whose name is compared here along with the original instance's.
        bubbles.changeBubbleData(room, "Tim Penjualan", "Rapat harian", false, new IRoomProxy.IChangeRoomDataListener() {
            @Override
            public void onChangeRoomDataSuccess(Room changed) {
                renamed.complete(changed.getName());
            }

            @Override
            public void onChangeRoomDataFailed(String roomId) {
                renamed.complete(null);
            }
        });
        assertEquals("Tim Penjualan", renamed.get(10, TimeUnit.SECONDS));
        // The original Room instance carries the new name, not only the object the callback
        // received.
        assertEquals("Tim Penjualan", room.getName());

        CompletableFuture<Boolean> left = new CompletableFuture<>();
        // Leaving is done by deleting the connected user as a participant.
        bubbles.deleteParticipantFromBubble(room, RainbowSdk.instance().myProfile().getConnectedUser(), new IRoomProxy.IDeleteParticipantListener() {
            @Override
            public void onDeleteParticipantSuccess(String roomId, String userId) {
                left.complete(true);
            }

            @Override
            public void onDeleteParticipantFailure() {
                left.complete(false);
            }
        });
        assertTrue(left.get(10, TimeUnit.SECONDS));
        // After leaving, the user's status is unsubscribed and the bubble moves to the archived
        // list.
        assertEquals(RoomStatus.UNSUBSCRIBED, room.getUserStatus());
        assertEquals(Collections.singletonList(room), bubbles.getArchivedList());
        TestBackend.signout();
    }
}
