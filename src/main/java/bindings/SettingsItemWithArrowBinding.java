/*
 * A concrete arrow-row binding that adds nothing, so rows behave as SettingsItemBinding defines.
 */
package bindings;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class SettingsItemWithArrowBinding extends SettingsItemBinding {
    public SettingsItemWithArrowBinding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
