/*
 * One points-history entry. Its snake_case property names match the JSON keys, and source may be
 * null.
 */
package id.co.melmeria.connect.models

class HistoryPoinItem(
    val survey_name: String,
    val source: String?,
    val point: Int,
    val created_at: String,
    val status: String
)
