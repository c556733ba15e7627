package com.torvitec.infra.xmpp.xep;

import com.torvitec.infra.list.ArrayItemList;
import com.torvitec.infra.manager.IMMessage;

/**
 * End of an archive (MAM) operation on a conversation, with the messages it concerns.
 */
public interface IMamNotification {
    void complete(ArrayItemList<IMMessage> messages, boolean isSuccess);
}
