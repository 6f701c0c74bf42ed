package androidx.databinding;

import android.view.View;

/** Stand-in for the data-binding runtime (not served here): the base of every binding. */
public abstract class ViewDataBinding {
    protected final DataBindingComponent mBindingComponent;
    private final View mRoot;

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root) {
        this.mBindingComponent = bindingComponent;
        this.mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    /** Checks that a component given as Object is a DataBindingComponent (or null). */
    public static DataBindingComponent checkAndCastToBindingComponent(Object component) {
        if (component == null || component instanceof DataBindingComponent) {
            return (DataBindingComponent) component;
        }
        throw new IllegalStateException("Required DataBindingComponent is null or of the wrong type.");
    }
}
