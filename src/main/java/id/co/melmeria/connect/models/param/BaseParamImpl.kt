/*
 * Concrete BaseParam as a data class; username defaults to null when omitted.
 */
package id.co.melmeria.connect.models.param

data class BaseParamImpl(
    override val token: String,
    override val username: String? = null,
) : BaseParam()
