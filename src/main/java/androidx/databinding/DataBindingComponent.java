package androidx.databinding;

/**
 * What the data-binding compiler would generate: the bindings take it as a parameter. Empty, as the
 * app has no instance binding adapters.
 */
public interface DataBindingComponent {
}
