/*
 * Draws a hellocharts line chart of three fixed sample series over 100 x positions, with x labels
 * 0 to 99 and the y axis named in °F or °C according to Constant.UNIT_TEMP. initView takes the
 * line_chart view from the layout. initData then fills the label and point lists before
 * initLineChart turns them into lines, axes and a viewport. The chart objects are built only while
 * line is null, which means on the first initData call.
 */
package com.torsavik.gosun.page;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.torsavik.gosun.R;
import com.torsavik.gosun.base.BasePage;
import com.torsavik.gosun.chart.PointEntity;
import com.torsavik.gosun.entity.Constant;
import com.torsavik.gosun.entity.HomeSet;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * 图表页 *
 */
public class GraphPage extends BasePage {

    /**
     * Built once in initLineChart; a non-null line marks the chart as already built.
     */
    Line maxLine, minLine;
    Line line;
    List<Line> lines;
    LineChartView lineChart;
    LineChartData chartData;
    Axis axisX, axisY;
    Viewport v;
    boolean isInit;
    /**
     * Filled by getAxisPoints and wrapped by line, maxLine and minLine respectively.
     */
    private List<PointValue> mTempValues = new ArrayList<>();
    private List<PointValue> mMaxTempValues = new ArrayList<>();
    private List<PointValue> mMinValues = new ArrayList<>();
    /**
     * Holds one AxisValue per x position from 0 to 99, filled by getAxisXLables.
     */
    private List<AxisValue> mAxisXValues = new ArrayList<>();

    public GraphPage(Context ct, HomeSet homeSet) {
        // BasePage copies the list it is given, so this page with no points of its own gives an
        // empty one.
        super(ct, homeSet, new ArrayList<PointEntity>());
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.graph_layout, null, false);
        lineChart = view.findViewById(R.id.line_chart);
        return view;
    }

    @Override
    public void initData() {
        // Labels and points are filled first, so the lists are already full when initLineChart
        // hands them to the lines and the x axis.
        getAxisXLables();
        getAxisPoints();
        initLineChart();
    }

    /**
     * 初始化LineChart *
     */
    private void initLineChart() {
        // Keeps the lines, axes and viewport from being built twice; only the first call gets past
        // this check.
        if (line == null) {
            line = new Line(mTempValues).setColor(Color.parseColor("#ffec6261"));
            maxLine = new Line(mMaxTempValues).setColor(Color.parseColor("#ff0900"));
            minLine = new Line(mMinValues).setColor(Color.parseColor("#ff0082ff"));
            lines = new ArrayList<>();

            setLine(line);
            setLine(maxLine);
            setLine(minLine);
            lines.add(line);
            lines.add(maxLine);
            lines.add(minLine);


            chartData = new LineChartData();
            chartData.setLines(lines);

            axisX = new Axis(); //X轴
            axisX.setHasTiltedLabels(false);  //X轴下面坐标轴字体是斜的显示还是直着的显示
            axisX.setTextColor(Color.parseColor("#D6D6D9"));  //设置字体颜色
            axisX.setTextSize(11);//设置字体大小
            // Reserves width for up to 7 label characters, more than the two digits of the widest
            // label, 99.
            axisX.setMaxLabelChars(7);
            axisX.setValues(mAxisXValues);  //填充X轴的坐标名称
            chartData.setAxisXBottom(axisX); //x 轴在底部
            axisX.setHasLines(false); //x 轴分割线

            axisY = new Axis();  //Y轴
            String unit = "Temperature: ";
            // True selects Fahrenheit, the same flag ChartPage uses to convert its values; here
            // only the axis name changes.
            if (Constant.UNIT_TEMP) {
                unit = unit + "\u00B0F";
            } else {
                unit = unit + "\u00B0C";
            }
            axisY.setName(unit);//y轴标注
            axisY.setTextSize(11);//设置字体大小
            chartData.setAxisYLeft(axisY);  //Y轴设置在左边
            axisY.setHasLines(false); //y 轴分割线

            //设置行为属性
            lineChart.setInteractive(true);
            lineChart.setZoomType(ZoomType.HORIZONTAL);
            lineChart.setMaxZoom(0f);//最大放大比例
            lineChart.setZoomEnabled(false);
            lineChart.setInteractive(true);
            lineChart.setLineChartData(chartData);
            lineChart.setVisibility(View.VISIBLE);

            // Starts from a copy of the maximum viewport, then overwrites all four edges. A maximum
            // zoom below 1, as set above, counts as 1, so the chart widens it back to the whole
            // maximum viewport.
            v = new Viewport(lineChart.getMaximumViewport());
            v.left = 7;
            v.right = 7;
            v.top = 7;
            v.bottom = 7;

            lineChart.setCurrentViewport(v);
        }

    }

    /**
     * 设置线样式 *
     */
    public void setLine(Line line) {

        // Applied to all three lines, so they differ only in the color each was built with.
        line.setShape(ValueShape.CIRCLE);//折线图上每个数据点的形状  这里是圆形
        line.setCubic(false);//曲线是否平滑，即是曲线还是折线
        line.setStrokeWidth(1);//线条的粗细
        line.setFilled(false);//是否填充曲线的面积
        line.setHasLabels(true);//曲线的数据坐标是否加上备注
        line.setHasLines(true);//是否用线显示。如果为false 则没有曲线只有点显示
        line.setHasPoints(false);//是否显示圆点

    }

    /**
     * X 轴标签 *
     */
    private void getAxisXLables() {
        // The label text is the x index itself, so position 42 shows 42.
        for (int i = 0; i < 100; i++) {
            mAxisXValues.add(new AxisValue(i).setLabel(String.valueOf(i)));
        }
    }

    /**
     * 各条线的数据点 *
     */
    private void getAxisPoints() {
        // Example at i = 23: the first series gets (23, 3) because 23 % 10 is 3, so it repeats 0
        // to 9 every ten points. The other two series stay flat at 20 and 100.
        for (int i = 0; i < 100; i++) {
            mTempValues.add(new PointValue(i, (i % 10)));
            mMaxTempValues.add(new PointValue(i, 20));
            mMinValues.add(new PointValue(i, 100));
        }
    }

}
