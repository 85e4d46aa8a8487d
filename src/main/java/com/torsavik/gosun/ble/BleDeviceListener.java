/*
 * Per-device BLE listener working at the GATT level, which passes the raw BluetoothGatt and
 * characteristic objects instead of an address and bytes, and adds service discovery outcomes and
 * a registerNotifyCallback(boolean) call.
 */
package com.torsavik.gosun.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public  interface BleDeviceListener {

        void onConnected(String address);
        void onDisConnected(String address, int status);

        void registerNotifyCallback(boolean isRegister);
        void onServicesDiscovered(BluetoothGatt gatt, int status);
        void onServicesFailed(BluetoothGatt gatt, int status);
        void onRssi(int status, int rssi);
        void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
    }
