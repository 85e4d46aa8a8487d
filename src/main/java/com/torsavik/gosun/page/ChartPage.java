/*
 * Shows a temperature chart for one HomeSet on a CustomChartView, in Fahrenheit when
 * Constant.UNIT_TEMP is true. initView builds the chart and sets its top and any limit lines,
 * initData redraws it, and addPoint appends a reading timestamped in seconds. Only initView
 * assigns chartView, so initData and addPoint need initView to have run first.
 */
package com.torsavik.gosun.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.torsavik.gosun.R;
import com.torsavik.gosun.base.BasePage;
import com.torsavik.gosun.chart.CustomChartView;
import com.torsavik.gosun.chart.PointEntity;
import com.torsavik.gosun.entity.Constant;
import com.torsavik.gosun.entity.HomeSet;
import com.torsavik.gosun.utils.Utils;

import java.util.ArrayList;

/**
 * 图表页 *
 */
public class ChartPage extends BasePage {
    private static final String TAG = "ChartPage";

    private CustomChartView chartView;

    public ChartPage(Context ct, HomeSet homeSet, ArrayList<PointEntity> list) {
        super(ct, homeSet, list);
    }


    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.graph_layout, null, false);
        chartView = view.findViewById(R.id.chart_view);
        chartView.setUnit(Constant.UNIT_TEMP);
        if (homeSet.isPreset()) {
            ArrayList<Integer> rankLines = new ArrayList<Integer>();
            int top = homeSet.getMaxTemp_tv();
            int bottom = homeSet.getMinTemp_tv();
            // The stored limits are tenths of a degree: getIntTempF takes them as they are, while
            // the Celsius branch divides by 10, so 655 becomes 65.
            if (Constant.UNIT_TEMP) {
                top = Utils.getIntTempF(top);
                bottom = Utils.getIntTempF(bottom);
            } else {
                top = homeSet.getMaxTemp_tv() / 10;
                bottom = homeSet.getMinTemp_tv() / 10;
            }
            rankLines.add(top);
            if (homeSet.isMinTemp()) {
                rankLines.add(bottom);
            }
            // The top limit always becomes the chart top, whether or not a minimum line is added.
            chartView.setData(mList, top);
            chartView.setRankLines(rankLines);

        } else {
            // Without a preset the chart top is 100 °C, converted when showing Fahrenheit;
            // getIntTempF takes tenths, as the preset values above are.
            int top = 100;
            if (Constant.UNIT_TEMP) {
                top = Utils.getIntTempF(top * 10);
            }
            chartView.setData(mList, top);
        }
        return view;
    }


    @Override
    public void initData() {
        chartView.notifyDataSetChanged();
    }


    /**
     * 添加点 *
     */
    public void addPoint(int tempData, boolean isRefersh) {
        // Example: a reading of 253 is stored as temp 25, dropping the tenths. Passing false for
        // isRefersh lets a caller add several points and redraw only once.
        long time = System.currentTimeMillis() / 1000;
        PointEntity pointEntity = new PointEntity();
        pointEntity.setTime(time);
        pointEntity.setTemp(tempData / 10);
        chartView.addPointEntity(pointEntity);
        if (isRefersh) {
            chartView.notifyDataSetChanged();
        }
    }

}
