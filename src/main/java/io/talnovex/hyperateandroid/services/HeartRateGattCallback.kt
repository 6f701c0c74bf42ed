package io.talnovex.hyperateandroid.services

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import ble.HeartRateUuids
import logging.Logger

/**
 * Callbacks for GATT client events.
 */
class HeartRateGattCallback :  BluetoothGattCallback() {
    override
    fun onCharacteristicChanged(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?
    ) {
        // Retrieve heart rate value
        val flag = characteristic!!.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0) ?: 0
        val format = if (flag and 0x01 != 0) BluetoothGattCharacteristic.FORMAT_UINT16
        else BluetoothGattCharacteristic.FORMAT_UINT8
        // getIntValue returns null when the value is too short for the chosen format at offset 1,
        // so short packets post nothing.
        val heartRate: Int? = characteristic.getIntValue(format, 1)

        // Update heart rate LiveData
        if (heartRate != null) {
            BluetoothService.currentHeartRate.postValue(heartRate);
        }
    }

    @SuppressLint("MissingPermission")
    override
    /**
     * Only the connected and disconnected states are handled; the status argument is not checked.
     */
    fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        super.onConnectionStateChange(gatt, status, newState)

        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                // successfully connected to the GATT Server
                val logger = Logger.instance
                logger.info("Connected to device.")

                /**
                 * Discovers services offered by a remote device as well as their
                 * characteristics and descriptors.
                 *
                 * This is an asynchronous operation. Once service discovery is completed,
                 * the [BluetoothGattCallback.onServicesDiscovered] callback is
                 * triggered. If the discovery was successful, the remote services can be
                 * retrieved using the [getServices] function.
                 *
                 * @throws SecurityException If Bluetooth permission hasn't been granted
                 *
                 * @see BluetoothGattCallback
                 */
                logger.info("Discovers services offered by a remote device as well as their characteristics and descriptors...")

                BluetoothService.connected.postValue(true);
                // Discovery is asynchronous. Its result arrives in onServicesDiscovered, which
                // enables notifications.
                gatt.discoverServices()
            }
            BluetoothProfile.STATE_DISCONNECTED -> {
                // disconnected from the GATT Server
                BluetoothService.connected.postValue(false)
                Logger.instance.info("Disconnected from GATT server")
                // Frees this client's handle; a new connection makes a new one.
                gatt.close()
            }
        }
    }

    @SuppressLint("MissingPermission")
    override
    /**
     * Android GATT allows one outstanding operation at a time, so the characteristic write waits
     * until the descriptor write has completed successfully.
     */
    fun onDescriptorWrite(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {
        super.onDescriptorWrite(gatt, descriptor, status)

        when (status) {
            BluetoothGatt.GATT_SUCCESS -> {
                // Descriptor write operation was successful
                Logger.instance.info("Descriptor write successful")
                if (gatt != null) {
                    val writeCharacteristic = gatt
                        .getService(HeartRateUuids.SERVICE_UUID)
                        .getCharacteristic(HeartRateUuids.WRITE_CHARACTERISTIC_UUID)
                    // Exceptions from the write, such as a SecurityException when permission is
                    // missing, are logged instead of propagating out of the callback.
                    try {
                        gatt.writeCharacteristic(writeCharacteristic)
                    } catch (e: Exception) {
                        Logger.instance.error(e)
                    }
                }
            }
            BluetoothGatt.GATT_READ_NOT_PERMITTED -> {
                // Descriptor write operation failed due to permission denied
                Logger.instance.warn("Descriptor write failed: GATT_READ_NOT_PERMITTED")
            }
            else -> {
                // Descriptor write operation failed with status
                Logger.instance.warn("Descriptor write failed: $status")
            }
        }
    }

    /**
     * Callback invoked when the list of remote services, characteristics and descriptors
     * for the remote device have been updated, ie new services have been discovered.
     *
     * @param gatt GATT client invoked [BluetoothGatt.discoverServices]
     * @param status [BluetoothGatt.GATT_SUCCESS] if the remote device
     *   has been explored successfully.
     */
    @SuppressLint("MissingPermission")
    override
    fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        super.onServicesDiscovered(gatt, status)

        Logger.instance.info("Services discovered")
        // A failed discovery, or a device without the heart rate service, has nothing to enable.
        if (status != BluetoothGatt.GATT_SUCCESS || gatt.getService(HeartRateUuids.SERVICE_UUID)
                ?.getCharacteristic(HeartRateUuids.HEART_RATE_CHARACTERISTIC_UUID)
                ?.getDescriptor(HeartRateUuids.CLIENT_CHARACTERISTIC_CONFIG_UUID) == null) return

        val heartRateCharacteristic = gatt
            .getService(HeartRateUuids.SERVICE_UUID)
            .getCharacteristic(HeartRateUuids.HEART_RATE_CHARACTERISTIC_UUID)
        // The value is set on the descriptor object before writeDescriptor, which sends that
        // stored value.
        val descriptor = heartRateCharacteristic
            .getDescriptor(HeartRateUuids.CLIENT_CHARACTERISTIC_CONFIG_UUID)
            .apply {
                value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            }
        // This only routes notifications locally. The descriptor write below is what asks the
        // remote device to start sending them to onCharacteristicChanged.
        gatt.setCharacteristicNotification(heartRateCharacteristic, true)
        gatt.writeDescriptor(descriptor)
    }
}
