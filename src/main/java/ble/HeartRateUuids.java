package ble;

import java.util.UUID;

/** The standard Bluetooth Heart Rate service and the characteristics this app uses. */
public final class HeartRateUuids {
    public static final UUID SERVICE_UUID = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    public static final UUID HEART_RATE_CHARACTERISTIC_UUID = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** The heart-rate control point. */
    public static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("00002a39-0000-1000-8000-00805f9b34fb");

    private HeartRateUuids() {
    }
}
