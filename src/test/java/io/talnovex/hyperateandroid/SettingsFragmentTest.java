/*
 * Drives the settings tab of a launched MainActivity. It covers the row labels and version, the
 * notification toggle with its stored preference and push flag, the disabled fitness-sync row, the
 * widget link rows, the pair-device chain of permissions, Bluetooth and scan, and the rows that
 * open fixed pages. activity and fragment are reassigned on every openSettings or showSettings, so
 * view() always searches the fragment currently shown. Scans run through the shadow LE scanner and
 * end when the main looper runs for the scanner's period.
 */
package io.talnovex.hyperateandroid;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.onesignal.c3_2;

import c5.DeviceScanner;
import io.talnovex.hyperateandroid.ui.fragments.SettingsFragment;

import java.time.Duration;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class SettingsFragmentTest extends AppTestBase {
    private static final String LINK = "https://app.pulseshare.example/abc";
    private final Application app = RuntimeEnvironment.getApplication();
    private final BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
    /**
     * Set by openSettings; showSettings needs an activity that is already launched.
     */
    private MainActivity activity;
    private SettingsFragment fragment;

    private SharedPreferences prefs() {
        // The same preference file the app reads; 0 is MODE_PRIVATE.
        return app.getSharedPreferences("TALNOVEX_PREFERENCE_NAME", 0);
    }

    private void openSettings() {
        activity = launch();
        showSettings();
    }

    private void showSettings() {
        // Clicks the settings tab item; also used to come back to the tab after visiting another
        // one.
        click(activity.findViewById(R.id.settingsFragment));
        fragment = (SettingsFragment) currentFragment(activity);
    }

    private void click(View view) {
        view.performClick();
        idle();
    }

    private View view(int id) {
        // Searches only inside the current fragment's view, so ids shared with other screens
        // resolve here.
        return fragment.requireView().findViewById(id);
    }

    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Clicking the row must start an ACTION_VIEW activity whose data is exactly uri.
     */
    private void assertOpens(int row, String uri) {
        click(view(row));
        Intent intent = nextActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    private void assertRequested(String... permissions) {
        assertArrayEquals(permissions, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    private Set<ScanCallback> scans() {
        return shadowOf(bluetooth.getBluetoothLeScanner()).getScanCallbacks();
    }

    private int sheetState() {
        // Reads the behavior attached to the sheet view itself, so the result is the sheet's live
        // state.
        return BottomSheetBehavior.from(view(R.id.bottomSheetDeviceList)).getState();
    }

    private void scanWithPermissionsAndBluetooth() {
        // Grants the permissions and enables the adapter before launch, so the first Pair device
        // click goes straight to a scan.
        shadowOf(app).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_CONNECT, ACCESS_FINE_LOCATION);
        shadowOf(bluetooth).setEnabled(true);
        openSettings();
        click(view(R.id.setting_pair_device));
    }

    /** Reports the devices to the running scan, then lets the scan period pass. */
    private void finishScan(BluetoothDevice... devices) {
        for (ScanCallback callback : scans()) {
            for (BluetoothDevice device : devices) {
                // Callback type 1 is CALLBACK_TYPE_ALL_MATCHES; the result has no scan record and
                // an RSSI of -50.
                callback.onScanResult(1, new ScanResult(device, null, -50, 0));
            }
        }
        // Running the main looper for the full scan period lets the scanner's stop timer fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DeviceScanner.SCAN_PERIOD_MS));
    }

    private void switchNotifications(boolean from, String message) {
        // The toggle is looked up inside the row, because every toggle row reuses the id toggle.
        CompoundButton toggle = view(R.id.setting_allow_notification).findViewById(R.id.toggle);
        assertEquals(from, toggle.isChecked());
        click(toggle);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // Reads with the old state as the default, so the check fails unless the new value was
        // actually written.
        assertEquals(!from, prefs().getBoolean("TALNOVEX_ONE_SIGNAL_NOTIFICATION", from));
        // Turning notifications off must leave pushDisabled true, and turning them on must leave
        // it false.
        assertEquals(from, c3_2.pushDisabled);
    }

    @Test
    public void bindsRowLabelsAndVersion() {
        openSettings();
        // Expected titles in row order; the rows are the first children of the container that
        // holds the version label.
        String[] labels = {"Allow notifications", "Sync Google Fit", "Preview widget", "Share widget link",
            "Pair device", "Join Discord", "Feedback", "Data privacy"};
        ViewGroup rows = (ViewGroup) view(R.id.tvVersionNumber).getParent();
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], ((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        assertEquals("Version 1.0", ((TextView) view(R.id.tvVersionNumber)).getText().toString());
    }

    @Test
    public void notificationToggleReadsStoresAndSwitchesPush() {
        // The flag is static and outlives a single test, so each test sets a known starting state.
        c3_2.pushDisabled = false;
        openSettings();
        // With nothing stored, the toggle starts on.
        switchNotifications(true, "Notifications disabled");
        click(activity.findViewById(R.id.heartrateFragment)); // and back: the toggle reads the stored value
        showSettings();
        // Switching back on shows the opposite toast and clears the push flag.
        switchNotifications(false, "Notifications enabled");
    }

    @Test
    public void googleFitRowIsGreyDisabledAndOnlyLogs() {
        openSettings();
        View row = view(R.id.setting_sync_health_data);
        CompoundButton toggle = row.findViewById(R.id.toggle);
        // The row's title is drawn in gray_500 and its toggle is disabled.
        assertEquals(app.getColor(R.color.gray_500), ((TextView) row.findViewById(R.id.title)).getCurrentTextColor());
        assertFalse(toggle.isEnabled());
        // setChecked still fires the listener even though the toggle is disabled; the only effect
        // checked here is a log line.
        toggle.setChecked(true);
        assertTrue(ShadowLog.getLogsForTag("PulseShare").stream().anyMatch(log -> log.msg.equals("Sync Google Fit: true")));
    }

    @Test
    public void previewAndShareUseTheUsersLink() {
        // The stored id abc is appended to the link base, which gives LINK.
        prefs().edit().putString("TALNOVEX_ID", "abc").commit();
        openSettings();
        // Preview opens the link directly.
        assertOpens(R.id.setting_preview_widget, LINK);
        click(view(R.id.setting_share_link_widget));
        // Sharing wraps an ACTION_SEND plain-text intent carrying the link in a chooser titled
        // Share widget link.
        Intent chooser = nextActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share widget link", "" + chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(LINK, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pairDeviceAsksPermissionsThenBluetoothThenScans() {
        openSettings();
        // While something is missing, each click advances one step: the Bluetooth permissions,
        // then fine location, then the enable request.
        shadowOf(bluetooth).setEnabled(false);
        click(view(R.id.setting_pair_device));
        assertRequested(BLUETOOTH_SCAN, BLUETOOTH_CONNECT);
        shadowOf(app).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_CONNECT);
        click(view(R.id.setting_pair_device));
        assertRequested(ACCESS_FINE_LOCATION);
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        click(view(R.id.setting_pair_device));
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, nextActivity().getAction());

        shadowOf(bluetooth).setEnabled(true);
        click(view(R.id.setting_pair_device));
        // With everything in place, the sheet expands with a spinner, the list is hidden and one
        // scan is running.
        assertEquals(VISIBLE, view(R.id.progressIndicator).getVisibility());
        assertEquals(GONE, view(R.id.rvDevices).getVisibility());
        assertEquals(STATE_EXPANDED, sheetState());
        assertEquals(1, scans().size());
    }

    @Test
    public void scanListsDevicesAndPickingOneStartsSession() {
        scanWithPermissionsAndBluetooth();
        BluetoothDevice first = bluetooth.getRemoteDevice("00:11:22:33:44:55");
        // The first address is reported twice, so three results give two list items.
        finishScan(first, first, bluetooth.getRemoteDevice("66:77:88:99:AA:BB"));
        RecyclerView list = (RecyclerView) view(R.id.rvDevices);
        assertEquals(GONE, view(R.id.progressIndicator).getVisibility());
        assertEquals(VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // After the period no scan callback remains registered, so the scan has stopped.
        assertTrue(scans().isEmpty());

        int spec = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY); // a layout pass makes the rows
        list.measure(spec, spec);
        list.layout(0, 0, 800, 800);
        // Unlike the heart-rate screen, picking a device here starts a session straight away with
        // that address and collapses the sheet.
        click(list.getChildAt(0));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("ACTION_START_SESSION", service.getAction());
        assertEquals("00:11:22:33:44:55", service.getStringExtra("DEVICE_ADDRESS_KEY"));
        assertEquals(STATE_COLLAPSED, sheetState());
    }

    @Test
    public void emptyScanAndCloseButtonCollapseSheet() {
        scanWithPermissionsAndBluetooth();
        finishScan();
        // When no results arrive, a toast appears, the list is hidden and the sheet collapses.
        assertEquals("No devices found", ShadowToast.getTextOfLatestToast());
        assertEquals(GONE, view(R.id.rvDevices).getVisibility());
        assertEquals(STATE_COLLAPSED, sheetState());
        // The permissions stay granted, so the next click expands the sheet again at once.
        click(view(R.id.setting_pair_device));
        assertEquals(STATE_EXPANDED, sheetState());
        click(view(R.id.actionButton));
        assertEquals(STATE_COLLAPSED, sheetState());
    }

    @Test
    public void discordFeedbackAndPrivacyOpenTheirPages() {
        openSettings();
        // Each row starts ACTION_VIEW with its own fixed URI; the feedback row uses a mailto URI.
        assertOpens(R.id.setting_join_discord, "https://discord.gg/INVITE_CODE");
        assertOpens(R.id.setting_feedback, "mailto:hello@pulseshare.example");
        assertOpens(R.id.setting_data_privacy, "https://www.iubenda.com/privacy-policy/00000000");
    }

    /** Clicks Pair device, then hands the activity these results for what it asked, as Android does. */
    private PermissionsRequest answerPairing(int... results) {
        click(view(R.id.setting_pair_device));
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // results[i] answers requestedPermissions[i]; 0 is PERMISSION_GRANTED and -1 is
        // PERMISSION_DENIED.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        idle();
        return asked;
    }

    @Test
    public void deniedPermissionIsAskedAgainOrOpensSettingsDialog() {
        openSettings();
        // Only BLUETOOTH_SCAN gets a rationale flag, so only its denial counts as temporary.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(BLUETOOTH_SCAN, true);
        // Denies SCAN and grants CONNECT; the denial is temporary, so the same two permissions are
        // asked for again.
        PermissionsRequest asked = answerPairing(-1, 0);
        assertNotSame("asked again", asked, shadowOf(activity).getLastRequestedPermission());
        assertRequested(BLUETOOTH_SCAN, BLUETOOTH_CONNECT);

        // Now CONNECT is denied too and has no rationale flag, so the flow treats the denial as
        // permanent and opens the settings dialog.
        answerPairing(-1, -1);
        assertEquals("pub.devrel.easypermissions.AppSettingsDialogHolderActivity", nextActivity().getComponent().getClassName());
    }
}
