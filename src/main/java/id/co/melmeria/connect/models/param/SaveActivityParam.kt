/*
 * Mutable holder whose fields all start null, except typeId, which starts at 1.
 */
package id.co.melmeria.connect.models.param

class SaveActivityParam {
    var rainbowId: String?=null
    var itemId: String?=null
    var channelId: String?=null
    var channelCreatorId: String?=null
    var itemPublisherId: String?=null
    var typeId: Int?=1
}
