/*
 * Adds ConstraintLayout to Anko's view DSL: constraintLayout and barrier add views through
 * ankoView, and inside a _ConstraintLayout, lparams gives a child ConstraintLayout params. Once
 * views exist, applyConstraintSet edits constraints as a ConstraintSet: it copies the layout's
 * current constraints, runs the init block and writes the result back. Inside init, a view or id
 * followed by a block turns each Side pair into one ConstraintSet.connect call.
 */
package org.jetbrains.ankox.constraint.layout

import android.content.Context
import android.view.View
import android.view.ViewManager
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.wrapContent

// Anko's constraint-layout DSL ported to AndroidX ConstraintLayout.

/** Width or height 0: the size follows the view's constraints. */
const val matchConstraint: Int = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT

/** A ConstraintLayout whose children take their constraints from `lparams`. */
open class _ConstraintLayout(ctx: Context) : ConstraintLayout(ctx) {

    inline fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        init: ConstraintLayout.LayoutParams.() -> Unit = {}
    ): T {
        val layoutParams = ConstraintLayout.LayoutParams(width, height)
        layoutParams.init()
        // Runs after init, so the constraints set there are taken into the params' derived fields
        // before the view receives them.
        layoutParams.validate()
        this.layoutParams = layoutParams
        return this
    }
}

inline fun ViewManager.constraintLayout(init: _ConstraintLayout.() -> Unit): _ConstraintLayout =
    ankoView({ _ConstraintLayout(it) }, 0, init)

inline fun ViewManager.barrier(init: Barrier.() -> Unit): Barrier = ankoView({ Barrier(it) }, 0, init)

/** Copies this layout's constraints, changes them in [init] and applies the result back to the layout. */
fun ConstraintLayout.applyConstraintSet(init: ConstraintSetBuilder.() -> Unit): ConstraintSetBuilder =
    ConstraintSetBuilder().also {
        // clone requires every child of the layout to have an id; it copies their current
        // constraints, so init changes only what it touches.
        it.clone(this)
        it.init()
        it.applyTo(this)
    }

/**
 * A ConstraintSet written as `view { connect(TOP to BOTTOM of other, START to START of PARENT_ID) }`:
 * each connection ties a side of the view to a side of the target (a view or a view id).
 */
class ConstraintSetBuilder : ConstraintSet() {

    enum class Side(val value: Int) {
        LEFT(ConstraintSet.LEFT),
        RIGHT(ConstraintSet.RIGHT),
        TOP(ConstraintSet.TOP),
        BOTTOM(ConstraintSet.BOTTOM),
        BASELINE(ConstraintSet.BASELINE),
        START(ConstraintSet.START),
        END(ConstraintSet.END)
    }

    class Connection(val side: Side, val targetSide: Side, val targetId: Int)

    infix fun Pair<Side, Side>.of(targetViewId: Int): Connection = Connection(first, second, targetViewId)

    /**
     * Reads the view's id at call time, so the id must be set before this is called.
     */
    infix fun Pair<Side, Side>.of(targetView: View): Connection = of(targetView.id)

    operator fun Int.invoke(init: ViewConstraintBuilder.() -> Unit) = ViewConstraintBuilder(this).init()

    /**
     * Lets a view be used in place of its id: button { connect(TOP to BOTTOM of title) } becomes
     * connect(button.id, TOP, title.id, BOTTOM).
     */
    operator fun View.invoke(init: ViewConstraintBuilder.() -> Unit) = id.invoke(init)

    inner class ViewConstraintBuilder(private val viewId: Int) {
        fun connect(vararg connections: Connection) {
            // Uses the four-argument ConstraintSet.connect, so these connections set no margin.
            connections.forEach { this@ConstraintSetBuilder.connect(viewId, it.side.value, it.targetId, it.targetSide.value) }
        }
    }
}
