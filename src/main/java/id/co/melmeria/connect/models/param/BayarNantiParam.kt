package id.co.melmeria.connect.models.param

/**
 * Amount, password and page are nullable and default to null, so one type serves calls that omit
 * them.
 */
data class BayarNantiParam(
    val username: String,
    val token: String,
    val amount: Long? = null,
    val password: String? = null,
    val page: Int? = null
)
