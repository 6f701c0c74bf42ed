/*
 * Exercises BluetoothService under Robolectric. Services are built from intents that carry
 * ADDRESS, the shadow Bluetooth classes act as the heart-rate strap, and the back end started by
 * AppTestBase records uploads. Tests follow the results through the service's static LiveData, the
 * notification manager, the shadow GATT and the app's log tag.
 */
package io.talnovex.hyperateandroid;

import static android.bluetooth.BluetoothGattCharacteristic.*;
import static ble.HeartRateUuids.*;
import static io.talnovex.hyperateandroid.services.BluetoothService.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.bluetooth.*;
import android.content.Intent;
import android.util.Log;

import common.AppUtils;
import io.talnovex.hyperateandroid.services.*;

import java.net.*;
import java.util.*;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;

public class BluetoothServiceTest extends AppTestBase {
    private static final String ADDRESS = "00:11:22:33:AA:BB";
    /**
     * addHeartRateService puts these bytes on the control point, and after connecting the service
     * is expected to write them to the GATT.
     */
    private static final byte[] RESET_ENERGY = {1};
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private final BluetoothDevice device = app.getSystemService(BluetoothManager.class).getAdapter().getRemoteDevice(ADDRESS);
    private final List<ServiceController<BluetoothService>> services = new ArrayList<>();

    @After
    public void destroyServices() {
        services.forEach(ServiceController::destroy);
    }

    @Test
    public void startShowsForegroundNotificationOpeningHeartRateScreen() {
        // Each action builds a new service, and both must show the same foreground notification.
        for (String action : new String[] {"START_FOREGROUND_SERVICE", "ACTION_START_SESSION"}) {
            Notification shown = shadowOf(start(action).get()).getLastForegroundNotification();
            assertEquals("heartrate_channel", shown.getChannelId());
            assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
            assertEquals(app.getString(R.string.app_name), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            // The template formatted with an empty value must begin the text, whatever the service
            // shows before any reading arrives.
            assertTrue(text(shown).startsWith(app.getString(R.string.notification_current_heartrate, "")));
            Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
            assertEquals("ACTION_SHOW_HEARTRATE_FRAGMENT", tap.getAction());
        }
        assertNotNull(notifications.getNotificationChannel("heartrate_channel"));
        // sessionActive is checked only after idle(), so a value posted to the main looper counts.
        idle();
        assertEquals(true, sessionActive.getValue());
    }

    @Test
    public void readingUpdatesNotificationAndIsSentForStoredId() throws Exception {
        // Registers id7 over plain HTTP first. The 201 response shows the later upload will be
        // accepted.
        HttpURLConnection register = (HttpURLConnection) new URL(server.url() + "ids/id7").openConnection();
        register.setRequestMethod("POST");
        assertEquals(201, register.getResponseCode());
        // commit() writes synchronously, so the id is in place before the observer reads it
        // through AppUtils.getUserId.
        app.getSharedPreferences("TALNOVEX_PREFERENCE_NAME", 0).edit().putString("TALNOVEX_ID", "id7").commit();
        start("ACTION_START_SESSION");
        currentHeartRate.postValue(72);
        idle();
        // Id 1 is HeartRateObserver's notification id, and its text must hold the formatted value
        // 72.
        assertEquals(app.getString(R.string.notification_current_heartrate, 72), text(shadowOf(notifications).getNotification(1)));
        // The upload is asynchronous, so the server is polled until id7 has readings, and exactly
        // one reading, 72, must be there.
        assertEquals(List.of(72), await(() -> server.readings("id7").isEmpty() ? null : server.readings("id7")));
    }

    @Test
    public void unreachableBackEndIsOnlyLogged() throws Exception {
        // Closing the server first makes every upload fail.
        server.close();
        start("ACTION_START_SESSION");
        currentHeartRate.postValue(72);
        assertNotNull(await(() -> { // Retrofit calls back on the main looper
            idle();
            // One INFO line starting with onFailure: is enough, and no exception may reach the
            // test.
            return logged(Log.INFO, "onFailure: ") > 0 ? 1 : null;
        }));
    }

    @Test
    public void connectDeviceAndGattCallbackChain() {
        shadowOf(device).setName("Strap");
        start("ACTION_CONNECT_DEVICE");
        // The connect action opened one GATT client on ADDRESS's device. The service is added
        // before connecting so that discovery finds it.
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattCharacteristic measurement = addHeartRateService(gatt);
        shadowOf(gatt).notifyConnection(ADDRESS); // -> discovery -> descriptor -> control point
        idle();
        assertEquals("Strap", deviceName.getValue());
        assertEquals(true, connected.getValue());
        // The measurement's client configuration descriptor must hold the enable-notification
        // value, and RESET_ENERGY must be the last bytes written.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, measurement.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_UUID).getValue());
        assertArrayEquals(RESET_ENERGY, shadowOf(gatt).getLatestWrittenBytes());

        // Flags 0x00 leave bit 0 clear, so the value is the single byte 72.
        measurement.setValue(new byte[] {0x00, 72});
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement);
        shadowOf(gatt).notifyDisconnection(ADDRESS);
        idle();
        assertEquals((Integer) 72, currentHeartRate.getValue());
        assertEquals(false, connected.getValue());
    }

    @Test
    public void flagBit0OfValueIsRead16Bit() {
        BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(HEART_RATE_CHARACTERISTIC_UUID, 0, 0);
        // Flags 0x01 set bit 0, so the value takes two bytes: 0x2C + 0x01 * 256 = 44 + 256 = 300.
        measurement.setValue(new byte[] {0x01, 0x2C, 0x01}); // 300 bpm, little-endian
        // The callback gets no GATT, so the value alone must set currentHeartRate.
        new HeartRateGattCallback().onCharacteristicChanged(null, measurement);
        idle();
        assertEquals((Integer) 300, currentHeartRate.getValue());
    }

    @Test
    public void failedDiscoveryOrMissingServiceEnablesNothing() {
        BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(device);
        HeartRateGattCallback callback = new HeartRateGattCallback();
        // No service exists yet, so even a success status finds nothing to enable.
        callback.onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS); // no heart rate service
        BluetoothGattCharacteristic measurement = addHeartRateService(gatt);
        gatt.discoverServices();
        // Now the service is listed, but the failure status must still prevent the descriptor
        // write.
        callback.onServicesDiscovered(gatt, BluetoothGatt.GATT_FAILURE);
        assertNull(measurement.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_UUID).getValue());
    }

    @Test
    public void failedDescriptorWriteIsLoggedOnly() {
        BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(device);
        BluetoothGattDescriptor descriptor = addHeartRateService(gatt).getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_UUID);
        gatt.discoverServices(); // no callback yet: only lists the service
        HeartRateGattCallback callback = new HeartRateGattCallback();
        shadowOf(gatt).setGattCallback(callback);
        // Two different failure statuses are given, and each must log a warning and skip the
        // control-point write.
        callback.onDescriptorWrite(gatt, descriptor, BluetoothGatt.GATT_READ_NOT_PERMITTED);
        callback.onDescriptorWrite(gatt, descriptor, BluetoothGatt.GATT_WRITE_NOT_PERMITTED);
        // Null here means no bytes were ever written to the GATT.
        assertNull(shadowOf(gatt).getLatestWrittenBytes());
        assertEquals(2, logged(Log.WARN, "Descriptor write failed"));
    }

    @Test
    public void stopAndDisconnectEndSession() {
        ServiceController<BluetoothService> service = start("ACTION_START_SESSION");
        // The same service gets the stop intent with startId 2.
        send(service, "ACTION_STOP_SESSION");
        assertSessionEnded(service.get());
        // Stopping a session also makes the service stop itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        service = start("ACTION_START_SESSION");
        send(service, "ACTION_CONNECT_DEVICE");
        send(service, "ACTION_CONNECT_DEVICE"); // reconnecting closes the first client
        // Two clients now exist, and index 0, the replaced one, must be closed.
        assertTrue(shadowOf(shadowOf(device).getBluetoothGatts().get(0)).isClosed());
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(1);
        shadowOf(gatt).notifyConnection(ADDRESS);
        // Disconnecting must end the session as a stop does, and must also disconnect and close
        // the live client.
        send(service, "ACTION_DISCONNECT_DEVICE");
        assertSessionEnded(service.get());
        assertFalse(shadowOf(gatt).isConnected());
        assertTrue(shadowOf(gatt).isClosed());
    }

    @Test
    public void leavingAppDisconnectsFreshServiceWithoutError() {
        // Taking MainActivity through to destroy sends ACTION_DISCONNECT_DEVICE. The intent is
        // captured and given to a service that never connected.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals("ACTION_DISCONNECT_DEVICE", sent.getAction());
        services.add(Robolectric.buildService(BluetoothService.class, sent).create().startCommand(0, 1));
        idle();
        assertEquals(false, sessionActive.getValue());
    }

    @Test
    public void readingForUnregisteredIdIsRefused() throws Exception {
        // createTalnoVexApi reads talnovex.api.url, which AppTestBase sets. execute() runs
        // synchronously, and an id that was never registered gets 404.
        assertEquals(404, AppUtils.createTalnoVexApi().sendHeartRate("nobody", 70).execute().code());
        // A refused reading leaves no readings entry at all, so the result is null rather than an
        // empty list.
        assertNull(server.readings("nobody"));
    }

    /**
     * Builds a new service on each call with startId 1 and returns the controller just added.
     */
    private ServiceController<BluetoothService> start(String action) {
        services.add(Robolectric.buildService(BluetoothService.class, intent(action)).create().startCommand(0, 1));
        return services.get(services.size() - 1);
    }

    private void send(ServiceController<BluetoothService> service, String action) {
        // Reuses the running service with a new intent and startId 2, then runs posted work so the
        // LiveData values settle.
        service.withIntent(intent(action)).startCommand(0, 2);
        idle();
    }

    private Intent intent(String action) {
        // Every intent carries ADDRESS under DEVICE_ADDRESS_KEY, the key AppUtils uses.
        return new Intent(app, BluetoothService.class).setAction(action).putExtra("DEVICE_ADDRESS_KEY", ADDRESS);
    }

    private void assertSessionEnded(BluetoothService service) {
        assertEquals(false, sessionActive.getValue());
        // No active notifications means the foreground notification was removed as well.
        assertEquals(0, notifications.getActiveNotifications().length);
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    /** Adds a discoverable heart-rate service; returns its measurement characteristic. */
    private static BluetoothGattCharacteristic addHeartRateService(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE_UUID, 0);
        // The measurement can notify and carries the client configuration descriptor that the
        // service writes to enable notifications.
        BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(HEART_RATE_CHARACTERISTIC_UUID, PROPERTY_NOTIFY, 0);
        measurement.addDescriptor(new BluetoothGattDescriptor(CLIENT_CHARACTERISTIC_CONFIG_UUID, 0));
        // The control point is writable and already holds RESET_ENERGY.
        BluetoothGattCharacteristic controlPoint = new BluetoothGattCharacteristic(WRITE_CHARACTERISTIC_UUID, PROPERTY_WRITE, 0);
        controlPoint.setValue(RESET_ENERGY);
        service.addCharacteristic(measurement);
        service.addCharacteristic(controlPoint);
        // Discoverable services appear on the GATT only after discoverServices runs.
        shadowOf(gatt).addDiscoverableService(service);
        return measurement;
    }

    private static long logged(int level, String start) {
        // Counts log entries under Logger's tag that have the given level and start with the given
        // text.
        return ShadowLog.getLogsForTag("PulseShare").stream().filter(l -> l.type == level && l.msg.startsWith(start)).count();
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** The first non-null value within 5 s. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        T result;
        // Makes up to 100 sleeps of 50 ms, 5 s in all. The last value, possibly null, is returned,
        // and the caller's assert then fails on null.
        for (int i = 0; (result = value.get()) == null && i < 100; i++) {
            Thread.sleep(50);
        }
        return result;
    }
}
