// Stands in for generated code: the DataBindingComponent interface that the data-binding compiler
// writes for every app (empty here, as the app declares no binding adapters needing instances).
package androidx.databinding;

public interface DataBindingComponent {
}
