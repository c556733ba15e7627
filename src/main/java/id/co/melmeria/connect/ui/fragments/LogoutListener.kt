/*
 * Reports a successful sign-out to the given callback with true; this listener handles no other
 * outcome.
 */
package id.co.melmeria.connect.ui.fragments

import com.torvitec.listener.SignoutResponseListener

class LogoutListener(private val callback: (Boolean) -> Unit) : SignoutResponseListener() {

    override fun onSignoutSucceeded() {
        //Logged out
        callback(true)
    }
}
