package common;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;

import connectivity.HypeRateApi;
import core.SharedState;
import io.talnovex.hyperateandroid.services.BluetoothService;
import retrofit2.Retrofit;

/** Helpers shared by the screens and the Bluetooth service. */
public class AppUtils {
    public static final String PREFERENCES = "TALNOVEX_PREFERENCE_NAME";

    protected AppUtils() {
    }

    /** Starts BluetoothService with the action and the device address under DEVICE_ADDRESS_KEY. */
    public static void sendServiceAction(Context context, String action, String deviceAddress) {
        if (deviceAddress != null) {
            context.getSharedPreferences(PREFERENCES, 0).edit().putString("DEVICE_ADDRESS_KEY", deviceAddress).apply();
        }
        Intent intent = new Intent(context, BluetoothService.class).setAction(action);
        context.startService(intent.putExtra("DEVICE_ADDRESS_KEY", deviceAddress));
    }

    public static BluetoothManager getBluetoothManager(Context context) {
        return (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    /** The back-end API at the base URL of the talnovex.api.url setting. */
    public static HypeRateApi createTalnoVexApi() {
        String baseUrl = System.getProperty("talnovex.api.url", "https://api.pulseshare.example/");
        return new Retrofit.Builder().baseUrl(baseUrl).build().create(HypeRateApi.class);
    }

    /** The stored TALNOVEX_ID, or "" before one is stored. */
    public static String getUserId(Context context) {
        return context.getSharedPreferences(PREFERENCES, 0).getString("TALNOVEX_ID", "");
    }

    /** The address of the device last sent to the service, or "" before any. */
    public static String getDeviceAddress(Context context) {
        return context.getSharedPreferences(PREFERENCES, 0).getString("DEVICE_ADDRESS_KEY", "");
    }

    public static SharedState createSharedState() {
        return new SharedState(createTalnoVexApi());
    }
}
