/*
 * Keeps the arguments of an add-participants request until the asynchronous service result
 * arrives. It then hands that result, together with every stored argument, back to
 * RoomProxy.addParticipantsResult.
 */
package com.torvitec.infra.proxy.room;

import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.http.adapter.concurrent.AsyncServiceResponseResult;
import com.torvitec.infra.http.adapter.concurrent.IAsyncServiceResultCallback;
import com.torvitec.infra.manager.room.Room;

import java.util.List;

public final class AddParticipantsCallback implements IAsyncServiceResultCallback {

    private final RoomProxy proxy;
    private final int[] ids;
    private final Room room;
    private final IRoomProxy.IAddParticipantsListener listener;
    private final List participants;
    private final Contact contact;

    public AddParticipantsCallback(RoomProxy proxy, IRoomProxy.IAddParticipantsListener listener, Contact contact, Room room, int[] ids, List participants) {
        this.proxy = proxy;
        this.listener = listener;
        this.contact = contact;
        this.room = room;
        this.ids = ids;
        this.participants = participants;
    }

    @Override
    public final void handleResult(AsyncServiceResponseResult param) {
        // The stored values go out in a different order from the constructor's: listener, contact,
        // room, ids, participants, then the result. Any change must keep this order matched to
        // addParticipantsResult's parameter list.
        proxy.addParticipantsResult(listener, contact, room, ids, participants, param);
    }
}
