/*
 * A click-listener class shared by two buttons, with kind choosing the behaviour. Kind 0 toggles a
 * heart-rate session through AppHelper.sendServiceAction: it sends stop while BluetoothService's
 * sessionActive equals TRUE, and start with the selected device address otherwise. Any other kind
 * runs the settings screen's scan flow, which passes permission gates and a Bluetooth check in
 * order before showing the scanning state, expanding the bottom sheet and starting the scanner.
 * The fragment is held untyped and cast per kind, so callers must pair kind with the right
 * fragment type.
 */
package e5;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.b0;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import io.talnovex.hyperateandroid.services.BluetoothService;
import io.talnovex.hyperateandroid.ui.fragments.HeartrateFragment;
import io.talnovex.hyperateandroid.ui.fragments.SettingsFragment;

import z3.Intrinsics;
import s3.AppHelper;
import c5.DeviceScanner;
import a5.SettingsBinding;

public final class SettingsClickListener implements View.OnClickListener {
    /**
     * Kind 0 expects a HeartrateFragment and any other kind a SettingsFragment. A mismatched pair
     * fails with ClassCastException only when the button is clicked.
     */
    public final Object fragment;
    public final int kind;

    public SettingsClickListener(Fragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                HeartrateFragment heartrateFragment = (HeartrateFragment) this.fragment;
                int initialState = HeartrateFragment.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(heartrateFragment, "this$0");
                // Only a value equal to Boolean.TRUE counts as an active session, and every other
                // state leads to the start action.
                if (Intrinsics.areEqual(BluetoothService.sessionActive.getValue(), Boolean.TRUE)) {
                    // The stop action passes null as its extra argument. The start action below
                    // passes the fragment's selectedDeviceAddress instead.
                    AppHelper.sendServiceAction(heartrateFragment.requireActivity(), "ACTION_STOP_SESSION", null);
                    return;
                } else {
                    AppHelper.sendServiceAction(heartrateFragment.requireActivity(), "ACTION_START_SESSION", heartrateFragment.selectedDeviceAddress);
                    return;
                }
            // Any kind other than 0 reaches this branch, negative values included.
            default:
                SettingsFragment settingsFragment = (SettingsFragment) this.fragment;
                int defaultFlags = SettingsFragment.DEFAULT_FLAGS;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                b0 permissionManager = settingsFragment.permissionManager;
                // Each gate ends the click after its own call, so the scan is reached only on a
                // click where every earlier check passes.
                if (permissionManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("permissionManager");
                    throw null;
                } else if (!permissionManager.e()) {
                    b0 permissionManager2 = settingsFragment.permissionManager;
                    if (permissionManager2 != null) {
                        permissionManager2.i();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("permissionManager");
                        throw null;
                    }
                } else {
                    b0 permissionManager3 = settingsFragment.permissionManager;
                    if (permissionManager3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("permissionManager");
                        throw null;
                    } else if (!permissionManager3.d()) {
                        b0 permissionManager4 = settingsFragment.permissionManager;
                        if (permissionManager4 != null) {
                            permissionManager4.h();
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("permissionManager");
                            throw null;
                        }
                    } else if (!AppHelper.getBluetoothManager(settingsFragment.requireContext()).getAdapter().isEnabled()) {
                        settingsFragment.requireContext().startActivity(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"));
                        return;
                    } else {
                        SettingsBinding settingsBinding = settingsFragment.binding;
                        if (settingsBinding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        // Visibility 0 is VISIBLE and 8 is GONE, so the scanning view replaces the
                        // idle view in the status layout.
                        settingsBinding.statusLayout.scanningView.setVisibility(0);
                        SettingsBinding settingsBinding2 = settingsFragment.binding;
                        if (settingsBinding2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        settingsBinding2.statusLayout.idleView.setVisibility(8);
                        BottomSheetBehavior bottomSheetBehavior = settingsFragment.bottomSheetBehavior;
                        if (bottomSheetBehavior == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("bottomSheetBehavior");
                            throw null;
                        }
                        // State 3 expands the bottom sheet fully before the scanner is started.
                        bottomSheetBehavior.setState(3);
                        DeviceScanner deviceScanner = settingsFragment.scanner;
                        if (deviceScanner != null) {
                            // The scanner runs only once every gate has passed and the UI is
                            // already in its scanning state.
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
