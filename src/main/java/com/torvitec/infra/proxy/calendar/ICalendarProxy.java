/*
 * Contract for the asynchronous calendar lookups: each takes a user id and reports either a
 * calendar response or a RainbowServiceException to its listener.
 */
package com.torvitec.infra.proxy.calendar;

import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;

public interface ICalendarProxy {

    void getCalendarState(String userId, IGetCalendarListener listener);
    void getUserAutomaticReplyStatus(String userId, IGetCalendarListener listener);

    interface IGetCalendarListener {
        void onSuccess(ICalendarResponse response);
        void onFailure(RainbowServiceException e);
    }
}
