/*
 * Lists the trigger records that Master returns, sorted by TriggeredSet's natural ordering. An
 * empty-state view replaces the clean icon when there are none. Sorting, clearing and the "new"
 * flag changes all act on the list returned by Master, not on a separate list. Tapping a row marks
 * that record as not new. Stopping the screen marks every record that way. The clean icon empties
 * the list.
 */
package com.torsavik.gosun.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsavik.gosun.Master;
import com.torsavik.gosun.R;
import com.torsavik.gosun.adapter.TriggeredAdapter;
import com.torsavik.gosun.base.BaseActivity;
import com.torsavik.gosun.entity.TriggeredSet;
import com.torsavik.gosun.utils.L;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 触发记录
 * */
public class TriggeredActivity extends BaseActivity {

    @BindView(R.id.triggered_lv)
    ListView triggered_lv;

    ArrayList<TriggeredSet> triggeredSets;

    TriggeredAdapter adapter;

    @BindView(R.id.not_record)
    RelativeLayout not_record;

    @BindView(R.id.clean_iv)
    ImageView clean_iv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_triggered);
        setBarTransparentOnly19(R.color.status_bar_color,R.id.activity_triggered);
        ButterKnife.bind(this);
        triggeredSets = Master.getInstance().getTriggeredSets();

        // A null or empty list shows the not_record placeholder and hides the clean icon.
        if (triggeredSets == null || triggeredSets.isEmpty()){
            clean_iv.setVisibility(View.GONE);
            not_record.setVisibility(View.VISIBLE);
        }else {
            clean_iv.setVisibility(View.VISIBLE);
            not_record.setVisibility(View.GONE);
        }

        L.i(" tag "," size =" + triggeredSets.size());
        // The list is sorted in place before the adapter is built, so row positions match the
        // indices that the click listener uses.
        Collections.sort(triggeredSets);
        adapter = new TriggeredAdapter(this, triggeredSets);
        triggered_lv.setAdapter(adapter);
        triggered_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TriggeredSet set = triggeredSets.get(position);
                // Clears this record's new flag, then redraws the rows so the change shows.
                set.setNew(false);
                adapter.notifyDataSetChanged();
                if (set.isClickable()){
                }
            }
        });
    }


    @OnClick({R.id.triggered_return_iv, R.id.clean_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.triggered_return_iv:
                finish();
                break;
            case R.id.clean_iv:
                // Empties the list returned by Master, and the rows with it.
                triggeredSets.clear();
                // Redraws the now empty rows. The visibility swap below matches the empty case in
                // onCreate.
                adapter.notifyDataSetChanged();
                clean_iv.setVisibility(View.GONE);
                not_record.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The adapter exists by now because onCreate runs before onStart. This redraws the rows
        // from the list's current contents each time the screen becomes visible.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen marks every record as seen, so a record counts as new only until the
        // first stop after it is shown.
        for (TriggeredSet set : triggeredSets){
            set.setNew(false);
        }
    }
}
