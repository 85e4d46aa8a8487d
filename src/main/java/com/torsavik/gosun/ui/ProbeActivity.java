/*
 * Shows and edits the settings of one probe, passed in as a HomeSet under the "set" extra, and
 * counts down its timer alarm on the UI thread. One Handler drives two self-rescheduling
 * one-second loops: one shows the elapsed connection time from Constant.CONNECT_SECOND, the other
 * decrements the HomeSet's alarm seconds until it fires. Timer and target temperature are edited
 * in TimerActivity and DesiredActivity and come back through onActivityResult, while the icon
 * color is picked in a dialog on this screen. Each edit stores a refresh code in mRefresh, and
 * result() hands the changed HomeSet back to the caller when the screen is left. When the
 * countdown reaches zero the alarm is recorded as a triggered entry and raised either as a
 * notification or as a sounding, vibrating dialog.
 */
package com.torsavik.gosun.ui;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsavik.gosun.Master;
import com.torsavik.gosun.R;
import com.torsavik.gosun.base.BaseActivity;
import com.torsavik.gosun.db.DBManage;
import com.torsavik.gosun.entity.Constant;
import com.torsavik.gosun.entity.FoodSet;
import com.torsavik.gosun.entity.HomeSet;
import com.torsavik.gosun.entity.TriggeredSet;
import com.torsavik.gosun.utils.L;
import com.torsavik.gosun.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Also the click listener for the views of the color dialog, so onClick handles only ids from
 * dialog_selectcolor; the screen's own views go through the ButterKnife method onViewClicked.
 */
public class ProbeActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.icon_iv)
    ImageView icon_iv;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.degree_tv)
    TextView degree_tv;
    @BindView(R.id.probe_time_tv)
    TextView probe_time_tv;
    @BindView(R.id.timer_tv)
    TextView timer_tv;

    /**
     * What codes of the two loops run on handler; each loop reposts its own code, so
     * removeMessages with one code stops only that loop.
     */
    private static final int START_COUNT_TIME = 44;
    private static final int TIMER_ALARM_WHAT = 43;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; both child
     * screens report success with result code 1.
     */
    private static final int REQUEST_TIME_FINISH = 41;
    private static final int REQUEST_FOOD_TEMP = 42;
    //选择闹钟图标
    Dialog colorDialog;
    /**
     * The six swatch views, built anew each time the dialog opens; their order in colorLists,
     * yellow through pink, is the index stored as sequence_bg and used into icons.
     */
    ImageView yellow, orange, red, blue, green, pink;
    TextView cancel, ok;
    List<ImageView> colorLists;
    /**
     * The probe being edited; onCreate finishes the activity when it is missing, and every later
     * step changes this one object and either sends it back through result() or writes it with
     * DBManage.
     */
    HomeSet mHomeSet;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_COUNT_TIME:
                    // A negative counter is clamped so it shows as 00:00:00; this class only reads
                    // CONNECT_SECOND, apart from the reset to 0 in the restart dialog. The repost
                    // below keeps the loop running until onDestroy removes its messages.
                    if (Constant.CONNECT_SECOND < 0) {
                        probe_time_tv.setText(getTime(0));
                    } else {
                        probe_time_tv.setText(getTime(Constant.CONNECT_SECOND));
                    }
                    handler.sendEmptyMessageDelayed(START_COUNT_TIME, 1000);
                    break;
                case TIMER_ALARM_WHAT:
                    // Runs once a second while a timer is set. For a 90 second timer the first
                    // tick comes 2 s after the choice, 90 ticks bring alarmSecond to 0, and the
                    // next tick fires the alarm.
                    if (mHomeSet != null) {
                        if (!mHomeSet.isAlarm()) {
                            int second = mHomeSet.getAlarmSecond();
                            if (second <= 0) {
                                // Marking the alarm before the dialog also ends this loop: the
                                // message reposted below is dropped on its next run by the isAlarm
                                // check.
                                mHomeSet.setAlarm(true);
                                mHomeSet.setAlarm_iv(0);
                                L.i("Prob ", " 报警了。。。。。。。。。。");
                                timer_tv.setText("");
                                showTimerAlarmDialog(mHomeSet);
                            } else {
                                second--;
                                mHomeSet.setAlarmSecond(second);
                            }
                            handler.sendEmptyMessageDelayed(TIMER_ALARM_WHAT, 1000);
                        }
                    }
                    break;
            }
        }
    };
    private SoundPool soundPool;
    Vibrator mVibrator;
    boolean isVibratoring;
    /**
     * The last edit made here, read by result(): 0 nothing, 1 timer, 2 target temperature, 3 icon
     * color. Only the latest code is kept, so changing the color and then the timer returns 1.
     */
    int mRefresh;//0，1，2，3

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_probe);
        setBarTransparentOnly19(R.color.status_bar_color, R.id.activity_probe);
        // Binding looks up the @BindView ids in the layout set just above, so setContentView has
        // to come first.
        ButterKnife.bind(this);
        colorLists = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            mHomeSet = intent.getParcelableExtra("set");
            if (mHomeSet != null) {
                // sequence_bg indexes icons directly, so it has to stay within that array; the
                // color dialog writes only 0 to 5.
                icon_iv.setImageDrawable(ContextCompat.getDrawable(this, icons[mHomeSet.getSequence_bg()]));
                updateDegreeUI();
                updateTimerUI();
            } else {
                // Without a HomeSet nothing on this screen can work, as the click and result
                // handlers all use mHomeSet.
                finish();
            }
        }
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The elapsed connection time is shown only when Constant.START_TIME is set at creation;
        // the first tick comes after 200 ms, then one each second.
        if (Constant.START_TIME) {
            //探针连接到现在的时间
            handler.sendEmptyMessageDelayed(START_COUNT_TIME, 200);
        }
    }

    private void updateDegreeUI() {
        // The target text depends on the preset and range flags: a range shows "min°~max°", a
        // single target only "max°". When Constant.UNIT_TEMP is set the values go through
        // Utils.getStringTempF; otherwise they are shown divided by ten.
        if (mHomeSet.isPreset()) {
            if (mHomeSet.isMinTemp()) {
                if (Constant.UNIT_TEMP) {
                    degree_tv.setText(Utils.getStringTempF(mHomeSet.getMinTemp_tv()) + "°~"
                            + Utils.getStringTempF(mHomeSet.getMaxTemp_tv()) + "°");
                } else {
                    degree_tv.setText(mHomeSet.getMinTemp_tv() / 10 + "°~" + mHomeSet.getMaxTemp_tv() / 10 + "°");
                }
            } else {
                if (Constant.UNIT_TEMP) {
                    degree_tv.setText(Utils.getStringTempF(mHomeSet.getMaxTemp_tv()) + "°");
                } else {
                    degree_tv.setText(mHomeSet.getMaxTemp_tv() / 10 + "°");
                }
            }
        } else {
            degree_tv.setText("");
        }
        // The probe number is added to the title only when Constant.DEVICE_TYPE is above 1;
        // index_tv starts at zero, so index 0 reads as probe 1.
        if (Constant.DEVICE_TYPE > 1) {
            tv_title.setText(getString(R.string.probe) + (mHomeSet.getIndex_tv() + 1));
        }
    }

    private void updateTimerUI() {
        // Shows the full length of the set timer from getCountSecond, not the time left;
        // alarmSecond is what the handler counts down. Nothing is shown once the alarm has fired.
        if (mHomeSet.isShowTime()&&!mHomeSet.isAlarm()) {
            timer_tv.setText(getTime(mHomeSet.getCountSecond()));
        }
    }

    /**
     * Formats seconds as zero-padded HH:MM:SS. For 3725, hour is 1, minute is (3725 - 3600) / 60 =
     * 2 and second is 3725 % 60 = 5, giving "01:02:05". Negative input gives "00:00:00"; hours
     * past 99 print with more digits.
     */
    private String getTime(int second) {
        String timer = "";
        int hour = 0, minute = 0;
        if (second >= 3600) {
            hour = second / 3600;
            minute = (second - (hour * 60 * 60)) / 60;
            second = second % 60;
        } else if (second < 3600 & second >= 60) {
            minute = second / 60;
            second = second % 60;
        } else if (second < 60) {
            if (second < 0) second = 0;
        }
        timer += hour >= 10 ? hour + "" : "0" + hour;
        timer += ":";
        timer += minute >= 10 ? minute + "" : "0" + minute;
        timer += ":";
        timer += second >= 10 ? second + "" : "0" + second;
        return timer;
    }

    @OnClick({R.id.probe_return_iv, R.id.probe_restart_iv,
            R.id.probe_color_rl, R.id.probe_timer_rl,
            R.id.probe_temp_rl})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.probe_return_iv://返回
                // result() comes before finish() so the caller receives the edited set.
                result();
                finish();
                break;
            case R.id.probe_restart_iv://恢复计数
                showRestartCookDialog();
                break;
            case R.id.probe_color_rl://选择颜色
                showSelectColorDialog();
                break;
            case R.id.probe_timer_rl://选择时间
                Intent timerIntent = new Intent(this, TimerActivity.class);
                // The answers of the timer and temperature screens come back in onActivityResult
                // under these request codes, not through the set passed here.
                timerIntent.putExtra("id", mHomeSet.getIndex_tv());
                timerIntent.putExtra("set", mHomeSet);
                startActivityForResult(timerIntent, REQUEST_TIME_FINISH);
                break;
            case R.id.probe_temp_rl://选择温度
                Intent desiredIntent = new Intent(this, DesiredActivity.class);
                desiredIntent.putExtra("set", mHomeSet);
                desiredIntent.putExtra("position", mHomeSet.getSelectDegreePosition());
                desiredIntent.putExtra("id", mHomeSet.getIndex_tv());
                startActivityForResult(desiredIntent, REQUEST_FOOD_TEMP);
                break;
        }
    }

    /**
     * 恢复计数
     */
    private void showRestartCookDialog() {
        // Asks before resetting; only OK changes state. Cancel or a back press leaves the timer
        // and elapsed time untouched.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_restartcook, null, false);
        TextView cancel = view.findViewById(R.id.cancel1_tv);
        TextView ok = view.findViewById(R.id.ok_tv);
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 0.28); //高度设置为屏幕的0.28
        p.width = (int) (d.getWidth() * 0.75); //宽度设置为屏幕的0.75
        dialogWindow.setAttributes(p);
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
                dialog.dismiss();
                // OK ends any countdown: setting isAlarm and removing pending TIMER_ALARM_WHAT
                // messages both stop that loop, zeroing CONNECT_SECOND restarts the elapsed
                // display from 00:00:00, and stopAlarm asks that any alarm sounding for this probe
                // index stop. mRefresh is left as it is, so this reset alone is not returned by
                // result().
                mHomeSet.setAlarm(true);
                mHomeSet.setAlarm_iv(0);
                mHomeSet.setAlarmSecond(0);
                timer_tv.setText("");
                probe_time_tv.setText("00:00:00");
                Constant.CONNECT_SECOND = 0;
                stopAlarm(mHomeSet.getIndex_tv());
                handler.removeMessages(TIMER_ALARM_WHAT);
            }
        });
    }

    //颜色选择
    private void showSelectColorDialog() {
        // Cleared because each opening inflates new views; without it the old views would stay
        // first in the list and the selected position would no longer match sequence_bg.
        colorLists.clear();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_selectcolor, null, false);
        yellow = view.findViewById(R.id.color_yellow);
        orange = view.findViewById(R.id.color_orange);
        red = view.findViewById(R.id.color_red);
        blue = view.findViewById(R.id.color_blue);
        green = view.findViewById(R.id.color_green);
        pink = view.findViewById(R.id.color_pink);
        colorLists.add(yellow);
        colorLists.add(orange);
        colorLists.add(red);
        colorLists.add(blue);
        colorLists.add(green);
        colorLists.add(pink);
        cancel = view.findViewById(R.id.cancel1_tv);
        ok = view.findViewById(R.id.ok_tv);
        yellow.setOnClickListener(this);
        orange.setOnClickListener(this);
        red.setOnClickListener(this);
        blue.setOnClickListener(this);
        green.setOnClickListener(this);
        pink.setOnClickListener(this);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
        // Preselects the current color, so OK without a tap keeps it.
        colorLists.get(mHomeSet.getSequence_bg()).setSelected(true);
        colorDialog = new Dialog(this, R.style.dialog);
        colorDialog.setCanceledOnTouchOutside(false);
        colorDialog.setContentView(view);
        Window dialogWindow = colorDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 0.33); //高度设置为屏幕的0.33
        p.width = (int) (d.getWidth() * 0.9); //宽度设置为屏幕的0.9
        dialogWindow.setAttributes(p);
        colorDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Selection is exclusive: resetColor clears all six before the tapped one is marked.
            case R.id.color_yellow:
                resetColor();
                yellow.setSelected(true);
                break;
            case R.id.color_orange:
                resetColor();
                orange.setSelected(true);
                break;
            case R.id.color_red:
                resetColor();
                red.setSelected(true);
                break;
            case R.id.color_blue:
                resetColor();
                blue.setSelected(true);
                break;
            case R.id.color_green:
                resetColor();
                green.setSelected(true);
                break;
            case R.id.color_pink:
                resetColor();
                pink.setSelected(true);
                break;
            case R.id.cancel1_tv:
                colorDialog.dismiss();
                break;
            case R.id.ok_tv:
                // i counts positions in colorLists, so the first selected view's position becomes
                // sequence_bg, e.g. blue gives 3. The icon changes and the set is written to the
                // database at once, besides being returned through result().
                int i = 0;
                for (ImageView color : colorLists) {
                    if (color != null) {
                        if (color.isSelected()) {
                            L.w("ProbeActivity", i + "--------设置颜色：" + color.getId());
                            mHomeSet.setSequence_bg(i);
                            icon_iv.setImageDrawable(ContextCompat.getDrawable(this, icons[i]));
                            mRefresh = 3;
                            DBManage.getInstance(this).updateHomeSet(mHomeSet);
                            colorDialog.dismiss();
                            break;
                        }
                    }
                    i++;
                }
                // The dialog is still open here only when no swatch was selected; that case is
                // logged and closed with nothing changed.
                if (colorDialog.isShowing()) {
                    L.e("ProbeActivity", "-------颜色设置失败");
                    colorDialog.dismiss();
                }
                break;
        }
    }

    private void resetColor() {
        for (ImageView color : colorLists) {
            if (color != null)
                color.setSelected(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_TIME_FINISH:
                // Result code 1 with data means the timer screen answered; type 0 cancels the
                // timer, anything else, default 1, sets one.
                if (resultCode == 1 && data != null) {
                    int type = data.getIntExtra("type", 1);
                    if (type == 0) {
                        //取消计时器
                        mHomeSet.setMinute_tv(0);
                        mHomeSet.setSecond_tv(0);
                        mHomeSet.setShowTime(false);
                        mHomeSet.setAlarm_iv(0);
                        mHomeSet.setAlarm(true);
                        timer_tv.setText("");
                        handler.removeMessages(TIMER_ALARM_WHAT);
                    } else {
                        //选择时间
                        int minute = data.getIntExtra("minute", 0);
                        int second = data.getIntExtra("second", 0);
                        String text = data.getStringExtra("text");
                        mHomeSet.setMinute_tv(minute);
                        mHomeSet.setSecond_tv(second);
                        mHomeSet.setAlarm(false);
                        mHomeSet.setShowTime(true);
                        mHomeSet.setTimerText(text);
                        // The countdown length is minute * 3600 + second * 60 seconds, so minute 1
                        // and second 30 give 3600 + 1800 = 5400. Both alarmSecond, which is
                        // counted down, and countSecond, which is shown, start from it.
                        mHomeSet.setAlarmSecond(minute * 60 * 60 + second * 60);
                        mHomeSet.setCountSecond(minute * 60 * 60 + second * 60);
                        mHomeSet.setAlarm_iv(11);//开始计数
                        // Removing first keeps a single countdown chain; a second choice would
                        // otherwise add another loop and count down twice a second. The first tick
                        // waits 2 s.
                        handler.removeMessages(TIMER_ALARM_WHAT);
                        handler.sendEmptyMessageDelayed(TIMER_ALARM_WHAT, 2000);
                        updateTimerUI();
                    }
                    // In both cases any alarm already sounding for this probe is stopped; mRefresh
                    // 1 makes result() return the new timer, which is not written to the database
                    // here.
                    stopAlarm(mHomeSet.getIndex_tv());
                    mRefresh = 1;
                }
                break;
            case REQUEST_FOOD_TEMP:
                // The extra "set" is an int here: 0 means a food preset was chosen, any other
                // value clears the preset and sets tempType 2.
                if (resultCode == 1) {
                    FoodSet foodSet = (FoodSet) data.getSerializableExtra("foodSet");
                    int index = data.getIntExtra("set", 0);
                    if (index == 0) {
                        if (foodSet != null) {
                            int position = data.getIntExtra("position", 0);
                            mHomeSet.setPreset(true);
                            mHomeSet.setIcon_iv(foodSet.getIcon_type());
                            mHomeSet.setName_tv(foodSet.getName());
                            mHomeSet.setDegree_tv(foodSet.getDegree_type());
                            mHomeSet.setDegree(foodSet.getDegree());
                            mHomeSet.setSelectDegreePosition(position);
                            mHomeSet.setTempType(foodSet.getTempType());
                            // tempType 0 is a range with both min and max; other types keep only
                            // max, and updateDegreeUI then shows a single value because isMinTemp
                            // is false.
                            if (foodSet.getTempType() == 0) {
                                mHomeSet.setMinTemp(true);
                                mHomeSet.setMaxTemp_tv(foodSet.getMax_temp());
                                mHomeSet.setMinTemp_tv(foodSet.getMin_temp());
                            } else {
                                mHomeSet.setMinTemp(false);
                                mHomeSet.setMaxTemp_tv(foodSet.getMax_temp());
                            }
                        }
                    } else {
                        mHomeSet.setTempType(2);
                        mHomeSet.setPreset(false);
                        mHomeSet.setSelectDegreePosition(0);
                    }
                    // Saved and returned even when index 0 came without a FoodSet and nothing on
                    // the set changed.
                    mRefresh = 2;
                    DBManage.getInstance(this).updateHomeSet(mHomeSet);
                    updateDegreeUI();
                }
                break;
        }
    }

    private void startSound() {
        // Plays only when Constant.ALARM_RINGTONE is set. stopSoundPool runs first and nulls the
        // pool, so each call builds a new one-stream pool: with SoundPool.Builder and music stream
        // attributes from Lollipop on, with the system stream before.
        if (Constant.ALARM_RINGTONE) {
            int raw = R.raw.h;
            stopSoundPool();
            if (soundPool == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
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
            soundPool.load(this, raw, 1);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // A loop count of -1 repeats the sound until stopSoundPool stops it.
                    soundPool.play(1, 1, 1, 0, -1, 1);
                }
            });
        }
    }

    /**
     * Releasing frees the pool and its loaded sound; nulling the field lets startSound build a new
     * one.
     */
    private void stopSoundPool() {
        if (soundPool != null) {
            soundPool.stop(1);
            soundPool.release();
            soundPool = null;
        }
    }

    private void setVibrator() {
        // isVibratoring keeps a second call from restarting the pattern. Repeat index 0 loops the
        // whole pattern, a 500 ms pause then 2000 ms of vibration, until cancelVibrator. The flag
        // is set even when there is no Vibrator.
        if (Constant.ALARM_VIBRATION && !isVibratoring) {
            if (mVibrator != null) {
                long[] pattern = {500, 2000, 500, 2000, 500, 2000, 500, 2000}; // 停止 开启 停止 开启
                mVibrator.vibrate(pattern, 0);
            }
            isVibratoring = true;
        }
    }

    private void cancelVibrator() {
        isVibratoring = false;
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }

    private void showTimerAlarmDialog(final HomeSet set) {
        // Each firing is first recorded through Master as a new, clickable triggered entry, then
        // raised one of two ways depending on whether the app is in the background.
        String time = Utils.currentTime();
        String title = getString(R.string.probe) + (set.getIndex_tv() + 1) + getString(R.string.timer_ended);
        String content = "";
        if (TextUtils.isEmpty(set.getTimerText())) {
            content = getString(R.string.timer_ended);
        } else {
            content = set.getTimerText();
        }
        addTriggeredSet(time, title, content, true);
        if (Utils.isBackground(getBaseContext())) {
            //先生成一个通知
            Notification.Builder builder;// 通知栏构造器
            // Background path: a notification instead of a dialog. The pattern {0, 1000, 500,
            // 1000} starts at once, vibrates 1 s, pauses 0.5 s and vibrates 1 s; the sound uri
            // names the same raw resource startSound plays.
            long[] vibrate = {0, 1000, 500, 1000};
            // 此处对铃声进行处理 拿到default模式的铃声，也就是放在raw中的铃声。
            Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.h);
            // From Android O a channel is required; its vibration and sound follow the same alarm
            // settings as the notification fields below, and it is registered through the manager
            // field.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                String id = "channel_01";
                String name = "channel_name";
                NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_MAX);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.GREEN);
                mChannel.setShowBadge(true);
                if (Constant.ALARM_VIBRATION) {
                    mChannel.setVibrationPattern(vibrate);
                    //最后调用下面的方法来激活震动
                    mChannel.enableVibration(true);
                }
                mChannel.enableLights(true);
                if (Constant.ALARM_RINGTONE) {
                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build();
                    mChannel.setSound(uri, audioAttributes);
                }
                this.manager.createNotificationChannel(mChannel);
                builder = new Notification.Builder(this, id);
            } else {
                builder = new Notification.Builder(this);
            }
            builder.setSmallIcon(R.mipmap.logo);// 设置小图标
            String text = "Probe# " + (set.getIndex_tv() + 1) + " Timer ended";
            builder.setContentTitle(text);
            builder.setContentText("");
            builder.setDefaults(Notification.DEFAULT_SOUND);
            builder.setAutoCancel(true);
            // 设置时间
            builder.setWhen(System.currentTimeMillis());
            Intent intent = new Intent(this, TriggeredActivity.class);
            PendingIntent pi = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pi);
            final Notification notification = builder.build();
            // FLAG_INSISTENT repeats the sound until the notification is cancelled; tapping opens
            // TriggeredActivity and auto-cancel removes it. The id is always 1, so a later alarm
            // replaces an earlier one.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.flags |= Notification.FLAG_INSISTENT;
            // 将自定义的震动模式赋给通知对象
            if (Constant.ALARM_VIBRATION) {
                notification.vibrate = vibrate;
            }
            if (Constant.ALARM_RINGTONE) {
                notification.sound = uri;
            }
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.notify(1, notification);
        } else {
            // Foreground path: sound and vibration start before the dialog and last until a button
            // or a back press closes it.
            startSound();
            setVibrator();
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_timer_ended, null, false);
            final TextView theme_tv = view.findViewById(R.id.theme_tv);
            final TextView time_tv = view.findViewById(R.id.time_tv);
            final TextView sequence_tv = view.findViewById(R.id.sequence_tv);
            final TextView foodName_tv = view.findViewById(R.id.foodName_tv);
            final TextView degree_tv = view.findViewById(R.id.degree_tv);
            final TextView timer_tv = view.findViewById(R.id.timer_tv);
            final TextView text_tv = view.findViewById(R.id.text_tv);
            final TextView ok = view.findViewById(R.id.ok_tv);
            final TextView all = view.findViewById(R.id.all_tv);
            theme_tv.setText("Timer Ended");
            time_tv.setText(Utils.currentTime());
            // Same numbering rule as the title: the probe number appears only when DEVICE_TYPE is
            // above 1.
            if (Constant.DEVICE_TYPE > 1) {
                sequence_tv.setText("" + (set.getIndex_tv() + 1));
            } else {
                sequence_tv.setText(" ");
            }
            sequence_tv.setBackground(ContextCompat.getDrawable(this, icons[set.getSequence_bg()]));
            if (set.isPreset()) foodName_tv.setText(set.getName_tv());
            else foodName_tv.setText("");
            degree_tv.setText("");
            timer_tv.setText("Timer ended");
            text_tv.setText(set.getTimerText());
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(view);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            Display d = this.getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
            WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
            p.height = (int) (d.getHeight() * 0.45); //高度设置为屏幕的0.45
            p.width = (int) (d.getWidth() * 0.8); //宽度设置为屏幕的0.8
            dialogWindow.setAttributes(p);
            dialog.show();
            // The back key cancels the dialog; it stops them as the buttons do.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    stopSoundPool();
                    cancelVibrator();
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    stopSoundPool();
                    cancelVibrator();
                }
            });
            // Stops sound and vibration, then opens the list of triggered entries.
            all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopSoundPool();
                    cancelVibrator();
                    Intent intent = new Intent();
                    intent.setClass(ProbeActivity.this, TriggeredActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * time is the formatted display time; setTime stores the millisecond timestamp beside it.
     */
    private void addTriggeredSet(String time, String title, String content, boolean isClick) {
        TriggeredSet triggeredSet = new TriggeredSet();
        triggeredSet.setTime(System.currentTimeMillis());
        triggeredSet.setHappenTime(time);
        triggeredSet.setNew(true);
        triggeredSet.setTitle(title);
        triggeredSet.setContent(content);
        triggeredSet.setClickable(isClick);
        Master.getInstance().addTriggered(triggeredSet);
    }

    @Override
    public void onBackPressed() {
        result();
        finish();
    }

    /**
     * Sets result code 1 with extras only when something changed; otherwise the caller gets the
     * default cancelled result with no data.
     */
    private void result() {
        if (mRefresh != 0) {
            Intent intent = new Intent();
            intent.putExtra("set", mHomeSet);
            intent.putExtra("refresh", mRefresh);
            setResult(1, intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every message ends both loops, so no tick touches the views of a destroyed
        // activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // this screen's alarm, still sounding, ends with it
        stopSoundPool();
        if (isVibratoring) cancelVibrator();
    }


    /**
     * Sends the probe index as "id" with Constant.STOP_ALARM_ACTION; whichever receiver listens
     * for that action decides what stops.
     */
    private void stopAlarm(int id) {
        Intent intent = new Intent();
        intent.setAction(Constant.STOP_ALARM_ACTION);
        intent.putExtra("id", id);
        sendBroadcast(intent);
    }
}
