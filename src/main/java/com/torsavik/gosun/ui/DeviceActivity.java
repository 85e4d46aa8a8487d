/*
 * Settings screen for one stored device, passed in as the serializable device extra; the activity
 * closes at once if the extra or the intent is missing. Each setting change updates the device
 * object, a matching global field in Constant, the saved value in SpUtils for the switches and the
 * interval, and the database row through DBManage. Unit and alarm-interval changes are also
 * broadcast on Constant.SET_UNIT_ACTION. Any change sets isChange, and leaving by back or by the
 * return view then hands the updated device back with result code 1. Unbinding instead broadcasts
 * on Constant.UNBIND_ACTION, overwrites BINDMAC and deletes the device.
 */
package com.torsavik.gosun.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsavik.gosun.R;
import com.torsavik.gosun.base.BaseActivity;
import com.torsavik.gosun.db.DBManage;
import com.torsavik.gosun.entity.Constant;
import com.torsavik.gosun.entity.DeviceDB;
import com.torsavik.gosun.utils.L;
import com.torsavik.gosun.utils.SpUtils;
import com.torsavik.gosun.view.ShangshabanChangeTextSpaceView;
import com.torsavik.gosun.view.WheelView2;

import java.util.ArrayList;
import java.util.List;

public class DeviceActivity extends BaseActivity {

    private static final String TAG = "DeviceActivity";

    @BindView(R.id.deviceName_tv)
    TextView deviceNameTv;

    @BindView(R.id.deviceFirmware_tv)
    TextView deviceFirmwareTv;

    @BindView(R.id.unit_switch)
    ImageView unitSwitch;

    @BindView(R.id.notification_switch)
    Switch notificationSwitch;
    @BindView(R.id.ringtone_switch)
    Switch ringtoneSwitch;
    @BindView(R.id.vibration_switch)
    Switch vibrationSwitch;

    /**
     * Local copy of Constant.UNIT_TEMP; the click handler flips it and writes it back to the
     * device and to the global.
     */
    private boolean isUnitF;

    @BindView(R.id.interval_tv)
    TextView intervalTv;

    @BindView(R.id.tv_shang)
    ShangshabanChangeTextSpaceView tv_shang;


    DeviceDB deviceDB;

    /**
     * Twelve labels from 5 to 60 minutes in steps of 5; position i stands for (i + 1) * 5 minutes.
     */
    List<String> minutesList;

    /**
     * Wheel position chosen in the alarm dialog, in minutesList terms; it is saved only when OK is
     * pressed.
     */
    int index;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        setBarTransparentOnly19(R.color.status_bar_color, R.id.activity_device);
        ButterKnife.bind(this);
        // initData has to run before initView, which reads a label from minutesList.
        initData();
        Intent intent = getIntent();
        if (intent != null) {
            deviceDB = (DeviceDB) intent.getSerializableExtra("device");
            if (deviceDB == null) {
                finish();
                return;
            }
        } else {
            finish();
            return;
        }
        initView();
        tv_shang.setSpacing(0.1f);
        tv_shang.setText(getString(R.string.connection_notification));
    }

    private void initView() {
        deviceNameTv.setText(deviceDB.getDeviceName());
        deviceFirmwareTv.setText(getString(R.string.firmware_v) + deviceDB.getFirmware());
        log("DeviceActivity 设备配置： "+deviceDB.toString());
        // The unit comes from the stored device, but the alarm interval comes from SpUtils,
        // defaulting to 0 (the 5-minute entry).
        Constant.UNIT_TEMP = deviceDB.isFUnit();
        Constant.ALARM_INTERCAL = SpUtils.getInt(this, "ALARM_INTERCAL", 0);
        index = Constant.ALARM_INTERCAL;
        unitSwitch.setSelected(Constant.UNIT_TEMP);
        isUnitF = Constant.UNIT_TEMP;

        // Each switch defaults to on when no value has been saved.
        Constant.CONNECTION_NOTIFY = SpUtils.getBoolean(this, "CONNECTION_NOTIFY", true);
        Constant.ALARM_RINGTONE = SpUtils.getBoolean(this, "ALARM_RINGTONE", true);
        Constant.ALARM_VIBRATION = SpUtils.getBoolean(this, "ALARM_VIBRATION", true);

        // Switch states are set before their listeners are attached, so showing the saved values
        // does not write them back or mark the screen as changed.
        notificationSwitch.setChecked(Constant.CONNECTION_NOTIFY);
        intervalTv.setText(minutesList.get(Constant.ALARM_INTERCAL));
        ringtoneSwitch.setChecked(Constant.ALARM_RINGTONE);
        vibrationSwitch.setChecked(Constant.ALARM_VIBRATION);
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Constant.CONNECTION_NOTIFY = isChecked;
                deviceDB.setNotify(isChecked);
                isChange=1;
                SpUtils.putBoolean(DeviceActivity.this, "CONNECTION_NOTIFY", isChecked);
                DBManage.getInstance(DeviceActivity.this).updateDevice(deviceDB);
            }
        });

        ringtoneSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Constant.ALARM_RINGTONE = isChecked;
                deviceDB.setRingtone(isChecked);
                isChange=1;
                DBManage.getInstance(DeviceActivity.this).updateDevice(deviceDB);
                SpUtils.putBoolean(DeviceActivity.this, "ALARM_RINGTONE", isChecked);
            }
        });
        vibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Constant.ALARM_VIBRATION = isChecked;
                deviceDB.setVibration(isChecked);
                isChange=1;
                DBManage.getInstance(DeviceActivity.this).updateDevice(deviceDB);
                SpUtils.putBoolean(DeviceActivity.this, "ALARM_VIBRATION", isChecked);
            }
        });
    }

    private void initData() {
        minutesList = new ArrayList<>();

        for (int i = 5; i <= 60; i += 5) {
            minutesList.add(i + getString(R.string.minutes));
        }
    }

    /**
     * Stays 0 until a setting changes; each change handler sets it to 1 so that result() returns
     * the device.
     */
    int isChange;

    @OnClick({R.id.more_return_iv, R.id.unbundle_iv,R.id.unit_switch, R.id.interval_rl})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.more_return_iv:
                // result() runs before finish() so the result is in place when the activity
                // closes.
                result();
                finish();
                break;
            case R.id.unbundle_iv:
                showUnbundleDialog();
                break;
            case R.id.unit_switch:
                isUnitF = !isUnitF;
                Constant.UNIT_TEMP = isUnitF;
                deviceDB.setFUnit(isUnitF);
                unitSwitch.setSelected(isUnitF);
                isChange=1;
                log("isUnitF " + isUnitF);
                DBManage.getInstance(this).updateDevice(deviceDB);
                // The interval is sent in minutes along with the unit, e.g. stored position 0
                // sends 5 and position 11 sends 60.
                sendSetUnit(isUnitF, (Constant.ALARM_INTERCAL + 1) * 5);
                break;
            case R.id.interval_rl:
                showAlarmDialog();
                break;
        }
    }

    private void showAlarmDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_alarm, null, false);
        TextView cancel = view.findViewById(R.id.cancel1_tv);
        TextView ok = view.findViewById(R.id.ok_tv);
        WheelView2 wv = (WheelView2) view.findViewById(R.id.wv);
        wv.setOffset(1);
        wv.setItems(minutesList);
        wv.setSeletion(index);
        wv.setOnWheelViewListener(new WheelView2.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                log("selectedIndex = " + selectedIndex);
                // 1 is subtracted from the wheel's index to match the offset of 1 set above, e.g.
                // 3 becomes 2, the 15-minute entry. The value changes as the wheel turns, even if
                // the dialog is then cancelled.
                index = selectedIndex - 1;
            }
        });
        final Dialog dialog = new Dialog(this, R.style.alarm_dialog);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Sits at the bottom, using 45% of the screen height and the full width.
        lp.height = (int) (display.getHeight() * 0.45);
        lp.width = display.getWidth();
        dialogWindow.setAttributes(lp);
        dialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The global interval is read back from the device so both hold the same position;
                // the label, saved value, database row and broadcast then follow.
                deviceDB.setAlarmInterval(index);
                Constant.ALARM_INTERCAL = deviceDB.getAlarmInterval();
                SpUtils.putInt(DeviceActivity.this, "ALARM_INTERCAL", Constant.ALARM_INTERCAL);
                isChange=1;
                intervalTv.setText(minutesList.get(Constant.ALARM_INTERCAL));
                DBManage.getInstance(DeviceActivity.this).updateDevice(deviceDB);
                sendSetUnit(isUnitF, (Constant.ALARM_INTERCAL + 1) * 5);
                dialog.dismiss();

            }
        });
    }

    private void showUnbundleDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_unbundle, null, false);
        TextView cancel = view.findViewById(R.id.cancel1_tv);
        TextView ok = view.findViewById(R.id.ok_tv);
        final Dialog dialog = new Dialog(this, R.style.dialog);
        // Unlike the alarm dialog, this one does not close on an outside tap, so unbinding needs
        // an explicit choice.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        WindowManager windowManager = getWindowManager();
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Centred, using 28% of the screen height and 75% of the width.
        lp.height = (int) (d.getHeight() * 0.28);
        lp.width = (int) (d.getWidth() * 0.75);
        dialogWindow.setAttributes(lp);
        dialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Constant.UNBIND_ACTION);
                intent.putExtra("bind", false);
                sendBroadcast(intent);
                // BINDMAC is overwritten and the device is removed from the database, and the
                // screen closes without a result.
                SpUtils.putString(DeviceActivity.this, "BINDMAC", "");
                DBManage.getInstance(DeviceActivity.this).deleteDevice(deviceDB);
                dialog.dismiss();
                finish();
                // finish() does not stop this method, so CONNECT_SECOND is still set to -1
                // afterwards.
                Constant.CONNECT_SECOND = -1;
            }
        });
    }


    /**
     * Every message goes through L.i under the DeviceActivity tag.
     */
    private void log(String s) {
        L.i(TAG, s);
    }

    @Override
    public void onBackPressed() {
        // Back is handled like the return view (result first, then finish) without calling super.
        result();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        log("-----------onDestroy");
    }

    private void result() {
        // Without a change no result is set, so the caller gets RESULT_CANCELED.
        if (isChange == 1) {
            Intent intent = new Intent();
            intent.putExtra("device", deviceDB);
            setResult(1, intent);
        }
    }

    /**
     * Sends the unit flag and the interval in minutes on Constant.SET_UNIT_ACTION. It is sent after
     * both a unit change and an interval change.
     */
    private void sendSetUnit(boolean unitF, int interval) {
        Intent intent = new Intent();
        intent.setAction(Constant.SET_UNIT_ACTION);
        intent.putExtra("unit", unitF);
        intent.putExtra("interval", interval);
        sendBroadcast(intent);
    }

}
