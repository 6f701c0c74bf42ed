package io.talnovex.hyperateandroid;

import static org.junit.Assert.assertTrue;

import io.talnovex.hyperateandroid.ui.fragments.HeartrateFragment;

import org.junit.Test;

public class SmokeTest extends AppTestBase {
    @Test
    public void starts() {
        assertTrue(currentFragment(launch()) instanceof HeartrateFragment);
    }
}
