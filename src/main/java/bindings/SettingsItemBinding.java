/*
 * Binds one arrow row of the settings list. The constructor finds the title inside the row's root
 * and keeps the root itself as v. Concrete instances come from SettingsItemWithArrowBinding.
 */
package bindings;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.talnovex.hyperateandroid.R;

/** A settings_item_with_arrow row: its title and the row itself (v). */
public abstract class SettingsItemBinding extends ViewDataBinding {
    public final TextView title;
    public final View v;

    protected SettingsItemBinding(DataBindingComponent component, View root) {
        super(component, root);
        this.title = root.findViewById(R.id.title);
        this.v = root;
    }

    public static SettingsItemBinding bind(View view) {
        // The data-binding mapper creates the arrow layout's binder with a null component. The
        // cast throws ClassCastException if the mapper returns any other binding type.
        return (SettingsItemBinding) DataBindingUtil.sMapper.getDataBinder(null, view, R.layout.settings_item_with_arrow);
    }
}
