/*
 * Each start() runs one timed scan. A fresh list collects distinct devices from a filtered LE
 * scan. After SCAN_PERIOD_MS, a main-looper handler stops the scan and passes that list to the
 * callback. Separate calls share no results, and the callback runs once per start.
 */
package c5;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import ble.HeartRateUuids;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Scans for Bluetooth LE devices offering the Heart Rate service for SCAN_PERIOD_MS, then hands
 * every device found to the callback.
 */
public class DeviceScanner {
    /**
     * Ten seconds, in milliseconds, as postDelayed expects.
     */
    public static final long SCAN_PERIOD_MS = 10000;

    public interface Callback {
        void onDevicesFound(List<BluetoothDevice> foundDevices);
    }

    private final BluetoothAdapter adapter;
    private final Callback callback;
    /**
     * Bound to the main looper, so stopping the scan and calling the callback both happen on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DeviceScanner(BluetoothAdapter adapter, Callback callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    @SuppressLint("MissingPermission")
    public void start() {
        List<BluetoothDevice> found = new ArrayList<>();
        ScanCallback scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // Repeated advertisements from one device add it only once. BluetoothDevice
                // equality compares addresses, so five results from one strap leave one entry.
                if (!found.contains(result.getDevice())) {
                    found.add(result.getDevice());
                }
            }
        };
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        // The filter reports only devices that advertise the Heart Rate service UUID.
        ScanFilter filter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(HeartRateUuids.SERVICE_UUID)).build();
        scanner.startScan(Collections.singletonList(filter), new ScanSettings.Builder().build(), scanCallback);
        handler.postDelayed(() -> {
            // The scan is stopped first, so no further results are added once the callback holds
            // the list.
            scanner.stopScan(scanCallback);
            callback.onDevicesFound(found);
        }, SCAN_PERIOD_MS);
    }
}
