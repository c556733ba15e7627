/*
 * Carries the code and message that BaseResponse declares, plus link-app menus read from the JSON
 * key link_apps.
 */
package id.co.melmeria.connect.models.response

import com.google.gson.annotations.SerializedName
import id.co.melmeria.connect.models.LinkAppMenu
import id.co.melmeria.user.network.BaseResponse

data class LinkAppResponse(
    override val responseCode: String,
    override val responseMessage: String,
    @SerializedName("link_apps")
    val menus: List<LinkAppMenu>
) : BaseResponse()
