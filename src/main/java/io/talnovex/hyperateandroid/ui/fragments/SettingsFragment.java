/*
 * Builds the settings screen and hosts a bottom sheet that lists Bluetooth devices. onCreateView
 * inflates the layout, binds each required row, fills in labels, the saved notification choice and
 * the app version, and attaches a listener to every row. It also creates the scanner, device
 * adapter, sheet behavior and permissionManager, which the later callbacks read, so it must run
 * before any of them. Scan results arrive in onDevicesFound, which fills the list or collapses the
 * sheet. Tapping a device starts a session with its address and collapses the sheet.
 */
package io.talnovex.hyperateandroid.ui.fragments;

import adapters.DeviceListAdapter;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.b0;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ble.BleHelper;

import bindings.ItemDeviceListBinding;
import bindings.SettingsBinding;
import bindings.SettingsItemBinding;
import bindings.ToggleItemBinding;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import androidx.core.content.ContextCompat;

import extensions.FragmentUtils;

import io.talnovex.hyperateandroid.R;

import e5.ShareClickListener;
import e5.DiscordClickListener;
import e5.EmailClickListener;
import e5.GoogleFitToggleListener;
import e5.NotificationToggleListener;
import e5.SettingsActionListener;
import e5.SettingsClickListener;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import scanning.Scanner;

import util.Checks;

/**
 * The fragment itself is passed as the callback to the Scanner, the DeviceListAdapter and every
 * row listener, so those collaborators all call back into this one instance.
 */
public final class SettingsFragment extends Fragment 
  implements DeviceListAdapter.DeviceClickListener, EasyPermissions.PermissionCallbacks, Scanner.ScanCallback {
  
	public static final int DEFAULT_FLAGS;

	/**
	 * These fields stay null until onCreateView runs; the callbacks below check each one and hand
	 * the property name to Checks when it is still null.
	 */
	public SettingsBinding binding;
	public DeviceListAdapter deviceListAdapter;
	public Scanner scanner;
	public BottomSheetBehavior<View> bottomSheetBehavior;
	public b0 permissionManager;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Checks.checkNotNullParameter(inflater, "inflater");
    // The Bluetooth adapter is fetched before inflation and is only checked with Checks later,
    // just before the Scanner is built from it.
    final BluetoothManager manager = BleHelper.getManager(requireContext());
    final BluetoothAdapter bleAdapter = manager.getAdapter();

    View root = inflater.inflate(R.layout.fragment_settings, container, false);
    int id = R.id.bottomSheetDeviceList;
    // Every row is looked up by id the same way; if any one is absent, inflation stops with the
    // NullPointerException from missingViewException, which names the missing id.
    View view =  Checks.findChildViewById(root, id);
    if (view == null) {
      throw missingViewException(root, id);
    }
    ItemDeviceListBinding deviceListBinding = ItemDeviceListBinding.bind(view);

    id = R.id.setting_allow_notification;
    view =  Checks.findChildViewById(root, id);
    if (view == null) {
      throw missingViewException(root, id);
    }
    // Toggle rows are data binding layouts, resolved through the default binder mapper
    DataBindingComponent allowNotificationComponent = ViewDataBinding.checkAndCastToBindingComponent(null);
    ToggleItemBinding allowNotificationBinding = (ToggleItemBinding) DataBindingUtil.sMapper.getDataBinder(
      allowNotificationComponent, view, R.layout.settings_item_with_toggle);

    id = R.id.setting_data_privacy;
    view =  Checks.findChildViewById(root, id);
    if (view == null) {
      throw missingViewException(root, id);
    }
    SettingsItemBinding dataPrivacyBinding = SettingsItemBinding.bind(view);

    id = R.id.setting_feedback;
    view =  Checks.findChildViewById(root, id);
    if (view == null) {
      throw missingViewException(root, id);
    }
    SettingsItemBinding feedbackBinding = SettingsItemBinding.bind(view);

    id = R.id.setting_join_discord;
    view =  Checks.findChildViewById(root, id);
    if (view == null) {
      throw missingViewException(root, id);
    }
    SettingsItemBinding joinDiscordBinding = SettingsItemBinding.bind(view);

    id = R.id.setting_pair_device;
    view =  Checks.findChildViewById(root, id);
    if (view == null) {
      throw missingViewException(root, id);
    }
    SettingsItemBinding pairDeviceBinding = SettingsItemBinding.bind(view);

    id = R.id.setting_preview_widget;
    view =  Checks.findChildViewById(root, id);
    if (view == null) {
      throw missingViewException(root, id);
    }
    SettingsItemBinding previewWidgetBinding = SettingsItemBinding.bind(view);

    id = R.id.setting_share_link_widget;
    view =  Checks.findChildViewById(root, id);
    if (view == null) {
      throw missingViewException(root, id);
    }
    SettingsItemBinding shareLinkWidgetBinding = SettingsItemBinding.bind(view);

    id = R.id.setting_sync_health_data;
    view =  Checks.findChildViewById(root, id);
    if (view == null) {
      throw missingViewException(root, id);
    }
    DataBindingComponent syncHealthDataComponent = ViewDataBinding.checkAndCastToBindingComponent(null);
    ToggleItemBinding syncHealthDataBinding = (ToggleItemBinding) DataBindingUtil.sMapper.getDataBinder(
      syncHealthDataComponent, view, R.layout.settings_item_with_toggle);

    id = R.id.tvVersionNumber;
    // The version label is a plain TextView cast directly, not a row binding, so the view with
    // this id must be a TextView.
    TextView tvVersionNumber = (TextView) Checks.findChildViewById(root, id);
    if (tvVersionNumber == null) {
      throw missingViewException(root, id);
    }

    // SettingsBinding is assembled by hand from the pieces bound above; the cast requires the
    // layout root to be a CoordinatorLayout.
    this.binding = new SettingsBinding((CoordinatorLayout) root, deviceListBinding, 
      allowNotificationBinding, dataPrivacyBinding, feedbackBinding, joinDiscordBinding, 
      pairDeviceBinding, previewWidgetBinding, shareLinkWidgetBinding, syncHealthDataBinding, 
      tvVersionNumber);
      
		// BottomSheetBehavior.from throws IllegalArgumentException unless the view is a
		// CoordinatorLayout child with a bottom sheet behavior. With dragging disabled, the sheet
		// moves only through setState calls.
		BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(deviceListBinding.root);
		 Checks.checkNotNullExpressionValue(behavior, "from(binding.bottomSheetDeviceList.root)");
		this.bottomSheetBehavior = behavior;
		behavior.setDraggable(false);
		this.permissionManager = new b0(requireContext());
		Checks.checkNotNullExpressionValue(bleAdapter, "bleAdapter");
		// Passing this as the callback routes scan results to onDevicesFound.
		this.scanner = new Scanner(bleAdapter, this);
		this.deviceListAdapter = new DeviceListAdapter(this);
		RecyclerView recyclerView = this.binding.bottomSheetDeviceList.rvDevices;
		recyclerView.setAdapter(this.deviceListAdapter);
		requireContext();
		recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
		// Fixed size tells RecyclerView that adapter updates do not change its own dimensions, so
		// it skips relayout of its parent.
		recyclerView.setHasFixedSize(true);
		
    this.binding.settingAllowNotification.title.setText(getString(R.string.label_allow_notification));
		// The switch is set from shared preferences (mode 0 is MODE_PRIVATE), defaulting to
		// checked when the key is absent. This happens before its listener is attached, so loading
		// the saved value does not fire NotificationToggleListener.
		this.binding.settingAllowNotification.toggle.setChecked(requireContext().getSharedPreferences(
      "TALNOVEX_PREFERENCE_NAME", 0).getBoolean("TALNOVEX_ONE_SIGNAL_NOTIFICATION", true));
		// The health-sync row is shown greyed out with gray_500 and its switch is disabled, so the
		// user cannot flip it even though a listener is attached later.
		ColorStateList colorDisabled = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.gray_500));
		 Checks.checkNotNullExpressionValue(colorDisabled, "valueOf(getColor(require…ext(), R.color.gray_500))");
		this.binding.settingSyncHealthData.title.setText(getString(R.string.label_sync_google_fit));
		this.binding.settingSyncHealthData.title.setTextColor(colorDisabled);
		this.binding.settingSyncHealthData.toggle.setEnabled(false);
		this.binding.settingPreviewWidget.title.setText(getString(R.string.label_preview_widget));
		this.binding.settingShareLinkWidget.title.setText(getString(R.string.label_share_link_widget));
		this.binding.settingPairDevice.title.setText(getString(R.string.label_pair_device));
		this.binding.settingJoinDiscord.title.setText(getString(R.string.label_join_discord));
		this.binding.settingFeedback.title.setText(getString(R.string.label_feedback));
		this.binding.settingDataPrivacy.title.setText(getString(R.string.label_data_privacy));

		PackageInfo packageInfo;
		try {
			// Flags 0 request only basic package info. NameNotFoundException is checked, so
			// sneakyThrow rethrows it unwrapped.
			packageInfo = requireActivity().getPackageManager().
        getPackageInfo(requireActivity().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw sneakyThrow(e);
		}
			 Checks.checkNotNullExpressionValue(packageInfo, "requireActivity().packag…ctivity().packageName, 0)");
		TextView versionText = this.binding.tvVersionNumber;
		Object[] objArr = new Object[1];
		// versionName is the single format argument, so a value such as "2.4.1" fills the one
		// placeholder in label_version_number.
		objArr[0] = packageInfo.versionName;
		versionText.setText(getResources().getString(R.string.label_version_number, objArr));

		this.binding.settingAllowNotification.toggle.setOnCheckedChangeListener(new NotificationToggleListener(this));

		this.binding.settingSyncHealthData.toggle.setOnCheckedChangeListener(new GoogleFitToggleListener(this));

		// SettingsActionListener, ShareClickListener and SettingsClickListener each take an int
		// alongside the fragment; rows sharing a listener class are told apart only by that
		// number.
		this.binding.settingPreviewWidget.v.setOnClickListener(new SettingsActionListener(this, 0));

		this.binding.settingShareLinkWidget.v.setOnClickListener(new ShareClickListener(this, 0));

		this.binding.settingPairDevice.v.setOnClickListener(new SettingsClickListener(this, 1));

		this.binding.settingJoinDiscord.v.setOnClickListener(new DiscordClickListener(this));

		this.binding.settingFeedback.v.setOnClickListener(new EmailClickListener(this));

		this.binding.settingDataPrivacy.v.setOnClickListener(new SettingsActionListener(this, 1));

		// The sheet's action button reuses ShareClickListener with the other selector value from
		// the share row.
		this.binding.bottomSheetDeviceList.actionButton.setOnClickListener(new ShareClickListener(this, 1));

    CoordinatorLayout bindingRoot = this.binding.root;
		 Checks.checkNotNullExpressionValue(bindingRoot, "binding.root");
		return bindingRoot;
  }

  @Override
  @SuppressLint({"NotifyDataSetChanged"})
  public void onDevicesFound(List<BluetoothDevice> foundDevices) {
    Checks.checkNotNullParameter(foundDevices, "foundDevices");
    // The loading view is hidden on every result, empty or not.
    this.binding.bottomSheetDeviceList.loadingView.setVisibility(View.GONE);
    // An empty result shows a short toast only while attached, because requireContext would throw
    // otherwise. It then hides the list and collapses the sheet (state 4 is STATE_COLLAPSED).
    if (foundDevices.isEmpty()) {
      if (FragmentUtils.isAttached(this)) {
        Toast.makeText(requireContext(), R.string.message_no_devices_found, 0).show();
      }
      RecyclerView recyclerView = this.binding.bottomSheetDeviceList.rvDevices;
       Checks.checkNotNullExpressionValue(recyclerView, "binding.bottomSheetDeviceList.rvDevices");
      recyclerView.setVisibility(View.GONE);
      BottomSheetBehavior<View> behavior = this.bottomSheetBehavior;
      if (behavior != null) {
        behavior.setState(4);
        return;
      }
       Checks.throwUninitializedPropertyAccessException("bottomSheetBehavior");
      throw null;
    }
    this.binding.bottomSheetDeviceList.rvDevices.setVisibility(View.VISIBLE);
    DeviceListAdapter deviceListAdapter = this.deviceListAdapter;
    if (deviceListAdapter != null) {
      // The adapter keeps the caller's list reference itself, not a copy, and the whole list is
      // redrawn, hence the lint suppression.
      deviceListAdapter.devices = foundDevices;
      deviceListAdapter.notifyDataSetChanged();
    } else {
       Checks.throwUninitializedPropertyAccessException("deviceListAdapter");
      throw null;
    }
  }

  /**
   * Granting needs no action here.
   */
  @Override
  public void onPermissionsGranted(int requestCode, List list) {

  }

  @Override
  public void onPermissionsDenied(int requestCode, List perms) {
		Checks.checkNotNullParameter(perms, "perms");
		// If any denied permission was denied with "don't ask again", EasyPermissions cannot
		// prompt again, so the app settings dialog is shown. Otherwise control passes to
		// permissionManager.i().
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			new AppSettingsDialog.Builder(this).build().show();
		}
		else {
			b0 permissionManager = this.permissionManager;
			if (permissionManager != null) {
				permissionManager.i();
			}
			else {
				Checks.throwUninitializedPropertyAccessException("permissionManager");
				throw null;
			}
		}
	}

  @Override
  public void onDeviceClicked(BluetoothDevice clickedDevice) {
		Checks.checkNotNullParameter(clickedDevice, "clickedDevice");
		// The device's hardware address, e.g. "00:11:22:AA:BB:CC", travels with
		// ACTION_START_SESSION through BleHelper.sendAction, and the sheet then collapses as on an
		// empty scan.
		BleHelper.sendAction(requireContext(), "ACTION_START_SESSION", clickedDevice.getAddress());
		BottomSheetBehavior<View> bottomSheetBehavior = this.bottomSheetBehavior;
		if (bottomSheetBehavior != null) {
			bottomSheetBehavior.setState(4);
		}
		else {
			Checks.throwUninitializedPropertyAccessException("bottomSheetBehavior");
			throw null;
		}
  }

  // Builds the error thrown when a required child view is absent from the inflated layout
  private static NullPointerException missingViewException(View root, int id) {
    // getResourceName returns the full "package:type/entry" form, e.g.
    // "io.talnovex.hyperateandroid:id/tvVersionNumber", so the message identifies the exact view.
    String missingId = root.getResources().getResourceName(id);
    return new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to the type variable is erased, so the checked exception escapes undeclared. The
    // RuntimeException return type lets callers write "throw sneakyThrow(e)", so the catch block
    // ends abruptly and packageInfo counts as assigned afterwards.
    throw (T) thrown;
  }

  static {
    // The constant is fixed at 0 once, when the class is initialised.
    DEFAULT_FLAGS = 0;
  }


}
