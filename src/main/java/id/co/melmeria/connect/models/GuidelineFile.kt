/*
 * Describes one file with its url; id, progress and downloaded stay mutable, starting at null, 0
 * and false.
 */
package id.co.melmeria.connect.models

data class GuidelineFile(
    var id: Int? = null,
    val name: String,
    val type: String,
    val size: String,
    val url: String,
    var progress: Int = 0,
    var downloaded: Boolean = false
)
