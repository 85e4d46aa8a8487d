/*
 * Settings screen that shows the app version and the current language, and sends taps to other
 * screens, a language picker or an email composer. A DeviceDB comes in through the launching
 * intent and is passed on to the device and about screens. It is replaced when the device screen
 * returns result code 1. Leaving through the return arrow or the back key then hands the new
 * device to the caller, also with result code 1. The language picker saves the chosen index and
 * language code, applies it, starts HomeActivity again and broadcasts a language-change action
 * before finishing.
 */
package com.torsavik.gosun.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsavik.gosun.R;
import com.torsavik.gosun.base.BaseActivity;
import com.torsavik.gosun.entity.Constant;
import com.torsavik.gosun.entity.DeviceDB;
import com.torsavik.gosun.utils.L;
import com.torsavik.gosun.utils.LanguageUtil;
import com.torsavik.gosun.utils.SpUtils;
import com.torsavik.gosun.utils.Utils;
import com.torsavik.gosun.view.WheelView2;

import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends BaseActivity {

    @BindView(R.id.version_tv)
    TextView version_tv;

    @BindView(R.id.language_tv)
    TextView language_tv;

    /**
     * Index 0 is the automatic entry and index 1 is English. mPosition indexes both this list and
     * Constant.language, so the two must keep the same order.
     */
    List<String> languageList;
    /**
     * Selected language index: loaded from preferences in onCreate, changed as the wheel moves,
     * and saved only when OK is tapped.
     */
    private int mPosition;

    private static final int DEVICE_REQUESTCODE = 27;
    private DeviceDB deviceDB;
    /**
     * Set only when the device screen returns a non-null device; result() uses it to decide
     * whether to report anything.
     */
    boolean isChange;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        setBarTransparentOnly19(R.color.status_bar_color, R.id.activity_more);
        ButterKnife.bind(this);
        // The default of 0 selects the automatic entry when no language has been saved yet.
        mPosition = SpUtils.getInt(this, Constant.LANGUAGE_INDEX, 0);
        languageList = new ArrayList<>();
        languageList.add(getString(R.string.auto));
        languageList.add(getString(R.string.English));
        Intent intent = getIntent();
        if (intent != null) {
            // Stays null if the intent has no "device" extra; it is forwarded unchanged to the
            // device and about screens.
            deviceDB = (DeviceDB) intent.getSerializableExtra("device");
            version_tv.setText(Utils.getVersion(this));
            language_tv.setText(languageList.get(mPosition));
            L.e("more", " onCreate........");
        }
    }

    @OnClick({R.id.more_return_iv, R.id.more_thermometer_rl, R.id.triggered_rl, R.id.language_rl, R.id.about_rl, R.id.feedback_rl})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.more_return_iv:
                result();
                finish();
                break;
            case R.id.more_thermometer_rl:
                // Started for a result so an edited device can come back through onActivityResult.
                Intent intent = new Intent(this, DeviceActivity.class);
                intent.putExtra("device", deviceDB);
                startActivityForResult(intent, DEVICE_REQUESTCODE);

                break;
            case R.id.triggered_rl:
                startActivity(new Intent(this, TriggeredActivity.class));
                break;
            case R.id.language_rl:
                showLanguageDialog();
                break;
            case R.id.about_rl:
                Intent aboutIntent = new Intent(this, AboutActivity.class);
                aboutIntent.putExtra("device", deviceDB);
                startActivity(aboutIntent);
                break;
            case R.id.feedback_rl:
                Uri uri = Uri.parse("mailto:support@vendor.example");
                String[] email = {"support@vendor.example"};
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
                emailIntent.putExtra(Intent.EXTRA_CC, email); // 抄送人
                // The subject is the firmware label, then Constant.Device_Firmware, then the
                // customer-service label, joined with no separators.
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.firmware_v) + Constant.Device_Firmware+getString(R.string.custormer_service));
                startActivity(Intent.createChooser(emailIntent, "Chooser"));
                break;
        }

    }

    /**
     * 语言
     */
    private void showLanguageDialog() {
        // Builds a bottom-anchored dialog holding a wheel of the languages. Cancel only closes it;
        // OK commits whatever mPosition the wheel last set.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_alarm, null, false);
        final TextView cancel = view.findViewById(R.id.cancel1_tv);
        final TextView ok = view.findViewById(R.id.ok_tv);
        WheelView2 wv = view.findViewById(R.id.wv);
        wv.setOffset(1);
        wv.setItems(languageList);
        wv.setSeletion(mPosition);
        wv.setOnWheelViewListener(new WheelView2.OnWheelViewListener() {

            @Override
            public void onSelected(int selectedIndex, String item) {
                L.i("  selectedIndex =" + selectedIndex);
                // The index the wheel reports is reduced by one before it is stored, matching the
                // offset of 1 set above. For example, a reported 2 becomes mPosition 1, the
                // English entry.
                mPosition = selectedIndex - 1;

            }
        });
        //创建一个Dialog
        final Dialog dialog = new Dialog(this, R.style.alarm_dialog);
        dialog.setCanceledOnTouchOutside(true);//点击外面区域让dialog消失
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);

        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
        // On a display 1920 pixels tall, 1920 × 0.45 = 864, so the dialog is 864 pixels high; the
        // int cast drops any fraction.
        p.height = (int) (d.getHeight() * 0.45);   //高度设置为屏幕的0.45
        p.width = d.getWidth();    //宽度设置为屏幕
        dialogWindow.setAttributes(p);
        dialog.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is written to two preference keys and to the shared static field, so
                // later reads of the index and of the language code agree.
                L.i("language = " + Constant.language[mPosition] + " mPosition =" + mPosition);
                SpUtils.putInt(MoreActivity.this, Constant.LANGUAGE_INDEX, mPosition);
                SpUtils.putString(MoreActivity.this, Constant.LANGUAGE_CONFIG, Constant.language[mPosition]);
                Constant.LANGUAGE_POSITION = mPosition;
                LanguageUtil.switchLanguage(MoreActivity.this, Constant.language[Constant.LANGUAGE_POSITION]);

                dialog.dismiss();
                dialog.cancel();
                // After the new locale is applied, HomeActivity is started with "temp" set to 255
                // and a LANGUAGE_ACTION broadcast goes out for any registered receivers; this
                // screen then finishes.
                Intent intent = new Intent(MoreActivity.this, HomeActivity.class);
                intent.putExtra("temp", 255);
                startActivity(intent);
                Intent s = new Intent();
                s.setAction(Constant.LANGUAGE_ACTION);
                sendBroadcast(s);
                finish();

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case DEVICE_REQUESTCODE:
                // Only result code 1 with a non-null device replaces deviceDB. Any other result
                // leaves the earlier device and isChange as they were.
                if (resultCode == 1 && data != null) {
                    DeviceDB dev = (DeviceDB) data.getSerializableExtra("device");
                    if (dev != null) {
                        deviceDB = dev;
                        isChange = true;
                    }
                }
                break;
            default:
                break;

        }
    }

    private void result() {
        // With no change, no result is set, so the caller gets Android's default canceled result.
        if (isChange) {
            Intent intent = new Intent();
            intent.putExtra("device", deviceDB);
            setResult(1, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same path as the return arrow, so a changed device is
        // still reported.
        result();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        L.e("more", " more onDestroy........");
    }
}
