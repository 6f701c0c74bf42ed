/*
 * Checks MainActivity as a whole: its start-up state, bottom navigation between three tab
 * fragments, navigation that does not start from the tabs, and the disconnect intent sent when the
 * activity is really destroyed. Each test launches a fresh activity and reads the current fragment
 * through the AppTestBase helpers.
 */
package io.talnovex.hyperateandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.onesignal.OneSignal;

import io.talnovex.hyperateandroid.ui.fragments.DashboardFragment;
import io.talnovex.hyperateandroid.ui.fragments.HeartrateFragment;
import io.talnovex.hyperateandroid.ui.fragments.SettingsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTestBase {
    @Test
    public void startsWithoutActionBarWithPushAndThreeTabs() {
        MainActivity activity = launch();
        assertFalse(activity.getSupportActionBar().isShowing());
        // OneSignal must be set up during launch, with the app id and a context.
        assertEquals("YOUR_ONESIGNAL_APP_ID", OneSignal.appId);
        assertNotNull(OneSignal.context);
        // The tabs are heart rate, dashboard and settings, in that order, with heart rate selected
        // at start.
        Menu menu = ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).getMenu();
        assertEquals(3, menu.size());
        assertEquals(R.id.heartrateFragment, menu.getItem(0).getItemId());
        assertTrue(menu.getItem(0).isChecked());
        assertEquals(R.id.dashboardFragment, menu.getItem(1).getItemId());
        assertEquals(R.id.settingsFragment, menu.getItem(2).getItemId());
    }

    @Test
    public void tabsSwitchFragmentsBackAndForth() {
        MainActivity activity = launch();
        BottomNavigationView navigation = activity.findViewById(R.id.bottomNavigationView);
        // Visits each tab and returns to earlier ones; shown[i] is the fragment class expected
        // after tabs[i] is clicked.
        int[] tabs = {R.id.settingsFragment, R.id.dashboardFragment, R.id.heartrateFragment, R.id.settingsFragment, R.id.heartrateFragment};
        Class<?>[] shown = {SettingsFragment.class, DashboardFragment.class, HeartrateFragment.class, SettingsFragment.class, HeartrateFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            // Clicking the item view goes through the same selection path a user tap takes.
            navigation.findViewById(tabs[i]).performClick();
            idle();
            assertEquals(shown[i], currentFragment(activity).getClass());
            assertTrue(navigation.getMenu().findItem(tabs[i]).isChecked());
        }
    }

    @Test
    public void checkedTabFollowsNavigationNotStartedFromTheTabs() {
        MainActivity activity = launch();
        Bundle arguments = new Bundle();
        arguments.putString("param1", "a");
        arguments.putString("param2", "b");
        // Navigates through the NavController directly, so the tab bar must follow the destination
        // rather than a click.
        Navigation.findNavController(activity, R.id.nav_host).navigate(R.id.dashboardFragment, arguments);
        idle();
        DashboardFragment dashboard = (DashboardFragment) currentFragment(activity);
        assertEquals("a", dashboard.requireArguments().getString("param1"));
        // The dashboard's root has a TextView as its first child, showing the nav_dashboard
        // string.
        assertEquals(activity.getString(R.string.nav_dashboard), ((TextView) ((android.view.ViewGroup) dashboard.requireView()).getChildAt(0)).getText().toString());
        BottomNavigationView navigation = activity.findViewById(R.id.bottomNavigationView);
        assertTrue(navigation.getMenu().findItem(R.id.dashboardFragment).isChecked());
    }

    @Test
    public void destroyAsksTheServiceToDisconnect() {
        // Built through a controller so the lifecycle can be stepped by hand.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        controller.recreate(); // rotating keeps the device
        // A configuration change must start no service at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // Only a real destroy sends ACTION_DISCONNECT_DEVICE to BluetoothService.
        controller.pause().stop().destroy();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("ACTION_DISCONNECT_DEVICE", sent.getAction());
        assertEquals("io.talnovex.hyperateandroid.services.BluetoothService", sent.getComponent().getClassName());
    }
}
