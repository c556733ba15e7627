/*
 * A shared callable that does nothing, usable wherever a () -> Unit is required but no work is
 * wanted.
 */
package id.co.melmeria.connect.ui.fragments

object NoOpAction: () -> Unit {
    override fun invoke() {

    }
}
