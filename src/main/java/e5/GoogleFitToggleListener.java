/*
 * Checked-change handler for a settings switch. Its only effect is to log the switch's new state;
 * no preference, service or view is changed here.
 */
package e5;

import android.widget.CompoundButton;

import io.talnovex.hyperateandroid.ui.fragments.SettingsFragment;

import z3.Intrinsics;
import logging.Logger;

public final class GoogleFitToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsFragment fragment;

    public GoogleFitToggleListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SettingsFragment settingsFragment = this.fragment;
        int defaultFlags = SettingsFragment.DEFAULT_FLAGS;
        Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
        // The log text ends with the boxed flag's string form. Turning the switch on, for example,
        // produces the prefix followed by "true".
        Logger.instance.log(Intrinsics.stringPlus("Sync Google Fit: ", Boolean.valueOf(isChecked)));
    }
}
