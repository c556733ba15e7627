/*
 * Adds two images to a constraint layout: a powered-by mark and a blue logo. They sit in a packed
 * horizontal chain centred at the bottom of the parent. Their ids link the images to each other,
 * so passing different ids lets two copies coexist in one layout. Both images take their
 * visibility from isB2B via toVisibilityGone.
 */
package id.co.melmeria.widget

import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.CHAIN_PACKED
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID

import id.co.melmeria.user.network.R
import id.co.melmeria.util.ext.toVisibilityGone

import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.wrapContent
import org.jetbrains.ankox.constraint.layout._ConstraintLayout

fun _ConstraintLayout.bottomB2BLogo(
    isB2B : Boolean = false,
    idPoweredBy : Int = R.id.pt_img_powered_by,
    idLogoBlue: Int = R.id.pt_img_logo_blue,
    marginBottomToParent : Int = context.dip(24)
) {
    imageView(R.drawable.ic_powered_by_24dp) {
        id = idPoweredBy

        visibility = isB2B.toVisibilityGone()
    }.lparams(wrapContent, wrapContent) {
        startToStart = PARENT_ID
        leftToLeft = PARENT_ID
        endToStart = idLogoBlue
        // The 24dp gap between the two images comes only from this margin on the first image.
        rightMargin = context.dip(24)
        rightToLeft = idLogoBlue
        bottomToBottom = PARENT_ID
        bottomMargin = marginBottomToParent
        // ConstraintLayout reads the chain style from the chain's first element, so it is set here
        // and not on the logo.
        horizontalChainStyle = CHAIN_PACKED
    }

    imageView(R.drawable.ic_logo_melmeria_blue_24dp) {
        id = idLogoBlue

        visibility = isB2B.toVisibilityGone()
    }.lparams(wrapContent, wrapContent) {
        startToEnd = idPoweredBy
        leftToRight = idPoweredBy
        endToEnd = PARENT_ID
        rightToRight = PARENT_ID
        bottomToBottom = PARENT_ID
        bottomMargin = marginBottomToParent
    }

}
