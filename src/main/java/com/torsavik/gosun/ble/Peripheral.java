/*
 * Wraps the GATT connection to one Bluetooth device. connect opens the link,
 * onConnectionStateChange marks it connected and reports to the BleDeviceListener, and the
 * discovery, notification and RSSI callbacks are forwarded to that listener. Notification setup,
 * reads, queued writes and RSSI reads go through a FIFO queue guarded by this object's lock.
 * enqueue starts the head when nothing is under way, and each completion callback clears current
 * and starts the next. A disconnect or close empties the queue, while the plain write methods
 * bypass it and call the stack at once.
 */
package com.torsavik.gosun.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;

import com.torsavik.gosun.utils.L;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

/**
 * The GATT link to one device. Queued GATT operations run one at a time: each starts when the
 * one before it has completed (its GATT callback came) or could not be started.
 */
public class Peripheral extends BluetoothGattCallback {
    private static final String TAG = "Peripheral";
    /** Client characteristic configuration descriptor, which turns notification on or off. */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final BluetoothDevice device;
    /**
     * Set by connect and again on a successful connection callback; null after close. Queued
     * operations start only while it is non-null.
     */
    private BluetoothGatt gatt;
    private BleDeviceListener listener;
    /**
     * Written from GATT callbacks and read by isConnect and next on other threads, hence volatile.
     */
    private volatile boolean connected;

    /**
     * queue and current are touched only under this object's lock. current is the operation whose
     * callback is awaited, and null when none is.
     */
    private final Queue<Operation> queue = new LinkedList<>();
    private Operation current;

    /** A queued GATT operation; start returns false when it could not be started. */
    private interface Operation {
        boolean start();
    }

    /**
     * rssi and scanRecord are the advert the device was found by; the link does not need them.
     */
    public Peripheral(Context context, BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Only context and device are stored.
        this.context = context;
        this.device = device;
    }

    public void setBleDeviceListener(BleDeviceListener listener) {
        this.listener = listener;
    }

    public void connect() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From M on, the LE transport is requested explicitly. autoConnect is false, so this
            // is a direct connection attempt.
            gatt = device.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
        } else {
            gatt = device.connectGatt(context, false, this);
        }
    }

    public BluetoothGatt getBluetoothGatt() {
        return gatt;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public boolean isConnect() {
        return connected;
    }

    public void disConnect() {
        if (gatt != null) {
            // This only asks the stack to disconnect. The queue is cleared when STATE_DISCONNECTED
            // arrives, and close is still needed to release the GATT client.
            gatt.disconnect();
        }
    }

    public void close() {
        connected = false;
        // Queue state is reset before gatt.close, so operations added later start fresh instead of
        // waiting on a callback that will not come.
        clearQueue();
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    // ---- queued operations ----

    public void queueRegisterNotifyCallback(UUID serviceUUID, UUID characteristicUUID) {
        queueNotify(serviceUUID, characteristicUUID, true);
    }

    public void queueRemoveNotifyCallback(UUID serviceUUID, UUID characteristicUUID) {
        queueNotify(serviceUUID, characteristicUUID, false);
    }

    private void queueNotify(final UUID serviceUUID, final UUID characteristicUUID, final boolean enable) {
        enqueue(new Operation() {
            @Override
            public boolean start() {
                BluetoothGattCharacteristic c = characteristic(serviceUUID, characteristicUUID);
                // A missing characteristic or a failed local registration returns false, so next()
                // moves straight on to the following operation.
                if (c == null || !gatt.setCharacteristicNotification(c, enable)) {
                    return false;
                }
                BluetoothGattDescriptor descriptor = c.getDescriptor(CLIENT_CONFIG);
                if (descriptor == null) {
                    // nothing to write on the device: notification is set on this side alone
                    if (enable && listener != null) listener.registerNotifyCallback(true);
                    // No descriptor write was issued and no callback will come, so false lets
                    // next() continue at once.
                    return false;
                }
                descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                // On success, onDescriptorWrite completes this operation; on false, next() skips
                // it.
                return gatt.writeDescriptor(descriptor);
            }
        });
    }

    public void queueWrite(final UUID serviceUUID, final UUID characteristicUUID, final byte[] bytes, final int writeType) {
        enqueue(new Operation() {
            @Override
            public boolean start() {
                // The operation ends only when onCharacteristicWrite arrives, whatever writeType
                // is.
                return writeNow(characteristic(serviceUUID, characteristicUUID), bytes, writeType);
            }
        });
    }

    public void queueRead(final UUID serviceUUID, final UUID characteristicUUID) {
        enqueue(new Operation() {
            @Override
            public boolean start() {
                BluetoothGattCharacteristic c = characteristic(serviceUUID, characteristicUUID);
                return c != null && gatt.readCharacteristic(c);
            }
        });
    }

    public void queueReadRSSI() {
        enqueue(new Operation() {
            @Override
            public boolean start() {
                // Ended by onReadRemoteRssi, which also reports the value to the listener.
                return gatt.readRemoteRssi();
            }
        });
    }

    // ---- immediate writes ----

    public void write(UUID serviceUUID, UUID characteristicUUID, byte[] bytes, int writeType) {
        // Bypasses the queue. This write's onCharacteristicWrite still runs completed(), which
        // ends whatever queued operation is current at that time.
        writeNow(characteristic(serviceUUID, characteristicUUID), bytes, writeType);
    }

    /**
     * service is ignored; the given characteristic is written as it is.
     */
    public void write(BluetoothGattService service, BluetoothGattCharacteristic characteristic, byte[] bytes, int writeType) {
        writeNow(characteristic, bytes, writeType);
    }

    private boolean writeNow(BluetoothGattCharacteristic c, byte[] bytes, int writeType) {
        // With no link or no characteristic, nothing is written and false is returned.
        if (c == null || gatt == null) return false;
        c.setValue(bytes);
        c.setWriteType(writeType);
        return gatt.writeCharacteristic(c);
    }

    private BluetoothGattCharacteristic characteristic(UUID serviceUUID, UUID characteristicUUID) {
        if (gatt == null) return null;
        BluetoothGattService service = gatt.getService(serviceUUID);
        return service == null ? null : service.getCharacteristic(characteristicUUID);
    }

    private synchronized void enqueue(Operation operation) {
        queue.add(operation);
        // Starts right away only when nothing is under way; otherwise a later completed() reaches
        // this operation.
        if (current == null) {
            next();
        }
    }

    /**
     * Starts queued operations until one is under way. Called with the lock held.
     */
    private void next() {
        // Loops past every operation that fails to start. While not connected, each queued
        // operation is polled and dropped without starting.
        while ((current = queue.poll()) != null) {
            Operation operation = current;
            if (connected && gatt != null && operation.start()) {
                return;
            }
            if (current != operation) {
                return; // it completed inside start() and the queue has moved on
            }
        }
    }

    private synchronized void completed() {
        // current is cleared before next(), so next() treats the link as free and polls the head.
        current = null;
        next();
    }

    private synchronized void clearQueue() {
        queue.clear();
        current = null;
    }

    // ---- GATT callbacks ----

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        L.i(TAG, "onConnectionStateChange status=" + status + " newState=" + newState);
        // Only a successful connect stores gatt and sets connected. STATE_CONNECTED with an error
        // status matches neither branch and is ignored.
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            this.gatt = gatt;
            connected = true;
            if (listener != null) listener.onConnected(getAddress());
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            connected = false;
            // Clearing the queue means operations meant for the lost link never start, and a new
            // connection begins with an empty queue.
            clearQueue();
            if (listener != null) listener.onDisConnected(getAddress(), status);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // With no listener, the discovery result is dropped.
        if (listener == null) return;
        if (status == BluetoothGatt.GATT_SUCCESS) {
            listener.onServicesDiscovered(gatt, status);
        } else {
            listener.onServicesFailed(gatt, status);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (listener != null) listener.onCharacteristicChanged(gatt, characteristic);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Any status, including a failure, ends the current operation.
        completed();
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        completed();
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Only enabling writes are reported, as success exactly when status is GATT_SUCCESS;
        // disabling writes just complete.
        boolean enabled = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (enabled && listener != null) {
            listener.registerNotifyCallback(status == BluetoothGatt.GATT_SUCCESS);
        }
        completed();
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        // The status is passed along so the listener can tell a failed read from a valid rssi.
        if (listener != null) listener.onRssi(status, rssi);
        completed();
    }
}
