/*
 * A concrete toggle-row binding that adds nothing, so rows behave as ToggleItemBinding defines.
 */
package bindings;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class SettingsItemWithToggleBinding extends ToggleItemBinding {
    public SettingsItemWithToggleBinding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
