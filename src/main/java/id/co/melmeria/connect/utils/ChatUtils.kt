/*
 * Maps a chat contact's presence to the string resource shown in the chat header.
 */
package id.co.melmeria.connect.utils

import android.content.Context
import com.torvitec.infra.contact.IRainbowContact
import com.torvitec.infra.contact.RainbowPresence
import id.co.melmeria.connect.R

/** Texts of the chat screens. */
object ChatUtils {

    /** The contact's presence as the chat's header shows it (offline when unknown). */
    fun getPresence(context: Context, contact: IRainbowContact?): String = context.getString(
        when (contact?.presence) {
            RainbowPresence.ONLINE -> R.string.tc_presence_online
            RainbowPresence.MOBILE_ONLINE -> R.string.tc_presence_mobile
            // Two states share the away text. A null contact, a null presence or any state not
            // listed falls to offline.
            RainbowPresence.AWAY, RainbowPresence.XA -> R.string.tc_presence_away
            RainbowPresence.DND -> R.string.tc_presence_busy
            else -> R.string.tc_presence_offline
        }
    )
}
