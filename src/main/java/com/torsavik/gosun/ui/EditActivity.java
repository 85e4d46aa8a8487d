/*
 * Edits one FoodSet record that arrives as the "foodSet" intent extra: its name and one or two
 * temperature values, which the user can step up or down, reset to defaults, confirm or delete.
 * onCreate copies the record's values into mDegreeMaxTemp and mDegreeMinTemp and picks one of
 * three layouts from isNew and tempType. onViewClicked then changes the cached values and mFoodSet
 * in step, and setDegreeTemp copies the max into the FoodSet field chosen by degreeType. Confirm
 * and delete hand the same mutated object back through setResult(1, ...); cancel closes the screen
 * without setting a result.
 */
package com.torsavik.gosun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsavik.gosun.R;
import com.torsavik.gosun.base.BaseActivity;
import com.torsavik.gosun.entity.Constant;
import com.torsavik.gosun.entity.DefaultFoodSet;
import com.torsavik.gosun.entity.FoodSet;
import com.torsavik.gosun.utils.L;
import com.torsavik.gosun.utils.Utils;

public class EditActivity extends BaseActivity {
    private static final String TAG = "EditActivity ";
    /**
     * Preset name input. It is enabled, with the cursor placed at the end, only when icon_type is
     * 11, and on confirm it must hold some non-blank text.
     */
    @BindView(R.id.tv_preset_name)
    EditText tv_preset_name;
    @BindView(R.id.title)
    TextView title;
    /**
     * Row that holds the minimum value; onCreate makes it visible only for presets that are
     * neither isNew == 1 nor tempType 1.
     */
    @BindView(R.id.relative_item2)
    RelativeLayout relative_item2;

    /**
     * Shows mDegreeMaxTemp, formatted through Utils.getIntTempF when Constant.UNIT_TEMP is set, or
     * as the raw value divided by 10 otherwise.
     */
    @BindView(R.id.edit_number1_tv)
    TextView edit_number1_tv;
    /**
     * Shows mDegreeMinTemp, formatted the same way as the max display.
     */
    @BindView(R.id.edit_number2_tv)
    TextView edit_number2_tv;
    /**
     * Reset link. It is shown only when icon_type is not 11, that is, whenever the delete button
     * is hidden.
     */
    @BindView(R.id.tv_reset)
    TextView tv_reset;
    /**
     * Delete button, shown only for icon_type 11. Clicking it returns the record flagged with
     * "remove" = 2.
     */
    @BindView(R.id.btn_delete)
    TextView btn_delete;

    /**
     * Working copy read from the intent. Every edit is written straight into it, and the same
     * instance is put back as the result extra.
     */
    private FoodSet mFoodSet;
    /**
     * One Toast reused by toast(), so a new message replaces the text of the one showing instead
     * of queuing behind it.
     */
    Toast mToast;
    int mPosition;
    /**
     * Index from 0 to 12 taken from the record. It decides which FoodSet field onCreate reads for
     * the tempType 1 layout, and which fields setDegreeTemp and reset write to.
     */
    private int degreeType;
    /**
     * Raw upper value; in Celsius mode 10 raw units make one displayed degree, so 630 shows as
     * "63°".
     */
    int mDegreeMaxTemp;
    /**
     * Raw lower value, in the same units as the max. It is kept even in the layouts that hide its
     * row, because the step guards and reset still read it.
     */
    int mDegreeMinTemp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, or the @BindView fields would have no
        // views to resolve.
        setContentView(R.layout.activity_edit);
        setBarTransparentOnly19(R.color.status_bar_color, R.id.activity_edit);
        ButterKnife.bind(this);

        // The extra is deserialized, so edits change this activity's own instance, and the caller
        // only sees them through the result intent.
        mFoodSet = (FoodSet)getIntent().getSerializableExtra("foodSet");
        Log.e("TAG", "isNEw="+mFoodSet.getIsNew());
        if (mFoodSet != null) {
            logi(TAG, "position " + mPosition + "  ," + mFoodSet.toString());

            // degreeType is read first because the tempType 1 branch below uses it to pick the
            // field to display.
            degreeType = mFoodSet.getDegree_type();
            title.setText(mFoodSet.getName() + " " + mFoodSet.getDegree() + getString(R.string.edit));
            tv_preset_name.setText(mFoodSet.getName());

            // There are three layouts. isNew == 1 shows one value taken from max_temp. tempType 1
            // shows one value picked by degreeType. Any other preset shows both max and min rows.
            // Every layout keeps the preset's minimum, shown or not.
            mDegreeMinTemp = mFoodSet.getMin_temp();
            if (mFoodSet.getIsNew()==1){
                mDegreeMaxTemp = mFoodSet.getMax_temp();
                relative_item2.setVisibility(View.GONE);
                if (Constant.UNIT_TEMP) {
                    edit_number1_tv.setText(Utils.getIntTempF(mDegreeMaxTemp) + "°");
                } else {
                    // Integer division truncates toward zero: 635 shows as "63°" and -45 as "-4°".
                    edit_number1_tv.setText(mDegreeMaxTemp / 10 + "°");
                }
            }else if (mFoodSet.getTempType() == 1) {
                // degreeType 0 to 4 each select one doneness field; 5 and above, or a negative
                // value, fall back to max_temp.
                if (degreeType == 0) {//1分熟
                    mDegreeMaxTemp = mFoodSet.getRare();
                } else if (degreeType == 1) {
                    mDegreeMaxTemp = mFoodSet.getmRare();
                } else if (degreeType == 2) {
                    mDegreeMaxTemp = mFoodSet.getMedium();
                } else if (degreeType == 3) {
                    mDegreeMaxTemp = mFoodSet.getWell();
                } else if (degreeType == 4) {
                    mDegreeMaxTemp = mFoodSet.getWellDone();
                } else {
                    mDegreeMaxTemp = mFoodSet.getMax_temp();
                }

                relative_item2.setVisibility(View.GONE);
                if (Constant.UNIT_TEMP) {
                    edit_number1_tv.setText(Utils.getIntTempF(mDegreeMaxTemp) + "°");
                }else {
                    edit_number1_tv.setText(mDegreeMaxTemp / 10 + "°");
                }
            } else {
                relative_item2.setVisibility(View.VISIBLE);
                mDegreeMaxTemp = mFoodSet.getMax_temp();
                mDegreeMinTemp = mFoodSet.getMin_temp();
                if (Constant.UNIT_TEMP) {
                    edit_number1_tv.setText(Utils.getIntTempF(mDegreeMaxTemp) + "°");
                    edit_number2_tv.setText(Utils.getIntTempF(mDegreeMinTemp) + "°");
                }else {
                    edit_number1_tv.setText(mDegreeMaxTemp / 10 + "°");
                    edit_number2_tv.setText(mDegreeMinTemp / 10 + "°");
                }
            }
        }

        // icon_type 11 makes the record renamable and deletable. setSelection runs after setText
        // so the cursor lands after the last character instead of at position 0.
        if (mFoodSet.getIcon_type() == 11) {
            btn_delete.setVisibility(View.VISIBLE);
            tv_preset_name.setEnabled(true);
            tv_preset_name.setSelection(mFoodSet.getName().length());
            tv_reset.setVisibility(View.GONE);
        } else {
            btn_delete.setVisibility(View.GONE);
            tv_reset.setVisibility(View.VISIBLE);
            String content = getString(R.string.reset_to_original);
            SpannableString msp = new SpannableString(content);
            // The underline spans the whole string, from index 0 to its length, so the reset text
            // reads as a link.
            msp.setSpan(new UnderlineSpan(), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_reset.setText(msp);
        }
    }

    @OnClick({R.id.edit_add2_iv, R.id.edit_add1_iv, R.id.edit_reduce2_iv
            , R.id.edit_reduce1_iv, R.id.edit_error_iv, R.id.edit_yes_iv, R.id.tv_reset, R.id.btn_delete})
    public void onViewClicked(View view) {
        // One handler serves all eight clickable views. Every branch that changes a value updates
        // the cached field, the on-screen text and mFoodSet together, so the three stay in
        // agreement.
        switch (view.getId()) {
            case R.id.edit_error_iv:
                finish();
                break;
            case R.id.edit_yes_iv:
                // trim() makes a name of only spaces count as empty, so it is rejected with a
                // toast and the screen stays open.
                String name2 = tv_preset_name.getText().toString().trim();
                if (TextUtils.isEmpty(name2)) {
                    toast(getString(R.string.name_not_empty));
                } else {
                    Intent data = new Intent();
                    mFoodSet.setName(name2);
                    data.putExtra("foodSet", mFoodSet);
                    // Result code 1 is also used by delete; the caller can tell the two apart only
                    // by the "remove" extra, which is present only on delete.
                    setResult(1, data);
                    finish();
                }
                break;
            case R.id.edit_add1_iv:
                // The cap is checked before the step, so a value just under it can still pass:
                // 9985 in Celsius mode becomes 9995, and then further adds are blocked.
                if (mDegreeMaxTemp < 9990) {
                    if (Constant.UNIT_TEMP) {
                        // Fahrenheit mode steps by 5 raw units, half the Celsius step of 10. The
                        // new value is converted for display on every press.
                        mDegreeMaxTemp += 5;
                        edit_number1_tv.setText(Utils.getIntTempF(mDegreeMaxTemp) + "°");
                    }else {
                        mDegreeMaxTemp += 10;
                        edit_number1_tv.setText(mDegreeMaxTemp / 10 + "°");
                    }

                    // max_temp is always written first. setDegreeTemp then also copies the value
                    // into the field for degreeType, and for types 10 to 12 it rewrites the
                    // unchanged min as well.
                    mFoodSet.setMax_temp(mDegreeMaxTemp);
                    setDegreeTemp(mDegreeMaxTemp, mDegreeMinTemp);
                }
                break;
            case R.id.edit_reduce1_iv:
                // For tempType 1 only the -400 floor applies. Otherwise the max must stay above
                // the min: with max 530 and min 520, 530 - 10 = 520 is not greater than 520, so
                // the press is ignored. This also applies to isNew records whose tempType is not
                // 1, even though their min row is hidden.
                if (mDegreeMaxTemp > -400 && (mFoodSet.getTempType() == 1 || (mDegreeMaxTemp - 10) > mDegreeMinTemp)) {
                    if (Constant.UNIT_TEMP) {
                        mDegreeMaxTemp -= 5;
                        edit_number1_tv.setText(Utils.getIntTempF(mDegreeMaxTemp) + "°");
                    }else {
                        mDegreeMaxTemp -= 10;
                        edit_number1_tv.setText(mDegreeMaxTemp / 10 + "°");
                    }

                    mFoodSet.setMax_temp(mDegreeMaxTemp);
                    setDegreeTemp(mDegreeMaxTemp, mDegreeMinTemp);
                }
                break;
            case R.id.edit_add2_iv:
                // The min always steps by 10 raw units, whatever the unit setting. Unless tempType
                // is 1 it must stay below the max: with min 520 and max 530, 530 is not less than
                // 530, so the press is ignored.
                if (mDegreeMinTemp < 9990 && (mFoodSet.getTempType() == 1 || (mDegreeMinTemp + 10) < mDegreeMaxTemp)) {
                    mDegreeMinTemp += 10;
                    if (Constant.UNIT_TEMP) {
                        edit_number2_tv.setText(Utils.getIntTempF(mDegreeMinTemp) + "°");
                    }else {
                        edit_number2_tv.setText(mDegreeMinTemp / 10 + "°");
                    }

                    // Only min_temp is updated; setDegreeTemp is not called, so the doneness
                    // fields never take the minimum.
                    mFoodSet.setMin_temp(mDegreeMinTemp);
                }

                break;
            case R.id.edit_reduce2_iv:
                // The floor is checked before the step: from -390 one press reaches -400, and then
                // further presses are blocked.
                if (mDegreeMinTemp > -400) {
                    mDegreeMinTemp -= 10;
                    if (Constant.UNIT_TEMP) {
                        edit_number2_tv.setText(Utils.getIntTempF(mDegreeMinTemp) + "°");
                    }else {
                        edit_number2_tv.setText(mDegreeMinTemp / 10 + "°");
                    }

                    mFoodSet.setMin_temp(mDegreeMinTemp);
                }
                break;
            case R.id.tv_reset:
                // restore the preset's default temperatures
                if (mFoodSet.getIsNew()==1){
                    // The id is cast to int for the switch. An id outside 1 to 9, or a degreeType
                    // with no inner case, leaves mDegreeMaxTemp at its current value.
                    switch ((int) mFoodSet.getId()) {
                        case 1:
                            mDegreeMaxTemp = DefaultFoodSet.Pork_Done;
                            // Every branch of this switch writes the default into the rare field,
                            // whatever degreeType is.
                            mFoodSet.setRare(mDegreeMaxTemp);
                            break;
                        case 2:
                            mDegreeMaxTemp = DefaultFoodSet.Chicken_Done;
                            mFoodSet.setRare(mDegreeMaxTemp);
                            break;
                        case 3:
                            switch (degreeType) {
                                case 0:
                                    mDegreeMaxTemp = DefaultFoodSet.fishfillet;
                                    mFoodSet.setRare(mDegreeMaxTemp);
                                    break;
                                case 1:
                                    mDegreeMaxTemp = DefaultFoodSet.shellfish;
                                    mFoodSet.setRare(mDegreeMaxTemp);
                                    break;
                            }
                            break;
                        case 4:
                            switch (degreeType) {
                                case 0:
                                    mDegreeMaxTemp = DefaultFoodSet.rootVeggies;
                                    mFoodSet.setRare(mDegreeMaxTemp);
                                    break;
                                case 1:
                                    mDegreeMaxTemp = DefaultFoodSet.gardenVeggies;
                                    mFoodSet.setRare(mDegreeMaxTemp);
                                    break;
                            }
                            break;
                        case 5:
                            switch (degreeType) {
                                case 0:
                                    mDegreeMaxTemp = DefaultFoodSet.lightBreads;
                                    mFoodSet.setRare(mDegreeMaxTemp);
                                    break;
                                case 1:
                                    mDegreeMaxTemp = DefaultFoodSet.richDough;
                                    mFoodSet.setRare(mDegreeMaxTemp);
                                    break;
                                case 2:
                                    mDegreeMaxTemp = DefaultFoodSet.pie;
                                    mFoodSet.setRare(mDegreeMaxTemp);
                                    break;
                            }
                            break;
                        case 6:
                            switch (degreeType) {
                                case 0:
                                    mDegreeMaxTemp = DefaultFoodSet.casseroles;
                                    mFoodSet.setRare(mDegreeMaxTemp);
                                    break;
                                case 1:
                                    mDegreeMaxTemp = DefaultFoodSet.eggDishes;
                                    mFoodSet.setRare(mDegreeMaxTemp);
                                    break;
                                case 2:
                                    mDegreeMaxTemp = DefaultFoodSet.leftovers;
                                    mFoodSet.setRare(mDegreeMaxTemp);
                                    break;
                            }
                            break;
                        case 7:
                            switch (degreeType) {
                                case 0:
                                    mDegreeMaxTemp = DefaultFoodSet.cooking;
                                    mFoodSet.setRare(mDegreeMaxTemp);
                                    break;
                                case 1:
                                    mDegreeMaxTemp = DefaultFoodSet.reheating;
                                    mFoodSet.setRare(mDegreeMaxTemp);
                                    break;
                            }
                            break;
                        case 8:
                            mDegreeMaxTemp = DefaultFoodSet.hot_Beverages;
                            mFoodSet.setRare(mDegreeMaxTemp);
                            break;
                        case 9:
                            mDegreeMaxTemp = DefaultFoodSet.grill_Preheat_Max;
                            mFoodSet.setRare(mDegreeMaxTemp);
                            break;
                    }

                    // Only the max display is refreshed, since isNew records show a single value.
                    if (Constant.UNIT_TEMP) {
                        edit_number1_tv.setText(Utils.getIntTempF(mDegreeMaxTemp) + "°");
                    }else {
                        edit_number1_tv.setText(mDegreeMaxTemp / 10 + "°");
                    }

                    // Both bounds are written back whether or not a case above matched. The
                    // minimum is the preset's own.
                    mFoodSet.setMax_temp(mDegreeMaxTemp);
                    mFoodSet.setMin_temp(mDegreeMinTemp);
                }else {
                    // For tempType 1 the defaults are fixed raw values chosen by degreeType. Types
                    // 10 to 12 also reset the min, although only the max row is visible in this
                    // layout.
                    if (mFoodSet.getTempType() == 1) {
                        switch (degreeType) {
                            case 0:
                                mDegreeMaxTemp = 490;
                                mFoodSet.setRare(mDegreeMaxTemp);
                                break;
                            case 1:
                                mDegreeMaxTemp = 540;
                                mFoodSet.setmRare(mDegreeMaxTemp);
                                break;
                            case 2:
                                mDegreeMaxTemp = 600;
                                mFoodSet.setMedium(mDegreeMaxTemp);
                                break;
                            case 3:
                                mDegreeMaxTemp = 660;
                                mFoodSet.setWell(mDegreeMaxTemp);
                                break;
                            case 4:
                                mDegreeMaxTemp = 770;
                                mFoodSet.setWellDone(mDegreeMaxTemp);
                                break;
                            case 5:
                                mDegreeMaxTemp = 630;
                                mFoodSet.setMax_temp(mDegreeMaxTemp);
                                break;
                            case 6:
                                mDegreeMaxTemp = 740;
                                mFoodSet.setMax_temp(mDegreeMaxTemp);
                                break;
                            case 7:
                                mDegreeMaxTemp = 740;
                                mFoodSet.setMax_temp(mDegreeMaxTemp);
                                break;
                            case 8:
                                mDegreeMaxTemp = 630;
                                mFoodSet.setMax_temp(mDegreeMaxTemp);
                                break;
                            case 9:
                                mDegreeMaxTemp = 750;
                                mFoodSet.setMax_temp(mDegreeMaxTemp);
                                break;
                            case 10:
                                mDegreeMaxTemp = 1100;
                                mDegreeMinTemp = 1020;
                                mFoodSet.setMax_temp(mDegreeMaxTemp);
                                mFoodSet.setMin_temp(mDegreeMinTemp);
                                break;
                            case 11:
                                mDegreeMaxTemp = 800;
                                mDegreeMinTemp = 520;
                                mFoodSet.setMax_temp(mDegreeMaxTemp);
                                mFoodSet.setMin_temp(mDegreeMinTemp);
                                break;
                            case 12:
                                mDegreeMaxTemp = 300;
                                mDegreeMinTemp = 200;
                                mFoodSet.setMax_temp(mDegreeMaxTemp);
                                mFoodSet.setMin_temp(mDegreeMinTemp);
                                break;
                        }
                        if (Constant.UNIT_TEMP) {
                            edit_number1_tv.setText(Utils.getIntTempF(mDegreeMaxTemp) + "°");
                        }else {
                            edit_number1_tv.setText(mDegreeMaxTemp / 10 + "°");
                        }

                        // This write-back is needed for types 0 to 4, where the switch set only a
                        // doneness field, so max_temp also ends up holding the reset value.
                        mFoodSet.setMax_temp(mDegreeMaxTemp);
                        mFoodSet.setMin_temp(mDegreeMinTemp);
                    } else {
                        // Two-row presets have no case for degreeType 0 or 1. Those values stay as
                        // they are but are still redrawn and written back below.
                        switch (degreeType) {
                            case 2:
                                mDegreeMaxTemp = 600;
                                mFoodSet.setMedium(mDegreeMaxTemp);
                                break;
                            case 3:
                                mDegreeMaxTemp = 660;
                                mFoodSet.setWell(mDegreeMaxTemp);
                                break;
                            case 4:
                                mDegreeMaxTemp = 770;
                                mFoodSet.setWellDone(mDegreeMaxTemp);
                                break;
                            case 5:
                                mDegreeMaxTemp = 630;
                                mFoodSet.setMax_temp(mDegreeMaxTemp);
                                break;
                            case 6:
                                mDegreeMaxTemp = 740;
                                mFoodSet.setMax_temp(mDegreeMaxTemp);
                                break;
                            case 7:
                                mDegreeMaxTemp = 740;
                                mFoodSet.setMax_temp(mDegreeMaxTemp);
                                break;
                            case 8:
                                mDegreeMaxTemp = 630;
                                mFoodSet.setMax_temp(mDegreeMaxTemp);
                                break;
                            case 9:
                                mDegreeMaxTemp = 750;
                                mFoodSet.setMax_temp(mDegreeMaxTemp);
                                break;
                            case 10:
                                mDegreeMaxTemp = 1100;
                                mDegreeMinTemp = 1020;
                                mFoodSet.setMax_temp(mDegreeMaxTemp);
                                mFoodSet.setMin_temp(mDegreeMinTemp);
                                break;
                            case 11:
                                mDegreeMaxTemp = 800;
                                mDegreeMinTemp = 520;
                                mFoodSet.setMax_temp(mDegreeMaxTemp);
                                mFoodSet.setMin_temp(mDegreeMinTemp);
                                break;
                            case 12:
                                mDegreeMaxTemp = 300;
                                mDegreeMinTemp = 200;
                                mFoodSet.setMax_temp(mDegreeMaxTemp);
                                mFoodSet.setMin_temp(mDegreeMinTemp);
                                break;
                        }
                        // Both rows are refreshed here, because this layout shows the min row.
                        if (Constant.UNIT_TEMP) {
                            edit_number1_tv.setText(Utils.getIntTempF(mDegreeMaxTemp) + "°");
                            edit_number2_tv.setText(Utils.getIntTempF(mDegreeMinTemp) + "°");
                        }else {
                            edit_number1_tv.setText(mDegreeMaxTemp / 10 + "°");
                            edit_number2_tv.setText(mDegreeMinTemp / 10 + "°");
                        }

                        mFoodSet.setMax_temp(mDegreeMaxTemp);
                        mFoodSet.setMin_temp(mDegreeMinTemp);
                    }
                }
                log("复位.. mFoodSet = " + mFoodSet.toString());
                break;
            // Delete does not change any value. It returns the record as it stands, with "remove"
            // = 2 added for the caller.
            case R.id.btn_delete:
                Intent data = new Intent();
                data.putExtra("foodSet", mFoodSet);
                data.putExtra("remove", 2);
                setResult(1, data);
                finish();
                break;
        }
    }

    /**
     * Sends messages to L.i under the fixed tag "Edit", separate from the TAG constant.
     */
    private void log(String log) {
        L.i("Edit", log);
    }

    /**
     * 设置添加、减少后的值、
     */
    private void setDegreeTemp(int max, int min) {
        // Types 0 to 4 map to the doneness fields rare, mRare, medium, well and wellDone; 5 to 9
        // map to max_temp; 10 to 12 map to both max_temp and min_temp. Any other value writes
        // nothing.
        switch (degreeType) {
            case 0:
                mFoodSet.setRare(max);
                break;
            case 1:
                mFoodSet.setmRare(max);
                break;
            case 2:
                mFoodSet.setMedium(max);
                break;
            case 3:
                mFoodSet.setWell(max);
                break;
            case 4:
                mFoodSet.setWellDone(max);
                break;
            case 5:
                mFoodSet.setMax_temp(max);
                break;
            case 6:
                mFoodSet.setMax_temp(max);
                break;
            case 7:
                mFoodSet.setMax_temp(max);
                break;
            case 8:
                mFoodSet.setMax_temp(max);
                break;
            case 9:
                mFoodSet.setMax_temp(max);
                break;
            case 10:
                mFoodSet.setMax_temp(max);
                mFoodSet.setMin_temp(min);
                break;
            case 11:
                mFoodSet.setMax_temp(max);
                mFoodSet.setMin_temp(min);
                break;
            case 12:
                mFoodSet.setMax_temp(max);
                mFoodSet.setMin_temp(min);
                break;
        }
    }

    private void toast(String msg) {
        // The Toast is created once, with the application context, and later calls only swap its
        // text before showing it again.
        if (mToast == null) {
            mToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }
}
