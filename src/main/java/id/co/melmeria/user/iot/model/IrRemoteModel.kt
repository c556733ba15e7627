/*
 * Holds one infrared remote's type, labels and button list, and looks up the code stored for a
 * given key.
 */
package id.co.melmeria.user.iot.model

import java.io.Serializable

data class IrRemoteModel(
    var remoteType: RemoteType,
    var name: String,
    var brand:String,
    var model: String,
    var mapButton: List<RemoteButton>
):Serializable{
    /**
     * Returns the data of the first button whose key matches, or an empty string when none does.
     */
    fun getIrCode(key: KeyButton): String {
        mapButton.find {it.key == key}?.let {
            return it.data
        }
        return ""
    }
    fun getIcon():Int{
        return 0
    }
}
