/*
 * Groups GuidelineFile entries under one category, with its creation date kept as text.
 */
package id.co.melmeria.connect.models

data class GuidelineItem(
    val category: String,
    val dateCreated: String,
    val files: List<GuidelineFile>
)
