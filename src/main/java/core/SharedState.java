package core;

import connectivity.HypeRateApi;

/** What the Bluetooth service keeps for its readings: the back-end API they are sent to. */
public final class SharedState {
    public final HypeRateApi api;

    public SharedState(HypeRateApi api) {
        this.api = api;
    }
}
