/*
 * Pairs the phone with a Bluetooth LE thermometer through the bound BleService. Tapping start runs
 * a 60-second scan, and the first device whose name or advertisement bytes match is connected. On
 * connect, a 20-second wait begins and a read-info request is written; a valid reply fills
 * firmware, unit and probe count and shows the done button. Done stores the device and its HomeSet
 * rows, then opens HomeActivity. MyHandler drives both countdowns on the main looper, while
 * isEnabled, deviceConnect and the parsed reply fields are shared between the BLE callbacks, the
 * broadcast receiver and the buttons.
 */
package com.torsavik.gosun.ui;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsavik.gosun.R;
import com.torsavik.gosun.base.BaseActivity;
import com.torsavik.gosun.ble.BleCallback;
import com.torsavik.gosun.ble.BleService;
import com.torsavik.gosun.ble.ScanListener;
import com.torsavik.gosun.db.DBManage;
import com.torsavik.gosun.entity.Constant;
import com.torsavik.gosun.entity.DeviceDB;
import com.torsavik.gosun.entity.HomeSet;
import com.torsavik.gosun.utils.ByteUtils;
import com.torsavik.gosun.utils.L;
import com.torsavik.gosun.utils.LanguageUtil;
import com.torsavik.gosun.utils.PermissionsUtil;
import com.torsavik.gosun.utils.SpUtils;
import com.torsavik.gosun.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * The screen is a set of panels whose visibility is switched by hand: startRl with startTv, scanRl
 * with cancel1Tv while scanning, onceRl with cancel2Tv while waiting for the reply, and doneRl
 * with doneTv once the reply is valid.
 */
public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";
    @BindView(R.id.rotate_iv)
    ImageView rotateIv;
    @BindView(R.id.start_tv)
    TextView startTv;
    @BindView(R.id.once_rl)
    RelativeLayout onceRl;
    @BindView(R.id.scan_rl)
    RelativeLayout scanRl;
    @BindView(R.id.cancel1_tv)
    TextView cancel1Tv;
    @BindView(R.id.cancel_rl)
    RelativeLayout cancelRl;
    @BindView(R.id.cancel2_tv)
    TextView cancel2Tv;
    @BindView(R.id.done_tv)
    TextView doneTv;
    @BindView(R.id.done_rl)
    RelativeLayout doneRl;
    @BindView(R.id.start_rl)
    RelativeLayout startRl;
    @BindView(R.id.warn_rl)
    RelativeLayout warnRl;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothManager bluetoothManager;
    private Intent intentService;
    BleService bleService;
    MyHandler mainHandler;
    Animation rAnimator;
    BleBroadcastReceiver mReceiver;

    /**
     * Holds the activity only weakly, so queued delayed ticks do not keep a finished activity
     * reachable; a message that arrives after the activity has been collected is dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Activity> weak;

        public MyHandler(Activity activity) {
            weak = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity activity = (MainActivity) weak.get();
            if (activity != null) {
                activity.onHandleMessage(msg);
            }
        }
    }

    /**
     * SCAN_TIMER_WHAT and PRESS_TIMER_WHAT each reschedule themselves every 1000 ms as countdown
     * ticks, and PRESS_ORDER_WHAT fires once, 100 ms after a connect, to send the read request.
     */
    private static final int SCAN_TIMER_WHAT = 19;
    private static final int PRESS_TIMER_WHAT = 20;
    private static final int CHECK_VERSION_WHAT = 200;
    private static final int UPDATE_CONNECT_WHAT = 13;
    private static final int PRESS_ORDER_WHAT = 12;
    /**
     * Set in connect() before the service call, so it holds the last device a connect was
     * attempted on; doneBtn reads it as the device to bind.
     */
    BluetoothDevice deviceConnect;
    int i = 0;
    /**
     * time1 counts scan seconds toward 60 and time2 counts reply-wait seconds toward 20; both go
     * back to 0 on cancel, timeout or phase change.
     */
    int time1 = 0, time2 = 0;
    private String bindMac;

    boolean pressAction = false;
    /**
     * Mirrors whether the adapter is usable; startScan only scans while it is true, and the
     * receiver clears it during on/off transitions.
     */
    boolean isEnabled = false;
    int count = 0;
    private static final int CHECK_UPDATE_WHAT = 108;
    /**
     * Runs once the bind in initService completes: it keeps the service, initializes it, installs
     * the GATT callback and scan listener, then calls checkPermissions when checkLocation returns
     * false for needPermissions2.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            L.i(TAG, "bleService  disconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            L.i(TAG, "bleService  connected");
            BleService.MyBinder myBinder = (BleService.MyBinder) service;
            bleService = myBinder.getService();
            bleService.init();
            bleService.setBleCallback(bleCallback);
            bleService.setScanListener(new ScanListener() {
                @Override
                public void startScan() {
                }

                @Override
                public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    log("扫描到的设备 : " + device.getName() + " ," + device.getAddress());
                    // Every scan result is passed to scanFilter, which decides whether to connect.
                    scanFilter(device, scanRecord);
                }

                @Override
                public void onStopScanError() {
                    toast("The phone Bluetooth error caused the scan to fail. Please restart the app or mobile phone Bluetooth.");
                }
            });

            if (null != bluetoothAdapter && bluetoothAdapter.isEnabled()) {
                isEnabled = true;
                if (!checkLocation(needPermissions2)) {
                    checkPermissions(needPermissions2);
                }
            } else {
                isEnabled = false;
            }
        }
    };
    /**
     * A connect moves the UI to the wait phase, disconnect status 133 and failed connects go back
     * to scanning, other disconnect statuses call updateDisconnectUI, and every notification is
     * parsed as a reply frame.
     */
    private BleCallback bleCallback = new BleCallback() {
        @Override
        public void onConnected(String address) {
            updateConnectUI();
        }

        @Override
        public void onDisConnected(String address, int status) {
            if (status == 133) {
                log("133..................");
                startScan();
            } else {
                updateDisconnectUI();
            }
        }

        @Override
        public void onConnectedFailed(String address, int status) {
            startScan();
        }

        @Override
        public void onCharacteristicChanged(String address, byte[] data) {
            analysisPackage(data);
        }

        @Override
        public void onRssi(int status, int rssi) {

        }
    };

    /**
     * Routes the warning banner to enableBle and the four buttons to their phase handlers.
     */
    @OnClick({R.id.warn_rl, R.id.start_tv, R.id.cancel1_tv, R.id.cancel2_tv, R.id.done_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.warn_rl:
                enableBle();
                break;
            case R.id.start_tv:
                startBtn();
                break;
            case R.id.cancel1_tv:
                cancelBtn();
                break;
            case R.id.cancel2_tv:
                cancel2Btn();
                break;
            case R.id.done_tv:
                doneBtn();
                break;
            default:
                break;
        }
    }

    /**
     * Called only from analysisPackage after a checksum-valid reply; it swaps to the done panel
     * and zeroes the wait counter.
     */
    private void doneBtnShow() {
        time2 = 0;
        cancelRl.setVisibility(View.VISIBLE);
        doneRl.setVisibility(View.VISIBLE);
        scanRl.setVisibility(View.GONE);
        onceRl.setVisibility(View.GONE);
        doneTv.setVisibility(View.VISIBLE);
        startTv.setVisibility(View.GONE);
        cancel1Tv.setVisibility(View.GONE);
        cancel2Tv.setVisibility(View.GONE);
    }

    private static final int REQUEST_CODE_LOCATION = 22;

    /**
     * Does nothing but log when no connect was attempted. Otherwise it saves the address in
     * Constant.bindDevice and in preferences under "BINDMAC", creates a DeviceDB only when the
     * database has none for that address, and then leaves for HomeActivity.
     */
    private void doneBtn() {
        if (deviceConnect != null) {
            Constant.bindDevice = deviceConnect.getAddress();
            SpUtils.putString(MainActivity.this, "BINDMAC", deviceConnect.getAddress());
            DeviceDB info = DBManage.getInstance(MainActivity.this).getDeviceDB(deviceConnect.getAddress());
            if (info != null && null != deviceConnect) {
                L.i(TAG, " 设备数据。。。" + info.toString());
            } else {
                L.i(TAG, "没有设备数据。。。");
                DeviceDB newDevice = new DeviceDB();
                Log.e("TAG", "" + deviceConnect.getName());
                // An exact match on this advertised name gets the fixed display name; any other
                // name is stored as advertised.
                if ("Grill Thermo 01".equals(deviceConnect.getName())) {
                    newDevice.setDeviceName("GoSun Thermo");
                } else {
                    newDevice.setDeviceName(deviceConnect.getName());
                }
                newDevice.setAddress(deviceConnect.getAddress());
                // firmware, deviceType and isFUnit come from the last reply parsed by
                // analysisPackage, so the done button must follow a valid reply.
                newDevice.setFirmware(firmware);
                newDevice.setDeviceType(deviceType);
                newDevice.setFUnit(isFUnit);
                // Apart from the unit, the global settings are read back from the fresh DeviceDB,
                // so they take that class's default values.
                Constant.UNIT_TEMP = newDevice.isFUnit();
                Constant.CONNECTION_NOTIFY = newDevice.isNotify();
                Constant.ALARM_RINGTONE = newDevice.isRingtone();
                Constant.ALARM_VIBRATION = newDevice.isVibration();
                Constant.ALARM_INTERCAL = newDevice.getAlarmInterval();
                ArrayList<HomeSet> homeSetsList = new ArrayList<>();
                // One HomeSet per probe with index and background both set to its position:
                // deviceType 4 gives rows 0, 1, 2, 3, and 0 gives an empty list.
                for (int i = 0; i < deviceType; i++) {
                    HomeSet homeSet = new HomeSet();
                    homeSet.setIndex_tv(i);
                    homeSet.setSequence_bg(i);
                    homeSet.setAddress(deviceConnect.getAddress());
                    homeSetsList.add(homeSet);
                }
                L.i(TAG, newDevice.toString());
                DBManage.getInstance(MainActivity.this).addDeviceAndHomeSetList(newDevice, homeSetsList);
            }

            // bleService is null only if the binding never completed.
            if (bleService != null) {
                bleService.removeCallback();
            }
            Intent intent = new Intent(MainActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            Log.e(TAG, "连接的设备为空");
        }
    }

    /**
     * Cancels the reply-wait phase: stops the 20-second ticks, stops scanning, drops the link and
     * returns to the start panel.
     */
    private void cancel2Btn() {
        cancelRl.setVisibility(View.GONE);
        startRl.setVisibility(View.VISIBLE);
        cancel1Tv.setVisibility(View.GONE);
        startTv.setVisibility(View.VISIBLE);
        cancel2Tv.setVisibility(View.GONE);
        doneTv.setVisibility(View.GONE);
        mainHandler.removeMessages(PRESS_TIMER_WHAT);
        stopScan();
        disConnect();
        time2 = 0;
    }

    /**
     * Cancels the scan phase the same way, ending the 60-second ticks instead.
     */
    private void cancelBtn() {
        cancelRl.setVisibility(View.GONE);
        startRl.setVisibility(View.VISIBLE);
        cancel1Tv.setVisibility(View.GONE);
        startTv.setVisibility(View.VISIBLE);
        cancel2Tv.setVisibility(View.GONE);
        doneTv.setVisibility(View.GONE);
        mainHandler.removeMessages(SCAN_TIMER_WHAT);
        disConnect();
        stopScan();
        time1 = 0;
    }

    /**
     * Needs the adapter on; otherwise it only shows a toast. Removing pending ticks before sending
     * the first one keeps a single tick chain, so repeated presses do not make the counter run
     * faster.
     */
    private void startBtn() {
        if (null != bluetoothAdapter && bluetoothAdapter.isEnabled()) {
            startScan();
            startRl.setVisibility(View.GONE);
            cancelRl.setVisibility(View.VISIBLE);
            scanRl.setVisibility(View.VISIBLE);
            onceRl.setVisibility(View.GONE);
            doneRl.setVisibility(View.GONE);
            startTv.setVisibility(View.GONE);
            cancel1Tv.setVisibility(View.VISIBLE);
            cancel2Tv.setVisibility(View.GONE);
            doneTv.setVisibility(View.GONE);
            mainHandler.removeMessages(SCAN_TIMER_WHAT);
            mainHandler.sendEmptyMessage(SCAN_TIMER_WHAT);
        } else {
            toast(getString(R.string.please_turn_on_bluetooth));
        }
    }

    /**
     * bindView must run before initView touches the views, and the handler must exist before any
     * button or callback posts to it. The stored language index defaults to 0 and is used directly
     * as an index into Constant.language.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setBarTransparent19(R.color.transparent, R.id.activity_main);
        ButterKnife.bind(this);
        Constant.LANGUAGE_POSITION = SpUtils.getInt(this, Constant.LANGUAGE_INDEX, 0);
        L.w(TAG, "language = " + Constant.language[Constant.LANGUAGE_POSITION]);
        LanguageUtil.switchLanguage(this, Constant.language[Constant.LANGUAGE_POSITION]);
        mainHandler = new MyHandler(this);
        initBle();
        initView();
        enableBle();
        initService();
        initBroadCastReceiver();

    }

    /**
     * This must run before initView, because isShowWarn reads bluetoothAdapter.
     */
    private void initBle() {
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
    }

    /**
     * Puts the screen in its start state, starts the spinner and shows or hides the Bluetooth
     * warning.
     */
    private void initView() {

        startRl.setVisibility(View.VISIBLE);
        cancelRl.setVisibility(View.GONE);
        startTv.setVisibility(View.VISIBLE);
        cancel1Tv.setVisibility(View.GONE);
        cancel2Tv.setVisibility(View.GONE);
        doneTv.setVisibility(View.GONE);
        startBigAnimation();
        startRotateAnimation();
        isShowWarn();
    }

    /**
     * Keeps isEnabled and the warning banner in step with the adapter; a null adapter counts as
     * off.
     */
    private void isShowWarn() {
        if (null != bluetoothAdapter && bluetoothAdapter.isEnabled()) {
            isEnabled = true;
            warnRl.setVisibility(View.GONE);
        } else {
            isEnabled = false;
            warnRl.setVisibility(View.VISIBLE);
        }
    }

    private void startBigAnimation() {
    }

    /**
     * Cancelling the previous animation first keeps repeated calls from leaving an old animation
     * running on the view.
     */
    private void startRotateAnimation() {
        if (rAnimator != null) {
            rAnimator.cancel();
        }
        rAnimator = AnimationUtils.loadAnimation(this, R.anim.anim_round_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        rAnimator.setInterpolator(lin);
        if (rAnimator != null) {
            rotateIv.startAnimation(rAnimator);
        }
    }

    /**
     * Registered here and unregistered in onDestroy. The ACL actions are delivered too, but
     * onReceive acts only on adapter state changes.
     */
    private void initBroadCastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);//开关状态监听
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        mReceiver = new BleBroadcastReceiver();
        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Only a present but disabled adapter triggers the system enable request; its answer returns
     * to onActivityResult under request code 103.
     */
    public void enableBle() {
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, 103);
            }
        } else {
            toast(getString(R.string.not_ble));
        }
    }

    private class BleBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    // isShowWarn also clears isEnabled here, so scanning stops being allowed.
                    case BluetoothAdapter.STATE_OFF://手机蓝牙关闭
                        Log.d(TAG, "STATE_OFF 手机蓝牙关闭");
                        isShowWarn();
                        break;
                    case BluetoothAdapter.STATE_ON://手机蓝牙开启
                        Log.d(TAG, "STATE_ON 手机蓝牙开启");
                        // isShowWarn reads the adapter again right after this and may overwrite
                        // the flag.
                        isEnabled = true;
                        isShowWarn();
                        if (isEnabled) {
                            bleService.init();
                            if (!checkLocation(LocationPermissions)) {
                                checkPermissions(needPermissions2);
                            }
                        }
                        break;
                    // Both transition states clear the flag, so startScan refuses to scan until
                    // STATE_ON arrives.
                    case BluetoothAdapter.STATE_TURNING_OFF://手机蓝牙正在关闭
                        Log.d(TAG, "STATE_TURNING_OFF 手机蓝牙正在关闭");
                        isEnabled = false;

                        break;
                    case BluetoothAdapter.STATE_TURNING_ON://手机蓝牙正在开启
                        Log.d(TAG, "STATE_TURNING_ON 手机蓝牙正在开启");
                        isEnabled = false;
                        break;
                    default:
                        break;
                }

            }
        }
    }

    private void log(String st) {
        L.i(TAG, st);
    }

    /**
     * Stops a second location dialog from stacking on the first; it is reset by the dialog's
     * dismiss listener.
     */
    private boolean isShowLocation = false;

    /**
     * Returns true when a scan was started or a service bind was requested because the service was
     * not yet bound. It returns false when location services are off (the dialog is shown instead)
     * or when isEnabled is false.
     */
    public boolean startScan() {
        boolean is = false;
        log("startScan.........." + isEnabled);
        boolean locationState = PermissionsUtil.isLocationServiceEnable(MainActivity.this);
        if (!locationState) {
            //如果没打开
            showLocationDialog(getString(R.string.openLocation));
        } else {
            if (isEnabled) {
                if (bleService != null) {
                    is = true;
                    bleService.startScan(-1, 0);
                } else {
                    is = true;
                    initService();
                }
            }
        }
        return is;
    }

    /**
     * The dialog cannot be closed by touching outside; its only button is OK.
     */
    private void showLocationDialog(String content) {
        if (isShowLocation == true) {
            return;
        } else {
            isShowLocation = true;
        }
        View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_alert_lock, null, false);
        TextView title_tv = rootView.findViewById(R.id.dialog_title);

        TextView tv = rootView.findViewById(R.id.alert_tv);
        TextView ok = rootView.findViewById(R.id.dialog_ok);
        tv.setText(content);
        final Dialog m_dialog = new Dialog(this, R.style.Dialog_FS);
        m_dialog.setContentView(rootView);
        m_dialog.setCanceledOnTouchOutside(false);
        m_dialog.show();

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing fires the dismiss listener below, which clears isShowLocation before
                // the settings screen opens.
                m_dialog.dismiss();
                m_dialog.cancel();
                openLocationSettings(MainActivity.this);
            }
        });
        m_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowLocation = false;
            }
        });
    }

    /**
     * The result comes back under REQUEST_CODE_LOCATION, which onActivityResult only logs.
     */
    public void openLocationSettings(Activity context) {
        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivityForResult(locationIntent, REQUEST_CODE_LOCATION);
    }

    public void stopScan() {
        log("stopScan.........." + isEnabled);
        if (bleService != null)
            bleService.stopScan();
    }

    /**
     * The device is recorded even when no connect is issued because the service is unbound or
     * Bluetooth is off.
     */
    public void connect(BluetoothDevice device) {
        deviceConnect = device;
        if (bleService != null && bluetoothAdapter.isEnabled()) {
            bleService.connect(device, 20);
        }
    }

    /**
     * The service is both started and bound, so it keeps running after unbindService until
     * onDestroy calls stopService.
     */
    private void initService() {
        intentService = new Intent(this, BleService.class);
        startService(intentService);
        bindService(intentService, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * A non-empty name matches when, ignoring case, it contains Constant.DEVICE_NAME or the fixed
     * name; for example "grill thermo 02" matches. Otherwise the advertisement bytes at indices 9
     * to 12 must equal the four values checked below.
     */
    private void scanFilter(BluetoothDevice device, byte[] scanRecord) {
        if (!TextUtils.isEmpty(device.getName()) && (device.getName().toLowerCase().contains(Constant.DEVICE_NAME.toLowerCase()) || device.getName().toLowerCase().contains("Grill Thermo".toLowerCase()))) {
            connect(device);
        } else if (scanRecord != null) {
            // advertisement bytes "CXWB"
            if (((scanRecord[9] & 0xff) == 67) && ((scanRecord[10] & 0xff) == 88) && ((scanRecord[11] & 0xff) == 87) && ((scanRecord[12] & 0xff) == 66)) {
                connect(device);
            }
        }
    }

    public void disConnect() {
        if (bleService != null)
            bleService.disConnect();
    }

    /**
     * 是否已经连接
     *
     * @return
     */
    public boolean isConnect() {
        // False whenever the service is not bound yet.
        boolean is = false;
        if (null != bleService) {
            is = bleService.isConnect();
        }
        return is;
    }

    /**
     * Ends the scan countdown and starts the reply phase: it shows the once panel with cancel2Tv,
     * starts the 20-second ticks and schedules the read request 100 ms later.
     */
    public void updateConnectUI() {
        mainHandler.removeMessages(SCAN_TIMER_WHAT);
        mainHandler.removeMessages(PRESS_TIMER_WHAT);
        time1 = 0;
        cancelRl.setVisibility(View.VISIBLE);
        onceRl.setVisibility(View.VISIBLE);
        scanRl.setVisibility(View.GONE);
        doneRl.setVisibility(View.GONE);
        cancel2Tv.setVisibility(View.VISIBLE);
        startTv.setVisibility(View.GONE);
        cancel1Tv.setVisibility(View.GONE);
        doneTv.setVisibility(View.GONE);
        mainHandler.sendEmptyMessage(PRESS_TIMER_WHAT);
        mainHandler.sendEmptyMessageDelayed(PRESS_ORDER_WHAT, 100);
    }

    public void updateDisconnectUI() {
    }

    /**
     * In both countdowns the next tick is queued before the limit check, so removeMessages in the
     * timeout branch is what ends the chain. The label shows the value before the increment: the
     * first tick reads 0/60, and on the 60th tick time1 reaches 60 and the UI resets, about 60 s
     * after start.
     */
    private void onHandleMessage(Message msg) {
        switch (msg.what) {
            case SCAN_TIMER_WHAT:
                cancel1Tv.setText(getString(R.string.cancel_btn) + time1 + "/60)");
                time1++;
                mainHandler.sendEmptyMessageDelayed(SCAN_TIMER_WHAT, 1000);
                if (time1 >= 60) {
                    disConnect();
                    stopScan();
                    mainHandler.removeMessages(SCAN_TIMER_WHAT);
                    mainHandler.removeMessages(PRESS_ORDER_WHAT);
                    time1 = 0;
                    cancelRl.setVisibility(View.GONE);
                    startRl.setVisibility(View.VISIBLE);
                    cancel1Tv.setVisibility(View.GONE);
                    startTv.setVisibility(View.VISIBLE);
                    cancel2Tv.setVisibility(View.GONE);
                    doneTv.setVisibility(View.GONE);
                }
                break;

            // Sends the read request once and clears duplicate queued copies; the count update
            // leaves count at 1 after every run.
            case PRESS_ORDER_WHAT:
                sendReadDeviceInfo();
                mainHandler.removeMessages(PRESS_ORDER_WHAT);
                if (count >= 1) {
                    count = 0;
                }
                count++;
                break;

            // Same pattern as the scan tick with a limit of 20: the 20th tick disconnects and
            // restores the start panel if no valid reply arrived.
            case PRESS_TIMER_WHAT:
                cancel2Tv.setText(getString(R.string.cancel_btn) + time2 + "/20)");
                time2++;
                mainHandler.sendEmptyMessageDelayed(PRESS_TIMER_WHAT, 1000);
                if (time2 >= 20) {
                    disConnect();
                    stopScan();
                    mainHandler.removeMessages(PRESS_TIMER_WHAT);
                    time2 = 0;
                    cancelRl.setVisibility(View.GONE);
                    startRl.setVisibility(View.VISIBLE);
                    cancel1Tv.setVisibility(View.GONE);
                    startTv.setVisibility(View.VISIBLE);
                    cancel2Tv.setVisibility(View.GONE);
                    doneTv.setVisibility(View.GONE);
                }


                break;

        }


    }

    /**
     * Goes up by one for each request built while connected; the byte cast keeps only the low 8
     * bits, so 256 is sent as 0x00.
     */
    private int sequence = 0;

    /**
     * 发包读取设备信息
     */

    private void sendReadDeviceInfo() {
        if (isConnect()) {
            byte[] data = new byte[8];
            data[0] = (byte) 0x55;
            data[1] = (byte) 0xaa;
            data[2] = (byte) sequence;
            data[3] = (byte) 0x03;
            data[4] = (byte) 0xa0;
            data[5] = (byte) 0x05;
            data[6] = (byte) 0x01;
            data[7] = ByteUtils.byteXOR(data);
            if (null != bleService && bleService.isConnect()) {
                log("发送：" + ByteUtils.byteArrayTo16String(data));
                bleService.queueWrite(UUID.fromString(Constant.DEVICE_SERVICE_UUID), UUID.fromString(Constant.CHARACTERISTIC_WRITE_UUID), data, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            }
            sequence++;
        }
    }

    private String firmware;
    private boolean isFUnit;
    private int deviceType;

    /**
     * Accepts only a frame that starts 0x55 0xAA, has 160 at byte 4, is at least 11 bytes long and
     * has a last byte equal to Utils.getXor(bytes); anything else is ignored and the wait
     * countdown keeps running.
     */
    private void analysisPackage(byte[] bytes) {
        log("解析数据 ：" + ByteUtils.byteArrayTo16String(bytes));
        if (bytes.length > 4 && (bytes[0] & 0x00ff) == 0x55 && (bytes[1] & 0x00ff) == 0xAA) {
            int postion = 3;
            if ((bytes[4] & 0x00ff) == 160) {
                int mlen = bytes.length;
                // up to the probe count at postion + 6, then the checksum
                if (mlen >= postion + 8) {
                    int xor = Utils.getXor(bytes);
                    log(" xor = " + xor + " data[len-1] =" + bytes[mlen - 1]);
                    if (bytes[mlen - 1] == xor) {
                        // Bytes 6 and 7 are printed in hex: 0x02 and 0x12 give "2.12", and 0x01
                        // and 0x0A give "1.a".
                        firmware = Integer.toHexString(bytes[postion + 3] & 0x00ff) + "." + Integer.toHexString(bytes[postion + 4] & 0x00ff);//固件版本（0-255）
                        log("设备版本:" + firmware);
                        // Byte 8 nonzero means Fahrenheit. Byte 9 is read unsigned as the probe
                        // count, 0 to 255.
                        isFUnit = (bytes[postion + 5] & 0x00ff) == 0 ? false : true;//是否为华氏度
                        log("是否为华氏度：" + isFUnit);
                        deviceType = (bytes[postion + 6] & 0x00ff);//设备指针数
                        log("设备指针数：" + deviceType);
                        // A valid reply ends the 20-second wait and any queued request before the
                        // done panel is shown.
                        mainHandler.removeMessages(PRESS_TIMER_WHAT);
                        mainHandler.removeMessages(PRESS_ORDER_WHAT);
                        doneBtnShow();
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        log("requestCode = " + requestCode + " ,resultCode = " + resultCode);
        switch (requestCode) {
            case 103:
                if (resultCode == RESULT_OK) {
                    log("REQUEST_ENABLE_BLUETOOTH........");
                    isShowWarn();

                }
                break;
            default:
                break;
        }
    }

    /**
     * 权限申请反馈
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For PERMISSION_REQUEST_CODE, the requested permissions are only logged.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            log("PERMISSON_REQUESTCODE........." + Arrays.toString(permissions));

            if (verifyPermissions(grantResults) && null == bluetoothAdapter) {
            }
        }
    }

    private long startTime;

    /**
     * Exits on a second press within 3000 ms. startTime starts at 0, so the first press always
     * shows the toast; a second press 2500 ms later finishes, and one 3500 ms later shows the
     * toast again and restarts the window.
     */
    @Override
    public void onBackPressed() {
        long endTime = System.currentTimeMillis();
        if (endTime - startTime < 3000) {
            finish();
        } else {
            toast(getString(R.string.exit));
            startTime = System.currentTimeMillis();
        }

    }

    private void toast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        log("-----------onDestroy");
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
        if (conn != null) {
            unbindService(conn);
        }
        stopService(intentService);
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (rotateIv != null) {
            rotateIv.clearAnimation();
        }
        if (rAnimator != null) {
            rAnimator.cancel();
            rAnimator = null;
        }
    }
}
