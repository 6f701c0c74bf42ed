/*
 * A single click-listener class shared by three buttons, with kind choosing the behaviour. Kind 0
 * opens the user's personal web page, and kind 1 opens a fixed privacy policy page. Any other kind
 * runs the heart-rate screen's scan flow. That flow passes permission gates and a Bluetooth check
 * in order before showing the scanning state, expanding the bottom sheet and starting the scanner.
 * The fragment is held untyped and cast per kind, so each constructor call must pair kind with the
 * matching fragment type.
 */
package e5;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.b0;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import io.talnovex.hyperateandroid.ui.fragments.HeartrateFragment;
import io.talnovex.hyperateandroid.ui.fragments.SettingsFragment;

import z3.Intrinsics;
import s3.AppHelper;
import c5.DeviceScanner;
import a5.HeartrateBinding;

public final class SettingsActionListener implements View.OnClickListener {
    /**
     * Cast in onClick according to kind. Kinds 0 and 1 need a SettingsFragment and every other
     * kind needs a HeartrateFragment; a mismatched pair fails with ClassCastException at click
     * time.
     */
    public final Object fragment;
    public final int kind;

    public SettingsActionListener(Fragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                SettingsFragment settingsFragment = (SettingsFragment) this.fragment;
                int defaultFlags = SettingsFragment.DEFAULT_FLAGS;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                // The address is the fixed base with AppHelper.getUserId appended directly after
                // the trailing slash. A user id of abc123, for example, yields the base followed
                // by abc123.
                settingsFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(Intrinsics.stringPlus("https://app.pulseshare.example/", AppHelper.getUserId(settingsFragment.requireContext())))));
                return;
            case 1:
                SettingsFragment settingsFragment2 = (SettingsFragment) this.fragment;
                int defaultFlags2 = SettingsFragment.DEFAULT_FLAGS;
                Intrinsics.checkNotNullParameter(settingsFragment2, "this$0");
                settingsFragment2.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.iubenda.com/privacy-policy/00000000")));
                return;
            default:
                // Any kind other than 0 or 1 reaches this branch, negative values included.
                HeartrateFragment heartrateFragment = (HeartrateFragment) this.fragment;
                int initialState = HeartrateFragment.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(heartrateFragment, "this$0");
                b0 permissionManager = heartrateFragment.permissionManager;
                // Each gate ends the click after its own call. The user must click again once that
                // step has succeeded, so scanning starts only on a click where every gate passes.
                if (permissionManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("permissionManager");
                    throw null;
                } else if (!permissionManager.e()) {
                    b0 permissionManager2 = heartrateFragment.permissionManager;
                    if (permissionManager2 != null) {
                        permissionManager2.i();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("permissionManager");
                        throw null;
                    }
                } else {
                    b0 permissionManager3 = heartrateFragment.permissionManager;
                    if (permissionManager3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("permissionManager");
                        throw null;
                    } else if (!permissionManager3.d()) {
                        b0 permissionManager4 = heartrateFragment.permissionManager;
                        if (permissionManager4 != null) {
                            permissionManager4.h();
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("permissionManager");
                            throw null;
                        }
                    } else if (!AppHelper.getBluetoothManager(heartrateFragment.requireContext()).getAdapter().isEnabled()) {
                        heartrateFragment.requireContext().startActivity(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"));
                        return;
                    } else {
                        HeartrateBinding heartrateBinding = heartrateFragment.binding;
                        if (heartrateBinding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        // Visibility 0 is VISIBLE and 8 is GONE. The scanning view appears and the
                        // idle view is removed from layout, so only the scanning state shows.
                        heartrateBinding.statusLayout.scanningView.setVisibility(0);
                        HeartrateBinding heartrateBinding2 = heartrateFragment.binding;
                        if (heartrateBinding2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        heartrateBinding2.statusLayout.idleView.setVisibility(8);
                        BottomSheetBehavior bottomSheetBehavior = heartrateFragment.bottomSheetBehavior;
                        if (bottomSheetBehavior == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("bottomSheetBehavior");
                            throw null;
                        }
                        // State 3 is BottomSheetBehavior's expanded state, so the sheet is fully
                        // opened before the scan begins.
                        bottomSheetBehavior.setState(3);
                        DeviceScanner deviceScanner = heartrateFragment.bleScanner;
                        if (deviceScanner != null) {
                            // The scanner starts last, only after all gates have passed and the
                            // scanning state and sheet are in place.
                            deviceScanner.start();
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("deviceLocator");
                            throw null;
                        }
                    }
                }
        }
    }
}
