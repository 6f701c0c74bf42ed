package androidx.appcompat.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import pub.devrel.easypermissions.EasyPermissions;

/** The permissions the device scan needs: Bluetooth, then location. */
public final class b0 {
    public static final int REQUEST_CODE = 1;
    private static final String[] BLUETOOTH = Build.VERSION.SDK_INT >= 31
            ? new String[] {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
            : new String[] {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN};
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};

    private final Context context;

    public b0(Context context) {
        this.context = context;
    }

    /** Whether the Bluetooth permissions are granted. */
    public boolean e() {
        return EasyPermissions.hasPermissions(context, BLUETOOTH);
    }

    /** Asks for the Bluetooth permissions. */
    public void i() {
        ActivityCompat.requestPermissions((Activity) context, BLUETOOTH, REQUEST_CODE);
    }

    /** Whether the location permission is granted. */
    public boolean d() {
        return EasyPermissions.hasPermissions(context, LOCATION);
    }

    /** Asks for the location permission. */
    public void h() {
        ActivityCompat.requestPermissions((Activity) context, LOCATION, REQUEST_CODE);
    }
}
