/*
 * Forwards to two AppUtils helpers under other names. sendAction therefore also stores a non-null
 * address before it starts BluetoothService.
 */
package ble;

import android.bluetooth.BluetoothManager;
import android.content.Context;

/** The settings screen's names for common.AppUtils' Bluetooth helpers. */
public class BleHelper extends common.AppUtils {
    public static BluetoothManager getManager(Context context) {
        return getBluetoothManager(context);
    }

    public static void sendAction(Context context, String action, String deviceAddress) {
        sendServiceAction(context, action, deviceAddress);
    }
}
