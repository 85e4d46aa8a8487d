/*
 * Callbacks BleService uses to report scan start, each result, and final scan failure.
 */
package com.torsavik.gosun.ble;

import android.bluetooth.BluetoothDevice;

/**
 * 扫描时监听
 */
public interface ScanListener {
    void onScanResult(BluetoothDevice scanBleDevice, int rssi, byte[] scanbyte);
    void onStopScanError();
    void startScan();
}
