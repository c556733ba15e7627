/*
 * Offers a paged lookup of bots by limit and offset, and a single bot by id. Results come only
 * through the nested listeners, and their failure callbacks carry no error detail.
 */
package com.torvitec.infra.proxy.EnduserBots;

import com.torvitec.infra.contact.Contact;

import java.util.List;

/**
 * The end-user bots service; each call answers through its listener only.
 */
public interface IEnduserBotsProxy {
    void getAllBots(int limit, int offset, IGetAllBotsListener listener);

    void getBotData(String botId, IGetBotDataListener listener);

    interface IGetAllBotsListener {
        void onGetAllBotsSuccess(List<Contact> bots);

        void onGetAllBotsFailure();
    }

    interface IGetBotDataListener {
        void onGetBotDataSuccess(Contact bot);

        void onGetBotDataFailure();
    }
}
