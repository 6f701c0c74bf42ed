/*
 * Runs the heart rate screen around BluetoothService's shared LiveData values. onCreateView checks
 * the required views and builds the binding, BLE scanner, device list, API client and view model.
 * It also makes sure a TALNOVEX_ID is stored in shared preferences, applies the current session
 * and connection values, and then observes heart rate, session state, connection and the id. The
 * scanner reports through onDevicesFound into the bottom sheet list; a tap there reaches
 * onDeviceClicked, which asks the service to connect, while updateSessionButton and
 * setConnectionStatus redraw the buttons and status text. These UI methods read binding and throw
 * if onCreateView has not set it.
 */
package io.talnovex.hyperateandroid.ui.fragments;

import adapters.DeviceListAdapter;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.b0;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bindings.BottomSheetDeviceListBinding;
import bindings.FragmentHeartrateBinding;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;

import common.AppUtils;

import connectivity.BleScanner;
import connectivity.HypeRateApi;

import e5.HeartrateSessionListener;
import e5.HeartrateStateListener;
import e5.HeartrateValueListener;
import e5.SettingsActionListener;
import e5.SettingsClickListener;
import e5.ShareClickListener;
import e5.UrlTextListener;

import extensions.FragmentUtils;

import io.talnovex.hyperateandroid.R;
import io.talnovex.hyperateandroid.services.BluetoothService;

import java.io.Closeable;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import shared.Helpers;

import viewmodel.CreateIdTask;
import viewmodel.HeartrateViewModel;

/**
 * Shows heart rate and connection state from BluetoothService, lists scanned BLE devices in a
 * bottom sheet, and keeps the stored TALNOVEX_ID.
 */
public final class HeartrateFragment extends Fragment implements DeviceListAdapter.OnDeviceClickListener, EasyPermissions.PermissionCallbacks, BleScanner.Callback {
    public static final int INITIAL_STATE;
    /**
     * Set in onCreateView after every required view is found; each later read checks it and throws
     * through Helpers.throwUninitializedProperty when it is still null.
     */
    public FragmentHeartrateBinding binding;
    /**
     * Behavior of the device list bottom sheet; dragging is turned off, so only code changes its
     * state, as onDevicesFound and onDeviceClicked do when they collapse it.
     */
    public BottomSheetBehavior<View> bottomSheetBehavior;
    /**
     * Built with this fragment as its BleScanner.Callback, so found devices come back through
     * onDevicesFound.
     */
    public BleScanner bleScanner;
    public HypeRateApi talnoVexAPI;
    public HeartrateViewModel heartrateViewModel;
    /**
     * Built with this fragment as its click listener, so a tapped row reaches onDeviceClicked;
     * onDevicesFound replaces its devices list.
     */
    public DeviceListAdapter deviceListAdapter;
    public b0 permissionManager;
    /**
     * Address of the last tapped device; the same value goes to the service with
     * ACTION_CONNECT_DEVICE.
     */
    public String selectedDeviceAddress;

    static {
        INITIAL_STATE = 0;
    }

    /**
     * Goes through the required views one by one. If one is missing, all setup is skipped and the
     * method throws; otherwise it builds the binding and every helper the other methods read, so
     * they depend on this having completed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Helpers.checkParameterIsNotNull(inflater, "inflater");
        // Read before inflation; getAdapter returns null on hardware without Bluetooth, and that
        // null is checked only just before the scanner is built.
        BluetoothAdapter leadingBluetoothAdapter = AppUtils.getBluetoothManager(requireContext()).getAdapter();
        View inflate = inflater.inflate(R.layout.fragment_heartrate, container, false);
        // i records which view id failed: each else branch below sets it to the view just looked
        // up, so the final exception names that resource. For example, if every view up to
        // tvWidgetLink is present but tvWidgetLink is not, i becomes R.id.tvWidgetLink.
        int i = R.id.bottomSheetDeviceList;
        View viewQ = Helpers.findChildViewById(inflate, R.id.bottomSheetDeviceList);
        if (viewQ != null) {
            // The bottom sheet is an included layout, so its own binding is created from that view
            // and passed into FragmentHeartrateBinding.
            BottomSheetDeviceListBinding hLayout = BottomSheetDeviceListBinding.bind(viewQ);
            MaterialButton btnFindDevices = (MaterialButton) Helpers.findChildViewById(inflate, R.id.btnFindDevices);
            if (btnFindDevices != null) {
                MaterialButton btnStartStopSession = (MaterialButton) Helpers.findChildViewById(inflate, R.id.btnStartStopSession);
                if (btnStartStopSession != null) {
                    // btnWrapper and tvBPMLabel only have to exist; neither is kept in the
                    // binding.
                    if ((LinearLayout) Helpers.findChildViewById(inflate, R.id.btnWrapper) != null) {
                        if ((TextView) Helpers.findChildViewById(inflate, R.id.tvBPMLabel) != null) {
                            TextView tvDeviceConnectionStatus = (TextView) Helpers.findChildViewById(inflate, R.id.tvDeviceConnectionStatus);
                            if (tvDeviceConnectionStatus != null) {
                                TextView tvHeartRate = (TextView) Helpers.findChildViewById(inflate, R.id.tvHeartRate);
                                if (tvHeartRate != null) {
                                    TextView tvWidgetLink = (TextView) Helpers.findChildViewById(inflate, R.id.tvWidgetLink);
                                    if (tvWidgetLink != null) {
                                        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) inflate;
                                        this.binding = new FragmentHeartrateBinding(coordinatorLayout, hLayout, btnFindDevices, btnStartStopSession, tvDeviceConnectionStatus, tvHeartRate, tvWidgetLink);
                                        // from needs the sheet's root to be a direct child of the
                                        // CoordinatorLayout root with a BottomSheetBehavior set in
                                        // its layout params; otherwise it throws
                                        // IllegalArgumentException.
                                        BottomSheetBehavior behavior = BottomSheetBehavior.from(hLayout.root);
                                        Helpers.checkExpressionValueIsNotNull(behavior, "from(binding.bottomSheetDeviceList.root)");
                                        this.bottomSheetBehavior = behavior;
                                        behavior.setDraggable(false);
                                        Context contextD0 = requireContext();
                                        this.permissionManager = new b0(contextD0);
                                        Helpers.checkExpressionValueIsNotNull(leadingBluetoothAdapter, "bleAdapter");
                                        this.bleScanner = new BleScanner(leadingBluetoothAdapter, this);
                                        this.talnoVexAPI = AppUtils.createTalnoVexApi();
                                        // One adapter object is both stored in the field and set
                                        // on the list, so the list later updated in onDevicesFound
                                        // is the one shown.
                                        DeviceListAdapter listAdapter = this.deviceListAdapter = new DeviceListAdapter(this);
                                        FragmentHeartrateBinding listBinding = this.binding;
                                        if (listBinding == null) {
                                            Helpers.throwUninitializedProperty("binding");
                                            throw null;
                                        }
                                        RecyclerView rvDevices = listBinding.bottomSheetDeviceList.rvDevices;
                                        rvDevices.setAdapter(listAdapter);
                                        rvDevices.setLayoutManager(new LinearLayoutManager(requireContext()));
                                        // setHasFixedSize(true) tells RecyclerView that adapter
                                        // changes do not alter its own size, so it can skip a
                                        // relayout on updates.
                                        rvDevices.setHasFixedSize(true);
                                        // The service's current values are applied at once, before
                                        // the observers below are added, so the screen matches an
                                        // existing session on first draw. A LiveData with no value
                                        // yet returns null and leaves the layout as inflated.
                                        Boolean sessionActive = BluetoothService.sessionActive.getValue();
                                        if (sessionActive != null) {
                                            updateSessionButton(sessionActive);
                                        }
                                        Boolean connected = BluetoothService.connected.getValue();
                                        if (connected != null) {
                                            setConnectionStatus(connected);
                                        }
                                        HypeRateApi talnoVexAPI = this.talnoVexAPI;
                                        if (talnoVexAPI == null) {
                                            Helpers.throwUninitializedProperty("talnoVexAPI");
                                            throw null;
                                        }
                                        // The view model gets the same API client kept in
                                        // talnoVexAPI.
                                        HeartrateViewModel viewModel = new HeartrateViewModel(talnoVexAPI);
                                        this.heartrateViewModel = viewModel;
                                        // Mode 0 is MODE_PRIVATE; a missing key reads as the empty
                                        // default.
                                        SharedPreferences preferences = requireContext().getSharedPreferences("TALNOVEX_PREFERENCE_NAME", 0);
                                        String string = preferences.getString("TALNOVEX_ID", "");
                                        // Both null and empty count as no stored id, so either one
                                        // leads to generating an id.
                                        boolean id = string == null || string.length() == 0;
                                        if (id) {
                                            // first start: store a new three character id and hand it to CreateIdTask
                                            SharedPreferences.Editor editor = preferences.edit();
                                            StringBuilder sb = new StringBuilder(3);
                                            SecureRandom random = new SecureRandom();
                                            int i2 = 0;
                                            // The do-while runs its body with i2 at 1, 2 and 3,
                                            // giving three characters; each is the alphabet
                                            // character at a SecureRandom index from 0 to 60.
                                            do {
                                                i2++;
                                                sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvxyz0123456789".charAt(random.nextInt(61)));
                                            } while (i2 < 3);
                                            String string2 = sb.toString();
                                            Helpers.checkExpressionValueIsNotNull(string2, "sb.toString()");
                                            editor.putString("TALNOVEX_ID", string2);
                                            // apply writes to disk in the background but updates
                                            // the in-memory preferences at once, so the read just
                                            // after this block already sees the new id.
                                            editor.apply();
                                            // reuse the view model's scope stored under JOB_KEY, or create and store one
                                            // The default dispatcher is added only when the
                                            // context brings no interceptor of its own.
                                            // An error while starting CreateIdTask is handed to
                                            // the task as a failed result instead of propagating
                                            // out of onCreateView.
                                            BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CreateIdTask(string2, viewModel));
                                        }
                                        // Read again rather than reusing string2, so a new id and
                                        // a stored id reach talnovexId through one path.
                                        String string3 = preferences.getString("TALNOVEX_ID", "");
                                        Helpers.checkNotNull(string3);
                                        // Setting the value before observe is fine, because
                                        // LiveData hands its latest value to an observer once the
                                        // owner is active.
                                        viewModel.talnovexId.setValue(string3);
                                        FragmentHeartrateBinding findBinding = this.binding;
                                        if (findBinding == null) {
                                            Helpers.throwUninitializedProperty("binding");
                                            throw null;
                                        }
                                        findBinding.btnFindDevices.setOnClickListener(new SettingsActionListener(this, 2));
                                        FragmentHeartrateBinding sheetBinding = this.binding;
                                        if (sheetBinding == null) {
                                            Helpers.throwUninitializedProperty("binding");
                                            throw null;
                                        }
                                        sheetBinding.bottomSheetDeviceList.actionButton.setOnClickListener(new ShareClickListener(this, 2));
                                        FragmentHeartrateBinding sessionBinding = this.binding;
                                        if (sessionBinding == null) {
                                            Helpers.throwUninitializedProperty("binding");
                                            throw null;
                                        }
                                        sessionBinding.btnStartStopSession.setOnClickListener(new SettingsClickListener(this, 0));
                                        HeartrateViewModel heartrateViewModel = this.heartrateViewModel;
                                        if (heartrateViewModel == null) {
                                            Helpers.throwUninitializedProperty("heartrateViewModel");
                                            throw null;
                                        }
                                        // All four observers are tied to getViewLifecycleOwner, so
                                        // LiveData removes them when the view is destroyed, and a
                                        // later onCreateView adds a fresh set instead of stacking
                                        // duplicates.
                                        heartrateViewModel.talnovexId.observe(getViewLifecycleOwner(), new UrlTextListener(this));
                                        BluetoothService.currentHeartRate.observe(getViewLifecycleOwner(), new HeartrateValueListener(this));
                                        BluetoothService.sessionActive.observe(getViewLifecycleOwner(), new HeartrateStateListener(this));
                                        BluetoothService.connected.observe(getViewLifecycleOwner(), new HeartrateSessionListener(this));
                                        FragmentHeartrateBinding rootBinding = this.binding;
                                        if (rootBinding == null) {
                                            Helpers.throwUninitializedProperty("binding");
                                            throw null;
                                        }
                                        CoordinatorLayout root = rootBinding.root;
                                        Helpers.checkExpressionValueIsNotNull(root, "binding.root");
                                        return root;
                                    }
                                    i = R.id.tvWidgetLink;
                                } else {
                                    i = R.id.tvHeartRate;
                                }
                            } else {
                                i = R.id.tvDeviceConnectionStatus;
                            }
                        } else {
                            i = R.id.tvBPMLabel;
                        }
                    } else {
                        i = R.id.btnWrapper;
                    }
                } else {
                    i = R.id.btnStartStopSession;
                }
            } else {
                i = R.id.btnFindDevices;
            }
        }
        // Reached only when a required view was missing; i holds that view's id.
        String resourceName = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Scanner callback. The progress indicator is hidden in both cases; a non-empty list is shown,
     * while an empty one gives a toast, hides the list and collapses the sheet.
     */
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onDevicesFound(List<BluetoothDevice> foundDevices) {
        Helpers.checkParameterIsNotNull(foundDevices, "foundDevices");
        FragmentHeartrateBinding currentBinding = this.binding;
        if (currentBinding == null) {
            Helpers.throwUninitializedProperty("binding");
            throw null;
        }
        // 8 is View.GONE, and 0, used below, is View.VISIBLE.
        currentBinding.bottomSheetDeviceList.progressIndicator.setVisibility(8);
        if (!foundDevices.isEmpty()) {
            FragmentHeartrateBinding listBinding = this.binding;
            if (listBinding == null) {
                Helpers.throwUninitializedProperty("binding");
                throw null;
            }
            listBinding.bottomSheetDeviceList.rvDevices.setVisibility(0);
            DeviceListAdapter listAdapter = this.deviceListAdapter;
            if (listAdapter == null) {
                Helpers.throwUninitializedProperty("deviceListAdapter");
                throw null;
            }
            // The adapter now holds the caller's list object itself, not a copy, and
            // notifyDataSetChanged redraws every row because the change is not itemized.
            listAdapter.devices = foundDevices;
            listAdapter.notifyDataSetChanged();
            return;
        }
        // requireContext throws when the fragment is detached, so the toast is skipped if the
        // result arrives after the screen is gone; length 0 is Toast.LENGTH_SHORT.
        if (FragmentUtils.isAttached(this)) {
            Toast.makeText(requireContext(), R.string.message_no_devices_found, 0).show();
        }
        FragmentHeartrateBinding emptyBinding = this.binding;
        if (emptyBinding == null) {
            Helpers.throwUninitializedProperty("binding");
            throw null;
        }
        View rvDevices = emptyBinding.bottomSheetDeviceList.rvDevices;
        Helpers.checkExpressionValueIsNotNull(rvDevices, "binding.bottomSheetDeviceList.rvDevices");
        rvDevices.setVisibility(8);
        BottomSheetBehavior<View> bottomSheetBehavior = this.bottomSheetBehavior;
        if (bottomSheetBehavior != null) {
            // State 4 is BottomSheetBehavior.STATE_COLLAPSED.
            bottomSheetBehavior.setState(4);
        } else {
            Helpers.throwUninitializedProperty("bottomSheetBehavior");
            throw null;
        }
    }

    /**
     * Called by EasyPermissions after a refused request. If any permission in perms is permanently
     * denied, only the system settings can grant it, so AppSettingsDialog is shown; otherwise the
     * call goes to permissionManager.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List perms) {
        Helpers.checkParameterIsNotNull(perms, "perms");
        boolean permanentlyDenied = EasyPermissions.somePermissionPermanentlyDenied(this, perms);
        if (permanentlyDenied) {
            new AppSettingsDialog.Builder(this).build().show();
        } else {
            b0 manager = this.permissionManager;
            if (manager == null) {
                Helpers.throwUninitializedProperty("permissionManager");
                throw null;
            }
            manager.i();
        }
    }

    /**
     * false shows the no-connection text; true formats the connected text with
     * BluetoothService.deviceName's value at the time of the call, so a later name change needs
     * another call.
     */
    @SuppressLint({"SetTextI18n", "MissingPermission"})
    public final void setConnectionStatus(boolean connected) {
        if (!connected) {
            FragmentHeartrateBinding currentBinding = this.binding;
            if (currentBinding != null) {
                currentBinding.tvDeviceConnectionStatus.setText(getString(R.string.device_connection_status_no_connection));
                return;
            } else {
                Helpers.throwUninitializedProperty("binding");
                throw null;
            }
        }
        FragmentHeartrateBinding connectedBinding = this.binding;
        if (connectedBinding == null) {
            Helpers.throwUninitializedProperty("binding");
            throw null;
        }
        TextView textView = connectedBinding.tvDeviceConnectionStatus;
        Object[] objArr = new Object[1];
        objArr[0] = BluetoothService.deviceName.getValue();
        textView.setText(getResources().getString(R.string.device_connection_status_connected, objArr));
    }

    /**
     * Asks the service, through the hosting activity, to connect to the tapped device's address.
     * It then swaps the find button for the session button and collapses the sheet.
     */
    @Override
    @SuppressLint("MissingPermission")
    public void onDeviceClicked(BluetoothDevice bluetoothDevice) {
        Helpers.checkParameterIsNotNull(bluetoothDevice, "clickedDevice");
        bluetoothDevice.getName();
        this.selectedDeviceAddress = bluetoothDevice.getAddress();
        // requireActivity supplies the context for the service request and throws if the fragment
        // is detached.
        AppUtils.sendServiceAction(requireActivity(), "ACTION_CONNECT_DEVICE", this.selectedDeviceAddress);
        FragmentHeartrateBinding sessionBinding = this.binding;
        if (sessionBinding == null) {
            Helpers.throwUninitializedProperty("binding");
            throw null;
        }
        sessionBinding.btnStartStopSession.setVisibility(0);
        FragmentHeartrateBinding findBinding = this.binding;
        if (findBinding == null) {
            Helpers.throwUninitializedProperty("binding");
            throw null;
        }
        findBinding.btnFindDevices.setVisibility(8);
        BottomSheetBehavior<View> bottomSheetBehavior = this.bottomSheetBehavior;
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setState(4);
        } else {
            Helpers.throwUninitializedProperty("bottomSheetBehavior");
            throw null;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List list) {
    }

    /**
     * Hands the raw result to EasyPermissions with this fragment as receiver; EasyPermissions then
     * calls back onPermissionsGranted or onPermissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Helpers.checkParameterIsNotNull(permissions, "permissions");
        Helpers.checkParameterIsNotNull(grantResults, "grantResults");
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Both branches leave the session button visible. When running, its text switches to stop and
     * the find button is hidden; otherwise it shows start and the find button comes back, gray and
     * labelled change device.
     */
    public final void updateSessionButton(boolean running) {
        int color;
        if (running) {
            FragmentHeartrateBinding textBinding = this.binding;
            if (textBinding == null) {
                Helpers.throwUninitializedProperty("binding");
                throw null;
            }
            textBinding.btnStartStopSession.setText(getString(R.string.btn_text_stop_session));
            FragmentHeartrateBinding visibilityBinding = this.binding;
            if (visibilityBinding == null) {
                Helpers.throwUninitializedProperty("binding");
                throw null;
            }
            visibilityBinding.btnStartStopSession.setVisibility(0);
            FragmentHeartrateBinding findBinding = this.binding;
            if (findBinding == null) {
                Helpers.throwUninitializedProperty("binding");
                throw null;
            }
            Button btnFindDevices = findBinding.btnFindDevices;
            // Only visibility changes here: the gray color and change-device text set by the other
            // branch stay on the hidden button.
            btnFindDevices.setVisibility(8);
            return;
        }
        FragmentHeartrateBinding textBinding = this.binding;
        if (textBinding == null) {
            Helpers.throwUninitializedProperty("binding");
            throw null;
        }
        textBinding.btnStartStopSession.setText(getString(R.string.btn_text_start_session));
        FragmentHeartrateBinding visibilityBinding = this.binding;
        if (visibilityBinding == null) {
            Helpers.throwUninitializedProperty("binding");
            throw null;
        }
        visibilityBinding.btnStartStopSession.setVisibility(0);
        // Looked up from the fragment's context on each call; requireContext throws if the
        // fragment is detached.
        color = ContextCompat.getColor(requireContext(), R.color.gray_500);
        FragmentHeartrateBinding colorBinding = this.binding;
        if (colorBinding == null) {
            Helpers.throwUninitializedProperty("binding");
            throw null;
        }
        colorBinding.btnFindDevices.setBackgroundColor(color);
        FragmentHeartrateBinding labelBinding = this.binding;
        if (labelBinding == null) {
            Helpers.throwUninitializedProperty("binding");
            throw null;
        }
        labelBinding.btnFindDevices.setText(getString(R.string.btn_text_change_device));
        FragmentHeartrateBinding findBinding = this.binding;
        if (findBinding == null) {
            Helpers.throwUninitializedProperty("binding");
            throw null;
        }
        findBinding.btnFindDevices.setVisibility(0);
    }
}
