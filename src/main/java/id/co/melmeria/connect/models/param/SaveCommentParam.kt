/*
 * Every field starts null and is set one by one by the caller, so a field never assigned stays
 * null in the request.
 */
package id.co.melmeria.connect.models.param

/**
 * A comment on a channel item (save-comment), filled field by field like SaveActivityParam.
 */
class SaveCommentParam {
    var rainbowId: String? = null
    var jabberId: String? = null
    var email: String? = null
    var itemId: String? = null
    var channelId: String? = null
    var channelCreatorId: String? = null
    var itemPublisherId: String? = null
    var message: String? = null
}
