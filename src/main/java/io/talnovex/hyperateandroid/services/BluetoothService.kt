/*
 * Runs as a foreground service that turns start-command intents into Bluetooth LE connection and
 * session changes, and publishes the results through the companion's LiveData fields. onCreate
 * must run before any command, since it sets the adapter and notification manager that later
 * commands use. A connect command looks up the device from the intent's address extra, closes any
 * earlier GATT client and connects with HeartRateGattCallback, which posts heart rates and
 * connection state into the same LiveData. Starting a session shows an ongoing notification built
 * from currentHeartRate, and a HeartRateObserver tied to this service's lifecycle gets the builder
 * to refresh it. Disconnect and stop-session both post sessionActive false, cancel notifications
 * and leave the foreground, but only stop-session also stops the service.
 */
package io.talnovex.hyperateandroid.services

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.os.Build
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.MutableLiveData
import retrofit2.Callback
import core.HeartRateObserver
import core.SharedState
import okhttp3.ResponseBody as HttpBody
import io.talnovex.hyperateandroid.MainActivity
import io.talnovex.hyperateandroid.R
import logging.Logger
import retrofit2.Call
import retrofit2.Response
import notifications.NotificationBuilder
import util.Utils

/**
 * Service for managing connection and data communication with a GATT server hosted on a
 * given Bluetooth LE device.
 */
@Suppress("PrivatePropertyName")
class BluetoothService : LifecycleService() {

    private lateinit var bluetoothAdapter: BluetoothAdapter
    /**
     * Set only by the connect command, so other code checks isInitialized before touching it.
     */
    private lateinit var bluetoothGatt: BluetoothGatt
    /**
     * Assigned in showForegroundNotification.
     * Also assigned in onCreate, so a disconnect without a shown notification can cancel too.
     */
    private lateinit var notificationManager: NotificationManager

    /**
     * The same id names the created channel and the notification built on it, so the two stay in
     * step.
     */
    private val CHANNEL_ID = "heartrate_channel"
    /**
     * Reused by every startForeground call, so a later call replaces the earlier notification.
     */
    private val NOTIFICATION_ID = 1

    /**
     * Filled once in onCreate; the connect command takes its address from the intent, not from
     * here.
     */
    private var deviceAddress: MutableLiveData<String> = MutableLiveData()

    /**
     * Process-wide state shared with HeartRateGattCallback, which writes it with postValue from
     * Bluetooth callback threads.
     */
    companion object {
        @JvmField
        val currentHeartRate: MutableLiveData<Int> = MutableLiveData()
        @JvmField
        val sessionActive: MutableLiveData<Boolean?> = MutableLiveData()
        @JvmField
        val connected: MutableLiveData<Boolean> = MutableLiveData(false)
        @JvmField
        val deviceName: MutableLiveData<String?> = MutableLiveData()
    }

    // Connection state
    private var connectionState = 0
    val sharedState: SharedState = Utils.createSharedState()

    /**
     * Retrofit calls onResponse for every HTTP reply, error codes included, so only transport
     * failures reach the log.
     */
    object FailureLoggingCallback : Callback<HttpBody> {
        override fun onResponse(call: Call<HttpBody>, response: Response<HttpBody>) {
            // No-op
        }

        override fun onFailure(call: Call<HttpBody>, t: Throwable) {
            Logger.instance.info("onFailure: $t")
        }
    }

    /**
     * Callbacks for GATT client events.
     */
    private val gattCallback = HeartRateGattCallback()

    /**
     * A null intent, a missing action or an unknown action only reaches the superclass call.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null && intent.action != null) {
            when (intent.action) {
                "START_FOREGROUND_SERVICE" -> showForegroundNotification()
                "ACTION_CONNECT_DEVICE" -> {
                    val logger = Logger.instance
                    logger.info("Connecting to device")
                    val deviceAddress = "${intent.getStringExtra("DEVICE_ADDRESS_KEY")}"
                    // Connect to the device
                    logger.info("Connecting to device $deviceAddress")
                    // getRemoteDevice throws IllegalArgumentException when the string is not a
                    // valid Bluetooth address.
                    val device = bluetoothAdapter.getRemoteDevice(deviceAddress)

                    deviceName.postValue(device.getName())

                    // A client from an earlier connection is closed first.
                    if (::bluetoothGatt.isInitialized) bluetoothGatt.close()
                    // autoConnect false asks for a direct attempt; the outcome arrives later in
                    // gattCallback.onConnectionStateChange.
                    bluetoothGatt = device.connectGatt(this, false, gattCallback)

                    logger.info("Connected to device ${bluetoothGatt.device.name}")
                }
                "ACTION_DISCONNECT_DEVICE" -> {
                    val logger = Logger.instance
                    logger.info("Disconnecting from device")
                    logger.info("Disconnecting from device")
                    // Disconnect from the device
                    if (::bluetoothGatt.isInitialized) {
                        logger.info("Disconnecting from device ${bluetoothGatt.device.name}")
                        // Closing is left to the callback's STATE_DISCONNECTED branch, which calls
                        // close on this client.
                        bluetoothGatt.disconnect()
                    }

                    notificationManager.cancelAll()

                    sessionActive.postValue(false)

                    logger.info("Before stopForeground")
                    // Removes the notification but leaves the service running for a later connect
                    // or session.
                    stopForeground(true)
                    logger.info("After stopForeground")
                }
                "ACTION_START_SESSION" -> {
                    Logger.instance.info("Starting session")
                    sessionActive.postValue(true)
                    showForegroundNotification()
                }
                "ACTION_STOP_SESSION" -> {
                    Logger.instance.info("Stopping session")
                    sessionActive.postValue(false)
                    notificationManager.cancelAll()
                    stopForeground(true)
                    // Unlike disconnect, this ends the service after it leaves the foreground.
                    stopSelf()
                }
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    @SuppressLint("ServiceCast")
    override fun onCreate() {
        super.onCreate()
        // Initialize Bluetooth adapter
        val bluetoothManager = getSystemService("bluetooth") as BluetoothManager
        // Throws NullPointerException on a device with no Bluetooth adapter, so the service fails
        // at creation.
        bluetoothAdapter = bluetoothManager.adapter!!
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // A null result from Utils.getDeviceAddress throws here.
        deviceAddress.postValue(Utils.getDeviceAddress(this)!!)
    }

    private fun showForegroundNotification() {
        // Create notification channel if it's not already created
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        var channel: NotificationChannel
        // Channels exist only from API 26; creating one again with the same id does not make a
        // second channel.
        if (Build.VERSION.SDK_INT < 26) { /* Do nothing */
        } else if (Build.VERSION.SDK_INT >= 26) {
            channel = NotificationChannel(
                CHANNEL_ID,
                "Heartrate",
                NotificationManager.IMPORTANCE_LOW
            )
            notificationManager.createNotificationChannel(channel)
        }

        // The value is null until the first heart rate has been posted.
        val notificationText: String = getString(R.string.notification_current_heartrate, currentHeartRate.value)
        val builder: NotificationBuilder = NotificationBuilder(this, CHANNEL_ID)

        builder.setFlag(Notification.FLAG_AUTO_CANCEL, false)
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, true)
        builder.notification.icon = R.drawable.ic_stat_onesignal_default
        builder.setContentTitle(getString(R.string.app_name))
        builder.setContentText(notificationText)

        // FLAG_IMMUTABLE exists from API 23; UPDATE_CURRENT lets repeated calls with request code
        // 1 reuse one PendingIntent.
        val pendingIntentFlags: Int = if (Build.VERSION.SDK_INT >= 23) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        else PendingIntent.FLAG_UPDATE_CURRENT

        val pendingIntent: PendingIntent = PendingIntent.getActivity(
            this,
            1,
            Intent(this, MainActivity::class.java).also { it.action = "ACTION_SHOW_HEARTRATE_FRAGMENT" },
            pendingIntentFlags
        )

        builder.contentIntent = pendingIntent

        // Must follow the builder setup, since the notification is built at this point.
        startForeground(NOTIFICATION_ID, builder.build())

        // A later call would otherwise add a second observer.
        currentHeartRate.removeObservers(this)
        // Observe heart rate changes
        currentHeartRate.observe(this, HeartRateObserver(this, builder))
    }
}
