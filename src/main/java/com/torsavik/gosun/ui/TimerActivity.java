/*
 * Lets the user pick a timer of 0–24 minutes and 0–59 seconds on two wheels and add a note, then
 * returns the choice to the calling activity. The caller passes "position", "id" and "set" extras,
 * and every result sends them back unchanged, always with result code 1. Remove sends type 0 with
 * a zero time. Set sends type 1 with minute, second and text, but only when the time is not 00:00.
 * Back closes without a result.
 */
package com.torsavik.gosun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsavik.gosun.R;
import com.torsavik.gosun.base.BaseActivity;
import com.torsavik.gosun.entity.Constant;
import com.torsavik.gosun.entity.HomeSet;
import com.torsavik.gosun.utils.L;
import com.torsavik.gosun.utils.Utils;
import com.torsavik.gosun.view.WheelView;

/**
 * 定时设置页面
 * */
public class TimerActivity extends BaseActivity {

    private static final String TAG = "TimerActivity";

    @BindView(R.id.minute_wv1)
    WheelView timerWv1;

    @BindView(R.id.second_wv2)
    WheelView timerWv2;
    @BindView(R.id.timer_et)
    EditText timerEt;

    @BindView(R.id.id_tv)
    TextView id_tv;

    /**
     * Two-digit labels: "00".."24" (25 entries) and "00".."59". Each label's index equals its
     * numeric value.
     */
    String[] minuteList;
    String[] secondList;

    /**
     * These hold the last values the wheels reported and stay 0 until a wheel fires onSelected. So
     * pressing set without moving either wheel counts as no time.
     */
    private int setMinute;
    private int setSecond;

    private int position;

    private int homeSetId;

    private HomeSet set;

    @BindView(R.id.char_tv)
    TextView char_tv;

    /**
     * Used only as the divisor shown in char_tv; the TextWatcher does not shorten the text.
     */
    int charMaxNum = 200;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);
        setBarTransparentOnly19(R.color.status_bar_color,R.id.activity_timer);
        ButterKnife.bind(this);


        Intent intent = getIntent();
        if (intent != null){
            // When an extra is missing, position defaults to 0 and id to -1.
            position = intent.getIntExtra("position", 0);
            homeSetId = intent.getIntExtra("id",-1);
            set = intent.getParcelableExtra("set");
            // When DEVICE_TYPE is above 1, set is dereferenced, so the caller must pass a "set"
            // extra. The label is 1-based: index_tv 0 shows the probe_f text followed by 1.
            if (Constant.DEVICE_TYPE > 1){
                id_tv.setText(getString(R.string.probe_f)+(set.getIndex_tv()+1));
            }else {
                id_tv.setText(getString(R.string.probe_n));
            }

        }
        initData();

        timerEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, 12 typed characters show "12/200".
                char_tv.setText(s.length()+"/"+charMaxNum);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData() {
        minuteList = new String[25];
        secondList = new String[60];

        // i <= 24 fills all 25 slots. Values below 10 get a leading zero, so 5 becomes "05".
        for (int i = 0; i <= 24; i++){
            if (i < 10){
                minuteList[i] = "0" + i;
            }else {
                minuteList[i] = i + "";
            }
        }

        for (int j = 0; j < 60; j++){
            if (j < 10){
                secondList[j] = "0" + j;
            }else {
                secondList[j] = j + "";
            }
        }

        // The start index comes from parsing the label "00", which gives 0.
        initWheelView(timerWv1,minuteList,minuteList[0]);

        timerWv1.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                // Labels parse back to their index, e.g. "07" gives 7.
                setMinute = Integer.parseInt(minuteList[index]);
                L.i(TAG,"设置的分钟为：" + setMinute);
            }
        });

        initWheelView(timerWv2,secondList,secondList[0]);

        timerWv2.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                setSecond = Integer.parseInt(secondList[index]);
                L.i(TAG,"设置的秒钟为：" + setSecond);
            }
        });
    }


    @OnClick({R.id.timer_return_iv, R.id.remove_tv, R.id.set_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.timer_return_iv:
                finish();
                break;
            // Clears the timer: it returns type 0 with zero minute and second, and sends no text.
            case R.id.remove_tv:
                Intent intent1 = new Intent();
                intent1.putExtra("type" ,0);
                intent1.putExtra("minute", 0);
                intent1.putExtra("second",0);
                intent1.putExtra("position" ,position);
                intent1.putExtra("id" ,homeSetId);
                intent1.putExtra("set" , set);
                setResult(1, intent1);
                finish();
                break;
            case R.id.set_tv:
                L.i(TAG,"setMinute：" + setMinute + " , setSecond " + setSecond);
                // A time of 00:00 closes the screen without calling setResult.
                if (setMinute != 0 || setSecond != 0){
                    Intent intent = new Intent();
                    String text = timerEt.getText().toString().trim();
                    // Type 1 tells the caller that a timer is being set. The trimmed note travels
                    // as "text".
                    intent.putExtra("type" ,1);
                    intent.putExtra("position" ,position);
                    intent.putExtra("minute", setMinute);
                    intent.putExtra("second",setSecond);
                    intent.putExtra("text",text);
                    intent.putExtra("id" ,homeSetId);
                    intent.putExtra("set" ,set);
                    setResult(1,intent);

                    logi("aa"," setMinute = " + setMinute);
                    logi("aa"," second = " + setSecond);
                    logi("aa"," text = " + text);
                    finish();
                }else {
                    finish();
                }
                break;
        }
    }



    private void initWheelView(WheelView view,String[] s ,String position){
        // position is a label string parsed into the starting index, so it has to be numeric.
        view.setItems(s, Integer.parseInt(position));
        view.setTextColor(ContextCompat.getColor(this,R.color.gray), ContextCompat.getColor(this,R.color.white));
        view.setTextSize(35);
        view.setVisibleItemCount(5);
        view.setLineSpaceMultiplier(2);
        //设置分割线样式
        WheelView.DividerConfig dividerConfig = new WheelView.DividerConfig();
        dividerConfig.setRatio(0.1f);
        dividerConfig.setColor(0);
        dividerConfig.setAlpha(1);
        dividerConfig.setThick(Utils.toPx(this, 1f));
        view.setDividerConfig(dividerConfig);
    }
}
