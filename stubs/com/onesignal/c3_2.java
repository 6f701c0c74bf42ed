package com.onesignal;

/** Stand-in for the OneSignal push service's switch: it only keeps whether push is disabled. */
public final class c3_2 {
    public static boolean pushDisabled;

    private c3_2() {
    }

    /** Disables (true) or enables (false) push notifications. */
    public static void h(boolean disable) {
        pushDisabled = disable;
    }
}
