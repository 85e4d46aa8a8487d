/*
 * Draws a line chart of timed readings in degrees on an Android View. It paints an L-shaped axis,
 * five Y ticks from y_min_value to y_max_value, five X ticks labelled with clock times, optional
 * dashed reference lines and a polyline through the readings. Callers load data with setData or
 * addPointEntity, which set the time window (minTime to stopTime), the tick labels and the Y
 * maximum. Neither of those methods redraws, so notifyDataSetChanged must follow. onSizeChanged
 * fixes the plot area from the margins init computes, and onDraw paints the layers over a
 * linePaint whose color drawXY and drawPoint switch.
 */
package com.torsavik.gosun.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.torsavik.gosun.utils.L;
import com.torsavik.gosun.utils.Utils;

import java.util.ArrayList;

public class CustomChartView2 extends View {

    private static final String TAG = "CustomChartView";
    private float left;
    private float right;
    private float top;
    private float bottom;
    private int textColor = Color.BLACK;
    /**
     * Text size in pixels, as passed to setTextSize; it also sets the bottom margin yOffset and
     * the label offsets in the draw methods.
     */
    private int textSize = 30;
    private int lineColor = Color.RED;
    private int lineSize = 1;
    private int lineColorXY = Color.BLACK;
    private Paint linePaint;
    private Path mPath, dottedPointPath;
    private Paint pointLinePaint;
    private Path pointPath;
    private float y_max_value = 100;
    private float y_min_value = 0;
    /**
     * Each axis is split into this many equal parts; xAxisList always gets x_scale_line_count
     * entries, which drawLines indexes one per tick.
     */
    private int y_scale_line_count = 5;
    private int x_scale_line_count = 5;
    private float x_widthText;


    private float y_widthText;

    /**
     * Left margin (widest Y label plus 10 px); it is also the pixel x of the Y axis, since right -
     * xAxis equals it.
     */
    private float xOffset;
    private float yOffset;
    /**
     * Window length in the same units as PointEntity times; stopTime always lies a whole number of
     * these after minTime.
     */
    private float xTimeMax = 10*60*1000;
    /**
     * Plot width in pixels (view width minus xOffset), not a coordinate.
     */
    private float xAxis;
    /**
     * Pixel y of the X axis, which is also the plot height because the top is 0.
     */
    private float yAxis;
    private float temp_line_max = 80;
    private float temp_line_min = 50;
    private float spaceX;
    private float spaceY;
    private TextPaint mTextPaint;
    private Path mdottedLinePath;
    Paint dottedLinePaint;
    /**
     * Count of entries in pointEntities, kept by hand: setData sets it and addPointEntity
     * increments it after appending.
     */
    private int pointSize;
    private ArrayList<PointEntity> pointEntities = new ArrayList<>();
    private ArrayList<XAxis> xAxisList = new ArrayList<>();
    private ArrayList<Integer> rankLines = new ArrayList<>();
    private long minTime;
    private long stopTime;
    /**
     * Step through pointEntities when drawing: 1 below 300000 points, 2 from 300000, 3 from
     * 600000, from (n / 600000) * 2 + 1 truncated.
     */
    private int mInterval;
    /**
     * When true the chart plots getTempF instead of getTemp; set it before loading data, since
     * setData and addPointEntity pick the maximum with it.
     */
    boolean mUnit=false;

    public CustomChartView2(Context context) {
        this(context, null);
    }

    public CustomChartView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void log(String content) {
        L.i(TAG, content);
    }

    private void init() {
        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineSize);
        linePaint.setAntiAlias(true);//消除锯齿
        linePaint.setStyle(Paint.Style.STROKE);//绘制空心圆或 空心矩形

        pointLinePaint = new Paint();
        pointLinePaint.setColor(lineColor);
        pointLinePaint.setStrokeWidth(lineSize);
        pointLinePaint.setAntiAlias(true);//消除锯齿
        pointLinePaint.setStyle(Paint.Style.STROKE);//绘制空心圆或 空心矩形

        mPath = new Path();
        pointPath = new Path();
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.LINEAR_TEXT_FLAG);
        mTextPaint.setColor(textColor);
        mTextPaint.setTextSize(textSize);
        mdottedLinePath = new Path();
        dottedPointPath = new Path();
        dottedLinePaint = new Paint();
        dottedLinePaint.setStyle(Paint.Style.STROKE);
        dottedLinePaint.setColor(Color.RED);
        dottedLinePaint.setStrokeWidth(2);
        dottedLinePaint.setAntiAlias(true);
        // Dashes and gaps of 5 px each, starting 1 px into the pattern.
        PathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        dottedLinePaint.setPathEffect(effects);
        // Five empty labels let drawLines index xAxisList before any data arrives.
        for (int i = 0; i < 5; i++) {
            xAxisList.add(new XAxis());
        }

        // Margins come from sample label widths, so a three-digit degree label and an HH:MM time
        // fit.
        y_widthText = getTextWidth("200°", mTextPaint);
        x_widthText = getTextWidth("00:00", mTextPaint);

        xOffset = y_widthText + 10;
        yOffset = (textSize + 20);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        left = 0;
        top = 0;
        right = w;
        bottom = h;
        // E.g. a 1000x600 view with xOffset 70 and yOffset 50 gives xAxis 930 and yAxis 550.
        yAxis = bottom - yOffset;
        xAxis = right - xOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters for linePaint: drawXY switches it to the axis color, drawLines reuses that
        // for ticks, and drawPoint switches it to lineColor.
        drawXY(canvas);
        drawDottedLine(canvas);//虚线
        drawLines(canvas);
        drawPoint(canvas);
    }

    private void drawXY(Canvas canvas) {
        mPath.rewind();
        linePaint.setColor(lineColorXY);
        mPath.moveTo(right - xAxis, top);
        mPath.lineTo(right - xAxis, yAxis);
        mPath.lineTo(right, yAxis);
        canvas.drawPath(mPath, linePaint);
    }

    private void drawDottedLine(Canvas canvas) {
        if (!rankLines.isEmpty()) {
            mdottedLinePath.rewind();
            for (Integer rankLine : rankLines) {
                float y = yAxis * (1 - (rankLine / (y_max_value - y_min_value)));
                mdottedLinePath.moveTo(right - xAxis, y);
                mdottedLinePath.lineTo(right, y);
                canvas.drawPath(mdottedLinePath, dottedLinePaint);

                String low_line = rankLine+"°";
                float widthText = getTextWidth(low_line, mTextPaint);
                // The label is right-aligned to the view edge and lifted half a text height above
                // its line.
                canvas.drawText(low_line, right - widthText, y - textSize / 2f, mTextPaint);
            }

        }
    }

    private void drawLines(Canvas canvas) {
        //计算每一份所占的长度
        spaceX = xAxis / (x_scale_line_count);
        spaceY = yAxis / (y_scale_line_count);
        log("y_max = " + y_max_value + " y_min = " + y_min_value);
        //绘制Y轴上的刻度值
        for (float i = 1; i < y_scale_line_count; i += 1) {
            canvas.drawLine(right - xAxis, yAxis - spaceY * i, right - xAxis + 10, yAxis - spaceY * i, linePaint);
            // Labels are the range split into y_scale_line_count parts, truncated to int: range
            // 120 gives 24, 48, 72, 96 for ticks 1 to 4, with tick 0 and the top unlabelled.
            // Adding textSize/3 to the baseline roughly centres the text on the tick.
            canvas.drawText((int) (float) ((y_max_value - y_min_value) / y_scale_line_count * i) + "°", left, yAxis - spaceY * i + textSize / 3f, mTextPaint);
        }
        //绘制X轴上的刻度值
        for (float i = 0; i < x_scale_line_count; i += 1) {
            canvas.drawLine(xOffset + spaceX * i, yAxis, xOffset + spaceX * i, yAxis - 10, linePaint);
            //绘制X轴上的刻度时间
            String xx = xAxisList.get((int) i).getxStr();
            // Each time label is centred on its tick by half the sample label width and set below
            // the axis.
            canvas.drawText(xx, xOffset + spaceX * i - x_widthText / 2, yAxis + textSize + 5, mTextPaint);
        }

    }

    private void drawPoint(Canvas canvas) {
        pointPath.rewind();
        //根据控件的高度及y轴刻度值最大差值算出y轴每单位长度代表的值
        float valueY = (y_max_value - y_min_value);//y轴单位
        long xLen = (stopTime - minTime);
        // Before any data both times are 0, so the polyline is skipped.
        if (xLen > 0) {
            //1.获取startTime,stopTime之间的差值
            //2.获取测量值横坐标所占百分比
            //3.设置测量值横坐标(根据X轴占比及View宽度)
            long startTime = minTime;
            int widthX = (int) (right-xAxis);
            String stopStr = Utils.getData(stopTime);
            // Only every mInterval-th point is joined, thinning very large data sets.
            for (int i = 0; i < pointSize; i += mInterval) {
                long pt = pointEntities.get(i).getTime();
                String nowStr = Utils.getData(pt);
                String minStr = Utils.getData((long) pt);

                log("-------------------------------");
                log("now = " + nowStr+", min = "+minStr+" ,stop = "+stopStr);
                float len = (pt - minTime);
                // X scales by the window's length. A point 5 minutes after minTime in a 10-minute
                // window gives 0.5, so x = xAxis / 2 + xOffset, under the middle tick.
                float LenX = len / xLen;
                log(" xLen = " + xLen+" pt - minTime = " + len+", len/xTimeMax  = " + LenX);
                float x = (xAxis) * LenX + xOffset;
                log(" xAxis = " + xAxis+", xOffset = " + xOffset+" ,x = " + x);
                float y;
                if (mUnit){
                    // E.g. yAxis 500, y_max_value 120 and a reading of 90 give 500 * (1 - 0.75) =
                    // 125.
                    y = yAxis * (1 - (((pointEntities.get(i).getTempF()) - y_min_value) / valueY));
                }else {
                    y = yAxis * (1 - (((pointEntities.get(i).getTemp()) - y_min_value) / valueY));
                }
                // The first iteration always has i == 0, so the path starts at the first point.
                if (i == 0) {
                    pointPath.moveTo((float) x, y);
                }
                pointPath.lineTo((float) x, y);
            }

            // Restores the data color, since drawXY left linePaint in the axis color.
            linePaint.setColor(lineColor);
            canvas.drawPath(pointPath, linePaint);
        }
    }

    /**
     * Draws one dashed segment between two points, reusing dottedPointPath and dottedLinePaint.
     */
    private void drawDottedLinePoint(Canvas canvas, float old_x, float old_y, float next_x, float next_y) {
        dottedPointPath.rewind();
        dottedPointPath.moveTo(old_x, old_y);
        dottedPointPath.lineTo(next_x, next_y);
        canvas.drawPath(dottedPointPath, dottedLinePaint);
    }

    /**
     * Replaces the data with the given list, held as the same object, so later addPointEntity
     * calls append to it. max is the floor for y_max_value, and minTime (the left edge) becomes
     * the first entry's time. The maximum then rises to the largest reading in the unit mUnit
     * picks, and 20 is added as headroom even for an empty list: max 100 with a peak of 130 gives
     * 150.
     */
    public void setData(ArrayList<PointEntity> list, int max) {

        pointSize = list.size();
        pointEntities = list;
        y_max_value = max;

        if (pointSize > 0) {
            //计算两个时间的间隔
            minTime = list.get(0).getTime();
            xAxisList.clear();

            mInterval = (int) ((pointSize / xTimeMax)*2f + 1);
            stopTime = minTime + ((int) xTimeMax)*mInterval;

            for (int i = 0; i < x_scale_line_count; i++) {
                XAxis xAxis = new XAxis();
                // A single window of 600000 gives labels at minTime plus 0, 120000, 240000, 360000
                // and 480000.
                long ss = minTime + i * (stopTime - minTime) / x_scale_line_count;
                xAxis.setxStr(Utils.getHourMin(ss));
                xAxisList.add(xAxis);
            }

            for (int i = 0; i < pointSize; i++) {
                if (mUnit){
                    if (list.get(i).getTempF() > y_max_value) {
                        y_max_value = list.get(i).getTempF();
                    }
                }else {
                    if (list.get(i).getTemp() > y_max_value) {
                        y_max_value = list.get(i).getTemp();
                    }
                }
            }
        }
        y_max_value += 20;
    }

    /**
     * Appends one reading, keeping y_max_value at least 20 above it and growing the time window so
     * the reading falls inside; mInterval is recomputed from the count before this point.
     */
    public void addPointEntity(PointEntity pointEntity) {
        if (mUnit){
            if (pointEntity.getTempF() >= y_max_value) {
                y_max_value = pointEntity.getTempF()+20;
            }
        }else {
            if (pointEntity.getTemp() >= y_max_value) {
                y_max_value = pointEntity.getTemp()+20;
            }
        }
        mInterval = (int) ((pointSize / xTimeMax)*2f + 1);
        log(" pointSize = " + pointSize+" ,xTimeMax ="+xTimeMax + ", interval   = " + mInterval);
        // First point: the window starts at its time and spans exactly one xTimeMax, whatever
        // mInterval is.
        if (pointSize == 0) {//没有数据

            //x轴时间
            log(" interval1  = " + mInterval);
            log("pointSize 1 =  " + pointSize);
            xAxisList.clear();
            minTime = pointEntity.getTime();
            stopTime = minTime + ((int) xTimeMax);
            for (int i = 0; i < x_scale_line_count; i++) {
                long ss = minTime + i * (stopTime - minTime) / x_scale_line_count;
                XAxis xAxis = new XAxis();
                // Every tick records minTime rather than ss; drawing reads only xStr.
                xAxis.setTime(minTime);

                xAxis.setxStr(Utils.getHourMin(ss));
                xAxisList.add(xAxis);
            }
        } else if (stopTime <= pointEntity.getTime()) {//超过当前时间跨度
            // A point at exactly stopTime already counts as outside. E.g. minTime 0 and a point at
            // 1250000: 1250000 / 600000 = 2, plus 1, so stopTime becomes 1800000.
            xAxisList.clear();
            log("重新计算X轴时间 interval2 =  " + mInterval);
            // Whenever a point reaches stopTime, the window grows in whole windows from minTime
            // until it holds that point.
            stopTime = minTime + (long) xTimeMax * ((pointEntity.getTime() - minTime) / (long) xTimeMax + 1);
            for (int i = 0; i < x_scale_line_count; i++) {
                long ss = minTime + i * (stopTime - minTime) / x_scale_line_count;
                XAxis xAxis = new XAxis();
                xAxis.setTime(minTime);
                xAxis.setxStr(Utils.getHourMin(ss));
                xAxisList.add(xAxis);
            }
        }
        log("stopTime =  " + stopTime);
        // pointSize must follow the append so drawPoint's loop bound matches the list.
        pointEntities.add(pointEntity);
        pointSize += 1;
    }

    public void notifyDataSetChanged(){
        // The data methods and setters never redraw on their own; this schedules onDraw.
        invalidate();
    }

    public void setUnit(boolean u){
        mUnit=u;
    }

    public void setRankLines(ArrayList<Integer> lines) {
        rankLines.clear();
        // Copies the values, so later changes to the caller's list have no effect until this is
        // called again.
        rankLines.addAll(lines);
    }


    private int getTextWidth(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        // left plus width equals rect.right, the distance from the text origin to the right edge
        // of its bounds, so left side bearing is included.
        int width = rect.left + rect.width();
        return width;
    }

    /**
     * Holds one X tick's label text and a time; drawLines reads only xStr.
     */
    static class XAxis {
        private long time;
        private String xStr = "";

        public XAxis() {
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getxStr() {
            return xStr;
        }

        public void setxStr(String xStr) {
            this.xStr = xStr;
        }

        @Override
        public String toString() {
            return "XAxis{" +
                    "time=" + time +
                    ", xStr='" + xStr + '\'' +
                    '}';
        }
    }
}
