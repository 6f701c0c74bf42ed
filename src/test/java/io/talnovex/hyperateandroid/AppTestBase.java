package io.talnovex.hyperateandroid;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.navigation.fragment.NavHostFragment;

import backend.ApiServer;

import io.talnovex.hyperateandroid.services.BluetoothService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs each test against a fresh back-end stand-in that the app's talnovex.api.url setting points
 * at, and with the service's shared state cleared; activities launched here are destroyed after.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiServer server;
    private final List<ActivityController<MainActivity>> launched = new ArrayList<>();

    @Before
    public void startBackEnd() throws Exception {
        server = new ApiServer(0);
        System.setProperty("talnovex.api.url", server.url());
        unset(BluetoothService.sessionActive);
        BluetoothService.connected.setValue(false);
        unset(BluetoothService.currentHeartRate);
        unset(BluetoothService.deviceName);
    }

    /** Puts a static LiveData of the service back to never set, as on a fresh start. */
    private static void unset(LiveData<?> data) throws Exception {
        Field notSet = LiveData.class.getDeclaredField("NOT_SET");
        Field value = LiveData.class.getDeclaredField("mData");
        Field version = LiveData.class.getDeclaredField("mVersion");
        notSet.setAccessible(true);
        value.setAccessible(true);
        version.setAccessible(true);
        value.set(data, notSet.get(null));
        version.setInt(data, -1);
    }

    @After
    public void stopAll() {
        for (ActivityController<MainActivity> controller : launched) {
            controller.pause().stop().destroy();
        }
        server.close();
    }

    /** Starts MainActivity as the launcher does, and runs what it posted. */
    protected MainActivity launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        launched.add(controller);
        idle();
        return controller.get();
    }

    /** The fragment the navigation host shows now. */
    protected static Fragment currentFragment(MainActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
