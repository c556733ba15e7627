/*
 * Receives each notification posted to the status bar, logs its package, ticker, title and text,
 * and passes some of them to BandRepository. A shared _notify flag lets one notification through
 * and then blocks the next ones for about two seconds. A notification from com.android.incallui
 * starts an incoming-call alert on API 28 and above. One from com.android.mms sends an SMS alert.
 * Each is sent only when its matching alert setting is on.
 */
package id.co.melmeria.user.iot.services

import android.os.Build
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.util.Log

import id.co.melmeria.user.iot.api.BandRepository
import id.co.melmeria.user.iot.util.getContactName

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class NotificationListener: NotificationListenerService() , KoinComponent {

    val bandRepository : BandRepository by inject()

    /**
     * Stays false while the two-second cooldown runs and is reset by a GlobalScope coroutine, so
     * notifications arriving in that window are logged but not forwarded.
     */
    private var _notify : Boolean = true


    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        super.onNotificationPosted(sbn)

        val pack = sbn?.packageName
        val ticker = sbn?.notification?.tickerText?.toString()
        val title = sbn?.notification?.extras?.getString("android.title", "")
        val text = sbn?.notification?.extras?.getCharSequence("android.text", "")?.toString()


        Log.i("Package", pack ?: "")
        Log.i("Ticker", ticker ?: "")
        Log.i("Title", title ?: "")
        Log.i("Text", text ?: "")


        if (_notify) {
            // The flag is cleared before any package or setting check, so even a notification that
            // matches nothing starts the cooldown.
            _notify = false
            GlobalScope.launch {
                delay(2000)
                _notify = true
            }

            if (bandRepository.getSmsAlert() || bandRepository.getCallAlert()) {
                when (pack) {
                    "com.android.incallui" ->{
                        if (bandRepository.getCallAlert() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            GlobalScope.launch {
                                // The contact lookup waits two seconds and uses the title as its
                                // key. The name used is the contact name when one is found, else
                                // the title, else "Panggilan Masuk..." when the title is null.
                                delay(2000)
                                // Mengambil informasi kontak telepon
                                val contactName = this@NotificationListener.getContactName(title ?: "")
                                val name = if (contactName.isNullOrEmpty()) title else contactName
                                bandRepository.setIncomingOn(name ?: "Panggilan Masuk...")
                            }
                        }
                    }

                    "com.android.mms" -> {
                        // Sent only when a ticker exists, for example title "Home" and text "Hi"
                        // give "Home: Hi".
                        if (bandRepository.getSmsAlert() && ticker != null){
                            // Menampilkan informasi pesan
                            bandRepository.setSmsNotify("$title: $text")
                        }
                    }
                }
            }
        }
    }
}
