// Stand-in for the data-binding compiler's generated androidx.databinding.DataBindingComponent (normally generated
// per app; this app declares no binding adapters, so it has no members).
package androidx.databinding;

public interface DataBindingComponent {
}
