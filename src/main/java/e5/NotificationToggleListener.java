/*
 * Handles the settings switch for notifications. Each change shows a short toast, stores the
 * choice in the app's private preferences and passes the inverted state to c3_2.h.
 */
package e5;

import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.onesignal.c3_2;

import io.talnovex.hyperateandroid.R;
import io.talnovex.hyperateandroid.ui.fragments.SettingsFragment;

import z3.Intrinsics;

public final class NotificationToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsFragment fragment;

    public NotificationToggleListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SettingsFragment settingsFragment = this.fragment;
        int defaultFlags = SettingsFragment.DEFAULT_FLAGS;
        Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
        // The resource is chosen by the new state: checked selects the enabled message and
        // unchecked selects the disabled one.
        String string = settingsFragment.getString(isChecked ? R.string.message_notifications_enabled : R.string.message_notifications_disabled);
        Intrinsics.checkNotNullExpressionValue(string, "if (isChecked) getString…e_notifications_disabled)");
        // The 0 passed to Toast.makeText is LENGTH_SHORT, so the message is shown briefly.
        Toast.makeText(settingsFragment.requireContext(), string, 0).show();
        // Mode 0 is MODE_PRIVATE. apply() commits asynchronously, so readers of this file and key
        // see the new value without blocking the click.
        SharedPreferences.Editor edit = settingsFragment.requireContext().getSharedPreferences("TALNOVEX_PREFERENCE_NAME", 0).edit();
        edit.putBoolean("TALNOVEX_ONE_SIGNAL_NOTIFICATION", isChecked);
        edit.apply();
        // The flag is negated before the call: checking the switch passes false and unchecking it
        // passes true.
        c3_2.h(!isChecked);
    }
}
