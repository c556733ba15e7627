/*
 * Holds one comment record whose upper-case JSON keys map, through Gson's SerializedName, onto
 * camel-case properties that outside classes can read but not change.
 */
package id.co.melmeria.connect.models.response

import com.google.gson.annotations.SerializedName

class CommentResponse {
    @SerializedName("RAINBOW_ID")
    var rainbowId: String? = null
        private set

    @SerializedName("JABBER_ID")
    var jabberId: String? = null
        private set

    @SerializedName("CHANNEL_ID")
    var channelId: String? = null
        private set

    @SerializedName("ITEM_ID")
    var itemId: String? = null
        private set

    @SerializedName("MESSAGE")
    var message: String? = null
        private set

    @SerializedName("ITEM_PUBLISHER_ID")
    var itemPublisherId: String? = null
        private set

    @SerializedName("CHANNEL_CREATOR_ID")
    var channelCreatorId: String? = null
        private set

    /**
     * Numeric, unlike the other identifiers here, which are strings.
     */
    @SerializedName("ID")
    var id: Int? = null
        private set

    /**
     * Kept as raw text, since no date parsing happens here.
     */
    @SerializedName("CREATED_DATE")
    var createdDate: String? = null
        private set
}
