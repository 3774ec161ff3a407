package androidx.databinding;

/**
 * The app's binding component (what the data-binding compiler would generate). The app declares no
 * instance binding adapters, so it has no getters; ViewDataBinding and DataBindingUtil refer to
 * this type.
 */
public interface DataBindingComponent {
}
