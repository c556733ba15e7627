/*
 * Declares a factory that creates an instant-message notification manager from the XMPP
 * connection, the web-socket connection, the chat manager and the contact cache, then returns it
 * and stops it.
 */
package com.torvitec.infra.manager;

import com.torvitec.infra.contact.IContactCacheMgr;
import com.torvitec.infra.xmpp.XMPPWebSocketConnection;
import com.torvitec.infra.xmpp.XmppConnection;

public interface INotificationFactory { 

	IImNotificationMgr getIMNotificationMgr();

	void createIMNotificationMgr(XmppConnection mXmppConnection, ChatMgr mChatMgr, IContactCacheMgr mcContactCache,
                                 XMPPWebSocketConnection mXmppWebSocketConnection); 

	void stopIMNotificationMgr();



}
