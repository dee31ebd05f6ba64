package android.databinding;

/**
 * The component that DataBindingUtil and the bindings take. The app's binding adapters are all
 * static, so it declares no getters.
 */
public interface DataBindingComponent {
}
