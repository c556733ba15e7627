/*
 * Singleton no-argument callback whose body does nothing.
 */
package id.co.melmeria.connect.ui.cratematerial

internal object OnBackPressedNoOp : Function0<Unit> {

    override fun invoke() {
        /* no-op */
    }

}
