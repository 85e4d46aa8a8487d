/*
 * Plays one Bluetooth LE thermometer inside Robolectric's Bluetooth shadows. advertise puts a scan
 * result for the address on the shadow scanner and makes onConnect the device's connection
 * interceptor. onConnect gives each new gatt the cee0 service, puts Link between the shadow and
 * the app's callback, and posts the connection on the main looper. Link hands the app only the six
 * callbacks it overrides, and reads writes to cee1 through receive, which drops short packets,
 * packets without the 0x55 0xAA start and packets whose XOR fails, and answers through send. send
 * does nothing until a connection has set gatt and app, while setTemp, setBattery and switchOff
 * let a test change the device between packets.
 */
package com.torsavik.gosun.stubs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * STAND-IN for the Bluetooth LE grill thermometer, a device no machine here has. It plays the
 * device through Robolectric's Bluetooth shadows: it advertises a scan record, offers service
 * cee0 (write characteristic cee1, notify characteristic cee2) to the app's GATT connection and
 * answers the app's packets (0x55 0xAA, sequence, length, command, payload, XOR of the bytes
 * before it) from its own state, which a run or a test sets: probe temperatures in tenths of a
 * °C, battery, probe count, unit. It keeps the targets sent with 0xA3 and sends the 0xA5 alarm
 * when a probe crosses one, until the app's 0xA5 stop.
 */
public class Thermometer {
    public static final UUID SERVICE = UUID.fromString("0000cee0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000cee1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000cee2-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** a probe that is not plugged in */
    public static final int NO_PROBE = Integer.MIN_VALUE;

    public final String address;
    public final String name;
    public int battery = 80;
    public int firmwareMajor = 1;
    public int firmwareMinor = 0x0a;
    public boolean fahrenheit;
    public int interval;
    public final int[] temps;
    /** the 0xA3 targets: type (0 range, 1 highest, 2 none), highest, lowest */
    public final int[][] targets;
    private final boolean[] alarming;
    private final boolean[] stopped;
    /** every packet the app wrote, in order */
    public final List<byte[]> received = new ArrayList<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean on = true;
    private boolean streaming;
    private int sequence;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;

    public Thermometer(String address, String name, int probeCount) {
        this.address = address;
        this.name = name;
        temps = new int[probeCount];
        Arrays.fill(temps, NO_PROBE);
        targets = new int[probeCount][];
        alarming = new boolean[probeCount];
        stopped = new boolean[probeCount];
        for (int i = 0; i < probeCount; i++) targets[i] = new int[]{2, 0, 0};
    }

    /** Advertises; a scan that starts later finds the device. */
    public Thermometer advertise(Context context) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(name);
        shadow.setGattConnectionInterceptor(this::onConnect);
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        scanner.addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(scanRecord()), -55, 0));
        return this;
    }

    /** Flags, then manufacturer data whose bytes 9 to 12 of the record read "CXWB". */
    private static byte[] scanRecord() {
        return new byte[]{2, 1, 6, 9, (byte) 0xff, 0x34, 0x12, 0, 0, 'C', 'X', 'W', 'B'};
    }

    private void onConnect(BluetoothGatt newGatt) {
        if (!on) return;
        gatt = newGatt;
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Link());
        main.post(() -> shadow.notifyConnection(address));
    }

    /** The app's callback, with the device reading what the app writes. */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (WRITE.equals(c.getUuid())) receive(c.getValue().clone());
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            app.onCharacteristicChanged(g, c);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }
    }

    private void receive(byte[] p) {
        if (p.length < 6 || (p[0] & 0xff) != 0x55 || (p[1] & 0xff) != 0xaa || xor(p, p.length - 1) != p[p.length - 1]) {
            return;
        }
        received.add(p);
        switch (p[4] & 0xff) {
            case 0xa0:
                send(0xa0, battery, firmwareMajor, firmwareMinor, fahrenheit ? 1 : 0, temps.length);
                break;
            case 0xa1:
                streaming = true;
                sendTemps();
                break;
            case 0xa3:
                targets[p[5]] = new int[]{p[6], temp(p[7], p[8]), temp(p[9], p[10])};
                alarming[p[5]] = false;
                stopped[p[5]] = false;
                checkAlarm(p[5]);
                break;
            case 0xa5:
                alarming[p[5]] = false;
                stopped[p[5]] = true;
                break;
            case 0xa6:
                fahrenheit = p[5] != 0;
                interval = p[6] & 0xff;
                send(0xa6, 0);
                break;
            default:
                break;
        }
    }

    /** Sets a probe's reading (tenths of a °C, or NO_PROBE) and reports it as the device would. */
    public void setTemp(int probe, int tenthsC) {
        temps[probe] = tenthsC;
        if (streaming) sendTemps();
        checkAlarm(probe);
    }

    public void sendTemps() {
        int[] payload = new int[temps.length * 2];
        for (int i = 0; i < temps.length; i++) {
            int t = temps[i] == NO_PROBE ? 0xffff : Math.abs(temps[i]) | (temps[i] < 0 ? 0x8000 : 0);
            payload[i * 2] = t >> 8;
            payload[i * 2 + 1] = t & 0xff;
        }
        send(0xa1, payload);
    }

    /** Sets the battery level; below 10 % the device raises its low-battery alarm (type 1). */
    public void setBattery(int percent) {
        battery = percent;
        if (percent < 10) send(0xa5, 0, 1);
    }

    /** Type 3: at or above the highest target; type 4: at or below the lowest of a range; 5: back inside. */
    private void checkAlarm(int probe) {
        int t = temps[probe];
        int[] target = targets[probe];
        int type = 0;
        if (t != NO_PROBE && target[0] != 2) {
            if (t >= target[1]) type = 3;
            else if (target[0] == 0 && t <= target[2]) type = 4;
        }
        if (type != 0 && !alarming[probe] && !stopped[probe]) {
            alarming[probe] = true;
            int v = Math.abs(t) | (t < 0 ? 0x8000 : 0);
            send(0xa5, probe, type, v >> 8, v & 0xff);
        } else if (type == 0 && (alarming[probe] || stopped[probe])) {
            alarming[probe] = false;
            stopped[probe] = false;
            send(0xa5, probe, 5);
        }
    }

    /** The device switches off: it says so (0xA2), drops the link and takes no new connection. */
    public void switchOff() {
        send(0xa2, 0);
        on = false;
        streaming = false;
        if (gatt != null) ((ShadowBluetoothGatt) Shadow.extract(gatt)).notifyDisconnection(address);
    }

    private void send(int command, int... payload) {
        if (gatt == null || app == null) return;
        byte[] p = new byte[payload.length + 6];
        p[0] = 0x55;
        p[1] = (byte) 0xaa;
        p[2] = (byte) sequence++;
        p[3] = (byte) (payload.length + 1);
        p[4] = (byte) command;
        for (int i = 0; i < payload.length; i++) p[5 + i] = (byte) payload[i];
        p[p.length - 1] = xor(p, p.length - 1);
        notifyApp(p);
    }

    /** Sends packet to the app as it stands, checksum included, as a notification. */
    public void notifyApp(byte[] packet) {
        notify.setValue(packet);
        app.onCharacteristicChanged(gatt, notify);
    }

    private static byte xor(byte[] p, int length) {
        byte x = 0;
        for (int i = 0; i < length; i++) x ^= p[i];
        return x;
    }

    private static int temp(byte high, byte low) {
        int v = (high & 0x7f) << 8 | (low & 0xff);
        return (high & 0x80) != 0 ? -v : v;
    }
}
