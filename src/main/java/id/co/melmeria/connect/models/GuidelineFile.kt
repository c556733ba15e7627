package id.co.melmeria.connect.models

/**
 * progress and downloaded change during download; id may be null.
 */
data class GuidelineFile(
    var id: Int?,
    val name: String,
    val ext: String,
    val size: String,
    val url: String,
    var progress: Int,
    var downloaded: Boolean = false
)
