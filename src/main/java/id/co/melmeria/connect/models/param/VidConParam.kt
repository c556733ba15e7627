/*
 * Extends BaseParam by overriding its username and token; the other fields default to null, so
 * callers set only those a request needs.
 */
package id.co.melmeria.connect.models.param

import androidx.annotation.Keep

@Keep
data class VidConParam(
    override val username: String?,
    override val token: String,
    val name: String? = null,
    val description: String? = null,
    val code: String? = null,
    val id: String? = null,
    val page: Int? = null,
) : BaseParam()
