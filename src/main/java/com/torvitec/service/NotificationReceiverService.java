/*
 * Declares a notification listener service that overrides none of its callbacks.
 */
package com.torvitec.service;

import android.service.notification.NotificationListenerService;

public class NotificationReceiverService extends NotificationListenerService {

}
