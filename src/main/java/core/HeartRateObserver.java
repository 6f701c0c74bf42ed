/*
 * On each new value it rebuilds the service's notification with the reading in its text and
 * reposts it under a fixed id. It then queues an upload for the id stored in preferences, using
 * the API from the service's shared state.
 */
package core;

import android.app.NotificationManager;
import android.content.Context;

import androidx.lifecycle.Observer;

import common.AppUtils;
import io.talnovex.hyperateandroid.R;
import io.talnovex.hyperateandroid.services.BluetoothService;
import notifications.NotificationBuilder;

/** On each reading: shows it in the foreground notification and sends it for the stored id. */
public final class HeartRateObserver implements Observer<Integer> {
    /**
     * Calling notify with id 1 replaces any notification already posted under that id instead of
     * adding another.
     */
    private static final int NOTIFICATION_ID = 1;
    private final BluetoothService service;
    private final NotificationBuilder builder;

    public HeartRateObserver(BluetoothService service, NotificationBuilder builder) {
        this.service = service;
        this.builder = builder;
    }

    @Override
    public void onChanged(Integer heartRate) {
        builder.setContentText(service.getString(R.string.notification_current_heartrate, heartRate));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, builder.build());
        // enqueue returns at once and the request runs off the calling thread. onChanged therefore
        // never waits for the network, and any failure goes to FailureLoggingCallback.
        service.getSharedState().api.sendHeartRate(AppUtils.getUserId(service), heartRate)
                .enqueue(BluetoothService.FailureLoggingCallback.INSTANCE);
    }
}
