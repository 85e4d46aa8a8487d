/*
 * Drives the home screen of a Bluetooth probe thermometer that is bound to one device address. A
 * bound BleService scans for that address, connects, and passes notification frames to
 * analysisPackage, which parses battery, per-probe temperature and alarm frames into the shared
 * mList rows shown by HomeAdapter. Commands go back to the device as framed byte arrays through
 * bleService.queueWrite. A single weak-referenced Handler runs the periodic work (one-second timer
 * ticks, RSSI polling, delayed disconnect alerts, repeating alarms) as messages that each connect
 * or disconnect event cancels and reschedules. Alarms become sound and vibration in the foreground
 * or a system notification in the background, and are also recorded as TriggeredSet entries and
 * sent as local broadcasts to other screens.
 */
package com.torsavik.gosun.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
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
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsavik.gosun.Master;
import com.torsavik.gosun.R;
import com.torsavik.gosun.adapter.HomeAdapter;
import com.torsavik.gosun.base.BaseActivity;
import com.torsavik.gosun.ble.BleCallback;
import com.torsavik.gosun.ble.BleService;
import com.torsavik.gosun.ble.ScanListener;
import com.torsavik.gosun.chart.PointEntity;
import com.torsavik.gosun.db.DBManage;
import com.torsavik.gosun.entity.Constant;
import com.torsavik.gosun.entity.DeviceDB;
import com.torsavik.gosun.entity.FoodSet;
import com.torsavik.gosun.entity.HomeSet;
import com.torsavik.gosun.entity.TriggeredSet;
import com.torsavik.gosun.entity.Version;
import com.torsavik.gosun.utils.ByteUtils;
import com.torsavik.gosun.utils.DateUtil;
import com.torsavik.gosun.utils.L;
import com.torsavik.gosun.utils.PermissionsUtil;
import com.torsavik.gosun.utils.SpUtils;
import com.torsavik.gosun.utils.Utils;
import com.google.gson.Gson;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Lifecycle order matters: onCreate creates the handler before binding the service, because
 * service callbacks post to it; onStart and onStop switch temperature delivery between list
 * refresh and broadcast; onDestroy tears down the receiver, handler messages and service binding
 * in that order.
 */
public class HomeActivity extends BaseActivity {

    private static final String TAG = "HomeActivity";
    @BindView(R.id.bartery_iv)
    ImageView barteryIv;
    @BindView(R.id.home_rv)
    RecyclerView homeRv;
    @BindView(R.id.battery_tv)
    TextView batteryTv;
    @BindView(R.id.rssi_iv)
    ImageView rssiIv;
    @BindView(R.id.disconnect_relative)
    RelativeLayout disconnect_relative;
    @BindView(R.id.connect_relative)
    RelativeLayout connect_relative;
    @BindView(R.id.tv_probe)
    TextView tv_probe;
    @BindView(R.id.warn_rl)
    RelativeLayout warnRl;
    @BindView(R.id.bbq_tv)
    TextView bbqTv;
    @BindView(R.id.urlOne)
    TextView urlOne;

    @BindView(R.id.urlTwo)
    TextView urlTwo;

    /**
     * Created in initRv over the same mList instance, so every in-place change to mList must be
     * followed by notifyDataSetChanged for the rows to redraw.
     */
    private HomeAdapter adapter;

    /**
     * 蓝牙
     */
    public BluetoothManager bluetoothManager;
    /**
     * Stays null when the BluetoothManager has no adapter; enableBle and isShowWarn check for
     * that, and the disabled-Bluetooth banner stays visible.
     */
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Indexed by updateRssiIv: index 0 when disconnected or unknown, index 4 for absolute RSSI up
     * to 60, then 3, 2 and 1 as the absolute value rises past 60, 80 and 95.
     */
    private int[] rssiImages = {R.mipmap.ic_signal_0, R.mipmap.ic_signal_1, R.mipmap.ic_signal_2, R.mipmap.ic_signal_3, R.mipmap.ic_signal_4};

    /**
     * Message codes for homeHandler; each is both posted and removed by code, so a removeMessages
     * call with one of these cancels only that pending task.
     */
    private static final int CHECK_RSSI_WHAT = 136;
    private static final int DISCONNECTED_ALARM_WHAT = 28;
    private static final int DISCONNECTED_INTERVAL_ALARM_WHAT = 29;
    private static final int TIMER_ALARM_WHAT = 26;
    private static final int CHECK_BATTERY = 133;
    private static final int CHECK_TEMP = 134;
    private static final int CONNECTION_NOTIFICATION = 135;
    private static final int DISCONNECT_ALERT_WHAT = 137;
    private static final int CHECK_UPDATE_WHAT = 108;
    private static final int CHECK_VERSION_WHAT = 200;
    /**
     * Public so that every delayed task goes through onHandleMessage; it is built in onCreate
     * before initService so that service callbacks can post to it.
     */
    public Handler homeHandler;
    /**
     * Set false when the device itself sends the 0xa2 disconnect frame, so disConnectUpdateUI
     * skips the disconnect alarm; set true again on each connection.
     */
    private boolean mDisconnectAlarm = true;
    /**
     * Starts at 100 and is overwritten by the battery byte of each 0xa0 reply; 0xff is also stored
     * here and hides the connected battery panel.
     */
    private int lastBattery;

    /**
     * Built lazily in startSound and released to null in stopSoundPool, so a non-null value means
     * a ringtone may be loading or playing.
     */
    private SoundPool soundPool;
    Vibrator mVibrator;

    /**
     * bbq型号与设备详情
     */
    private String bindMac;
    private String deviceName;
    /**
     * Probe count: it sizes tempArrays in initView and bounds the parse loops, and a later 0xa0
     * reply overwrites it with the device's own value.
     */
    private int deviceType;
    /**
     * Row from DBManage for the bound address; its flags are copied into Constant at start-up and
     * updated from the device settings screens in onActivityResult.
     */
    private DeviceDB deviceDb;
    BleBroadcastReceiver mReceiver;
    /**
     * Copy-on-write, so the for-each loops here keep iterating over a snapshot even when the list
     * is cleared and refilled by a sort during the same pass.
     */
    CopyOnWriteArrayList<HomeSet> mList;
    /**
     * 是否以广播推送温度(在后台时推送，前台时直接刷新列表)
     */
    boolean isSendTemp;
    /**
     * True only while the phone's Bluetooth adapter is on; startScan does nothing without it, and
     * disconnect alarms are raised only when it is true.
     */
    boolean isEnabled = false;
    /**
     * Null until onServiceConnected and again after onDestroy, which is why nearly every use is
     * guarded by a null check or by isConnect.
     */
    BleService bleService;
    /**
     * REQUEST_CODE_LOCATION uses the same value 22, so results from both screens arrive in the
     * same onActivityResult case.
     */
    private static final int REQUEST_FOOD_TEMP = 22;
    private static final int DEVICE_REQUESTCODE = 27;
    private static final int REQUEST_CODE_LOCATION = 22;
    private static final int REQUEST_TIME_FINISH = 23;
    private static final int REQUEST_SEQUENCE_COLOR = 24;
    /**
     * When true, the CHECK_TEMP task re-sends every probe's alarm setting after connecting;
     * onCreate clears it for a language restart and disConnectUpdateUI sets it again.
     */
    boolean isSendSetTempAlarm = true;
    /** 是否正在震动 **/
    boolean isVibratoring;
    private Intent intentService;
    /**
     * Latest reading per probe index in the device's raw units, with -200 marking a probe that
     * reports no value; passed as-is in the background temperature broadcast.
     */
    private int[] tempArrays;
    int mCurrentPosition;
    /**
     * Set when the activity is started with the temp extra 0xff; onDestroy then skips sendExit,
     * and the next disconnect clears it.
     */
    boolean isChangeLanguage;
    private static final int TIMER_ALARM = 25;
    /**
     * Ordered from the 80-and-above image at index 0 down to the below-20 image at index 4;
     * updateBatteryIv picks one image per 20-point band.
     */
    private int[] batteryImages = {R.mipmap.ic_battery_4, R.mipmap.ic_battery_3, R.mipmap.ic_battery_2, R.mipmap.ic_battery_1, R.mipmap.ic_battery_0};
    /**
     * Set by showAlarmDialog when the app is in the background at the time of an alarm; reset to
     * false at the start of every alarm.
     */
    boolean isBackgroundAlarm;
    /**
     * One point list per probe index, taken from Master in onCreate; each valid 0xa1 reading
     * appends a point, and UNBIND_ACTION clears every list.
     */
    private ArrayList<ArrayList<PointEntity>> pointListArray;

    /**
     * Only scan results are acted on: each found device goes to scanFilter, which connects only to
     * the bound address.
     */
    private ScanListener scanListener = new ScanListener() {
        @Override
        public void startScan() {

        }

        @Override
        public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
            scanFilter(device);
        }

        @Override
        public void onStopScanError() {

        }
    };
    /**
     * On bind, the service is initialised and given both callbacks before any scan is started, so
     * results and connection events always have a receiver; if the link already exists, only the
     * connected UI is restored.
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
            bleService.setScanListener(scanListener);
            // A scan needs Bluetooth on and location granted; with location missing, the
            // permission request runs instead and no scan starts here.
            if (!bleService.isConnect()) {
                if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                    isEnabled = true;
                    boolean isGrantedLocation = checkLocation(needPermissions2);
                    if (isGrantedLocation) {
                        startScan();
                    } else {
                        checkPermissions(needPermissions2);
                    }
                } else {
                    isEnabled = false;
                }
            } else {
                connectUpdateUI();
            }
        }
    };

    /**
     * Runs on the thread that owns homeHandler and is reached only through MyHandler, so all state
     * touched here is read and written from that one thread.
     */
    private void onHandleMessage(final Message msg) {
        switch (msg.what) {
            case TIMER_ALARM: {
                int minute = msg.arg1;
                int second = msg.arg2;
                HomeSet homeSet = (HomeSet) msg.obj;
                double alarm_duration = (60 * minute + second) * 1.0 * 1000;
                Log.e("警报总时长：", "-----" + alarm_duration);

            }
            break;
            // One-second countdown for every row whose timer is still running (isAlarm false): it
            // decrements alarmSecond until it reaches 0, and on the tick after that the row is
            // marked alarmed and the timer alarm fires once.
            case TIMER_ALARM_WHAT: {
                boolean isAlarm = false;
                for (HomeSet homeSet : mList) {
                    if (!homeSet.isAlarm()) {
                        int alarmSecond = homeSet.getAlarmSecond();
                        if (alarmSecond <= 0) {
                            homeSet.setAlarm(true);
                            homeSet.setAlarm_iv(0);
                            log(" 报警了。。。。。。。。。。");
                            showAlarmDialog(homeSet, 0);
                        } else {
                            alarmSecond = alarmSecond - 1;
                            homeSet.setAlarmSecond(alarmSecond);
                            int countSecond = homeSet.getCountSecond();
                            updateTimeUI(alarmSecond, countSecond, homeSet);
                        }
                        isAlarm = true;
                    }
                }
                if (isAlarm) {
                    adapter.notifyDataSetChanged();
                }
                // Re-posts itself unconditionally, so from the first post in initView the tick
                // runs every second until onDestroy removes all messages.
                homeHandler.sendEmptyMessageDelayed(TIMER_ALARM_WHAT, 1000);
                // CONNECT_SECOND counts seconds since the first connection; negative means not
                // started, and connectUpdateUI lifts it to 0 to begin counting.
                if (Constant.CONNECT_SECOND >= 0) {
                    Constant.CONNECT_SECOND++;
                }
            }
            break;
            // Runs 200 ms after connecting: it asks for device info, pushes the stored unit and
            // alarm interval, then requests live temperatures, each as a separate queued write.
            case CHECK_BATTERY:
                sendReadDeviceInfo();
                // The interval byte is (ALARM_INTERCAL + 1) * 5, so the stored index 0 sends 5 and
                // index 2 sends 15.
                sendUnitAndInterval(Constant.UNIT_TEMP, (Constant.ALARM_INTERCAL + 1) * 5);
                sendReadDeviceTemp();
                break;
            // Posted 18 s after a link loss (or at once when Bluetooth is off); if a reconnection
            // happens first, connectUpdateUI removes it, so the disconnected state shows only when
            // the link stays down.
            case CONNECTION_NOTIFICATION:
                showTempIv();
                disConnectUpdateUI(mDisconnectAlarm);
                break;
            // Ends the current burst of sound and vibration; it is always scheduled 10 s after the
            // burst starts.
            case DISCONNECTED_ALARM_WHAT:
                log("10s后停止振动");
                stopSoundPool();
                cancelVibrator();
                break;
            // Repeats the disconnect alert: it plays another 10 s burst and schedules the next one
            // (ALARM_INTERCAL + 1) * 5 minutes later, for example 300000 ms with index 0.
            case DISCONNECTED_INTERVAL_ALARM_WHAT:
                log("10s后无动作继续振动");
                startSound();
                setVibrator();
                homeHandler.sendEmptyMessageDelayed(DISCONNECTED_INTERVAL_ALARM_WHAT, 5 * 60 * 1000 * (Constant.ALARM_INTERCAL + 1));
                homeHandler.sendEmptyMessageDelayed(DISCONNECTED_ALARM_WHAT, 10 * 1000);
                break;
            // Runs 1.3 s after connecting: it starts the 3 s RSSI poll and, unless suppressed for
            // a language restart, sends each row's alarm mode to the device.
            case CHECK_TEMP:
                readRssi();
                if (isSendSetTempAlarm) {
                    for (HomeSet homeSet : mList) {
                        if (homeSet.isPreset()) {
                            // Preset rows send type 0 (range) when isMinTemp is set and type 1
                            // (maximum) otherwise; rows without a preset send type 2, which
                            // cancels that probe's alarm.
                            sendSetDeviceTemp(homeSet.getIndex_tv(), homeSet.isMinTemp() ? 0 : 1, homeSet.getMaxTemp_tv(), homeSet.getMinTemp_tv());
                        } else {
                            sendSetDeviceTemp(homeSet.getIndex_tv(), 2, homeSet.getMaxTemp_tv(), homeSet.getMinTemp_tv());
                        }
                    }
                }
                break;
            case CHECK_RSSI_WHAT:
                readRssi();
                break;
            // Carries one Version.VersionData from the HTTP callback, so the dialog is built
            // through the handler rather than inside that callback.
            case CHECK_UPDATE_WHAT:
                Version.VersionData data = (Version.VersionData) msg.obj;
                showNoticeDialog(data);
                break;
            case CHECK_VERSION_WHAT:
                checkVersionUpdate();
                break;
        }
    }

    /**
     * Holds the activity only weakly, so messages delayed by minutes do not keep a destroyed
     * activity alive; once it has been collected, messages are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Activity> weakReference;

        public MyHandler(Activity context) {
            weakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast assumes the handler was created with a HomeActivity, which onCreate is the
            // only caller to do.
            HomeActivity activity = (HomeActivity) weakReference.get();
            if (activity != null) {
                activity.onHandleMessage(msg);
            }
        }
    }

    /**
     * Turns the fraction of time left into a ring level from 1 to 10 for the row's alarm icon;
     * with countSecond 0 the icon is left unchanged, which avoids a division by zero.
     */
    private void updateTimeUI(float alarmSecond, int countSecond, HomeSet homeSet) {
        if (countSecond != 0) {
            int flag = 0;
            // alarmSecond arrives as a float, so this is a real division: 2700 of 5400 gives 0.5,
            // which falls in the 0.4–0.5 band and gives flag 5.
            float temp = alarmSecond / countSecond;
            if (temp <= 0.1) {
                flag = 1;
            } else if (temp > 0.1 && temp <= 0.2) {
                flag = 2;
            } else if (temp > 0.2 && temp <= 0.3) {
                flag = 3;
            } else if (temp > 0.3 && temp <= 0.4) {
                flag = 4;
            } else if (temp > 0.4 && temp <= 0.5) {
                flag = 5;
            } else if (temp > 0.5 && temp <= 0.6) {
                flag = 6;
            } else if (temp > 0.6 && temp <= 0.7) {
                flag = 7;
            } else if (temp > 0.7 && temp <= 0.8) {
                flag = 8;
            } else if (temp > 0.8 && temp <= 0.9) {
                flag = 9;
            } else if (temp > 0.9) {
                flag = 10;
            }
            homeSet.setAlarm_iv(flag);
        }
    }

    /**
     * The trend and per-row graph screens both receive a copy of mList; the device screens get
     * deviceDb and return changes under DEVICE_REQUESTCODE.
     */
    @OnClick({R.id.home_trend_iv, R.id.home_top_more, R.id.warn_rl, R.id.home_info_rl})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.home_trend_iv:
                intent = new Intent(HomeActivity.this, GraphActivity.class);
                // Copied into an ArrayList because the extra requires one, and so that the other
                // screen gets a snapshot rather than the live list.
                intent.putParcelableArrayListExtra("homeSets", new ArrayList<>(mList));
                startActivity(intent);
                break;
            case R.id.home_top_more:
                intent = new Intent(HomeActivity.this, MoreActivity.class);
                intent.putExtra("device", deviceDb);
                startActivityForResult(intent, DEVICE_REQUESTCODE);
                break;
            case R.id.warn_rl:
                enableBle();
                break;
            case R.id.home_info_rl:
                intent = new Intent(HomeActivity.this, DeviceActivity.class);
                intent.putExtra("device", deviceDb);
                startActivityForResult(intent, DEVICE_REQUESTCODE);
                break;
        }

    }

    /**
     * Opens one of two fixed web pages in whatever app handles ACTION_VIEW for the URL.
     */
    @OnClick({R.id.urlOne,R.id.urlTwo})
    public void onUrlViewClick(View view){
        String url = "";
        switch (view.getId()){

            case R.id.urlOne:
                url = "https://www.vendor.example/";
                break;
            case R.id.urlTwo:
                url = "https://www.vendor.example/blogs/recipes";
                break;
        }
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
    }

    /**
     * Order matters here: the handler must exist before initService binds the service, and
     * initView runs last because it needs the bound address and finishes the activity when none is
     * stored.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        L.e("home", "home onCreate........");
        setBarTransparent19(R.color.transparent, R.id.activity_home);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            int temp = intent.getIntExtra("temp", 0);
            // A temp extra of 0xff marks a restart after a language change: the device link is
            // kept on destroy and the alarm settings are not re-sent on the next CHECK_TEMP.
            if (temp == 0xff) {
                isChangeLanguage = true;
                isSendSetTempAlarm = false;
            }
        }
        homeHandler = new MyHandler(HomeActivity.this);
        lastBattery = 100;
        // bleService is still null here, so isConnect is false and this only hides the signal icon
        // and shows the empty image.
        updateRssiIv(-1);
        initBle();
        enableBle();
        initService();
        initBroadCastReceiver();
        // The version check is delayed 3 s, away from the start-up work, and delivered through
        // CHECK_VERSION_WHAT.
        homeHandler.sendEmptyMessageDelayed(CHECK_VERSION_WHAT, 3000);
        pointListArray = Master.getInstance().getPointListArray();
        initView();
    }

    /**
     * With no bound device address, or no device name stored for it, the activity finishes before
     * the adapter or mList is created.
     */
    private void initView() {
        log("Constant.bindDevice = " + Constant.bindDevice);
        bindMac = Constant.bindDevice;
        if (TextUtils.isEmpty(Constant.bindDevice)) {
            finish();
        } else {
            deviceDb = DBManage.getInstance(this).getDeviceDB(Constant.bindDevice);
            if (deviceDb.getDeviceName() != null) {
                bbqTv.setText(deviceDb.getDeviceName());
                deviceName = deviceDb.getDeviceName();
                deviceType = deviceDb.getDeviceType();
                // Copies the stored device and preference values into the static Constant fields
                // that the alarm, command and notification code read; ringtone, vibration and
                // connection notices default to on and the interval index to 0.
                Constant.UNIT_TEMP = deviceDb.isFUnit();
                Constant.DEVICE_TYPE = deviceType;
                Constant.Device_Firmware = deviceDb.getFirmware();
                Constant.CONNECTION_NOTIFY = SpUtils.getBoolean(this, "CONNECTION_NOTIFY", true);
                Constant.ALARM_RINGTONE = SpUtils.getBoolean(this, "ALARM_RINGTONE", true);
                Constant.ALARM_VIBRATION = SpUtils.getBoolean(this, "ALARM_VIBRATION", true);
                Constant.ALARM_INTERCAL = SpUtils.getInt(this, "ALARM_INTERCAL", 0);
                // Sized from the stored probe count; the parse loop in analysisPackage indexes it
                // by the probe count reported by the device.
                tempArrays = new int[deviceType];
                mList = DBManage.getInstance(this).getHomeSets(deviceDb.getAddress());
                initItem();
                isShowWarn();
                // Starts the one-second timer tick 2 s after the list is loaded; it keeps itself
                // going from then on.
                homeHandler.sendEmptyMessageDelayed(TIMER_ALARM_WHAT, 2 * 1000);

                // Any device with more than one probe switches the header label to the plural
                // string.
                if (deviceType > 1) {
                    tv_probe.setText(getString(R.string.probes));
                }
            } else {
                L.e(TAG, "数据库deviceName不存在，此界面不该进入");
                finish();
            }
        }
    }

    private void initItem() {
        initRv();
    }

    /**
     * The click handler looks up the row by adapter position in mList, so the list must not be
     * reordered between the bind and the click.
     */
    private void initRv() {
        adapter = new HomeAdapter(this, mList);
        adapter.setOnListener(new HomeAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                Intent intent;
                HomeSet set = mList.get(position);
                log(" item = " + set.toString());
                mCurrentPosition = position;
                switch (v.getId()) {
                    case R.id.name_rl://风味内容
                    case R.id.btn_set_temp:
                    case R.id.noinfo_rl://添加温度
                        // Three different row areas open the same temperature-preset screen; its
                        // result comes back under REQUEST_FOOD_TEMP and is matched by the probe
                        // id, not by position.
                        intent = new Intent(HomeActivity.this, DesiredActivity.class);
                        intent.putExtra("set", set);
                        intent.putExtra("position", set.getSelectDegreePosition());
                        intent.putExtra("id", set.getIndex_tv());
                        startActivityForResult(intent, REQUEST_FOOD_TEMP);
                        break;
                    case R.id.btn_set_time:
                        intent = new Intent(HomeActivity.this, TimerActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("id", set.getIndex_tv());
                        intent.putExtra("set", set);
                        startActivityForResult(intent, REQUEST_TIME_FINISH);
                        break;
                    case R.id.sequence_tv:
                        intent = new Intent(HomeActivity.this, ProbeActivity.class);
                        intent.putExtra("set", set);
                        intent.putExtra("position", position);
                        intent.putExtra("id", set.getIndex_tv());
                        startActivityForResult(intent, REQUEST_SEQUENCE_COLOR);
                        break;
                    case R.id.btn_graph:
                        intent = new Intent(HomeActivity.this, GraphActivity.class);
                        intent.putParcelableArrayListExtra("homeSets", new ArrayList<>(mList));
                        intent.putExtra("position", set.getIndex_tv());
                        startActivity(intent);
                        break;
                }
            }
        });

        homeRv.setLayoutManager(new LinearLayoutManager(this));
        homeRv.setAdapter(adapter);
    }

    private void log(String st) {
        L.i(TAG, st);
    }

    /**
     * Location services must be on before any scan; otherwise a dialog sends the user to the
     * system settings, and no scan starts until startScan runs again.
     */
    public void startScan() {
        log("startScan.........." + isEnabled);
        boolean isOpenLocation = PermissionsUtil.isLocationServiceEnable(this);
        if (!isOpenLocation) {
            showLocationDialog(getString(R.string.openLocation));
        } else if (isEnabled && bleService != null) {
            bleService.startScan(-1, 0);
        }
    }


    /**
     * Guards showLocationDialog against stacking several dialogs; it is reset only by the dialog's
     * dismiss listener.
     */
    boolean isShowLocation;

    /**
     * Repeated calls while the dialog is open do nothing; closing it by OK also opens the location
     * settings screen.
     */
    private void showLocationDialog(String content) {
        if (isShowLocation) {

        } else {
            isShowLocation = true;
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_alert_lock, null, false);
            TextView title = view.findViewById(R.id.dialog_title);
            TextView alert_tv = view.findViewById(R.id.alert_tv);
            TextView ok = view.findViewById(R.id.dialog_ok);
            alert_tv.setText(content);
            final Dialog dialog = new Dialog(this, R.style.Dialog_FS);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    dialog.cancel();
                    openLocationSettings(HomeActivity.this);
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isShowLocation = false;
                }
            });
        }

    }

    /**
     * The result arrives in onActivityResult under code 22, the same value as REQUEST_FOOD_TEMP.
     */
    public void openLocationSettings(final Activity activity) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, REQUEST_CODE_LOCATION);
    }

    public void stopScan() {
        log("stopScan.........." + isEnabled);
        if (bleService != null) {
            bleService.stopScan();
        }
    }

    /**
     * bluetoothAdapter is not null-checked here; it is reached only from scan results, which need
     * an adapter to exist.
     */
    public void connect(BluetoothDevice device) {
        if (bleService != null && bluetoothAdapter.isEnabled()) {
            bleService.connect(device, 10);
        }
    }

    /**
     * Started and then bound, so the service is not tied only to the binding; onDestroy both
     * unbinds and stops it.
     */
    private void initService() {
        intentService = new Intent(this, BleService.class);
        startService(intentService);
        bindService(intentService, conn, BIND_AUTO_CREATE);
    }

    /**
     * Connects only to the bound address and only while no link exists, so repeated scan results
     * for the same device do not start a second connection.
     */
    private void scanFilter(BluetoothDevice device) {
        if (!TextUtils.isEmpty(bindMac) && bindMac.equals(device.getAddress()) && !isConnect()) {
            connect(device);
        }
    }

    public void disConnect() {
        if (bleService != null) {
            bleService.disConnect();
        }
    }

    /**
     * False while the service is not bound, so every command sender that checks this does nothing
     * before onServiceConnected.
     */
    public boolean isConnect() {
        return bleService != null ? bleService.isConnect() : false;
    }

    /**
     * Shows every probe row's no-temperature icon.
     */
    private void showTempIv() {
        for (HomeSet homeSet : mList) {
            homeSet.setTempNumber(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Resets every row to the no-reading state (-200 with the number hidden) and clears alarm
     * markers, stops sound and the RSSI poll, and raises the disconnect alarm only when Bluetooth
     * is on and the loss was not a device-side 0xa2 disconnect.
     */
    private void disConnectUpdateUI(boolean mDisconnectAlarm) {
        isChangeLanguage = false;
        isSendSetTempAlarm = true;
        disconnect_relative.setVisibility(View.VISIBLE);
        rssiIv.setVisibility(View.GONE);
        connect_relative.setVisibility(View.GONE);
        for (HomeSet homeSet : mList) {
            homeSet.setAlarmDegree(false);
            homeSet.setTempNumber(false);
            // -200 is the same no-reading value that analysisPackage stores for a probe that
            // reports 0xffff.
            homeSet.setTempNumber_tv(-200);
        }
        adapter.notifyDataSetChanged();
        updateRssiIv(-1);
        stopSoundPool();
        cancelVibrator();
        // type 10 is the disconnect case in showAlarmDialog.
        if (isEnabled && mDisconnectAlarm) {
            showAlarmDialog(null, 10);
        }
        homeHandler.removeMessages(CHECK_RSSI_WHAT);

    }

    /**
     * Cancels every pending disconnect alert and connection task before scheduling fresh ones, so
     * quick reconnections never leave duplicate battery reads, temperature setups or RSSI polls
     * queued.
     */
    private void connectUpdateUI() {
        Constant.START_TIME = true;
        // CONNECT_SECOND is raised only from a negative value, so the count since the first
        // connection keeps running across reconnections.
        if (Constant.CONNECT_SECOND < 0) {
            Constant.CONNECT_SECOND = 0;
        }
        disconnect_relative.setVisibility(View.GONE);
        rssiIv.setVisibility(View.VISIBLE);
        // 50 falls in the top band (1–60), so the strongest signal image shows until the first
        // RSSI report.
        updateRssiIv(50);
        cancelDisConnect();
        homeHandler.removeMessages(CONNECTION_NOTIFICATION);
        homeHandler.removeMessages(DISCONNECTED_INTERVAL_ALARM_WHAT);
        homeHandler.removeMessages(DISCONNECTED_ALARM_WHAT);
        homeHandler.removeMessages(CHECK_BATTERY);
        homeHandler.removeMessages(CHECK_TEMP);
        homeHandler.removeMessages(CHECK_RSSI_WHAT);
        // Battery info and unit go out 200 ms after connecting and the alarm settings 1.1 s after
        // that, so the device setup runs before the per-probe alarm commands.
        homeHandler.sendEmptyMessageDelayed(CHECK_BATTERY, 200);
        homeHandler.sendEmptyMessageDelayed(CHECK_TEMP, 1300);
    }

    /**
     * Tells other screens listening locally to close their alarm dialogs, and silences this
     * screen's own sound and vibration.
     */
    private void cancelDisConnect() {
        Intent intent = new Intent();
        intent.setAction(Constant.HIDE_DIALOG_ACTION);
        stopSoundPool();
        cancelVibrator();
        localBroadcastManager.sendBroadcast(intent);
    }

    long startTime;

    /**
     * The first press only shows a hint and stores the time; a second press within 3 s sends the
     * exit command to the device and then finishes.
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - startTime < 3 * 1000) {
            sendExit();
            finish();
        } else {
            toast(getString(R.string.exit));
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * 处理蓝牙回调
     */
    private BleCallback bleCallback = new BleCallback() {
        // A new connection re-arms the disconnect alarm that a 0xa2 frame may have switched off.
        @Override
        public void onConnected(String address) {
            mDisconnectAlarm = true;
            connectUpdateUI();
        }

        // Rescans at once so that the device can come back on its own; the disconnected UI waits
        // 18 s unless Bluetooth is off and the status is not 133, in which case it shows at once.
        @Override
        public void onDisConnected(String address, int status) {
            log("onDisConnected.............................." + isEnabled);
            startScan();
            homeHandler.removeMessages(CONNECTION_NOTIFICATION);
            if (status != 133) {
                if (isEnabled) {
                    homeHandler.sendEmptyMessageDelayed(CONNECTION_NOTIFICATION, 1000 * 18);
                } else {
                    homeHandler.sendEmptyMessage(CONNECTION_NOTIFICATION);
                }
            } else {
                homeHandler.sendEmptyMessageDelayed(CONNECTION_NOTIFICATION, 1000 * 18);
            }
        }

        // A failed connection only restarts the scan; the connection state and UI stay as they
        // were.
        @Override
        public void onConnectedFailed(String address, int status) {
            startScan();
        }

        @Override
        public void onCharacteristicChanged(String address, byte[] data) {
            // data[4] is the command byte, so only frames other than the frequent 0xa1 temperature
            // pushes are logged in full.
            if ((data[4] & 0x0ff) != 0xa1) {
                log("解析数据 ：" + ByteUtils.byteArrayTo16String(data));
            }
            analysisPackage(data);
        }

        // The sign is dropped, so a report of -72 becomes 72 and selects the 61–80 band, image
        // index 3.
        @Override
        public void onRssi(int status, int rssi) {
            updateRssiIv(Math.abs(rssi));
        }
    };
    /**
     * Shared by every command sender and incremented after each frame; only its low 8 bits are
     * written, so 256 is sent as 0x00.
     */
    private int sequence = 0;

    /**
     * A frame is accepted only with at least 6 bytes, the same two header bytes the senders write,
     * and a last byte equal to Utils.getXor of the frame; any other input is ignored silently.
     */
    private void analysisPackage(byte[] data) {
        int len = data.length;
        if (len >= 6) {
            if (((data[0] & 0x0ff) == 85) && (data[1] & 0x0ff) == 170) {
                int xor = Utils.getXor(data);

                if (data[len - 1] == xor) {
                    int type = data[4];
                    switch (type & 0x0ff) {
                        // Device info reply: battery in byte 5, version in bytes 6–7, unit in byte
                        // 8, probe count in byte 9; the probe count replaces deviceType for all
                        // later parsing.
                        case 0xa0:
                            lastBattery = data[5] & 0x0ff;
                            updateBatteryIv();
                            // Each byte is shown in hex, so 0x01 and 0x0a give "1.a".
                            String version = Integer.toHexString(data[6]) + "." + Integer.toHexString(data[7]);
                            int unit = data[8] & 0x0ff;
                            deviceType = data[9] & 0x0ff;
                            log("设备信息返回 battery = " + lastBattery + " version =" + version + " unit =" + unit + " deviceType= " + deviceType);
                            // A battery byte of 0xff hides the connected panel; updateBatteryIv
                            // has already shown it as 100%.
                            if (lastBattery == 0xff) {
                                connect_relative.setVisibility(View.GONE);
                            } else {
                                connect_relative.setVisibility(View.VISIBLE);
                            }
                            break;
                        // Live temperatures: two bytes per probe from byte 5, probe i at bytes 5 +
                        // 2i and 6 + 2i, for up to 6 probes.
                        case 0xa1:
                            long tt = System.currentTimeMillis() / 1000;
                            log("实时温度返回  = " + ByteUtils.byteArrayTo16String(data));
                            if (deviceType >= 0 && deviceType <= 6) {
                                for (int i = 0; i < deviceType; i++) {
                                    // 0xffff means that probe has no reading; it is stored as -200
                                    // and no chart point is added for it.
                                    if ((data[i * 2 + 5] & 0x0ff) == 0xff && (data[i * 2 + 5 + 1] & 0x0ff) == 0xff) {
                                        tempArrays[i] = -200;
                                    } else {
                                        // The high byte's top bit is the sign and the other 15
                                        // bits the magnitude: 0x81 0x2C gives 0x012C = 300, and
                                        // with the sign set, -300.
                                        int tempData = ((data[i * 2 + 5] & 0x7f) << 8 & 0xff00 | data[i * 2 + 5 + 1] & 0xff);
                                        if ((data[i * 2 + 5] & 0x80) != 0) {
                                            tempData = -1 * tempData;
                                        }
                                        tempArrays[i] = tempData;

                                        PointEntity pointEntity = new PointEntity();
                                        pointEntity.setTime(tt);
                                        // The chart point stores the reading divided by 10 in
                                        // integer math, matching the Celsius display that also
                                        // divides by 10.
                                        pointEntity.setTemp(tempData / 10);
                                        pointListArray.get(i).add(pointEntity);
                                    }
                                }
                            }
                            // Copies each probe's reading to the row with the same index; a
                            // missing probe gets sort key index + 6, which is above every key 0–5
                            // of a probe with a reading.
                            for (int i = 0; i < deviceType; i++) {
                                for (HomeSet homeSet : mList) {
                                    if (homeSet.getIndex_tv() == i) {
                                        if (tempArrays[i] == -200) {
                                            homeSet.setTempNumber(false);
                                            homeSet.setTempSort(homeSet.getIndex_tv() + 6);
                                        } else {
                                            homeSet.setTempNumber_tv(tempArrays[i]);
                                            homeSet.setTempNumber(true);
                                            homeSet.setTempSort(homeSet.getIndex_tv());
                                        }
                                        break;
                                    }
                                }
                            }
                            // While the screen is stopped, the readings go out as a local
                            // broadcast and the list is neither re-sorted nor redrawn.
                            if (isSendTemp) {
                                sendTempBroadCast(tempArrays);
                            } else {
                                // Sorted on a copy and then written back, so the shared list is
                                // rebuilt in HomeSet's natural order in one clear-and-add step.
                                ArrayList<HomeSet> listTempt = new ArrayList<>(mList);
                                Collections.sort(listTempt);
                                mList.clear();
                                mList.addAll(listTempt);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        // Disconnect frame from the device: the UI goes to the disconnected state
                        // without the alarm, other screens are told, and scanning resumes.
                        case 0xa2:
                            mDisconnectAlarm = false;
                            disConnectUpdateUI(mDisconnectAlarm);
                            sendDisconnectedBroadCast();
                            startScan();
                            break;

                        // Device-raised alarms: byte 5 is the probe index and byte 6 the type; 1
                        // is low battery, 3 and 4 are temperature alarms, 5 and 6 end an alarm.
                        case 0xa5://主动报警
                            DateUtil.timeStamp2Date(System.currentTimeMillis());
                            alarmCount++;
                            int index = data[5] & 0x0ff;
                            int alertType = data[6] & 0x0ff;
                            log("主动报警 id= " + index + " ,报警类型 =" + alertType + " ");
                            if (alertType == 1) {

                                showAlarmDialog(null, 1);
                            } else if (alertType == 3) {
                                // Acknowledges the alarm with the 0xa7 command and marks that an
                                // alarm is active, which later lets sendStopWarn send its stop
                                // command.
                                sendResultAlarmCmd(index, alertType);
                                isHaveAlarm = true;
                                // 66666 means the frame carried no temperature; a 15-bit magnitude
                                // is at most 32767, so a decoded value can never equal it.
                                int temp = 66666;
                                if (data.length > 9) {
                                    temp = ((data[7] & 0x7f) << 8 & 0xff00 | data[8] & 0xff);
                                    if ((data[7] & 0x80) != 0) {
                                        temp = -1 * temp;
                                    }
                                }

                                // Only the first row with the alarmed index is updated and shown
                                // in the dialog; an index that matches no row raises nothing.
                                for (HomeSet homeSet : mList) {
                                    if (index == homeSet.getIndex_tv()) {
                                        if (temp != 66666) {
                                            homeSet.setTempNumber_tv(temp);
                                        }
                                        adapter.notifyDataSetChanged();
                                        showAlarmDialog(homeSet, alertType);
                                        break;
                                    }
                                }

                            } else if (alertType == 4) {
                                // Same handling as type 3; the two differ only in the message
                                // showAlarmDialog builds for the non-range case.
                                sendResultAlarmCmd(index, alertType);
                                isHaveAlarm = true;
                                int temp = 66666;
                                if (data.length > 9) {
                                    temp = ((data[7] & 0x7f) << 8 & 0xff00 | data[8] & 0xff);
                                    if ((data[7] & 0x80) != 0) {
                                        temp = -1 * temp;
                                    }
                                }
                                for (HomeSet homeSet : mList) {
                                    if (index == homeSet.getIndex_tv()) {
                                        if (temp != 66666) {
                                            homeSet.setTempNumber_tv(temp);
                                        }
                                        adapter.notifyDataSetChanged();
                                        showAlarmDialog(homeSet, alertType);
                                        break;
                                    }
                                }
                            } else if (alertType == 5) {
                                // Alarm-ended frame: clears the row's alarm marker and closes open
                                // alarm dialogs through showAlarmDialog type 5.
                                isHaveAlarm = false;
                                for (HomeSet homeSet : mList) {
                                    if (index == homeSet.getIndex_tv()) {
                                        homeSet.setAlarmDegree(false);
                                        adapter.notifyDataSetChanged();
                                        showAlarmDialog(null, alertType);
                                        break;
                                    }
                                }

                            } else if (alertType == 6) {
                                // Resets alarmTempId to -1, so a later stop request does not send
                                // a stop command for this probe.
                                isHaveAlarm = false;
                                for (HomeSet homeSet : mList) {
                                    if (index == homeSet.getIndex_tv()) {
                                        adapter.notifyDataSetChanged();
                                        showAlarmDialog(null, alertType);
                                        alarmTempId = -1;
                                        break;
                                    }
                                }

                            }
                            break;
                        // Reply to the unit and interval command; byte 5 is 0 on success, and only
                        // the log differs on failure.
                        case 0xa6:
                            int value = data[5] & 0x0ff;
                            log("设置温度单位和警报间隔返回 value= " + value);
                            if (value == 0) {
                                log("设置温度单位和警报间隔返回成功 " + value);
                            }

                            // On the first 0xa6 reply after install, the unit is switched to
                            // Fahrenheit and sent again; FirstRun is then stored as false, so the
                            // second reply does not repeat this.
                            if (SpUtils.getBoolean(this, "FirstRun", true)) {
                                Log.e("TAG", "第一次发送华氏度");
                                Constant.UNIT_TEMP = true;
                                sendUnitAndInterval(Constant.UNIT_TEMP, (Constant.ALARM_INTERCAL + 1) * 5);
                                deviceDb.setFUnit(true);
                                SpUtils.putBoolean(this, "FirstRun", false);
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Text is clamped to 0–100%, so the 0xff battery value shows as 100%; the icon uses 20-point
     * bands, for example 55 shows "55%" with batteryImages[2].
     */
    private void updateBatteryIv() {

        if (lastBattery >= 100) {
            batteryTv.setText("100%");
        } else if (lastBattery <= 0) {
            batteryTv.setText("0%");
        } else {
            batteryTv.setText(lastBattery + "%");
        }

        if (lastBattery >= 80) {
            barteryIv.setImageDrawable(ContextCompat.getDrawable(this, batteryImages[0]));
        } else if (lastBattery >= 60 && lastBattery < 80) {
            barteryIv.setImageDrawable(ContextCompat.getDrawable(this, batteryImages[1]));
        } else if (lastBattery >= 40 && lastBattery < 60) {
            barteryIv.setImageDrawable(ContextCompat.getDrawable(this, batteryImages[2]));
        } else if (lastBattery >= 20 && lastBattery < 40) {
            barteryIv.setImageDrawable(ContextCompat.getDrawable(this, batteryImages[3]));
        } else if (lastBattery < 20) {
            barteryIv.setImageDrawable(ContextCompat.getDrawable(this, batteryImages[4]));
        }
    }

    /**
     * Any value while disconnected is forced to -1, which hides the icon and selects image 0; a
     * value of exactly 0 matches no band and leaves the current image.
     */
    private void updateRssiIv(int value) {
        int rssi = value;
        if (!isConnect()) {
            rssi = -1;
            rssiIv.setVisibility(View.GONE);
        } else {
            rssiIv.setVisibility(View.VISIBLE);
        }
        if (rssi < 0) {
            rssiIv.setImageDrawable(ContextCompat.getDrawable(this, rssiImages[0]));
        } else if (rssi > 0 && rssi <= 60) {
            rssiIv.setImageDrawable(ContextCompat.getDrawable(this, rssiImages[4]));
        } else if (rssi > 60 && rssi <= 80) {
            rssiIv.setImageDrawable(ContextCompat.getDrawable(this, rssiImages[3]));
        } else if (rssi > 80 && rssi <= 95) {
            rssiIv.setImageDrawable(ContextCompat.getDrawable(this, rssiImages[2]));
        } else if (rssi > 95) {
            rssiIv.setImageDrawable(ContextCompat.getDrawable(this, rssiImages[1]));
        }
    }

    /**
     * Self-rescheduling 3 s poll: it removes any queued poll first, so calling it again never
     * doubles the rate, and it stops once the link is gone.
     */
    private void readRssi() {
        homeHandler.removeMessages(CHECK_RSSI_WHAT);
        if (isConnect()) {
            bleService.updateRssi();
            homeHandler.sendEmptyMessageDelayed(CHECK_RSSI_WHAT, 3000);
        }
    }

    /**
     * 发送获得设备信息
     */
    private void sendReadDeviceInfo() {
        // Frame layout used by all senders: 0x55, 0xaa, sequence, length, command, payload, XOR;
        // the length counts the command plus the payload, here 3 for 0xa0 with two payload bytes.
        if (isConnect()) {
            byte[] cc = new byte[8];
            cc[0] = 0x55;
            cc[1] = (byte) 0xaa;
            cc[2] = (byte) sequence;
            cc[3] = 0x03;//数据长度
            cc[4] = (byte) 0xa0;//命令类型
            cc[5] = 2;
            cc[6] = 0;

            // The XOR is computed while its own slot is still 0, so it must be the last byte
            // written.
            cc[7] = ByteUtils.byteXOR(cc);
            if (bleService != null && bleService.isConnect()) {
                log("发送：" + ByteUtils.byteArrayTo16String(cc));
                bleService.queueWrite(UUID.fromString(Constant.DEVICE_SERVICE_UUID),
                        UUID.fromString(Constant.CHARACTERISTIC_WRITE_UUID), cc, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            }
            sequence++;
        }
    }


    /**
     * 实时温度下发指令
     */
    private void sendReadDeviceTemp() {
        // 0xa1 request with a one-byte payload, so the length byte is 2 and the frame is 7 bytes
        // long.
        if (isConnect()) {
            byte[] cc = new byte[7];
            cc[0] = 0x55;
            cc[1] = (byte) 0xaa;
            cc[2] = (byte) sequence;
            cc[3] = 0x02;//数据长度
            cc[4] = (byte) 0xa1;//命令类型
            cc[5] = 2;//payload
            cc[6] = ByteUtils.byteXOR(cc);
            if (bleService != null && bleService.isConnect()) {
                log("发送：" + ByteUtils.byteArrayTo16String(cc));
                bleService.queueWrite(UUID.fromString(Constant.DEVICE_SERVICE_UUID),
                        UUID.fromString(Constant.CHARACTERISTIC_WRITE_UUID), cc, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            }
            sequence++;
        }
    }


    /**
     * Unlike the other senders, the sequence advances even when no link exists and nothing is
     * written.
     */
    private void sendExit() {
        byte[] cc = new byte[7];
        cc[0] = 0x55;
        cc[1] = (byte) 0xaa;
        cc[2] = (byte) sequence;
        cc[3] = 0x02;//数据长度
        cc[4] = (byte) 0xa2;//命令类型
        cc[5] = 0;//payload
        cc[6] = ByteUtils.byteXOR(cc);
        if (bleService != null && bleService.isConnect()) {
            log("发送：" + ByteUtils.byteArrayTo16String(cc));
            bleService.queueWrite(UUID.fromString(Constant.DEVICE_SERVICE_UUID),
                    UUID.fromString(Constant.CHARACTERISTIC_WRITE_UUID), cc, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        }
        sequence++;
    }


    /**
     * 设置目标温度  type:0区间温度 1:最高温度 2:取消温度报警
     */
    private void sendSetDeviceTemp(int alarmId, int type, int maxTemp, int minTemp) {
        log("type = " + type + " ,maxTemp = " + maxTemp + " , minTemp = " + minTemp);
        // Types: 0 range, 1 maximum only, 2 cancel; both temperatures are always sent, whatever
        // the type.
        if (isConnect()) {
            // Any type other than cancel marks the matching row as having an armed alarm before
            // the frame is built, even when no write goes out.
            if (type != 2) {
                for (HomeSet homeSet : mList) {
                    if (homeSet.getIndex_tv() == alarmId) {
                        homeSet.setAlarmDegree(true);
                        break;
                    }
                }
            }
            byte[] cc = new byte[12];
            cc[0] = 0x55;
            cc[1] = (byte) 0xaa;
            cc[2] = (byte) sequence;
            cc[3] = 0x07;//数据长度
            cc[4] = (byte) 0xa3;//命令类型
            cc[5] = (byte) (alarmId & 0x0ff);
            cc[6] = (byte) type;
            // Each temperature is 16-bit sign and magnitude: -50 becomes 0x80 0x32 and 300 becomes
            // 0x01 0x2C.
            if (maxTemp >= 0) {
                cc[7] = (byte) ((maxTemp >> 8) & 0xff);
                cc[8] = (byte) (maxTemp & 0xff);
            } else {
                maxTemp = Math.abs(maxTemp);
                cc[7] = (byte) (((maxTemp >> 8) & 0xff) | 0x80);
                cc[8] = (byte) (maxTemp & 0xff);
            }
            if (minTemp >= 0) {
                cc[9] = (byte) ((minTemp >> 8) & 0xff);
                cc[10] = (byte) (minTemp & 0xff);
            } else {
                minTemp = Math.abs(minTemp);
                cc[9] = (byte) (((minTemp >> 8) & 0xff) | 0x80);
                cc[10] = (byte) (minTemp & 0xff);
            }
            cc[11] = ByteUtils.byteXOR(cc);
            if (bleService != null && bleService.isConnect()) {
                log("发送：" + ByteUtils.byteArrayTo16String(cc));
                bleService.queueWrite(UUID.fromString(Constant.DEVICE_SERVICE_UUID),
                        UUID.fromString(Constant.CHARACTERISTIC_WRITE_UUID), cc, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            }
            sequence++;
        }


    }

    /**
     * 0xa7 acknowledgement echoing the probe index and alarm type from a received 0xa5 frame.
     */
    private void sendResultAlarmCmd(int alarmId, int type) {
        if (isConnect()) {
            byte[] cc = new byte[8];
            cc[0] = 0x55;
            cc[1] = (byte) 0xaa;
            cc[2] = (byte) sequence;
            cc[3] = 0x03;
            cc[4] = (byte) 0xa7;
            cc[5] = (byte) alarmId;
            cc[6] = (byte) type;
            cc[7] = ByteUtils.byteXOR(cc);
            if (bleService != null && bleService.isConnect()) {
                log("发送：" + ByteUtils.byteArrayTo16String(cc));
                bleService.queueWrite(UUID.fromString(Constant.DEVICE_SERVICE_UUID),
                        UUID.fromString(Constant.CHARACTERISTIC_WRITE_UUID), cc, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            }
            sequence++;
        }
    }

    /**
     * Set by the type 3 and 4 alarm frames and cleared by types 5 and 6 or by a stop request, so
     * that at most one stop command is sent per alarm.
     */
    private boolean isHaveAlarm = false;

    /**
     * Does nothing unless an alarm is active; otherwise it clears the row marker and sends 0xa5
     * with the probe id to the device.
     */
    private void sendStopWarn(int alarmId) {
        if (isHaveAlarm) {
            isHaveAlarm = false;
            for (HomeSet homeSet : mList) {
                if (homeSet.getIndex_tv() == alarmId) {
                    homeSet.setAlarmDegree(false);
                }
            }
            adapter.notifyDataSetChanged();
            if (isConnect()) {
                byte[] cc = new byte[7];
                cc[0] = 0x55;
                cc[1] = (byte) 0xaa;
                cc[2] = (byte) sequence;
                cc[3] = 0x02;
                cc[4] = (byte) 0xa5;
                cc[5] = (byte) alarmId;
                cc[6] = ByteUtils.byteXOR(cc);
                if (bleService != null && bleService.isConnect()) {
                    log("发送：" + ByteUtils.byteArrayTo16String(cc));
                    bleService.queueWrite(UUID.fromString(Constant.DEVICE_SERVICE_UUID),
                            UUID.fromString(Constant.CHARACTERISTIC_WRITE_UUID), cc, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                }
                sequence++;
            }
        }
    }

    /**
     * 发送温度单位和警报时间间隔
     *
     * @param unit
     * @param interval
     */
    private void sendUnitAndInterval(boolean unit, int interval) {
        // Byte 5 is 1 for Fahrenheit and 0 for Celsius; the interval is cut to one byte, so only
        // values up to 255 survive.
        if (isConnect()) {
            byte[] cc = new byte[8];
            cc[0] = 0x55;
            cc[1] = (byte) 0xaa;
            cc[2] = (byte) sequence;
            cc[3] = 0x03;
            cc[4] = (byte) 0xa6;//命令类型
            if (unit) {
                cc[5] = 1;
            } else {
                cc[5] = 0;
            }
            cc[6] = (byte) interval;
            cc[7] = ByteUtils.byteXOR(cc);
            if (bleService != null && bleService.isConnect()) {
                log("发送：" + ByteUtils.byteArrayTo16String(cc));
                bleService.queueWrite(UUID.fromString(Constant.DEVICE_SERVICE_UUID),
                        UUID.fromString(Constant.CHARACTERISTIC_WRITE_UUID), cc, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            }
            sequence++;
        }
    }

    /**
     * Both lookups are done once and kept.
     */
    public void initBle() {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        }

        if (bluetoothAdapter == null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
    }

    /**
     * The single place that syncs isEnabled and the Bluetooth-off banner to the current adapter
     * state.
     */
    private void isShowWarn() {
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            isEnabled = true;
            warnRl.setVisibility(View.GONE);
        } else {
            isEnabled = false;
            warnRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks the user to turn Bluetooth on; the answer arrives under request code 103, and a missing
     * adapter only shows a toast.
     */
    public void enableBle() {
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 103);
            }
        } else {
            toast(getString(R.string.not_ble));
        }
    }

    /**
     * Registered with the context, not the local broadcast manager, so it receives both system
     * Bluetooth events and these app actions; onDestroy unregisters it.
     */
    private void initBroadCastReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(Constant.UNBIND_ACTION);
        filter.addAction(Constant.SET_UNIT_ACTION);
        filter.addAction(Constant.STOP_PLAY_ACTION);
        filter.addAction(Constant.LANGUAGE_ACTION);
        filter.addAction(Constant.STOP_ALARM_ACTION);
        mReceiver = new BleBroadcastReceiver();
        registerReceiver(mReceiver, filter);
    }


    /**
     * 发送温度
     *
     * @param temps
     */
    private void sendTempBroadCast(int[] temps) {
        // Sent through the local broadcast manager, so only receivers in this process get the
        // temperature array.
        Intent intent = new Intent();
        intent.setAction(Constant.TEMP_ACTION);
        intent.putExtra("tempArray", temps);
        localBroadcastManager.sendBroadcast(intent);
    }


    /**
     * 当bbq连接电话断开，发送广播更新ui
     */
    private void sendDisconnectedBroadCast() {
        // Lets other screens switch to the disconnected state when the device drops the link or
        // Bluetooth is turned off.
        Intent intent = new Intent();
        intent.setAction(Constant.DISCONNECTED_NOTIFI_ACTION);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * 检查新版本
     */
    public void checkVersionUpdate() {
        // Posts the app id and platform to the update endpoint; each returned entry with a version
        // above the installed versionCode is sent to the handler as CHECK_UPDATE_WHAT.
        RequestParams params = new RequestParams("https://api.vendor.example/api/index/getAppversion.html");
        params.addBodyParameter("appid", "YOUR_APP_ID");
        params.addBodyParameter("app_type", "android");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                log("onSuccess " + result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        Gson gson = new Gson();
                        Version version = gson.fromJson(result, Version.class);
                        log("version " + version.toString());
                        if (version != null && version.getError_code() == 0) {
                            PackageManager pm = getPackageManager();
                            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
                            int versionCode = pi.versionCode;
                            // Every newer entry posts its own message, so several newer versions
                            // open several dialogs.
                            for (Version.VersionData versionData : version.getData()) {
                                if (versionData.getVersion() > versionCode) {
                                    Message msg = homeHandler.obtainMessage();
                                    msg.obj = versionData;
                                    msg.what = CHECK_UPDATE_WHAT;
                                    homeHandler.sendMessage(msg);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Parse and package-lookup failures are only logged; no update dialog
                        // appears.
                        L.d("update", e.getMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Falls back to a stock message when the update log is empty; download dismisses this dialog
     * and opens the download dialog.
     */
    private void showNoticeDialog(final Version.VersionData versionData) {
        View view = View.inflate(this, R.layout.update_tips, null);
        TextView updateText = view.findViewById(R.id.update_text);
        TextView cancel = view.findViewById(R.id.cancel_download);
        TextView download = view.findViewById(R.id.download);
        String updateLog = versionData.getUpdate_log();
        if (TextUtils.isEmpty(updateLog)) {
            updateLog = getString(R.string.activity_main_new_version);
        }
        updateText.setText(updateLog);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(view);
        // is_update 0 makes the dialog cancelable with a cancel button; any other value hides the
        // button and blocks dismissal, so download is the only way out.
        if (versionData.getIs_update() == 0) {//非强制更新
            builder.setCancelable(true);
            cancel.setVisibility(View.VISIBLE);
        } else {
            cancel.setVisibility(View.GONE);
        }
        final AlertDialog dialog = builder.create();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showDownloadDialog(versionData);
            }
        });
        dialog.show();
    }

    /**
     * Does nothing when the entry has no URL; otherwise any older file at the save path is deleted
     * first, so the install step sees only the new download.
     */
    private void showDownloadDialog(Version.VersionData versionData) {
        if (!TextUtils.isEmpty(versionData.getUpurl())) {
            View view = View.inflate(this, R.layout.download_dialog, null);
            final ProgressBar progressBar = view.findViewById(R.id.progress);
            final TextView progressStart = view.findViewById(R.id.progress_start);
            final TextView progressTotal = view.findViewById(R.id.progress_total);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view);
            final AlertDialog dialog = builder.create();
            dialog.show();
            String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Download"
                    + File.separator + "ThermoApp.apk";
            L.i(TAG, " savePath=" + savePath);
            File file = new File(savePath);
            if (file.exists()) {
                file.delete();
            }
            RequestParams params = new RequestParams(versionData.getUpurl());
            params.setSaveFilePath(savePath);
            x.http().get(params, new Callback.ProgressCallback<File>() {
                @Override
                public void onSuccess(File result) {
                    dialog.dismiss();
                    dialog.cancel();
                    Utils.install(HomeActivity.this);
                    L.w("update", "result onSuccess 3 ");
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    L.i("update", "result onError   " + isOnCallback + " ex=" + ex.getMessage());
                    dialog.dismiss();
                    dialog.cancel();
                    Toast.makeText(HomeActivity.this, R.string.activity_main_download_error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    L.i("update", cex.getMessage());
                    dialog.dismiss();
                    dialog.cancel();
                }

                @Override
                public void onFinished() {
                    L.i("update", "onFinished");
                    dialog.dismiss();
                    dialog.cancel();
                }

                @Override
                public void onWaiting() {
                    L.i("update", "onWaiting");
                }

                @Override
                public void onStarted() {
                    L.i("update", "onStarted");
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    // Bytes are divided by 1024 twice for megabytes; division by 1024 always ends
                    // in a finite decimal, so BigDecimal.divide does not throw, and 1572864 bytes
                    // becomes "1.5M".
                    BigDecimal currentDecimal = new BigDecimal(current);
                    BigDecimal totalDecimal = new BigDecimal(total);
                    //换算成MB
                    BigDecimal perCurrent = currentDecimal.divide(new BigDecimal(1024)).divide(new BigDecimal(1024));
                    BigDecimal perTotal = totalDecimal.divide(new BigDecimal(1024)).divide(new BigDecimal(1024));
                    L.i("update", "perCurrent=" + perCurrent + ",perTotal=" + perTotal + ",current：" + current + "，total：" + total);
                    DecimalFormat df = new DecimalFormat("#.#");
                    double curValue = Double.parseDouble(df.format(perCurrent.doubleValue()));
                    double totalValue = Double.parseDouble(df.format(perTotal.doubleValue()));
                    // Progress and max take the raw byte counts cast to int.
                    progressBar.setProgress((int) current);
                    progressBar.setMax((int) total);
                    progressStart.setText(curValue + "M");
                    progressTotal.setText(totalValue + "M");
                }
            });
        }
    }


    private void toast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }


    /**
     * Clears the callbacks and all handler messages before unbinding, so no delayed task or late
     * BLE event reaches this activity after it is gone.
     */
    @Override
    protected void onDestroy() {
        L.e("home", "home onDestroy........");
        // A language restart keeps the device session going; every other destroy sends the exit
        // command first.
        if (!isChangeLanguage) {
            sendExit();
        }
        scanListener = null;
        unregisterReceiver(mReceiver);
        stopSoundPool();
        cancelVibrator();
        mReceiver = null;
        bleCallback = null;
        homeHandler.removeCallbacksAndMessages(null);
        // bound in onCreate, also when it finishes there before the service connects
        if (conn != null) {
            unbindService(conn);
            stopService(intentService);
            conn = null;
            bleService = null;
        }
        super.onDestroy();
    }

    /**
     * From here until onStart, temperature frames are broadcast instead of redrawing the hidden
     * list.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isSendTemp = true;
    }

    /**
     * The vibrator is fetched once, and list redraws resume for temperature frames.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mVibrator == null) {
            mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }
        isSendTemp = false;
    }

    /**
     * Any running sound is released first and a new one-stream pool built, then the sound plays on
     * load completion with loop -1, so it repeats until stopSoundPool.
     */
    private void startSound() {
        if (Constant.ALARM_RINGTONE) {
            int soundId = R.raw.h;
            stopSoundPool();
            if (null == soundPool) {
                if (Build.VERSION.SDK_INT >= 21) {
                    SoundPool.Builder builder = new SoundPool.Builder();
                    builder.setMaxStreams(1);
                    AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                    attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                    builder.setAudioAttributes(attrBuilder.build());
                    soundPool = builder.build();
                } else {
                    soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
                }
            }
            soundPool.load(this, soundId, 1);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    int playId = soundPool.play(1, 1, 1, 0, -1, 1);
                    log("playId = " + playId);

                }
            });
        }
    }

    /**
     * Releasing the pool means each later startSound builds a new one; calling it with no pool
     * does nothing.
     */
    private void stopSoundPool() {
        if (soundPool != null) {
            soundPool.stop(1);
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * The pattern repeats from index 0 until cancelVibrator; isVibratoring stops a second call
     * from restarting it.
     */
    private void setVibrator() {
        if (Constant.ALARM_VIBRATION) {
            if (!isVibratoring) {
                if (mVibrator != null) {
                    mVibrator.vibrate(new long[]{500, 2000, 500, 2000, 500, 2000, 500, 2000}, 0);
                }
                isVibratoring = true;
            }
        }
    }

    private void cancelVibrator() {
        isVibratoring = false;
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }

    /**
     * Counted for each 0xa5 frame; nothing in this class reads it.
     */
    int alarmCount = 0;
    /**
     * Probe index of the last alarm shown, used by STOP_PLAY_ACTION to send the stop command; -1
     * means there is nothing to stop.
     */
    int alarmTempId = 0;

    /**
     * Builds the alarm text for the given type, then either plays sound and vibration or, with the
     * app in the background, posts a notification; it always records the alarm and sends a local
     * broadcast with the type, row, time and text.
     */
    private void showAlarmDialog(HomeSet homeSet, int type) {
        Intent intent = new Intent();
        String happenTime = Utils.currentTime();
        String title = "";
        String content = "";
        boolean isPlay = true;
        boolean isHaveNotifition = false;
        isBackgroundAlarm = false;
        if (homeSet != null) {
            alarmTempId = homeSet.getIndex_tv();
        }
        if (Utils.isBackground(getBaseContext())) {
            isBackgroundAlarm = true;
            isPlay = false;
        }

        switch (type) {
            // Timer alarm: the probe number shown is the index plus one, and the row's own timer
            // text is used when one is set.
            case 0:
                intent.setAction(Constant.TIMER_ALARM_ACTION);
                if (Constant.DEVICE_TYPE > 1) {
                    title = getString(R.string.probe) + (homeSet.getIndex_tv() + 1) + getString(R.string.timer_ended);
                } else {
                    title = getString(R.string.probe_n) + " " + getString(R.string.timer_ended);
                }
                if (TextUtils.isEmpty(homeSet.getTimerText())) {
                    content = getString(R.string.timer_ended);
                } else {
                    content = homeSet.getTimerText();
                }
                isHaveNotifition = true;
                if (!isPlay) {
                    alarmNotification(title, content);
                } else {
                    startSound();
                    setVibrator();
                }
                break;
            // Battery alarm: unlike the temperature alarms, it stops any running sound first and
            // ends its own burst after 10 s.
            case 1:
                stopSoundPool();
                cancelVibrator();
                intent.setAction(Constant.BATTERY_ALARM_ACTION);
                title = getString(R.string.battery);
                content = getString(R.string.low_battery);
                homeHandler.removeMessages(DISCONNECTED_ALARM_WHAT);
                if (!isPlay) {
                    alarmNotification(title, content);
                } else {
                    startSound();
                    setVibrator();
                    homeHandler.sendEmptyMessageDelayed(DISCONNECTED_ALARM_WHAT, 10000);
                }

                break;
            // Temperature title: in Fahrenheit mode the value is formatted by
            // Utils.getStringTempF; in Celsius it is the raw value divided by 10, so 655 shows
            // 65°.
            case 3:
                intent.setAction(Constant.TEMP_ALARM_ACTION);
                if (Constant.UNIT_TEMP) {
                    if (Constant.DEVICE_TYPE > 1) {
                        title = getString(R.string.probe) + (homeSet.getIndex_tv() + 1) + getString(R.string.temp_reached) + " " + Utils.getStringTempF(homeSet.getTempNumber_tv()) + "°";
                    } else {
                        title = getString(R.string.probe_n) + " " + getString(R.string.temp_reached) + " " + Utils.getStringTempF(homeSet.getTempNumber_tv()) + "°";
                    }

                } else {
                    if (Constant.DEVICE_TYPE > 1) {
                        title = getString(R.string.probe) + (homeSet.getIndex_tv() + 1) + getString(R.string.temp_reached) + " " + (homeSet.getTempNumber_tv() / 10) + "°";
                    } else {
                        title = getString(R.string.probe_n) + " " + getString(R.string.temp_reached) + " " + (homeSet.getTempNumber_tv() / 10) + "°";
                    }


                }
                // For range presets the message depends on whether the reading is at or below the
                // lower limit.
                if (homeSet.isMinTemp()) {
                    if (homeSet.getTempNumber_tv() <= homeSet.getMinTemp_tv()) {
                        content = getString(R.string.lower_than_value);
                    } else {
                        content = getString(R.string.temp_than_value);
                    }
                } else {
                    content = getString(R.string.temp_reached_set_value);
                }
                isHaveNotifition = true;
                if (!isPlay) {
                    alarmNotification(title, content);
                } else {
                    startSound();
                    setVibrator();
                }
                break;
            // Same as type 3 except for the message used when the preset is not a range.
            case 4:
                intent.setAction(Constant.TEMP_ALARM_ACTION);
                if (Constant.UNIT_TEMP) {
                    if (Constant.DEVICE_TYPE > 1) {
                        title = getString(R.string.probe) + (homeSet.getIndex_tv() + 1) + getString(R.string.temp_reached) + " " + Utils.getStringTempF(homeSet.getTempNumber_tv()) + "°";
                    } else {
                        title = getString(R.string.probe_n) + " " + getString(R.string.temp_reached) + " " + Utils.getStringTempF(homeSet.getTempNumber_tv()) + "°";
                    }

                } else {
                    if (Constant.DEVICE_TYPE > 1) {
                        title = getString(R.string.probe) + (homeSet.getIndex_tv() + 1) + getString(R.string.temp_reached) + " " + (homeSet.getTempNumber_tv() / 10) + "°";
                    } else {
                        title = getString(R.string.probe_n) + " " + getString(R.string.temp_reached) + " " + (homeSet.getTempNumber_tv() / 10) + "°";
                    }


                }
                if (homeSet.isMinTemp()) {
                    if (homeSet.getTempNumber_tv() <= homeSet.getMinTemp_tv()) {
                        content = getString(R.string.lower_than_value);
                    } else {
                        content = getString(R.string.temp_than_value);
                    }
                } else {
                    content = getString(R.string.the_temperature_reached_the_set_value);
                }
                isHaveNotifition = true;
                if (!isPlay) {
                    alarmNotification(title, content);
                } else {
                    startSound();
                    setVibrator();
                }
                break;
            // Types 5 and 6 only silence this screen and tell other screens to close their
            // dialogs; the title and content stay empty, so nothing is recorded.
            case 5:
                intent.setAction(Constant.HIDE_DIALOG_ACTION);
                stopSoundPool();
                cancelVibrator();
                break;
            case 6:
                intent.setAction(Constant.HIDE_DIALOG_ACTION);
                stopSoundPool();
                cancelVibrator();
                break;
            // Disconnect alarm: only when connection notices are on, it plays a 10 s burst and
            // schedules the repeat after (ALARM_INTERCAL + 1) * 5 minutes.
            case 10:
                stopSoundPool();
                cancelVibrator();
                if (Constant.CONNECTION_NOTIFY) {
                    intent.setAction(Constant.DISCONNECT_ALARM_ACTION);
                    title = getString(R.string.device_disconncetion);
                    content = getString(R.string.phone_disconnect);
                    if (!isPlay) {
                        alarmNotification(title, content);
                    } else {
                        startSound();
                        setVibrator();
                        homeHandler.removeMessages(DISCONNECTED_INTERVAL_ALARM_WHAT);
                        homeHandler.removeMessages(DISCONNECTED_ALARM_WHAT);
                        homeHandler.sendEmptyMessageDelayed(DISCONNECTED_ALARM_WHAT, 10000);
                        homeHandler.sendEmptyMessageDelayed(DISCONNECTED_INTERVAL_ALARM_WHAT, 5 * 60 * 1000 * (Constant.ALARM_INTERCAL + 1));
                    }
                }
                break;
        }
        // Only timer and temperature alarms are recorded as clickable entries.
        if (isHaveNotifition) {
            addTriggeredSet(happenTime, title, content, true);
        } else {
            addTriggeredSet(happenTime, title, content, false);
        }
        // The row may be null here, for the battery, end-of-alarm and disconnect types.
        intent.putExtra("type", type);
        intent.putExtra("homeSet", homeSet);
        intent.putExtra("time", happenTime);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Entries with empty content are dropped, so the silent end-of-alarm types and a disabled
     * disconnect notice add nothing to the history.
     */
    private void addTriggeredSet(String time, String title, String content, boolean isClick) {
        TriggeredSet triggeredSet = new TriggeredSet();
        triggeredSet.setTime(System.currentTimeMillis());
        triggeredSet.setHappenTime(time);
        triggeredSet.setNew(true);
        triggeredSet.setTitle(title);
        triggeredSet.setContent(content);
        triggeredSet.setClickable(isClick);
        if (!TextUtils.isEmpty(content)) {
            Master.getInstance().addTriggered(triggeredSet);
        }
    }

    /**
     * On Android O and later, sound and vibration come from the channel settings; the channel is
     * created again on each call.
     */
    private void alarmNotification(String title, String content) {
        long[] alarm_vibrationPattern = new long[]{0, 1000, 500, 1000};
        Uri alarm_sound_uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.h);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "channel_01";
            String channelName = "channel_name";
            // Channel settings are fixed once the channel first exists, so later changes to the
            // ringtone or vibration preferences do not change this channel.
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_MAX);
            mChannel.enableLights(true);
            //设置指示灯颜色
            mChannel.setLightColor(Color.GREEN);
            //是否在桌面icon右上角展示小红点
            mChannel.setShowBadge(true);
            if (Constant.ALARM_VIBRATION) {
                mChannel.setVibrationPattern(alarm_vibrationPattern);
                mChannel.enableVibration(true);
            }
            mChannel.enableLights(true);
            if (Constant.ALARM_RINGTONE) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .build();
                mChannel.setSound(alarm_sound_uri, audioAttributes);
            }
            manager.createNotificationChannel(mChannel);
            builder = new Notification.Builder(this, channelId);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(R.mipmap.logo);
        builder.setContentTitle(title);
        builder.setContentText(content);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        Intent launchIntent = new Intent(this, TriggeredActivity.class);
        // Tapping opens TriggeredActivity; FLAG_UPDATE_CURRENT reuses the same PendingIntent with
        // request code 1.
        PendingIntent pi = PendingIntent.getActivity(this, 1, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // FLAG_INSISTENT makes the sound repeat until the notification is cancelled or opened.
        notification.flags |= Notification.FLAG_INSISTENT;
        if (Constant.ALARM_VIBRATION) {
            notification.vibrate = alarm_vibrationPattern;
        }
        if (Constant.ALARM_RINGTONE) {
            notification.sound = alarm_sound_uri;
        }
        // The notification id is always 1, so a new alarm replaces the previous notification
        // rather than adding another.
        manager.notify(1, notification);
    }

    /**
     * Request codes 22, 23 and 24 accept only result code 1; each result is matched to a row by
     * probe id, and the row objects in mList are changed in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        log("requestCode = " + requestCode + " ,resultCode = " + resultCode);
        switch (requestCode) {
            // Refreshes the banner and isEnabled only when the user agreed to turn Bluetooth on.
            case 103://重新打开蓝牙返回
                if (resultCode == Activity.RESULT_OK) {
                    log("REQUEST_ENABLE_BLUETOOTH........");
                    isShowWarn();
                }
                break;
            // The set extra chooses between applying the returned preset (0) and removing it;
            // either way the new alarm mode goes to the device and the row is saved to the
            // database.
            case REQUEST_FOOD_TEMP://设置风味 结果
                if (resultCode == 1) {
                    FoodSet foodSet = (FoodSet) data.getSerializableExtra("foodSet");
                    int index = data.getIntExtra("set", 0);
                    int id = data.getIntExtra("id", -1);
                    HomeSet homeSet = null;
                    for (HomeSet ss : mList) {
                        if (ss.getIndex_tv() == id) {
                            homeSet = ss;
                            break;
                        }
                    }
                    if (homeSet != null) {
                        if (index == 0) {//设置
                            if (foodSet != null) {
                                int position = data.getIntExtra("position", 0);
                                homeSet.setPreset(true);
                                homeSet.setIcon_iv(foodSet.getIcon_type());
                                homeSet.setName_tv(foodSet.getName());
                                homeSet.setDegree_tv(foodSet.getDegree_type());
                                homeSet.setSelectDegreePosition(position);
                                homeSet.setDegree(foodSet.getDegree());
                                homeSet.setTempType(foodSet.getTempType());
                                // Preset type 0 stores both limits; type 1 keeps the old lower
                                // limit and updates only the upper one.
                                if (foodSet.getTempType() == 0) {//0为区间温度，1为最高温度
                                    homeSet.setMinTemp(true);
                                    homeSet.setMaxTemp_tv(foodSet.getMax_temp());
                                    homeSet.setMinTemp_tv(foodSet.getMin_temp());
                                } else {
                                    homeSet.setMinTemp(false);
                                    homeSet.setMaxTemp_tv(foodSet.getMax_temp());
                                }
                                log("设置烧烤回复：" + foodSet.toString());
                                sendSetDeviceTemp(homeSet.getIndex_tv(), foodSet.getTempType(), homeSet.getMaxTemp_tv(), homeSet.getMinTemp_tv());
                            }
                        } else {//删除
                            // Removing a preset sends the cancel type 2 and keeps the last limits
                            // in the row.
                            log("删除烧烤：");
                            homeSet.setPreset(false);
                            homeSet.setTempType(2);
                            homeSet.setSelectDegreePosition(0);
                            sendSetDeviceTemp(homeSet.getIndex_tv(), 2, homeSet.getMaxTemp_tv(), homeSet.getMinTemp_tv());
                        }
                        log("设置 ：" + homeSet.toString());
                        DBManage.getInstance(this).updateHomeSet(homeSet);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;

            case REQUEST_TIME_FINISH://设置计时器 结果
                if (resultCode == 1 && data != null) {
                    int type = data.getIntExtra("type", 1);
                    int id = data.getIntExtra("id", -1);
                    log("id = " + id + " type = " + type);
                    HomeSet timer = null;
                    for (HomeSet ss : mList) {
                        if (ss.getIndex_tv() == id) {
                            timer = ss;
                            break;
                        }
                    }
                    if (timer != null) {
                        // Type 0 clears the timer and marks it as already alarmed, so the
                        // one-second tick skips it.
                        if (type == 0) {//无
                            timer.setMinute_tv(0);
                            timer.setSecond_tv(0);
                            timer.setShowTime(false);
                            timer.setAlarm_iv(0);
                            timer.setAlarm(true);
                        } else {//倒计时
                            int minute = data.getIntExtra("minute", 0);
                            int second = data.getIntExtra("second", 0);
                            String text = data.getStringExtra("text");
                            timer.setMinute_tv(minute);
                            timer.setSecond_tv(second);
                            timer.setAlarm(false);
                            timer.setShowTime(true);
                            timer.setTimerText(text);
                            // The minute extra is multiplied by 3600 and the second extra by 60:
                            // minute 1 and second 30 give 5400 seconds to count down.
                            timer.setAlarmSecond(minute * 60 * 60 + second * 60);
                            timer.setCountSecond(minute * 60 * 60 + second * 60);
                            timer.setAlarm_iv(11);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            // refresh 0 changes nothing; any other value copies the returned row's fields into the
            // live row, with further rules for values 3 and 2.
            case REQUEST_SEQUENCE_COLOR://设置顺序颜色返回
                if (resultCode == 1 && data != null) {
                    int refresh = data.getIntExtra("refresh", 0);
                    HomeSet set = data.getParcelableExtra("set");
                    if (set != null) {
                        HomeSet home = null;
                        for (HomeSet ss : mList) {
                            if (ss.getIndex_tv() == set.getIndex_tv()) {
                                home = ss;
                                break;
                            }
                        }
                        log("refresh  " + refresh + " set = " + set.toString());
                        if (home != null) {
                            if (refresh != 0) {
                                home.setDegree(set.getDegree());
                                home.setSequence_bg(set.getSequence_bg());
                                home.setMinute_tv(set.getMinute_tv());
                                home.setSecond_tv(set.getSecond_tv());
                                home.setAlarm(set.isAlarm());
                                home.setShowTime(set.isShowTime());
                                home.setTimerText(set.getTimerText());
                                // refresh 3 keeps the running countdown; any other value restarts
                                // it from the full count.
                                if (refresh != 3) {//计时复位
                                    home.setAlarmSecond(set.getCountSecond());
                                    home.setCountSecond(set.getCountSecond());
                                }
                                home.setAlarm_iv(set.getAlarm_iv());
                                home.setPreset(set.isPreset());
                                home.setIcon_iv(set.getIcon_iv());
                                home.setName_tv(set.getName_tv());
                                home.setDegree_tv(set.getDegree_tv());
                                home.setSelectDegreePosition(set.getSelectDegreePosition());
                                home.setMinTemp(set.isMinTemp());
                                home.setMinTemp_tv(set.getMinTemp_tv());
                                home.setMaxTemp_tv(set.getMaxTemp_tv());
                                home.setTempType(set.getTempType());
                                adapter.notifyDataSetChanged();
                                // refresh 2 also resends this probe's alarm mode, using the same
                                // rule as the CHECK_TEMP task.
                                if (refresh == 2) {
                                    if (home.isPreset()) {
                                        int type;
                                        if (home.isMinTemp()) {
                                            type = 0;
                                        } else {
                                            type = 1;
                                        }
                                        sendSetDeviceTemp(home.getIndex_tv(), type, home.getMaxTemp_tv(), home.getMinTemp_tv());
                                    } else {
                                        sendSetDeviceTemp(home.getIndex_tv(), 2, home.getMaxTemp_tv(), home.getMinTemp_tv());
                                    }

                                }
                            }
                        }
                    }
                }
                break;
            // Copies the changed device settings onto the in-memory deviceDb only; the Constant
            // fields are not updated here.
            case DEVICE_REQUESTCODE://设备详情里的数据修改
                if (resultCode == 1 && data != null) {
                    DeviceDB dev = (DeviceDB) data.getSerializableExtra("device");
                    if (dev != null) {
                        deviceDb.setFUnit(dev.isFUnit());
                        deviceDb.setAlarmInterval(dev.getAlarmInterval());
                        deviceDb.setVibration(dev.isVibration());
                        deviceDb.setRingtone(dev.isRingtone());
                        deviceDb.setNotify(dev.isNotify());
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            // Result of the system screen for installing unknown apps; on success the downloaded
            // package is installed.
            case 10086://允许安装未知来源应用返回

                if (resultCode == RESULT_OK) {

                    Utils.install(HomeActivity.this);
                } else {
                    toast(getString(R.string.allow_install));
                }
                break;
        }
    }

    /**
     * 广播，监听蓝牙开关状态及应用内事件
     */
    private class BleBroadcastReceiver extends BroadcastReceiver {
        /**
         * Handles both system Bluetooth state changes and app actions; intent is never null here,
         * so the extra check in SET_UNIT_ACTION has no effect.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only STATE_ON starts a scan, and only with location permission granted; the
            // transitional states just clear isEnabled.
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.d(TAG, "STATE_TURNING_ON 手机蓝牙正在开启");
                        isEnabled = false;
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.d(TAG, "STATE_ON 手机蓝牙开启");
                        isShowWarn();
                        if (isEnabled && checkLocation(LocationPermissions)) {
                            bleService.init();
                            startScan();
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.d(TAG, "STATE_TURNING_OFF 手机蓝牙正在关闭");
                        isEnabled = false;
                        break;
                    // Bluetooth off forces the disconnected UI at once and cancels any pending
                    // disconnect alarm repeat, since the link cannot come back by itself.
                    case BluetoothAdapter.STATE_OFF:
                        Log.d(TAG, "STATE_OFF 手机蓝牙关闭");
                        sendDisconnectedBroadCast();
                        isEnabled = false;
                        stopScan();
                        isShowWarn();
                        homeHandler.removeMessages(CONNECTION_NOTIFICATION);
                        homeHandler.sendEmptyMessage(CONNECTION_NOTIFICATION);
                        homeHandler.removeMessages(DISCONNECTED_INTERVAL_ALARM_WHAT);
                        homeHandler.removeMessages(DISCONNECTED_ALARM_WHAT);
                        break;
                    default:
                        break;
                }
            } else if (Constant.UNBIND_ACTION.equals(action)) {
                // Unbinding ends the device session, wipes the chart history, drops the link and
                // callbacks, shows the disconnected state and returns to MainActivity.
                Log.d("UNBIND_ACTION", " Constant.UNBIND_ACTION = " + Constant.UNBIND_ACTION);
                sendExit();
                if (!pointListArray.isEmpty()) {
                    for (ArrayList<PointEntity> list : pointListArray) {
                        if (list != null && !list.isEmpty()) {
                            list.clear();
                        }
                    }
                }
                disConnect();
                stopScan();
                if (bleService != null) {
                    bleService.removeCallback();
                }
                homeHandler.removeMessages(CONNECTION_NOTIFICATION);
                homeHandler.sendEmptyMessage(CONNECTION_NOTIFICATION);
                homeHandler.removeMessages(DISCONNECTED_INTERVAL_ALARM_WHAT);
                homeHandler.removeMessages(DISCONNECTED_ALARM_WHAT);
                Intent mainIntent = new Intent(HomeActivity.this, MainActivity.class);
                startActivity(mainIntent);
                finish();
            } else if (Constant.SET_UNIT_ACTION.equals(action)) {
                // Forwards a unit and interval change from another screen straight to the device.
                Log.d("SET_UNIT_ACTION", " Constant.SET_UNIT_ACTION = " + Constant.SET_UNIT_ACTION);
                if (intent != null) {
                    boolean unit = intent.getBooleanExtra("unit", false);
                    int interval = intent.getIntExtra("interval", 0);
                    sendUnitAndInterval(unit, interval);
                }
            } else if (Constant.STOP_PLAY_ACTION.equals(action)) {
                // Every stop request silences sound and vibration and cancels the disconnect
                // repeat; only a non-zero index also sends the device stop command for the last
                // alarmed probe.
                int index = intent.getIntExtra("index", 0);
                int id = intent.getIntExtra("id", -1);
                homeHandler.removeMessages(DISCONNECTED_INTERVAL_ALARM_WHAT);
                homeHandler.removeMessages(DISCONNECTED_ALARM_WHAT);
                stopSoundPool();
                cancelVibrator();
                log(" Constant.STOP_PLAY_ACTION  index = " + index + "  ,id =" + id + " alarmTempId = " + alarmTempId);
                if (!(index == 0) && alarmTempId != -1) {
                    log(" sendStopWarn = " + alarmTempId);
                    sendStopWarn(alarmTempId);
                    alarmTempId = -1;
                }

            } else if (Constant.LANGUAGE_ACTION.equals(action)) {
                // A language change closes this screen; onDestroy then sends the exit command
                // unless isChangeLanguage is set.
                log("action = " + action + " isChangeLanguage = " + isChangeLanguage);
                finish();
            } else if (Constant.STOP_ALARM_ACTION.equals(action)) {
                // Clears the timer of the row with the given id, as the timer type 0 result does;
                // the list is not redrawn here.
                int id = intent.getIntExtra("id", 0);
                for (HomeSet homeSet : mList) {
                    if (homeSet.getIndex_tv() == id) {
                        homeSet.setShowTime(false);
                        homeSet.setMinute_tv(0);
                        homeSet.setSecond_tv(0);
                        homeSet.setAlarm_iv(0);
                        homeSet.setAlarm(true);
                        homeSet.setAlarmSecond(0);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Re-sorts the rows on every return to the foreground, since temperature frames received in
     * the background did not sort them, and restarts the scan when no link exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ArrayList<HomeSet> listTempt = new ArrayList<>(mList);
        Collections.sort(listTempt);
        mList.clear();
        mList.addAll(listTempt);
        adapter.notifyDataSetChanged();
        if (!isConnect()) {
            startScan();
        }
    }
}
