/*
 * Click handler for the settings fragment. Each click opens a fixed mailto address with
 * ACTION_VIEW, so the system picks an app that handles mail links.
 */
package e5;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.talnovex.hyperateandroid.ui.fragments.SettingsFragment;

import z3.Intrinsics;

public final class EmailClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;

    public EmailClickListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public final void onClick(View view) {
        SettingsFragment settingsFragment = this.fragment;
        int defaultFlags = SettingsFragment.DEFAULT_FLAGS;
        Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
        // The intent is started from the fragment, so the fragment must still be attached to its
        // host when the user clicks.
        settingsFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("mailto:hello@pulseshare.example")));
    }
}
