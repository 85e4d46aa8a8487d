/*
 * Shows a list of food temperature presets from DBManage, seeds ten defaults on first use, and
 * returns the preset the user picks to the caller. onCreate reads the caller's extras, initItem
 * loads or seeds the list and marks one row selected, and initOnListener builds the TempAdapter
 * over the same mList, so every change to that list needs a notifyDataSetChanged. mCurrentPosition
 * is the row that the degree dialog, the edit screen and deletions act on. New and edited presets
 * come back through onActivityResult under request codes 56 and 55. The activity finishes with
 * result code 1, and its "set" extra is 0 for choosing a preset or 1 for removing one.
 */
package com.torsavik.gosun.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsavik.gosun.R;
import com.torsavik.gosun.adapter.TempAdapter;
import com.torsavik.gosun.base.BaseActivity;
import com.torsavik.gosun.db.DBManage;
import com.torsavik.gosun.dialog.DeleteDialog;
import com.torsavik.gosun.entity.Constant;
import com.torsavik.gosun.entity.DefaultFoodSet;
import com.torsavik.gosun.entity.FoodSet;
import com.torsavik.gosun.entity.HomeSet;
import com.torsavik.gosun.utils.L;

import java.util.ArrayList;

/**
 * Desc: 设置食物温度
 */

public class DesiredActivity extends BaseActivity implements View.OnClickListener{
    @BindView(R.id.desired_rv)
    RecyclerView desiredRv;
    @BindView(R.id.id_tv)
    TextView id_tv;
    /**
     * Built in initOnListener over mList, so it shares that list rather than copying it.
     */
    private TempAdapter adapter;
    /**
     * Rows shown by the adapter and kept in step with DBManage; filled by initItem before the
     * adapter is created.
     */
    ArrayList<FoodSet> mList;
    /**
     * Row index sent by the caller in the "position" extra; the desired_set_tv handler later
     * reuses it to hold the index of the row being returned.
     */
    int selectPosition;
    /**
     * Caller's "id" extra, -1 when it is absent, sent back unchanged in both result intents.
     */
    private int homeSetId;
    /**
     * Index into mList of the row the degree dialog, EditActivity results and deletions work on;
     * it must stay within mList's bounds.
     */
    int mCurrentPosition;
    /**
     * The open degree dialog, kept so onClick can dismiss it when an option is tapped.
     */
    Dialog degreeDialog;
    /**
     * HomeSet from the caller's "set" extra; only its index is read, to label the probe.
     */
    HomeSet set;
    /**
     * Option views from the most recent showDegreeDialog; setTextColor and onClick both assume
     * that method has run first.
     */
    TextView degree1,degree2,degree3,degree4,degree5;

    /**
     * Six localised doneness labels followed by an empty string; onClick reads entries 3 and 4 for
     * the last two options.
     */
    public String[] degree_type = new String[7];

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desired);
        setBarTransparentOnly19(R.color.status_bar_color, R.id.activity_desired);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // All three extras are read only when an intent is present, so selectPosition keeps 0 and
        // homeSetId keeps its field default otherwise.
        if(intent != null){
            selectPosition = intent.getIntExtra("position",0);
            set = intent.getParcelableExtra("set");
            homeSetId = intent.getIntExtra("id",-1);
            // When Constant.DEVICE_TYPE is above 1 the label shows a one-based probe number, so a
            // HomeSet index of 0 is shown as probe_f followed by 1.
            if (Constant.DEVICE_TYPE > 1){
               id_tv.setText(getString(R.string.probe_f)+(set.getIndex_tv()+1));
            }else {
                id_tv.setText(getString(R.string.probe_n));
            }
        }
        int index = 0;
        degree_type[index++] = getString(R.string.rare);
        degree_type[index++] = getString(R.string.m_rare);
        degree_type[index++] = getString(R.string.medium);
        degree_type[index++] = getString(R.string.m_well);
        degree_type[index++] = getString(R.string.well_done);
        degree_type[index++] = getString(R.string.done);
        degree_type[index++] = "";

        // initItem must run first, because initOnListener hands mList to the new adapter, and the
        // adapter must exist before it is attached to the RecyclerView below.
        initItem();
        initOnListener();

        desiredRv.setLayoutManager(new LinearLayoutManager(this));
        desiredRv.setAdapter(adapter);

        // Scrolls so that the selected row is not the first one shown. For example,
        // mCurrentPosition 7 scrolls to row 3; rows 0 to 4 need no scroll.
        if(mCurrentPosition > 4){
            desiredRv.scrollToPosition(mCurrentPosition - 4);
        }
    }

    /**
     * Creates the adapter and routes each row's clicks by view id: the temperature text opens the
     * degree dialog, the row body selects it, the delete button asks for confirmation, and the add
     * row starts creating a preset at that position.
     */
    private void initOnListener() {

        adapter = new TempAdapter(mList,this);
        adapter.setOnListener(new TempAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // The row is captured before any removal, so the delete callback below still holds
                // the right object after mList changes.
                FoodSet temp = mList.get(position);
                switch (v.getId()) {
                    case R.id.one_three_tempInfo_tv:
                        // Recorded before the dialog opens, because onClick applies the chosen
                        // degree to mList.get(mCurrentPosition).
                        mCurrentPosition = position;

                        showDegreeDialog(position);

                        break;
                    case R.id.food_item_rl :
                        // Clears every flag and then sets one, so at most one row is selected; the
                        // desired_set_tv and desired_remove_tv handlers return the first flagged
                        // row.
                        for (FoodSet set:mList){
                            set.isSelect = false;
                        }
                        temp.isSelect = true;
                        mCurrentPosition = position;
                        adapter.notifyDataSetChanged();

                        break;
                    case R.id.btn_del :
                        log("删除 :" + position);
                        new DeleteDialog(DesiredActivity.this, getString(R.string.prompt), getString(R.string.remove_temp), new DeleteDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Deletes from the database first and then from the list; nothing
                                // changes until the user confirms in DeleteDialog.
                                DBManage.getInstance(DesiredActivity.this).deleteFoodSet(temp);
                                // For example, with the current row at 5, deleting row 2 moves it
                                // to 4, so it still points at the same preset.
                                mList.remove(position);
                                // When the deleted row was the current one, the selection moves to
                                // the first row, if one is left; a row above it moves it up one.
                                if (position == mCurrentPosition && !mList.isEmpty()) {
                                    mCurrentPosition = 0;
                                    mList.get(mCurrentPosition).isSelect = true;
                                } else if (position < mCurrentPosition) {
                                    mCurrentPosition--;
                                }
                                adapter.notifyDataSetChanged();

                            }
                        });
                        break;
                    // The new preset is requested for this row's index, which comes back as the
                    // "position" extra under request code 56.
                    case R.id.item_add_rl :
                        showCreateTypeDialog(position);
                        break;
                }
            }
        });

    }

    /**
     * Loads every preset from DBManage. When the table is empty it builds ten defaults, stores
     * them, and then chooses the starting row.
     */
    private void initItem() {
        mList = DBManage.getInstance(this).getFoodSets();
        // first start: fill the database with the default food presets
        if(mList.isEmpty()){
            FoodSet t1 = new FoodSet();
            // The default ids 0 to 9 match their list positions, and showDegreeDialog keys its
            // option labels on ids 3 to 7.
            t1.setId(0L);
            t1.setItemType(0);
            t1.setTempType(1);
            t1.setUnit_type(Constant.UNIT_TEMP);
            t1.setSelect(false);
            t1.setMax_temp(DefaultFoodSet.Rare);
            t1.setIcon_type(0);
            t1.setName(getString(R.string.beef));
            t1.setDegree(getString(R.string.rare));
            t1.setDegree_type(0);
            mList.add(t1);
            FoodSet t2 = new FoodSet();
            t2.setId(1L);
            t2.setItemType(1);
            t2.setTempType(1);
            t2.setSelect(false);
            t2.setMax_temp(DefaultFoodSet.Pork_Done);
            t2.setUnit_type(Constant.UNIT_TEMP);
            t2.setIcon_type(1);
            t2.setName(getString(R.string.pork));
            t2.setDegree_type(0);
            t2.setIsNew(1);
            t2.setRare(DefaultFoodSet.Pork_Done);
            t2.setDegree(getString(R.string.done));

            mList.add(t2);
            FoodSet t3 = new FoodSet();
            t3.setId(2L);
            t3.setItemType(1);
            t3.setTempType(1);
            t3.setSelect(false);
            t3.setUnit_type(Constant.UNIT_TEMP);
            t3.setMax_temp(DefaultFoodSet.Chicken_Done);
            t3.setIcon_type(2);
            t3.setName(getString(R.string.chicken));
            t3.setDegree_type(0);
            t3.setIsNew(1);
            t3.setRare(DefaultFoodSet.Chicken_Done);
            t3.setDegree(getString(R.string.done));
            mList.add(t3);
            FoodSet t4 = new FoodSet();
            t4.setId(3L);
            t4.setItemType(0);
            t4.setTempType(1);
            t4.setSelect(false);
            t4.setMax_temp(DefaultFoodSet.fishfillet);
            t4.setUnit_type(Constant.UNIT_TEMP);
            t4.setIcon_type(3);
            t4.setName(getString(R.string.fish));
            t4.setDegree_type(0);
            t4.setIsNew(1);
            t4.setRare(DefaultFoodSet.fishfillet);
            // Default presets that offer more than one doneness keep the extra temperatures in the
            // mRare and medium slots, and onClick moves one of them into max_temp when the user
            // picks that option.
            t4.setmRare(DefaultFoodSet.shellfish);
            t4.setDegree(getString(R.string.fish_fillet));
            mList.add(t4);
            FoodSet t5 = new FoodSet();
            t5.setId(4L);
            t5.setItemType(0);
            t5.setTempType(1);
            t5.setSelect(false);
            t5.setMax_temp(DefaultFoodSet.rootVeggies);
            t5.setUnit_type(Constant.UNIT_TEMP);
            t5.setIcon_type(4);
            t5.setName(getString(R.string.vegetables));
            t5.setDegree_type(0);
            t5.setIsNew(1);
            t5.setRare(DefaultFoodSet.rootVeggies);
            t5.setmRare(DefaultFoodSet.gardenVeggies);
            t5.setDegree(getString(R.string.rootVeggies));
            mList.add(t5);
            FoodSet t6 = new FoodSet();
            t6.setId(5L);
            t6.setItemType(0);
            t6.setTempType(1);
            t6.setSelect(false);
            t6.setMax_temp(DefaultFoodSet.lightBreads);
            t6.setUnit_type(Constant.UNIT_TEMP);
            t6.setIcon_type(5);
            t6.setName(getString(R.string.bakedGoods));
            t6.setDegree_type(0);
            t6.setIsNew(1);
            t6.setRare(DefaultFoodSet.lightBreads);
            t6.setmRare(DefaultFoodSet.richDough);
            t6.setMedium(DefaultFoodSet.pie);
            t6.setDegree(getString(R.string.lightBreads));
            mList.add(t6);
            FoodSet t7 = new FoodSet();
            t7.setId(6L);
            t7.setItemType(0);
            t7.setTempType(1);
            t7.setSelect(false);
            t7.setMax_temp(DefaultFoodSet.casseroles);
            t7.setUnit_type(Constant.UNIT_TEMP);
            t7.setIcon_type(6);
            t7.setName(getString(R.string.casseroles_and_Eggs));
            t7.setDegree_type(0);
            t7.setIsNew(1);
            t7.setRare(DefaultFoodSet.casseroles);
            t7.setmRare(DefaultFoodSet.eggDishes);
            t7.setMedium(DefaultFoodSet.leftovers);
            t7.setDegree(getString(R.string.casseroles));
            mList.add(t7);
            FoodSet t8 = new FoodSet();
            t8.setId(7L);
            t8.setItemType(0);
            t8.setTempType(1);
            t8.setSelect(false);
            t8.setMax_temp(DefaultFoodSet.cooking);
            t8.setUnit_type(Constant.UNIT_TEMP);
            t8.setIcon_type(7);
            t8.setName(getString(R.string.grains));
            t8.setDegree_type(0);
            t8.setIsNew(1);
            t8.setRare(DefaultFoodSet.cooking);
            t8.setmRare(DefaultFoodSet.reheating);
            t8.setDegree(getString(R.string.cooking));
            mList.add(t8);
            FoodSet t9 = new FoodSet();
            t9.setId(8L);
            t9.setItemType(1);
            t9.setTempType(1);
            t9.setSelect(false);
            t9.setMax_temp(DefaultFoodSet.hot_Beverages);
            t9.setUnit_type(Constant.UNIT_TEMP);
            t9.setIcon_type(12);
            t9.setName(getString(R.string.hot_Beverages));
            t9.setDegree_type(0);
            t9.setIsNew(1);
            t9.setRare(DefaultFoodSet.hot_Beverages);
            t9.setDegree(getString(R.string.done));
            mList.add(t9);
            FoodSet t10 = new FoodSet();
            t10.setId(9L);
            t10.setItemType(1);
            t10.setTempType(1);
            t10.setSelect(false);
            t10.setMax_temp(DefaultFoodSet.grill_Preheat_Max);
            t10.setUnit_type(Constant.UNIT_TEMP);
            t10.setIcon_type(8);
            t10.setName(getString(R.string.grill_Preheat_Max));
            t10.setDegree_type(0);
            t10.setIsNew(1);
            t10.setRare(DefaultFoodSet.grill_Preheat_Max);
            t10.setDegree(getString(R.string.done));
            mList.add(t10);
            // The whole seeded list is written to the database in one call, so the next launch
            // loads it instead of seeding again.
            DBManage.getInstance(this).addFoodSets(mList);
        }
        // A requested position beyond the end of the list falls back to row 0. For example,
        // position 12 with ten rows selects row 0.
        if(selectPosition < mList.size()){
            mCurrentPosition = selectPosition;
        }else {
            mCurrentPosition = 0;
        }
        // Exactly one row starts selected, and it is the row at mCurrentPosition.
        mList.get(mCurrentPosition).isSelect = true;
    }

    /**
     * Opens a bottom sheet for choosing which kind of preset to create. Both choices start
     * CreateActivity with request code 56 and carry the target insert position.
     */
    private void showCreateTypeDialog(final int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_additem, null, false);
        RelativeLayout max_rl = view.findViewById(R.id.max_rl);
        RelativeLayout range_rl = view.findViewById(R.id.range_rl);
        TextView cancel = view.findViewById(R.id.cancel1_tv);
        final Dialog dialog = new Dialog(this, R.style.alarm_dialog);
        // A tap outside does not close this dialog; only the cancel button or one of the two
        // choices dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM); //对齐方式
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
        // Half the display height, so a display 1920 pixels tall gives a 960-pixel sheet spanning
        // the full width.
        p.height = (int) (d.getHeight()*0.5);
        p.width = d.getWidth(); //宽度设置为屏幕
        dialogWindow.setAttributes(p);
        dialog.show();
        max_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DesiredActivity.this,CreateActivity.class);
                // CreateActivity receives "type" 0 from max_rl and 1 from range_rl, together with
                // the insert position.
                intent.putExtra("type",0);
                intent.putExtra("position",position);
                startActivityForResult(intent,56);
                dialog.dismiss();
            }
        });
        range_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DesiredActivity.this,CreateActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("position",position);
                startActivityForResult(intent,56);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Highlights the option whose index equals the row's degree_type, from 0 to 4, in primary_dark
     * and greys the other four. Any other degree_type leaves the colours untouched.
     */
    private void setTextColor(FoodSet temp) {
        if (temp.getDegree_type() == 0) {
            degree1.setTextColor(ContextCompat.getColor(this, R.color.primary_dark));
            degree2.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
            degree3.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
            degree4.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
            degree5.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
        } else if (temp.getDegree_type() == 1) {
            degree1.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
            degree2.setTextColor(ContextCompat.getColor(this, R.color.primary_dark));
            degree3.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
            degree4.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
            degree5.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
        } else if (temp.getDegree_type() == 2) {
            degree1.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
            degree2.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
            degree3.setTextColor(ContextCompat.getColor(this, R.color.primary_dark));
            degree4.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
            degree5.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
        } else if (temp.getDegree_type() == 3) {
            degree1.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
            degree2.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
            degree3.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
            degree4.setTextColor(ContextCompat.getColor(this, R.color.primary_dark));
            degree5.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
        } else if (temp.getDegree_type() == 4) {
            degree1.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
            degree2.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
            degree3.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
            degree4.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
            degree5.setTextColor(ContextCompat.getColor(this, R.color.primary_dark));
        }
    }

    /**
     * Builds the doneness picker for the row at position. The option views go into fields that
     * onClick and setTextColor use, and this activity handles the option clicks.
     */
    private void showDegreeDialog(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_degree, null, false);
        degree1 = view.findViewById(R.id.degree1);
        degree2 = view.findViewById(R.id.degree2);
        degree3 = view.findViewById(R.id.degree3);
        degree4 = view.findViewById(R.id.degree4);
        degree5 = view.findViewById(R.id.degree5);
        degree1.setOnClickListener(this);
        degree2.setOnClickListener(this);
        degree3.setOnClickListener(this);
        degree4.setOnClickListener(this);
        degree5.setOnClickListener(this);

        FoodSet temp = mList.get(position);
        Log.e("TAG",temp.toString());
        // Runs after all five views are assigned, because setTextColor reads the fields.
        setTextColor(temp);
        // Only ids 3 to 7 get custom labels and fewer options. For example, id 7 shows two
        // options, cooking and reheating. Any other id keeps all five options with their labels
        // from the layout.
        switch ((int) temp.getId()) {
            case 7:
                degree1.setText(getString(R.string.cooking));
                degree2.setText(getString(R.string.reheating));
                degree3.setVisibility(View.GONE);
                degree4.setVisibility(View.GONE);
                degree5.setVisibility(View.GONE);
                break;
            case 5:
                degree1.setText(getString(R.string.lightBreads));
                degree2.setText(getString(R.string.richDough));
                degree3.setText(getString(R.string.pie));
                degree4.setVisibility(View.GONE);
                degree5.setVisibility(View.GONE);
                break;
            case 4:
                degree1.setText(getString(R.string.rootVeggies));
                degree2.setText(getString(R.string.gardenVeggies));
                degree3.setVisibility(View.GONE);
                degree4.setVisibility(View.GONE);
                degree5.setVisibility(View.GONE);
                break;
            case 6:
                degree1.setText(getString(R.string.casseroles));
                degree2.setText(getString(R.string.eggDishes));
                degree3.setText(getString(R.string.leftovers));
                degree4.setVisibility(View.GONE);
                degree5.setVisibility(View.GONE);
                break;
            case 3:
                degree1.setText(getString(R.string.fish_fillet));
                degree2.setText(getString(R.string.shellfish));
                degree3.setVisibility(View.GONE);
                degree4.setVisibility(View.GONE);
                degree5.setVisibility(View.GONE);
                break;
        }



        // Stored in a field so that onClick can dismiss it. Unlike the create sheet, a tap outside
        // closes it.
        degreeDialog = new Dialog(this, R.style.alarm_dialog);
        degreeDialog.setCanceledOnTouchOutside(true);  //点击其他地方消失
        degreeDialog.setContentView(view);
        Window dialogWindow = degreeDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM); //对齐方式
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
        // The height wraps its content, so hiding options in the switch above shrinks the sheet.
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.width = ViewGroup.LayoutParams.MATCH_PARENT; //宽度设置为屏幕
        dialogWindow.setAttributes(p);
        degreeDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 55: result of EditActivity
        if(requestCode == 55 && resultCode == 1){
            // Both branches act on mList.get(mCurrentPosition), which the edit_temp_iv handler
            // sets to the edited row before launching.
            FoodSet edited = (FoodSet) data.getSerializableExtra("foodSet");
            // A "remove" value of 2 deletes the current row from the database and the list. For
            // example, deleting row 3 makes row 2 current, and deleting row 0 makes the new row 0
            // current.
            if(data.getIntExtra("remove",0) == 2){
                FoodSet st = mList.get(mCurrentPosition);
                DBManage.getInstance(this).deleteFoodSet(st);
                mList.remove(mCurrentPosition);
                // the row before it becomes the current one, or the new first row
                mCurrentPosition = Math.max(mCurrentPosition - 1, 0);
                FoodSet t = mList.get(mCurrentPosition);
                t.isSelect = true;

            }else {
                // Copies back the name, the five doneness temperatures, and the maximum and
                // minimum temperatures. Other fields of the current row, such as its degree and
                // icon, keep their values, and the row is then saved.
                FoodSet t = mList.get(mCurrentPosition);
                t.setName(edited.getName());
                t.setRare(edited.getRare());
                t.setMedium(edited.getMedium());
                t.setmRare(edited.getmRare());
                t.setWell(edited.getWell());
                t.setWellDone(edited.getWellDone());
                t.setMax_temp(edited.getMax_temp());
                t.setMin_temp(edited.getMin_temp());
                DBManage.getInstance(this).updateFoodSet(t);
            }
            adapter.notifyDataSetChanged();
        }
        // 56: result of CreateActivity
        if(requestCode == 56 && resultCode == 1){
            FoodSet foodSet = (FoodSet) data.getSerializableExtra("foodSet");
            // The insert index sent to CreateActivity: a row's position, or mList.size() from
            // add_temp_iv, which appends. Missing, it defaults to 0.
            int p = data.getIntExtra("position",0);
            for (FoodSet f:mList){
                f.isSelect = false;
            }
            // Other rows are cleared first, but the new row's own flag is kept as CreateActivity
            // set it.
            mList.add(p,foodSet);
            mCurrentPosition = p;

            DBManage.getInstance(this).addFoodSet(foodSet);
            adapter.notifyDataSetChanged();


            // Scrolls to the inserted row so that the user sees it.
            desiredRv.scrollToPosition(mCurrentPosition);
        }
    }

    /**
     * Handles the toolbar actions: go back, add, edit the selected row, remove it from the caller,
     * or choose it for the caller.
     */
    @OnClick({R.id.desired_return_iv, R.id.add_temp_iv,R.id.edit_temp_iv,R.id.desired_set_tv,R.id.desired_remove_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.desired_return_iv:
                finish();
                break;
            case R.id.add_temp_iv:
                // Passing the list size makes CreateActivity's result append at the end.
                showCreateTypeDialog(mList.size());
                break;
            case R.id.edit_temp_iv:
                // Falls back to row 0 when no row is flagged. mCurrentPosition is set here because
                // onActivityResult's code 55 branch edits or deletes the row at that index.
                FoodSet foodSet = mList.get(0);
                mCurrentPosition = 0;
                int len = mList.size();
                for (int i = 0; i < len; i++) {
                    if(mList.get(i).isSelect){
                        foodSet = mList.get(i);
                        mCurrentPosition = i;
                        break;
                    }
                }
                foodSet.setSelect(true);
                Intent intent = new Intent(this, EditActivity.class);
                intent.putExtra("foodSet", foodSet);
                startActivityForResult(intent, 55);
                break;
            case R.id.desired_remove_tv:
                // Finds the first flagged row; the result carries null when none is flagged. "set"
                // 1 tells the caller this is a removal for homeSetId.
                FoodSet fst = null;
                for (FoodSet f:mList){
                    if(f.isSelect){
                        fst = f;
                        break;
                    }
                }
                Intent removeIntent = new Intent();
                removeIntent.putExtra("foodSet",fst);
                removeIntent.putExtra("set",1);
                removeIntent.putExtra("id",homeSetId);
                setResult(1,removeIntent);
                finish();
                break;
            case R.id.desired_set_tv:
                // Counts the rows before the first flagged one, so selectPosition becomes that
                // row's index. For example, a flag on row 4 gives 4.
                selectPosition = 0;
                FoodSet fs = null;
                for (FoodSet f:mList){
                    if(f.isSelect){
                        fs = f;
                        break;
                    }
                    selectPosition++;
                }
                // with no row chosen there is nothing to set
                if (fs == null) break;
                // The selected row is written back first, so doneness changes made through the
                // degree dialog are saved. Then it is returned with its index and "set" 0.
                DBManage.getInstance(this).updateFoodSet(fs);
                Intent setIntent = new Intent();
                setIntent.putExtra("foodSet",fs);
                setIntent.putExtra("position",selectPosition);
                setIntent.putExtra("set",0);
                setIntent.putExtra("id",homeSetId);
                setResult(1,setIntent);
                finish();
                break;
        }
    }


    /**
     * Applies a tapped doneness option to the row at mCurrentPosition. Each option index from 0 to
     * 4 sets degree_type and copies the matching stored temperature (rare, mRare, medium, well or
     * wellDone) into max_temp. It then makes that row the only selected one. Nothing here writes
     * to the database.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.degree1:
                degreeDialog.dismiss();
                FoodSet foodSet = mList.get(mCurrentPosition);
                foodSet.setDegree_type(0);
                // The first three options take their label from the tapped view, so food-specific
                // names from showDegreeDialog are stored. For example, the fish preset stores the
                // fish_fillet text.
                foodSet.setDegree(((TextView) v).getText().toString());
                foodSet.setMax_temp(foodSet.getRare());
                for (FoodSet t : mList) {
                    t.isSelect = false;
                }
                foodSet.isSelect = true;
                adapter.notifyDataSetChanged();
                break;
            case R.id.degree2:
                degreeDialog.dismiss();
                FoodSet foodSet1 = mList.get(mCurrentPosition);
                foodSet1.setDegree_type(1);
                foodSet1.setDegree(((TextView) v).getText().toString());
                // For the seeded fish preset, this copies the shellfish temperature that initItem
                // stored in mRare into max_temp.
                foodSet1.setMax_temp(foodSet1.getmRare());
                for (FoodSet t : mList) {
                    t.isSelect = false;
                }
                foodSet1.isSelect = true;
                adapter.notifyDataSetChanged();
                break;
            case R.id.degree3:
                degreeDialog.dismiss();
                FoodSet foodSet2 = mList.get(mCurrentPosition);
                foodSet2.setDegree_type(2);
                foodSet2.setDegree(((TextView) v).getText().toString());
                foodSet2.setMax_temp(foodSet2.getMedium());
                for (FoodSet t : mList) {
                    t.isSelect = false;
                }
                foodSet2.isSelect = true;
                adapter.notifyDataSetChanged();
                break;
            case R.id.degree4:
                degreeDialog.dismiss();
                FoodSet foodSet3 = mList.get(mCurrentPosition);
                foodSet3.setDegree_type(3);
                foodSet3.setMax_temp(foodSet3.getWell());
                // The last two options take their labels from degree_type[3] and degree_type[4]
                // instead of the tapped view's text.
                foodSet3.setDegree(degree_type[3]);
                for (FoodSet t : mList) {
                    t.isSelect = false;
                }
                foodSet3.isSelect = true;
                adapter.notifyDataSetChanged();
                break;
            case R.id.degree5:
                degreeDialog.dismiss();
                FoodSet foodSet4 = mList.get(mCurrentPosition);
                foodSet4.setDegree_type(4);
                foodSet4.setMax_temp(foodSet4.getWellDone());
                foodSet4.setDegree(degree_type[4]);
                for (FoodSet t : mList) {
                    t.isSelect = false;
                }
                foodSet4.isSelect = true;
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every row is given the current Constant.UNIT_TEMP each time the activity resumes, then
        // redrawn. This relies on onCreate having already filled mList and built the adapter.
        for (FoodSet set:mList){
            set.setUnit_type(Constant.UNIT_TEMP);
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Writes an info log under the tag "Desired" through L.
     */
    private void log(String content){
        L.i("Desired", content);
    }
}
