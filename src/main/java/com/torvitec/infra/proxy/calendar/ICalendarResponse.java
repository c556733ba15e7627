/*
 * Common type for calendar results; response wrappers return their parsed object through it.
 */
package com.torvitec.infra.proxy.calendar;

public interface ICalendarResponse {
        ICalendarResponse  getCalendarResponse();
}
