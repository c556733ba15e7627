/*
 * Rounds only the bottom two corners of a gradient drawable, leaving the top-left and top-right
 * corners square.
 */
package id.co.melmeria.user.utils.ext

import android.graphics.drawable.GradientDrawable

fun GradientDrawable.setCornerSizeCust(cornerSize: Float){
    setCornerRadii(
        floatArrayOf(
            0f,
            0f,
            0f,
            0f,
            cornerSize,
            cornerSize,
            cornerSize,
            cornerSize
        )
    )
}
