/*
 * Shows an alarm dialog over whichever subclass screen is resumed. While resumed, the activity
 * listens on the local broadcast manager for four alarm actions and a hide action. Each broadcast
 * first dismisses any current dialog and then builds a new one from the intent's extras. OK or
 * "all" sends a global STOP_PLAY_ACTION broadcast carrying the alarm type and the probe index. It
 * also offers status-bar colouring and location-permission helpers built on ContextCompat and
 * ActivityCompat.
 */
package com.torsavik.gosun.base;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.torsavik.gosun.R;
import com.torsavik.gosun.entity.Constant;
import com.torsavik.gosun.entity.HomeSet;
import com.torsavik.gosun.ui.TriggeredActivity;
import com.torsavik.gosun.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen. The screen in front shows the alarms HomeActivity broadcasts and, when
 * one is dismissed, tells HomeActivity to stop its sound and vibration (STOP_PLAY_ACTION).
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Passed with every request from checkPermissions, so a permission result carrying 100 came
     * from there.
     */
    public static final int PERMISSION_REQUEST_CODE = 100;

    protected String[] needPermissions2 = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * The same array object as needPermissions2, not a copy; changing an element through either
     * name changes both.
     */
    protected String[] LocationPermissions = needPermissions2;

    /**
     * Both managers are set in onCreate, so subclasses can use them only after calling
     * super.onCreate.
     */
    protected LocalBroadcastManager localBroadcastManager;
    protected NotificationManager manager;

    /**
     * Each probe colour's alarm icon, indexed by HomeSet sequence_bg. The order matches
     * ProbeActivity's colorLists in showSelectColorDialog.
     */
    protected final int[] icons = {
            R.mipmap.yellow_notic, R.mipmap.orange_notic, R.mipmap.red_notick,
            R.mipmap.blue_notic, R.mipmap.green_notic, R.mipmap.perple_notic
    };
    /**
     * The dialog now on screen, or null. At most one is tracked, because every received broadcast
     * dismisses the previous one first.
     */
    private Dialog alarmDialog;

    private final BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dismissing first means a new alarm replaces the old dialog, and HIDE_DIALOG_ACTION
            // only closes it without showing anything.
            dismissAlarm();
            if (!Constant.HIDE_DIALOG_ACTION.equals(intent.getAction())) {
                showAlarm(intent);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.TEMP_ALARM_ACTION);
        filter.addAction(Constant.TIMER_ALARM_ACTION);
        filter.addAction(Constant.BATTERY_ALARM_ACTION);
        filter.addAction(Constant.DISCONNECT_ALARM_ACTION);
        filter.addAction(Constant.HIDE_DIALOG_ACTION);
        // Registered in onResume and removed in onPause, so only the screen in front receives
        // alarms. An alarm sent while no screen is resumed shows nothing, and a dialog already
        // shown stays up while its screen is paused.
        localBroadcastManager.registerReceiver(alarmReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        localBroadcastManager.unregisterReceiver(alarmReceiver);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive the activity's
        // window.
        dismissAlarm();
        super.onDestroy();
    }

    private void dismissAlarm() {
        if (alarmDialog != null) {
            alarmDialog.dismiss();
            alarmDialog = null;
        }
    }

    /**
     * The alarm in the dialog_timer_ended layout, from the broadcast's extras.
     */
    private void showAlarm(Intent intent) {
        // type defaults to 0 when the extra is absent and is returned unchanged as "index" in the
        // stop broadcast.
        final int type = intent.getIntExtra("type", 0);
        final HomeSet homeSet = intent.getParcelableExtra("homeSet");
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_timer_ended, null, false);
        ((TextView) view.findViewById(R.id.theme_tv)).setText(intent.getStringExtra("title"));
        ((TextView) view.findViewById(R.id.time_tv)).setText(intent.getStringExtra("time"));
        ((TextView) view.findViewById(R.id.text_tv)).setText(intent.getStringExtra("content"));
        TextView sequence = view.findViewById(R.id.sequence_tv);
        if (homeSet != null) {
            // The probe number is shown 1-based, e.g. index_tv 0 shows "1". When DEVICE_TYPE is 1
            // or less, a single space is shown instead.
            sequence.setText(Constant.DEVICE_TYPE > 1 ? String.valueOf(homeSet.getIndex_tv() + 1) : " ");
            // sequence_bg must lie in 0 to 5; any other value makes the icons lookup throw
            // ArrayIndexOutOfBoundsException.
            sequence.setBackground(ContextCompat.getDrawable(this, icons[homeSet.getSequence_bg()]));
            // Food name and degree are filled only for preset probes; otherwise the layout's own
            // text stays.
            if (homeSet.isPreset()) {
                ((TextView) view.findViewById(R.id.foodName_tv)).setText(homeSet.getName_tv());
                ((TextView) view.findViewById(R.id.degree_tv)).setText(homeSet.getDegree());
            }
        } else {
            // With no homeSet extra, the probe badge is hidden.
            sequence.setVisibility(View.GONE);
        }
        final Dialog dialog = new Dialog(this, R.style.dialog);
        // Not cancelable, so back and outside touches do nothing. Only OK, all, another broadcast
        // or onDestroy dismiss it.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        view.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAlarm(dialog, type, homeSet);
            }
        });
        view.findViewById(R.id.all_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same stop as OK, after which the alarm history opens in TriggeredActivity.
                stopAlarm(dialog, type, homeSet);
                startActivity(new Intent(BaseActivity.this, TriggeredActivity.class));
            }
        });
        alarmDialog = dialog;
        dialog.show();
    }

    private void stopAlarm(Dialog dialog, int type, HomeSet homeSet) {
        dialog.dismiss();
        // The field is cleared only if it still points at this dialog, so a newer dialog that
        // replaced it stays tracked.
        if (alarmDialog == dialog) {
            alarmDialog = null;
        }
        Intent stop = new Intent(Constant.STOP_PLAY_ACTION);
        stop.putExtra("index", type);
        // id is the probe's index_tv, or -1 when the alarm came without a HomeSet.
        stop.putExtra("id", homeSet != null ? homeSet.getIndex_tv() : -1);
        // Sent with the context's global sendBroadcast, not localBroadcastManager, so whoever
        // handles STOP_PLAY_ACTION must register with the context rather than the local manager.
        sendBroadcast(stop);
    }

    /**
     * Status bar in colorRes; the root (rootId) keeps its content below the bar.
     */
    protected void setBarTransparent19(int colorRes, int rootId) {
        // From KitKat on, the status bar is made translucent so the layout can extend under it.
        // setBarTransparentOnly19 then colours the bar and pads the root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setBarTransparentOnly19(colorRes, rootId);
    }

    protected void setBarTransparentOnly19(int colorRes, int rootId) {
        // setStatusBarColor needs Lollipop and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS; below Lollipop
        // no colour is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
        }
        View root = findViewById(rootId);
        if (root != null) {
            // fitsSystemWindows pads the root by the system bars so content is not drawn beneath
            // the status bar. A rootId not found in the layout is skipped.
            root.setFitsSystemWindows(true);
        }
    }

    public void logi(String tag, String msg) {
        L.i(tag, msg);
    }

    /**
     * True when every one of permissions is granted.
     */
    protected boolean checkLocation(String[] permissions) {
        // An empty array gives true, since nothing is missing.
        return missing(permissions).isEmpty();
    }

    /**
     * Asks for those of permissions not yet granted (request code 100).
     */
    protected void checkPermissions(String[] permissions) {
        List<String> missing = missing(permissions);
        if (!missing.isEmpty()) {
            // Only the ungranted permissions are requested. When all are granted, no dialog
            // appears and no result callback follows.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    private List<String> missing(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /**
     * Returns false on the first entry that is not granted; an empty array gives true.
     */
    protected boolean verifyPermissions(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
