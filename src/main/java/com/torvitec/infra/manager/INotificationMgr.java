/*
 * Declares a plain notification contract: display, cancel by sender id or all, and stop.
 */
package com.torvitec.infra.manager;

public interface INotificationMgr {

	void displayNotification();

	void cancelNotification(String fromId);

	void cancelAll();

	void stop();

}
