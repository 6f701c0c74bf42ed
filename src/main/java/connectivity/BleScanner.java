/*
 * Forwards to c5.DeviceScanner with the heart-rate screen's callback type. Scanning works exactly
 * as DeviceScanner.start does.
 */
package connectivity;

import android.bluetooth.BluetoothAdapter;

import c5.DeviceScanner;

/** The heart-rate screen's name for c5.DeviceScanner. */
public class BleScanner extends DeviceScanner {
    public interface Callback extends DeviceScanner.Callback {
    }

    public BleScanner(BluetoothAdapter adapter, Callback callback) {
        super(adapter, callback);
    }
}
