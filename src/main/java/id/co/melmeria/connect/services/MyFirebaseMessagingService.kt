/*
 * Handles incoming Firebase Cloud Messaging pushes and token refreshes. onMessageReceived splits
 * each non-empty data payload by its keys: payloads with any of the four chat keys go to the
 * Rainbow push handler when that SDK is connected and then to sendChatNotification, while other
 * payloads that carry "message" go to sendNotification. Both paths also send a local "FCM"
 * broadcast under EXTRA_NOTIFICATION. The general path sends the whole payload as a Bundle, and
 * the chat path sends a formatted text only when isInForeground holds. sendChatNotification picks
 * the text and hands off to drawNotification, which posts a MessagingStyle notification on the
 * chat channel.
 */
package id.co.melmeria.connect.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import androidx.annotation.ColorInt
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.torvitec.rainbowsdk.RainbowSdk
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import id.co.melmeria.connect.MainApp
import id.co.melmeria.connect.R
import id.co.melmeria.connect.ui.activity.ConversationActivity
import id.co.melmeria.connect.ui.notification.NotificationActivity
import id.co.melmeria.user.iot.api.BandRepository
import id.co.melmeria.util.canOpenDeepLinkUrl
import java.text.SimpleDateFormat
import org.jetbrains.anko.activityManager
import org.jetbrains.anko.debug
import org.jetbrains.anko.runOnUiThread
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MyFirebaseMessagingService : FirebaseMessagingService(), KoinComponent {
    /**
     * Extra name on the "FCM" broadcast intent. It holds a Bundle for general pushes and a plain
     * String for chat pushes, so receivers must handle both types.
     */
    val EXTRA_NOTIFICATION = "id.co.melmeria.connect.NotifMessage"

    /**
     * Resolved lazily through Koin. It is used to push notification text to the band with
     * setSmsNotify.
     */
    val bandRepository: BandRepository by inject()

    override fun onMessageReceived(p0: RemoteMessage) {
        val data = p0.data
        if (data != null) {
            val payload = data.takeIf { data.isNotEmpty() }
            if (payload != null) {
                // Any one of these four keys sends the payload to the chat branch. Only payloads
                // with none of them reach the general notification path.
                if (!payload.containsKey("last-message-body") && !payload.containsKey("last-message-type")
                    && !payload.containsKey("first-last-name") && !payload.containsKey("message-count")) {
                    MainApp.debug("Message data payload: $payload")
                    val hasMessage = payload.containsKey("message")
                    MainApp.debug("Has message : $hasMessage")
                    // Payloads without "message" get no notification, no broadcast and no band
                    // alert on this path.
                    if (hasMessage) {
                        sendNotification(payload)
                        // Each entry is copied as a String so the whole map travels as one Bundle
                        // extra.
                        val bundle = Bundle()
                        for ((key, value) in payload) {
                            bundle.putString(key, value)
                        }
                        val intent = Intent("FCM")
                        intent.putExtra(EXTRA_NOTIFICATION, bundle)
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)

                        // Text goes to the band only while getBonusAlert returns true.
                        runOnUiThread {
                            if (bandRepository.getBonusAlert()) bandRepository.setSmsNotify(
                                payload["message"] ?: getString(R.string.melmeria_connect)
                            )
                        }
                    }
                } else {
                    // Rainbow gets the raw data only when its SDK is both initialized and
                    // connected. The chat notification below is drawn either way.
                    if (RainbowSdk.instance().isInitialized && (RainbowSdk.instance().connection().isConnected)) {
                        RainbowSdk.instance().push().onMessageReceived(p0.data)
                    }
                    sendChatNotification(data)
                    // While in the foreground, the same text is also broadcast so an open screen
                    // can show it.
                    if (isInForeground()) {
                        val lastMessageType = data["last-message-type"] ?: "chat"
                        val firstLastName = data["first-last-name"] ?: getString(R.string.app_name)
                        val title = if (data.containsKey("first-last-name")) "Pesan dari ${data["first-last-name"] ?: ""}" else "Pesan"
                        val messageCount = data["message-count"]?.toIntOrNull() ?: 1
                        // Example: message-count "3", no body and first-last-name "X" give "X
                        // mengirimkan 3 pesan". A count of "1" or an unparsable count gives "X
                        // mengirimkan pesan".
                        val lastMessageBody = data["last-message-body"] ?: "$firstLastName mengirimkan${if (messageCount > 1) " $messageCount " else " "}pesan"
                        // Any type other than "chat" replaces the body, so type "call" gives the
                        // title line and then "X mengirimkan call".
                        val bodyMsg = "$title\n${if (lastMessageType != "chat") "$firstLastName mengirimkan $lastMessageType" else lastMessageBody}"
                        val intent = Intent("FCM")
                        intent.putExtra(EXTRA_NOTIFICATION, bodyMsg)
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                    }
                }
            }
        }
        // The base implementation runs after every message, whichever branch was taken.
        super.onMessageReceived(p0)
    }

    /**
     * Forwards the refreshed token to Rainbow push before the base handling.
     */
    override fun onNewToken(p0: String) {
        RainbowSdk.instance().push().onTokenRefresh(p0)
        super.onNewToken(p0)
    }

    /**
     * Compares the first entry of the running-process list with this package name, ignoring case.
     */
    private fun isInForeground(): Boolean {
        return activityManager.runningAppProcesses[0].processName.equals(packageName, true)
    }

    /**
     * Posts a general notification. Its id is the hash of the message text and its tag is the
     * action_url (null when absent), so a repeat of the same text with the same tag replaces the
     * earlier notification.
     */
    private fun sendNotification(
        data: Map<String, String>
    ) {
        val title = data["title"] ?: getString(R.string.app_name)
        val message = data["message"] ?: ""
        var tag: String? = null
        val notificationId = message.hashCode()
        // When action_url is present, the intent from canOpenDeepLinkUrl is used. A null result
        // falls back to NotificationActivity.
        val intent = if (data.containsKey("action_url")) {
            tag = data["action_url"] ?: ""
            applicationContext.canOpenDeepLinkUrl(
                tag
            ) ?: Intent(this, NotificationActivity::class.java)
        } else {
            Intent(this, NotificationActivity::class.java)
        }

        // Every general notification uses request code 0 with FLAG_ONE_SHOT, so the pending intent
        // can be sent only once.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_ONE_SHOT
        )

        val channelId = getString(R.string.default_notification_channel_id)
        val channelName = getString(R.string.default_notification_channel_name)
        val notificationBuilder = NotificationCompat.Builder(
            this, channelId
        )
            .setSmallIcon(R.drawable.vec_tconn_logo_white)
            .setColor(resources.getColor(R.color.white))
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only from Android O. Calling createNotificationChannel again with the
        // same id does not change the importance the user has set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
        }

        notificationManager.notify(tag, notificationId, notificationBuilder.build())
    }

    /**
     * Builds the chat or call text from the payload, forwards plain chat text to the band, and
     * draws the notification.
     */
    private fun sendChatNotification(chatData: Map<String, String>) {
        val sender = chatData["last-message-sender"]
        // Kotlin's hashCode on null returns 0. So each sender gets one notification id that later
        // messages replace, and payloads without a sender all share id 0.
        val id: Int = sender.hashCode()
        val messageType = chatData["last-message-type"] ?: "chat"
        var messageSender = chatData["first-last-name"] ?: getString(R.string.app_name)
        if (messageSender.isBlank()) {
            messageSender = getString(R.string.app_name)
        }
        val content = chatData["last-message-body"]
        var message = "Terdapat Pesan Baru"
        // When the count is missing or not a number, it is treated as 1.
        var messageCountText = chatData["message-count"]
        var messageCount = messageCountText?.toIntOrNull() ?: 1
        // "stamp" must match yyyy-MM-dd'T'HH:mm:ss.SSS and is read in the device's default time
        // zone. Without it, the current time is used.
        val timeStamp = if (chatData.containsKey("stamp")) {
            val stampDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
            stampDate.parse(chatData["stamp"] ?: "").time
        } else {
            System.currentTimeMillis()
        }
        // "chat" draws, notifies the band and returns early. "call" draws only for a retract. Any
        // other type falls through with the generic "Terdapat Pesan Baru" text.
        when(messageType) {
            "chat" -> {
                if (messageCount > 1) {
                    messageCountText = " $messageCount "
                } else {
                    messageCountText = " "
                }
                message = content ?: "$messageSender mengirimkan${messageCountText}pesan"
                drawNotification(message, message, timeStamp, messageSender, id)
                bandRepository.setSmsNotify("$messageSender: $message")
                return
            }
            "call" -> {
                // toString on a missing call-action gives "null", which takes the else branch. A
                // proposed call therefore produces no notification.
                when(chatData["call-action"].toString()) {
                    "propose" -> return
                    "retract" -> message = "Panggilan tidak terjawab"
                    else -> return
                }
            }
        }
        drawNotification(message, message, timeStamp, messageSender, id)
    }

    /**
     * Posts a MessagingStyle notification on the chat channel that opens ConversationActivity.
     */
    private fun drawNotification(
        title: String,
        message: String,
        timeStamp: Long,
        sender: String,
        id: Int
    ) {

        val intent = Intent(this, ConversationActivity::class.java)
        // SINGLE_TOP reuses ConversationActivity when it is already on top instead of stacking a
        // new copy.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        // All chat notifications share request code 0 with FLAG_UPDATE_CURRENT, so they resolve to
        // one PendingIntent.
        val pendingIntent = PendingIntent.getActivity(this,
            0 /* Request code */, intent,
            PendingIntent.FLAG_UPDATE_CURRENT)

        val channelId = getString(R.string.chat_notification_channel_id)
        val channelName = getString(R.string.chat_notification_channel_name)
        @ColorInt val notifColor = ContextCompat.getColor(this, R.color.icon_logo_color)
        val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // Create the sender of the messages
        val person = Person.Builder().run {
            // The same Person acts as both the conversation's user and the message's sender.
            setName(sender)
            setIcon(IconCompat.createWithResource(this@MyFirebaseMessagingService, R.mipmap.ic_launcher_round))
            setImportant(true)
            build()
        }

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setColor(notifColor)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setSound(sound)
            .setStyle(
                NotificationCompat.MessagingStyle(person).also {
                    // The style holds only this one message. Since notify replaces by id, only the
                    // sender's latest message is shown.
                    it.addMessage(message, timeStamp, person)
                }
            )
            .setContentIntent(pendingIntent)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setDefaults(Notification.DEFAULT_VIBRATE)
            .setPriority(NotificationCompat.PRIORITY_MAX)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }

        // Posted with no tag, so the sender-hash id alone decides which notification is replaced.
        notificationManager.notify(id, notificationBuilder.build())
    }
}
