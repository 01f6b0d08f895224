// Stand-in for androidx.databinding.ViewDataBinding (the data binding runtime,
// androidx.databinding:databinding-runtime, is not served here and needs the build's binding
// compiler): a binding of a plain layout, no generated fields or expressions. It keeps its root
// view, the lifecycle owner set on it and whether it was unbound. The called members only.
package androidx.databinding;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

public abstract class ViewDataBinding {
    public final View root;
    public LifecycleOwner lifecycleOwner;
    public boolean unbound;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    /** Stops the binding listening to its variables (a plain layout has none); kept as a flag. */
    public void unbind() {
        unbound = true;
    }
}
