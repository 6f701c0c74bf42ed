package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the OneSignal push service (not served here): it only keeps what the app hands it,
 * so the app starts without the real push SDK.
 */
public final class OneSignal {
    public static Context context;
    public static String appId;

    private OneSignal() {
    }

    /** Initialises the push service with the app's context. */
    public static void C(Context context) {
        OneSignal.context = context.getApplicationContext();
    }

    /** Sets the push app id. */
    public static void T(String appId) {
        OneSignal.appId = appId;
    }
}
