/*
 * Pairs a button label and key with its code string, which defaults to empty.
 */
package id.co.melmeria.user.iot.model

import java.io.Serializable

data class RemoteButton(
    val name:String,
    val key: KeyButton,
    var data:String = ""
):Serializable
