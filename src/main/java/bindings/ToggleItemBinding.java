/*
 * Binds one toggle row by finding its title and switch inside the row's root view. The title uses
 * the same id, R.id.title, as the arrow rows.
 */
package bindings;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.talnovex.hyperateandroid.R;

/** A settings_item_with_toggle row: its title and its switch. */
public abstract class ToggleItemBinding extends ViewDataBinding {
    public final TextView title;
    /**
     * Typed as CompoundButton, so any checkable view with the id R.id.toggle fits.
     */
    public final CompoundButton toggle;

    protected ToggleItemBinding(DataBindingComponent component, View root) {
        super(component, root);
        this.title = root.findViewById(R.id.title);
        this.toggle = root.findViewById(R.id.toggle);
    }
}
