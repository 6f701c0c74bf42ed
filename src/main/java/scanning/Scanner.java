/*
 * Forwards to c5.DeviceScanner with the settings screen's callback type. Scanning works exactly as
 * DeviceScanner.start does.
 */
package scanning;

import android.bluetooth.BluetoothAdapter;

import c5.DeviceScanner;

/** The settings screen's name for c5.DeviceScanner. */
public class Scanner extends DeviceScanner {
    public interface ScanCallback extends DeviceScanner.Callback {
    }

    public Scanner(BluetoothAdapter adapter, ScanCallback callback) {
        super(adapter, callback);
    }
}
