/*
 * Declares the instant-message notification contract: adding notifications for one-to-one and room
 * messages, cancelling by sender id or all at once, tracking the displayed conversation, marking a
 * message read, and stopping.
 */
package com.torvitec.infra.manager;

import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.manager.room.Room;

public interface IImNotificationMgr {

	void addImNotifWithAppStopped(Contact mcContact,IMMessage mcMessage);

	void cancelNotification(String fromId);

	void cancelAll();

	void setCurrentDisplayedConversation(Conversation imConversation);

	void unsetCurrentDisplayedConversation(Conversation imConversation);

	void addRoomImNotifWithAppStopped(Room imRoom,Contact mcContact,IMMessage mcMessage);

	void setImReadState(IMMessage imMessage);

	void stop();
}
