/*
 * Runs Bluetooth LE scanning and a single device connection as a bound service, with every event
 * funnelled through one handler. Callers bind, call init, then startScan; results from the modern
 * ScanCallback (API 21 and up) or the legacy LeScanCallback are posted to mHandler and forwarded
 * to the ScanListener. connect closes any previous Peripheral, arms a timeout and connects on a
 * worker thread. The anonymous BleDeviceListener turns Peripheral events into Messages, and
 * onHandleMessage moves through the steps in order: connected, service discovery, notification
 * registration for each notifying characteristic, and finally reporting onConnected to the
 * BleCallback. Write, read, notify and RSSI requests go to the current Peripheral only while it
 * reports connected.
 */
package com.torsavik.gosun.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.torsavik.gosun.utils.L;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

public class BleService extends Service {
    private static final String TAG = "BleService";
    /**
     * Created in onCreate with the no-argument Handler constructor, so it uses the main thread's
     * looper; scan results, Peripheral events and timeouts are all handled there, one at a time.
     */
    private MyHandler mHandler;
    private BluetoothAdapter mBluetoothAdapter;

    public static final int GATT_CHARACTERISTIC_WHAT = 106;//notify返回
    public static final int SCAN_FAILED = 109;//扫描失败，重新搜索
    public static final int SCAN_ERROR = 111;//重新搜索失败
    /**
     * Counts scan restarts after failures; it is reset only when a device connects, not when a
     * scan succeeds.
     */
    int mRepeatScanCount;

    /**
     * Can be replaced but never cleared, because setScanListener ignores null.
     */
    ScanListener scanListener;
    BluetoothLeScanner scanner;
    /**
     * The single current device. close() nulls it, and connect or initDevice replace it; several
     * handler cases read its address without a null check.
     */
    Peripheral mPeripheral;
    ScanCallback scanCallback;
    BluetoothAdapter.LeScanCallback leScanCallback;
    BleCallback bleCallback;
    private int connected_count = 0;//连接次数
    private int mRssi;
    /**
     * Set by the calling thread just after the scan thread is started, so it can read true before
     * the scanner has actually begun.
     */
    private boolean isScaning = false;
    private boolean isConnecting = false;

    private boolean autoConnect = false;// 自动重连
    private String stopAddress = null;// 停止扫描的地址

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a fresh MyBinder; clients use getService to reach the public methods.
        return new MyBinder();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        log("onCreate...");
        mHandler = new MyHandler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log("onDestroy.......");
        // A running scan would keep its callback registered once its delayed stop is removed.
        if (isScaning)
            stopScan();
        close();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Must run before startScan, because until then mBluetoothAdapter is null and startScan
     * returns at once.
     */
    public void init() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            scanner = mBluetoothAdapter.getBluetoothLeScanner();
        }
        isScaning = false;
        initScanCallback();
    }

    /**
     * Builds only the callback for the running API level; the other stays null.
     */
    private void initScanCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, final ScanResult result) {
                    super.onScanResult(callbackType, result);
                    // Results are posted to mHandler so the listener always runs on the main
                    // thread rather than on the scanner's thread.
                    if (mHandler != null)
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (Build.VERSION.SDK_INT >= 21) {
                                    BluetoothDevice device = result.getDevice();
                                    onScanResults(device, result.getRssi(), result.getScanRecord().getBytes());
                                }
                            }
                        });

                }

                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    super.onBatchScanResults(results);
                    L.w("", "onBatchScanResults");
                }

                @Override
                public void onScanFailed(int errorCode) {
                    super.onScanFailed(errorCode);
                    L.w("", "onScanFailed  " + errorCode);
                    //报错 重新扫描3次
                    if (mRepeatScanCount < 3) {
                        stopScan();
                        mHandler.sendEmptyMessageDelayed(SCAN_FAILED, 1000);
                    } else {
                        mHandler.sendEmptyMessageDelayed(SCAN_ERROR, 1000);
                    }
                }
            };
        } else {
            leScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                    if (mHandler != null)
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                log(device.getName() + "@" + device.getAddress() + " Rssi = " + rssi);
                                onScanResults(device, rssi, scanRecord);
                            }
                        });
                }
            };
        }
    }

    public void stopScanAddress(String address) {
        this.stopAddress = address;
    }

    /**
     * second is the scan length in seconds, and 0 or less leaves the scan running until stopScan.
     * For example, 10 posts a stopScan after 10000 ms.
     */
    public void startScan(final int second, int delay) {
        if (null == mBluetoothAdapter || !mBluetoothAdapter.isEnabled()) return;
        // The adapter gives no scanner while Bluetooth is off, as it may have been at init.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && scanner == null)
            scanner = mBluetoothAdapter.getBluetoothLeScanner();
        stopAddress = "";
        // A scan already running is stopped first, so the same callback is not registered twice.
        if (isScaning)
            stopScan();
        if (scanListener != null)
            scanListener.startScan();
        // The scanner is started off the calling thread, but the delayed stop is posted to
        // mHandler and so runs on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && scanner != null) {
                    if (null == scanCallback) {
                        initScanCallback();
                    }
                    ScanSettings.Builder settingsBuilder = new ScanSettings.Builder();
                    settingsBuilder.setScanMode(ScanSettings.SCAN_MODE_BALANCED);
                    // A null filter list reports every advertising device.
                    scanner.startScan(null, settingsBuilder.build(), scanCallback);
                } else {
                    if (null == leScanCallback) {
                        initScanCallback();
                    }
                    // The legacy API reports a start failure only through its return value, so the
                    // same three-retry rule as onScanFailed is applied here.
                    boolean scanSuccess = mBluetoothAdapter.startLeScan(leScanCallback);

                    if (!scanSuccess) {
                        //报错 重新扫描3次，再次失败就通知扫描错误
                        if (mRepeatScanCount < 3) {
                            stopScan();
                            mHandler.sendEmptyMessageDelayed(SCAN_FAILED, 1000);
                        } else {
                            mHandler.sendEmptyMessageDelayed(SCAN_ERROR, 1000);
                        }
                        return;
                    }
                }
                if (second > 0 && mHandler != null)
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopScan();
                        }
                    }, second * 1000);
            }
        }).start();
        log("开始扫描。。。");
        isScaning = true;
    }

    public void stopScan() {
        logv("停止扫描。。。");
        // Cleared before the adapter check, so the flag drops even when Bluetooth is off and
        // nothing can be stopped.
        isScaning = false;
        if (null == mBluetoothAdapter || !mBluetoothAdapter.isEnabled()) return;
        // Uses the same API choice as startScan: the LE scanner when one exists, otherwise the
        // legacy adapter call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && scanner != null) {
            log("停止扫描-------------");
            scanner.stopScan(scanCallback);
        } else {
            log("停止扫描-------------");
            mBluetoothAdapter.stopLeScan(leScanCallback);
        }
    }

    private void onScanResults(BluetoothDevice scanBleDevice, int rssi, byte[] scanbyte) {
        if (scanListener != null)
            scanListener.onScanResult(scanBleDevice, rssi, scanbyte);
    }


    public void setScanListener(ScanListener listener) {
        if (listener != null)
            scanListener = listener;
    }

    public void setBleCallback(BleCallback callback) {
        this.bleCallback = callback;
    }

    public void removeCallback() {
        this.bleCallback = null;
    }

    /**
     * timeOut is in seconds. For example, 15 arms CONNECTED_TIMEOUT_WHAT for 15000 ms, which
     * disconnects and reports -255 unless a successful notify registration removes it first.
     */
    public void connect(final BluetoothDevice scanBleDevice, int timeOut) {
        if (isScaning)
            stopScan();
        close();
        mPeripheral = new Peripheral(getApplicationContext(), scanBleDevice, 0, null);
        mPeripheral.setBleDeviceListener(listener);
        // Removing any old timeout first leaves at most one pending.
        mHandler.removeMessages(CONNECTED_TIMEOUT_WHAT);
        mHandler.sendEmptyMessageDelayed(CONNECTED_TIMEOUT_WHAT, timeOut * 1000);
        // The worker connects the instance created here, even if mPeripheral is replaced before
        // the thread runs.
        final Peripheral peripheral = mPeripheral;
        new Thread(new Runnable() {
            @Override
            public void run() {
                peripheral.connect();
            }
        }).start();
    }

    /**
     * Closes the old mPeripheral and replaces it, without arming a timeout.
     */
    public void initDevice(BluetoothDevice scanBleDevice, int rssi, byte[] scanbyte) {
        close();
        mPeripheral = new Peripheral(getApplicationContext(), scanBleDevice, rssi, scanbyte);
        mPeripheral.setBleDeviceListener(listener);
    }

    /**
     * Each Peripheral event becomes a Message, so onHandleMessage deals with it on mHandler's
     * thread; any step delays are added here.
     */
    private BleDeviceListener listener = new BleDeviceListener() {
        @Override
        public void onConnected(String address) {
            mRepeatScanCount = 0;//重置次数
            isScaning = false;
            mHandler.removeMessages(GATT_SERVICE_ERROR_WHAT);
            // Service discovery starts 600 ms later through CONNECTED_WHAT. A pending service
            // error from an earlier attempt is dropped first.
            mHandler.sendEmptyMessageDelayed(CONNECTED_WHAT, 600);
        }

        @Override
        public void onDisConnected(String address, int status) {
            isScaning = false;
            // Cancels a pending discovery so that discoverServices is not called after the link
            // has dropped.
            mHandler.removeMessages(CONNECTED_WHAT);
            Message message = mHandler.obtainMessage();
            message.what = DISCONNECTED_WHAT;
            message.obj = address;
            message.arg1 = status;
            mHandler.sendMessage(message);
            connected_count = 0;
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Non-success statuses send nothing from here; only onServicesFailed reports a service
            // error.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Message message = mHandler.obtainMessage();
                message.what = GATT_SERVICE_SUCCESS_WHAT;
                mHandler.sendMessage(message);
            }
        }

        @Override
        public void onServicesFailed(BluetoothGatt gatt, int status) {
            Message message = mHandler.obtainMessage();
            message.what = GATT_SERVICE_ERROR_WHAT;
            mHandler.sendMessage(message);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Message message = mHandler.obtainMessage();
            message.what = GATT_CHARACTERISTIC_WHAT;
            // The value is read when the event arrives, not later when the message is handled.
            byte[] data = characteristic.getValue();
            message.obj = data;
            mHandler.sendMessage(message);
        }

        @Override
        public void onRssi(int status, int rssi) {
            Message message = mHandler.obtainMessage();
            message.what = READ_RSSI_WHAT;
            message.arg1 = status;
            message.arg2 = rssi;
            mHandler.sendMessage(message);
        }

        @Override
        public void registerNotifyCallback(boolean isRegister) {
            Message message = mHandler.obtainMessage();
            message.what = REGISTER_NOTIFY_CALLBACK_WHAT;
            // Boxed as a Boolean and delivered 200 ms later; onHandleMessage unboxes it.
            message.obj = isRegister;
            mHandler.sendMessageDelayed(message, 200);
        }

    };

    /**
     * Holds the service weakly so queued messages do not keep a destroyed service alive; messages
     * that arrive after it is collected are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<BleService> weakReference;

        public MyHandler(BleService service) {
            weakReference = new WeakReference<BleService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BleService ble = weakReference.get();
            if (ble != null) {
                ble.onHandleMessage(msg);
            }
        }
    }

    /**
     * Runs the connection steps in order: CONNECTED_WHAT leads to discoverServices,
     * GATT_SERVICE_SUCCESS_WHAT enables notifications, and a true REGISTER_NOTIFY_CALLBACK_WHAT
     * cancels the timeout and reports connected. The disconnect, failure and timeout cases read
     * mPeripheral's address, so mPeripheral must still be set when they arrive.
     */
    private void onHandleMessage(Message msg) {
        switch (msg.what) {
            case CONNECTED_WHAT:
                mPeripheral.getBluetoothGatt().discoverServices();
                break;
            case DISCONNECTED_WHAT:
                // disConnect keeps mPeripheral, which is why its address can still be read below.
                disConnect();
                int status = msg.arg1;
                if (bleCallback != null) {
                    bleCallback.onDisConnected(mPeripheral.getAddress(), status);
                }
                break;
            case GATT_SERVICE_SUCCESS_WHAT:
                queryCharacteristic();
                break;
            case GATT_SERVICE_ERROR_WHAT:
                disConnect();
                if (bleCallback != null) {
                    // -256 is used for service failures and -255 for timeouts, so the callback can
                    // tell the two apart.
                    bleCallback.onConnectedFailed(mPeripheral.getAddress(), -256);
                }
                break;
            case CONNECTED_TIMEOUT_WHAT:
                disConnect();
                if (bleCallback != null) {
                    bleCallback.onConnectedFailed(mPeripheral.getAddress(), -255);
                }
                break;
            case GATT_CHARACTERISTIC_WHAT:
                byte[] data = (byte[]) msg.obj;
                if (bleCallback != null) {
                    bleCallback.onCharacteristicChanged(mPeripheral.getAddress(), data);
                }
                break;
            case READ_RSSI_WHAT:
                int status1 = msg.arg1;
                int rssi = msg.arg2;
                if (bleCallback != null) {
                    bleCallback.onRssi(status1, rssi);
                }
                break;
            case REGISTER_NOTIFY_CALLBACK_WHAT:
                // Only a true result completes the connection, and each such message calls
                // onConnected again.
                boolean isRegister = (boolean) msg.obj;
                if (isRegister) {
                    mHandler.removeMessages(CONNECTED_TIMEOUT_WHAT);
                    if (bleCallback != null) {
                        bleCallback.onConnected(mPeripheral.getAddress());
                    }

                }
                break;
            case SCAN_FAILED:
                // The count is incremented before restarting; startScan(0, 0) scans with no
                // automatic stop.
                mRepeatScanCount++;
                startScan(0, 0);
                break;
            case SCAN_ERROR:
                if (scanListener != null)
                    scanListener.onStopScanError();
                break;

        }
    }

    public boolean isConnect() {
        if (mPeripheral == null) return false;
        return mPeripheral.isConnect();
    }

    /**
     * Keeps mPeripheral so its address stays available; close() releases it and clears it.
     */
    public void disConnect() {
        if (mPeripheral != null) {
            mPeripheral.disConnect();
        }
    }

    public void close() {
        if (mPeripheral != null) {
            mPeripheral.close();
            mPeripheral = null;
            // The pending timeout and connected step read it without a check.
            mHandler.removeMessages(CONNECTED_TIMEOUT_WHAT);
            mHandler.removeMessages(CONNECTED_WHAT);
        }
    }

    private void log(String st) {
        L.i(TAG, st);
    }

    private void logv(String st) {
        L.v(TAG, st);
    }

    /**
     * Returns null unless a Peripheral exists and reports connected, so callers must check the
     * result.
     */
    public BluetoothGatt getBluetoothGatt() {
        if (mPeripheral != null && mPeripheral.isConnect())
            return mPeripheral.getBluetoothGatt();
        return null;
    }

    public static final int GATT_SERVICE_SUCCESS_WHAT = 103;// 获取服务成功
    public static final int GATT_SERVICE_ERROR_WHAT = 104;// 获取服务失败
    public static final int CONNECTED_TIMEOUT_WHAT = 105;// 连接设备超时
    public static final int READ_RSSI_WHAT = 107;// 读取信号通知
    public static final int REGISTER_NOTIFY_CALLBACK_WHAT = 108;//注册通知返回
    public static final int CONNECTED_WHAT = 101;//已经连接
    public static final int DISCONNECTED_WHAT = 102;//已经断开

    /**
     * 服务连接成功，为具备通知属性的特征开启通知
     */
    private void queryCharacteristic() {
        // A missing connection or an empty service list posts GATT_SERVICE_ERROR_WHAT, which
        // disconnects and reports -256.
        if (getBluetoothGatt() == null) {
            mHandler.sendEmptyMessage(GATT_SERVICE_ERROR_WHAT);
            return;
        }

        List<BluetoothGattService> services = getBluetoothGatt().getServices();
        if (null == services || services.isEmpty()) {
            mHandler.sendEmptyMessage(GATT_SERVICE_ERROR_WHAT);
            return;
        }
        for (BluetoothGattService service : services) {
            List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
            if (null == characteristics || characteristics.isEmpty()) {
                continue;
            }
            for (BluetoothGattCharacteristic characteristic : characteristics) {
                // 属性
                int charaProp = characteristic.getProperties();
                // 具备通知属性
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                    L.w("characteristic",
                            "characteristic的属性为 :" + "具备通知属性" + ";  " + "UUID为:"
                                    + characteristic.getUuid());
                    // Bit test example: properties 0x12 (read 0x02 | notify 0x10) &
                    // PROPERTY_NOTIFY gives 0x10, so the characteristic is registered. An
                    // indicate-only characteristic (0x20) gives 0 and is skipped.
                    setCharacteristicNotification(service.getUuid(), characteristic.getUuid());
                }
            }
        }
    }

    /**
     * 开启属性通知
     */
    public void setCharacteristicNotification(UUID serviceUUID, UUID characteristicUUID) {
        // Like the request methods below, this does nothing and reports no error when there is no
        // connected Peripheral.
        if (mPeripheral != null && mPeripheral.isConnect()) {
            mPeripheral.queueRegisterNotifyCallback(serviceUUID, characteristicUUID);
        }
    }

    /**
     * 移除通知
     *
     * @param serviceUUID        服务uuid
     * @param characteristicUUID 通知uuid
     */
    public void removeNotify(UUID serviceUUID, UUID characteristicUUID) {
        if (mPeripheral != null && mPeripheral.isConnect()) {
            mPeripheral.queueRemoveNotifyCallback(serviceUUID, characteristicUUID);
        }

    }

    /**
     * 更新信号值
     */
    public void updateRssi() {
        if (mPeripheral != null && mPeripheral.isConnect()) {
            mPeripheral.queueReadRSSI();
        }
    }

    /**
     * 队列写入
     *
     * @param serviceUUID         UUID
     * @param characteristicsUUID UUID
     * @param bytes               写入字节数组
     * @param writeType           写风格
     */
    public void queueWrite(UUID serviceUUID, UUID characteristicsUUID, byte[] bytes, int writeType) {
        // Goes to mPeripheral.queueWrite, whereas the write overloads below call
        // mPeripheral.write.
        if (mPeripheral != null && mPeripheral.isConnect()) {
            mPeripheral.queueWrite(serviceUUID, characteristicsUUID, bytes, writeType);
        }
    }

    /**
     * 写入
     *
     * @param serviceUUID         UUID
     * @param characteristicsUUID UUID
     * @param bytes               写入字节数组
     * @param writeType           写风格
     */
    public void write(UUID serviceUUID, UUID characteristicsUUID, byte[] bytes, int writeType) {
        if (mPeripheral != null && mPeripheral.isConnect()) {
            mPeripheral.write(serviceUUID, characteristicsUUID, bytes, writeType);
        }
    }

    public void write(BluetoothGattService service, BluetoothGattCharacteristic characteristic, byte[] bytes,
                      int writeType) {
        if (mPeripheral != null && mPeripheral.isConnect()) {
            mPeripheral.write(service, characteristic, bytes, writeType);
        }
    }

    public void queueRead(UUID serviceUUID, UUID characteristicsUUID) {
        if (mPeripheral != null && mPeripheral.isConnect()) {
            mPeripheral.queueRead(serviceUUID, characteristicsUUID);
        }
    }

    public class MyBinder extends Binder {
        /**
         * Returns the running service instance for the bound client to call.
         */
        public BleService getService() {
            return BleService.this;
        }
    }

}
