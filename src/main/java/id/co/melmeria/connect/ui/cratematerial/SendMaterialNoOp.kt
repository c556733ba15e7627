package id.co.melmeria.connect.ui.cratematerial

/**
 * Singleton callback with an empty body, for slots that need a Unit function.
 */
internal object SendMaterialNoOp : Function0<Unit> {

    override fun invoke() {
        /* no-op */
    }

}
