/*
 * Callbacks through which a message archive fetch reports its end: the fetched messages or a
 * request id with a success flag, a timeout, or the exception that stopped it.
 */
package com.torvitec.infra.xmpp.xep;

import com.torvitec.infra.list.ArrayItemList;
import com.torvitec.infra.manager.IMMessage;

/**
 * End of an archive (MAM) operation on a conversation, with the messages it concerns.
 */
public interface IMamNotification {
    void complete(ArrayItemList<IMMessage> messages, boolean isSuccess);

    /** End of an operation known by its request id. */
    void complete(String id, boolean isSuccess);

    /** The server did not answer in time. */
    void timeout();

    void error(Exception e);
}
