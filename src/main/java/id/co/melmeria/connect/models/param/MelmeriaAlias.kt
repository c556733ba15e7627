/*
 * Single-field immutable data record wrapping one required melmeriaAlias string.
 */
package id.co.melmeria.connect.models.param

data class MelmeriaAlias(
    val melmeriaAlias: String,
)
