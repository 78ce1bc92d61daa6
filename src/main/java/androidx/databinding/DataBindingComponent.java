package androidx.databinding;

/**
 * The app's binding component, as the data-binding compiler makes it: one getter for each class
 * whose instance binding adapters the bindings call. The app's adapters are all static, so it has
 * none.
 */
public interface DataBindingComponent {
}
