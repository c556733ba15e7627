package com.torvitec.infra.manager.room;

import android.app.Application;

import com.torvitec.TestBackend;
import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.contact.Contact;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Rooms through RoomMgr against the test backend: create, add a participant, rename, leave.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomMgrTest {

    @Test
    public void bubbleCreatedParticipantAddedRenamedAndLeft() throws Exception {
        TestBackend backend = new TestBackend();
        backend.addUser("ani@contoh.id", "sandi-ani", "Ani");
        String budiId = backend.addUser("budi@contoh.id", "sandi-budi", "Budi");
        backend.signin("ani@contoh.id", "sandi-ani");
        RoomMgr roomMgr = RainbowContext.getInfrastructure().getRoomMgr();

        CompletableFuture<Room> created = new CompletableFuture<>();
        roomMgr.createRoom("Tim Pemasaran", "Rapat mingguan", true, false, null, new IRoomProxy.IRoomCreationListener() {
            @Override
            public void onCreationSuccess(Room room) {
                created.complete(room);
            }

            @Override
            public void onCreationFailed(IRoomProxy.RoomCreationError error) {
                created.completeExceptionally(new AssertionError(error));
            }
        });
        Room room = created.get(10, TimeUnit.SECONDS);
        assertTrue(room.isUserOwner());
        assertEquals(Collections.singletonList(room), roomMgr.getMyRoomList());

        CompletableFuture<Contact> budi = new CompletableFuture<>();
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
        roomMgr.addParticipantsToRoom(room, Collections.singletonList(contact), false, true, new IRoomProxy.IAddParticipantsListener() {
            @Override
            public void onAddParticipantsSuccess() {
                added.complete(true);
            }

            @Override
            public void onAddParticipantFailed(Contact failed) {
                added.complete(false);
            }
        });
        assertTrue(added.get(10, TimeUnit.SECONDS));
        assertEquals("invited", TestBackend.userInRoom(backend.rooms.get(room.getId()), budiId).getString("status"));
        assertEquals(RoomStatus.INVITED, room.getParticipantWithContact(contact).getStatus());
        assertEquals("Budi", room.getParticipantsWithoutUser().get(0).getFirstName());

        CompletableFuture<String> renamed = new CompletableFuture<>();
        roomMgr.changeRoomData(room, "Tim Penjualan", null, false, null, new IRoomProxy.IChangeRoomDataListener() {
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
        assertEquals("Tim Penjualan", room.getName());

        CompletableFuture<Boolean> left = new CompletableFuture<>();
        roomMgr.leaveRoom(room, new IRoomProxy.IDeleteParticipantListener() {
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
        assertNull(roomMgr.getRoomById(room.getId()));
    }
}
