/*
 * Receives BLE connection results, signal strength reads and characteristic data, each keyed by
 * device address except onRssi.
 */
package com.torsavik.gosun.ble;

public interface BleCallback {

    void onConnected(String address);
    void onDisConnected(String address, int status);

    void onConnectedFailed(String address,int status);

    void onRssi(int status, int rssi);

    void onCharacteristicChanged(String address, byte[] value);
}
