// Stand-in for the androidx data-binding runtime (androidx.databinding), which no registry serves:
// only the members this app calls.
package androidx.databinding;

/**
 * The app-wide holder of instance binding adapters. Every adapter this app binds is static, so the
 * component carries nothing; it is passed through from DataBindingUtil to the generated bindings.
 */
public interface DataBindingComponent {
}
