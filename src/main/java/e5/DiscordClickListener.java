/*
 * Click handler for the settings fragment. Any click opens a fixed invite web address through the
 * fragment's own startActivity, and the clicked view is ignored.
 */
package e5;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.talnovex.hyperateandroid.ui.fragments.SettingsFragment;

import z3.Intrinsics;

public final class DiscordClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;

    public DiscordClickListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public final void onClick(View view) {
        SettingsFragment settingsFragment = this.fragment;
        int defaultFlags = SettingsFragment.DEFAULT_FLAGS;
        Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
        // ACTION_VIEW lets the system choose the app that handles the link. The fragment must be
        // attached when the click arrives, since its startActivity is used.
        settingsFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://discord.gg/INVITE_CODE")));
    }
}
