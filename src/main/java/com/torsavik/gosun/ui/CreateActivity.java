/*
 * Collects a name and one or two temperature limits, checks them, and returns them to the caller
 * as a new FoodSet. The launching intent's type extra picks the mode: 0 hides the lowest field and
 * asks only for the highest limit, and any other value asks for both. Text watchers keep each
 * alert icon in step with whether its field is empty, and they strip a minus typed after the first
 * character. On confirm the limits are checked, stored in tenths of a degree (converted when
 * Constant.UNIT_TEMP is set), and passed back with result code 1 together with the position extra.
 */
package com.torsavik.gosun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsavik.gosun.R;
import com.torsavik.gosun.base.BaseActivity;
import com.torsavik.gosun.entity.Constant;
import com.torsavik.gosun.entity.FoodSet;
import com.torsavik.gosun.utils.Utils;

public class CreateActivity extends BaseActivity {

    @BindView(R.id.name_edt)
    EditText name_edt;
    @BindView(R.id.highest_edt)
    EditText highest_edt;
    @BindView(R.id.lowest_edt)
    EditText lowest_edt;

    @BindView(R.id.max_unit_tv)
    TextView max_unit_tv;

    @BindView(R.id.iv_n_alert)
    ImageView iv_n_alert;
    @BindView(R.id.iv_h_alert)
    ImageView iv_h_alert;
    @BindView(R.id.iv_l_alert)
    ImageView iv_l_alert;

    @BindView(R.id.low_unit_tv)
    TextView low_unit_tv;
    /**
     * Reused by toast() so that a new message replaces the one already on screen.
     */
    Toast mToast;
    /**
     * 0 means a single upper limit; any other value means an upper and a lower limit.
     */
    private int type;

    @BindView(R.id.lowest_relative)
    RelativeLayout lowest_relative;

    /**
     * Read from the intent and returned unchanged in the result, so the caller gets back the value
     * it passed in.
     */
    int position;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create);
        setBarTransparentOnly19(R.color.status_bar_color, R.id.activity_create);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", 0);
            position = intent.getIntExtra("position", 0);
            if (type == 0) {
                lowest_relative.setVisibility(View.GONE);
            } else {
                lowest_relative.setVisibility(View.VISIBLE);
            }
        }

        // The unit labels follow the global unit flag: true shows Fahrenheit, false shows Celsius.
        if (Constant.UNIT_TEMP) {
            max_unit_tv.setText("\u00b0F");
            low_unit_tv.setText("\u00b0F");
        } else {
            max_unit_tv.setText("\u00b0C");
            low_unit_tv.setText("\u00b0C");
        }

        name_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The name alert icon shows while the field is empty and hides once the field has
                // text.
                if (s.length() <= 0) {
                    iv_n_alert.setVisibility(View.VISIBLE);
                } else {
                    iv_n_alert.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        highest_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() <= 0) {
                    iv_h_alert.setVisibility(View.VISIBLE);
                } else {
                    iv_h_alert.setVisibility(View.GONE);
                    // A minus is allowed only as the first character. If one appears later, the
                    // last character is dropped, and setText calls this watcher again, so it
                    // repeats until no minus sits past the first position; e.g. 12- becomes 12,
                    // and 1-2 becomes 1- and then 1.
                    if (s.toString().lastIndexOf("-") > 0) {
                        int length = s.length();
                        highest_edt.setText(s.toString().substring(0, length - 1));
                        // setText replaces the whole text, so the cursor is put back at the end.
                        highest_edt.setSelection(highest_edt.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        lowest_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() <= 0) {
                    iv_l_alert.setVisibility(View.VISIBLE);
                } else {
                    iv_l_alert.setVisibility(View.GONE);
                    // Same minus rule as the highest field.
                    if (s.toString().lastIndexOf("-") > 0) {
                        int length = s.length();
                        lowest_edt.setText(s.toString().substring(0, length - 1));
                        lowest_edt.setSelection(lowest_edt.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @OnClick({R.id.create_error_iv, R.id.create_yes_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.create_error_iv:
                // Closes without setting a result.
                finish();
                break;
            case R.id.create_yes_iv:
                String name = name_edt.getText().toString().trim();
                String max = highest_edt.getText().toString().trim();
                String min = lowest_edt.getText().toString().trim();
                // n stays 0 in single-limit mode, so the lower limit stored in that mode is
                // derived from 0.
                int m = 0;
                int n = 0;

                FoodSet foodSet = new FoodSet();


                // The highest value is checked before the name, so an empty highest field (or a
                // lone minus) is reported first.
                if (TextUtils.isEmpty(max) || max.equals("-")) {
                    iv_h_alert.setVisibility(View.VISIBLE);
                    toast(getString(R.string.not_empty));
                    return;
                }
                if (TextUtils.isEmpty(name)) {   //如果标题为空
                    iv_n_alert.setVisibility(View.VISIBLE);
                    toast(getString(R.string.name_not_empty));
                    return;
                }

                // Parsed only after the empty and lone-minus checks above.
                m = Integer.parseInt(max);
                // The current time in milliseconds becomes the id of the new set.
                foodSet.setId(System.currentTimeMillis());
                // Temp type 1 marks a single limit; it is changed to 0 below when both limits are
                // used.
                foodSet.setTempType(1);
                foodSet.setDegree_type(5);
                if (type != 0) {
                    // Two-limit mode needs the lowest field as well, with the same empty and
                    // lone-minus check.
                    if (TextUtils.isEmpty(min) || min.equals("-")) {
                        iv_l_alert.setVisibility(View.VISIBLE);
                        toast(getString(R.string.not_empty));
                        return;
                    }

                    n = Integer.parseInt(min);
                    foodSet.setTempType(0);
                    // The highest limit must be strictly above the lowest, so equal values are
                    // rejected, e.g. 20 and 20.
                    if (m <= n) {
                        iv_h_alert.setVisibility(View.VISIBLE);
                        iv_l_alert.setVisibility(View.VISIBLE);
                        toast(getString(R.string.max_to_min));
                        return;
                    } else if (m < -40 || n < -40) {
                        iv_h_alert.setVisibility(View.VISIBLE);
                        iv_l_alert.setVisibility(View.VISIBLE);
                        toast(getString(R.string.than_32));
                        return;
                    }
                } else {
                    // Only the highest limit is entered in this mode, so it is the value
                    // range-checked here.
                    if (m < -40) {
                        iv_h_alert.setVisibility(View.VISIBLE);
                        toast(getString(R.string.than_32));
                        return;
                    } else if (n < -40) {
                        iv_l_alert.setVisibility(View.VISIBLE);
                        toast(getString(R.string.than_32));
                        return;
                    }
                }
                if (Constant.UNIT_TEMP) {//当前华氏度
                    if (m < -40) {
                        iv_h_alert.setVisibility(View.VISIBLE);
                        toast(getString(R.string.than_32));
                        return;
                    }
                    // Entered values are multiplied by 10 before Utils.getIntTempC45 converts
                    // them, so in this mode the stored values come from that conversion rather
                    // than from the typed numbers.
                    foodSet.setMax_temp(Utils.getIntTempC45(m * 10));
                    foodSet.setMin_temp(Utils.getIntTempC45(n * 10));
                } else {
                    // Celsius input is stored in tenths of a degree, e.g. 75 becomes 750 and -18
                    // becomes -180.
                    foodSet.setMax_temp(m * 10);
                    foodSet.setMin_temp(n * 10);
                }
                foodSet.setName(name);
                foodSet.setIcon_type(11);
                foodSet.setItemType(2);
                // New sets are returned already marked as selected, with icon type 11 and item
                // type 2.
                foodSet.setSelect(true);
                Intent intent = new Intent();
                intent.putExtra("foodSet",foodSet);
                intent.putExtra("position",position);
                // Result code 1 carries the new set and the caller's position back; cancelling
                // sets no result.
                setResult(1,intent);
                finish();
                break;
        }
    }

    /**
     * Creates the toast once with the application context and afterwards only swaps its text, so
     * repeated errors do not queue up separate toasts.
     */
    private void toast(String s) {
        if (mToast == null) {
            mToast = Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG);
        } else {
            mToast.setText(s);
        }
        mToast.show();
    }


}
