/*
 * Drives the heart-rate screen of a launched MainActivity through Robolectric shadows. It covers
 * stored and newly made widget ids, the permission, Bluetooth and scan chain behind Find devices,
 * the device bottom sheet, and the service intents sent when a device is picked or a session is
 * toggled. The helpers build on one another: startScan grants everything and enables the adapter,
 * finishScan feeds results to the live scan and runs out its timer, and pickStrap chains both
 * before tapping the first row. Service state goes in through BluetoothService's static LiveData
 * fields, so values set before launch are what the fragment sees when it is created.
 */
package io.talnovex.hyperateandroid;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import bindings.BottomSheetDeviceListBinding;
import bindings.FragmentHeartrateBinding;
import c5.DeviceScanner;
import com.google.android.material.shape.MaterialShapeDrawable;
import io.talnovex.hyperateandroid.services.BluetoothService;
import io.talnovex.hyperateandroid.ui.fragments.HeartrateFragment;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowToast;

public class HeartrateFragmentTest extends AppTestBase {
    /**
     * Widget link prefix; the screen shows it with the user's id appended, so id Ab1 gives this
     * prefix followed by Ab1.
     */
    private static final String LINK = "https://app.pulseshare.example/";
    /**
     * Order matters, because assertArrayEquals compares against the exact array the activity
     * requests first.
     */
    private static final String[] BLUETOOTH = {BLUETOOTH_SCAN, BLUETOOTH_CONNECT};
    /**
     * This address is reported twice in one scan to show that duplicates collapse into a single
     * row.
     */
    private static final String STRAP = "00:11:22:33:44:55";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void laterStartKeepsStoredIdFirstStartStoresAndRegistersNewId() throws Exception {
        // The preference file and key must match what the app reads; mode 0 is MODE_PRIVATE.
        SharedPreferences prefs = app.getSharedPreferences("TALNOVEX_PREFERENCE_NAME", 0);
        // Uses commit rather than apply so the value is written before launch reads it.
        prefs.edit().putString("TALNOVEX_ID", "Ab1").commit();
        assertText(LINK + "Ab1", fragment(launch()).binding.tvWidgetLink);
        // Gives any registration call time to reach the server; none may arrive for an id that was
        // already stored.
        Thread.sleep(500);
        assertNull(server.readings("Ab1"));

        // Clearing the preferences makes the next launch a first start.
        prefs.edit().clear().commit();
        TextView link = fragment(launch()).binding.tvWidgetLink;
        String id = prefs.getString("TALNOVEX_ID", "");
        // A fresh id is three characters from the listed set, and it is stored by the time the
        // link is shown.
        assertTrue(id, id.matches("[ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvxyz0123456789]{3}"));
        assertText(LINK + id, link);
        // Polls up to 100 times, 50 ms apart with an idle each round, about five seconds in all,
        // because registration reaches the server asynchronously.
        for (int i = 0; i < 100 && server.readings(id) == null; i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue("registered " + id, server.readings(id) != null);
    }

    @Test
    public void findDevicesAsksPermissionsThenBluetoothThenScansAndListsFinds() {
        MainActivity activity = launch();
        HeartrateFragment f = fragment(activity);
        FragmentHeartrateBinding b = f.binding;
        BottomSheetDeviceListBinding sheet = b.bottomSheetDeviceList;
        // With Bluetooth off and nothing granted, each click advances exactly one step of the
        // chain.
        bluetooth(false);
        click(b.btnFindDevices);
        assertArrayEquals(BLUETOOTH, requested(activity));
        shadowOf(app).grantPermissions(BLUETOOTH);
        click(b.btnFindDevices);
        // Only fine location is left, so the second request asks for it alone.
        assertArrayEquals(new String[] {ACCESS_FINE_LOCATION}, requested(activity));
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        click(b.btnFindDevices);
        // The permissions are done but the adapter is off, so the click starts the system
        // request-enable activity instead of a scan.
        assertEquals("android.bluetooth.adapter.action.REQUEST_ENABLE", shadowOf(app).getNextStartedActivity().getAction());

        bluetooth(true);
        click(b.btnFindDevices);
        // While scanning, the sheet is expanded with a spinner, the list is hidden and exactly one
        // LE scan is running.
        assertEquals(VISIBLE, sheet.progressIndicator.getVisibility());
        assertEquals(GONE, sheet.rvDevices.getVisibility());
        assertEquals(STATE_EXPANDED, f.bottomSheetBehavior.getState());
        assertEquals(1, scanner().getActiveScans().size());

        // Three results carry only two distinct addresses, so the list shows two rows, with the
        // first address found in the first row.
        finishScan(device(STRAP, "Strap One"), device("66:77:88:99:AA:BB", "Strap Two"), device(STRAP, "Strap One"));
        assertEquals(GONE, sheet.progressIndicator.getVisibility());
        assertEquals(VISIBLE, sheet.rvDevices.getVisibility());
        assertEquals(2, sheet.rvDevices.getChildCount());
        View row = sheet.rvDevices.getChildAt(0);
        assertText("Strap One", row.findViewById(R.id.tvDeviceName));
        assertText(STRAP, row.findViewById(R.id.tvDeviceAddress));

        // A second scan that finds nothing shows a toast, hides the list and collapses the sheet.
        click(b.btnFindDevices);
        finishScan();
        assertEquals("No devices found", ShadowToast.getTextOfLatestToast());
        assertEquals(GONE, sheet.rvDevices.getVisibility());
        assertEquals(STATE_COLLAPSED, f.bottomSheetBehavior.getState());
    }

    @Test
    public void pickingDeviceConnectsItAndOffersSession() {
        HeartrateFragment f = pickStrap(launch());
        // Picking a row asks the service to connect to that address, swaps Find devices for the
        // session button and collapses the sheet.
        assertService("ACTION_CONNECT_DEVICE", STRAP);
        assertEquals(VISIBLE, f.binding.btnStartStopSession.getVisibility());
        assertEquals(GONE, f.binding.btnFindDevices.getVisibility());
        assertEquals(STATE_COLLAPSED, f.bottomSheetBehavior.getState());
    }

    @Test
    public void sessionButtonStartsWithPickedAddressOrStopsActiveSession() {
        HeartrateFragment f = pickStrap(launch());
        // Drops the connect intent from the pick so that the next started service is the one sent
        // by the session button.
        shadowOf(app).clearStartedServices();
        click(f.binding.btnStartStopSession);
        assertService("ACTION_START_SESSION", STRAP);
        // Once the service reports a running session, the same button sends a stop intent with no
        // address extra.
        BluetoothService.sessionActive.setValue(true);
        click(f.binding.btnStartStopSession);
        assertService("ACTION_STOP_SESSION", null);
    }

    @Test
    public void observersShowCreationStateThenFollowService() {
        // These are set before launch, so the observers must render them when the view is created,
        // not only on later changes.
        BluetoothService.sessionActive.setValue(true);
        BluetoothService.connected.setValue(true);
        BluetoothService.deviceName.setValue("Strap One");
        FragmentHeartrateBinding b = fragment(launch()).binding;
        assertText("Stop session", b.btnStartStopSession);
        assertText("Connected to Strap One", b.tvDeviceConnectionStatus);

        BluetoothService.currentHeartRate.setValue(72);
        assertText("72", b.tvHeartRate);
        // After the session ends the 90 must not appear; the display keeps the last reading taken
        // while the session was active.
        BluetoothService.sessionActive.setValue(false);
        BluetoothService.currentHeartRate.setValue(90);
        // Disconnecting relabels the find button and shows it with a gray fill, and resets the
        // status line.
        BluetoothService.connected.setValue(false);
        assertText("72", b.tvHeartRate);
        assertText("Start session", b.btnStartStopSession);
        assertText("Change device", b.btnFindDevices);
        assertEquals(VISIBLE, b.btnFindDevices.getVisibility());
        // MaterialButton tints the fill in its background: ripple > inset > [stroke, fill].
        InsetDrawable inset = (InsetDrawable) ((LayerDrawable) b.btnFindDevices.getBackground()).getDrawable(0);
        // Index 1 of the inner layer is the fill, and its default tint must be gray_500.
        MaterialShapeDrawable fill = (MaterialShapeDrawable) ((LayerDrawable) inset.getDrawable()).getDrawable(1);
        assertEquals(app.getColor(R.color.gray_500), fill.getTintList().getDefaultColor());
        assertText("No device connected", b.tvDeviceConnectionStatus);
    }

    @Test
    public void sheetActionButtonCollapsesSheet() {
        // startScan leaves the sheet expanded, so the action button has something to collapse.
        HeartrateFragment f = startScan(launch());
        click(f.binding.bottomSheetDeviceList.actionButton);
        assertEquals(STATE_COLLAPSED, f.bottomSheetBehavior.getState());
    }

    @Test
    public void deniedPermissionOpensSettingsIfPermanentElseAsksAgain() {
        MainActivity activity = launch();
        // Without a rationale flag the denial counts as permanent, so the helper activity of the
        // EasyPermissions settings dialog starts.
        deny(activity);
        assertEquals("pub.devrel.easypermissions.AppSettingsDialogHolderActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Setting a rationale flag on both Bluetooth permissions makes the next denial count as
        // temporary.
        for (String permission : BLUETOOTH) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        PermissionsRequest asked = deny(activity);
        // A new request object shows that the activity asked again, and it asks for the same two
        // permissions.
        assertNotSame("asked again", asked, shadowOf(activity).getLastRequestedPermission());
        assertArrayEquals(BLUETOOTH, requested(activity));
        // The next started intent has no component, so it is not the settings dialog.
        assertNull("no settings dialog", shadowOf(activity).getNextStartedActivity().getComponent());
    }

    /**
     * The cast holds only while the heart-rate tab is the current destination.
     */
    private static HeartrateFragment fragment(MainActivity activity) {
        return (HeartrateFragment) currentFragment(activity);
    }

    private static String[] requested(MainActivity activity) {
        return shadowOf(activity).getLastRequestedPermission().requestedPermissions;
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Calls idle() before reading, so a check made right after setting a LiveData value sees the
     * rendered text.
     */
    private static void assertText(String expected, TextView view) {
        idle();
        assertEquals(expected, view.getText().toString());
    }

    /** Clicks Find devices, then hands the activity a denial of what it asked, as Android does. */
    private static PermissionsRequest deny(MainActivity activity) {
        click(fragment(activity).binding.btnFindDevices);
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Two -1 entries, meaning PERMISSION_DENIED, one for each permission in the first request,
        // which holds the two Bluetooth permissions.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {-1, -1});
        idle();
        return asked;
    }

    /** With every permission granted and Bluetooth on, clicks Find devices. */
    private HeartrateFragment startScan(MainActivity activity) {
        // With all three granted and the adapter on, the click skips every prompt and starts the
        // scan.
        shadowOf(app).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_CONNECT, ACCESS_FINE_LOCATION);
        bluetooth(true);
        click(fragment(activity).binding.btnFindDevices);
        return fragment(activity);
    }

    private HeartrateFragment pickStrap(MainActivity activity) {
        HeartrateFragment f = startScan(activity);
        // Only one device is reported, so the first row is STRAP.
        finishScan(device(STRAP, "Strap One"));
        // Clears the services started so far, so the caller's assertService sees the intent from
        // the pick first.
        shadowOf(app).clearStartedServices();
        click(f.binding.bottomSheetDeviceList.rvDevices.getChildAt(0));
        return f;
    }

    private static void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
    }

    private static BluetoothDevice device(String address, String name) {
        // A shadow device lets the test set a name without a real adapter.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    private static ShadowBluetoothLeScanner scanner() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
    }

    /** Reports each device to the running scan, then lets the scan period run out. */
    private static void finishScan(BluetoothDevice... found) {
        // Every result goes to every registered callback; if none is registered, nothing is
        // reported.
        for (ScanCallback callback : scanner().getScanCallbacks()) {
            for (BluetoothDevice device : found) {
                // Callback type 1 is CALLBACK_TYPE_ALL_MATCHES; the result has no scan record, an
                // RSSI of -60 and a timestamp of 0.
                callback.onScanResult(1, new ScanResult(device, null, -60, 0));
            }
        }
        // Advancing the main looper by the scan period lets the scanner's timeout fire and end the
        // scan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DeviceScanner.SCAN_PERIOD_MS));
    }

    private void assertService(String action, String address) {
        // Takes the oldest started service intent not yet read, so earlier intents must be cleared
        // or consumed first.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(BluetoothService.class.getName(), intent.getComponent().getClassName());
        assertEquals(action, intent.getAction());
        // A null address means the extra must be absent.
        assertEquals(address, intent.getStringExtra("DEVICE_ADDRESS_KEY"));
    }
}
