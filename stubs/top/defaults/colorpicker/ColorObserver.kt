// Stand-in for the colour picker top.defaults.colorpicker (com.github.duanhong169:colorpicker), which no registry serves: only the members this app calls.
package top.defaults.colorpicker

/** Told of each colour the picker takes. */
interface ColorObserver {
    fun onColor(color: Int, fromUser: Boolean, shouldPropagate: Boolean)
}
