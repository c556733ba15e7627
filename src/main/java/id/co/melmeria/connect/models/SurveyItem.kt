/*
 * Immutable data record holding one survey's title, points, status and URL.
 */
package id.co.melmeria.connect.models

data class SurveyItem(
    val title: String,
    val point: Int,
    val point_min: Int,
    val status: String,
    val url: String,
)
