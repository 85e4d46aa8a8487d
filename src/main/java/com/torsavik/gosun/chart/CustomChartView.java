/*
 * Draws a temperature-over-time line chart on a custom View. Data comes either as a whole list
 * through setData or one point at a time through addPointEntity. Both paths fix the start time, a
 * sampling interval, the time at the right edge and five time labels, and raise the Y maximum to
 * leave 20 degrees of headroom. onSizeChanged turns the view size into the plotting width and the
 * axis baseline. onDraw then paints the axes, rank lines, ticks and labels, and the curve in that
 * order, all sharing the same paints and paths; callers change data or settings and then call
 * notifyDataSetChanged to redraw.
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

public class CustomChartView extends View {
    private static final String TAG = "CustomChartView";
    private Paint linePaint; //画线的画笔
    private Paint pointLinePaint; //画点之间的虚线
    private Path mPath; //画点的路径
    private Path pointPath; //画点之间的虚线的路径
    private Path dottedPointPath; //画点之间的虚线的路径
    private TextPaint mTextPaint;//文字的画笔
    private Path mdottedLinePath;//排名虚线的路径
    Paint dottedLinePaint;
    private int textColor = Color.BLACK;
    private int textSize = 30;
    private int lineColor = Color.RED;
    private int lineSize = 1;
    private int lineColorXY = Color.BLACK;
    private float viewSize;
    private int pointSize;
    private float x_widthText, y_widthText;
    private float y_max_value = 100; //Y轴最大值
    private float y_min_value = 0; //Y轴最小值
    private int y_scale_line_count = 5; //y轴有5根刻度线
    private int x_scale_line_count = 5; //x轴有5根刻度线
    private float temp_line_max = 80; //温度线上限
    private float temp_line_min = 50; //温度线下限
    private float left, top, right, bottom;//画布的边界
    private float xOffset;//Y轴左侧留给刻度文字的宽度，即XY轴原点的横坐标
    private float yOffset;
    private float yAxis; //Y轴的顶点
    private float xAxis;//x轴的顶点
    private float spaceX;//x轴刻度间隔
    private float spaceY;//y轴刻度间隔
    private ArrayList<PointEntity> pointEntities = new ArrayList<>();
    private ArrayList<XAxis> xAxisList = new ArrayList<>();
    private ArrayList<Integer> rankLines = new ArrayList<>();
    private long minTime;
    /**
     * Always minTime + xTimeMax * mInterval, so the X axis spans exactly 600 intervals; for
     * example, start 1000 with interval 3 gives 2800.
     */
    private long stopTime;//数据最后的时间和显示x轴最大坐标的时间不一致
    private int xTimeMax = 600;//X轴只显示600个点
    /**
     * Right-edge time at which addPointEntity last built the labels; a point at or past it
     * triggers a rebuild.
     */
    private long oldStopTime;
    boolean mUnit = false;//显示摄氏度还是华氏度：true:显示华氏度 false:显示摄氏度
    /**
     * Index step used by drawPoint to thin the list, and the unit of the gap threshold that
     * switches to a dashed connector.
     */
    private int mInterval;

    public CustomChartView(Context context) {
        super(context);
        log("CustomChartView 1");
        init();
    }

    public CustomChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        log("CustomChartView 2");
        // Every constructor runs init(), which creates the paints, paths and five empty axis
        // labels that onDraw uses.
        init();
    }

    public CustomChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        log("CustomChartView 3");
        init();
    }

    private void log(String content) {
        L.i(TAG, content);
    }

    private void init() {
        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineSize);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);

        pointLinePaint = new Paint();
        pointLinePaint.setColor(lineColor);
        pointLinePaint.setStrokeWidth(lineSize);
        pointLinePaint.setAntiAlias(true);
        pointLinePaint.setStyle(Paint.Style.STROKE);

        mPath = new Path();
        pointPath = new Path();


        mTextPaint = new TextPaint(Paint.LINEAR_TEXT_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(textColor);
        mTextPaint.setTextSize(textSize);

        mdottedLinePath = new Path();
        dottedPointPath = new Path();

        dottedLinePaint = new Paint();
        dottedLinePaint.setStyle(Paint.Style.STROKE);
        dottedLinePaint.setColor(Color.RED);//设置线条颜色
        dottedLinePaint.setStrokeWidth(2);//设置线条宽度
        dottedLinePaint.setAntiAlias(true);//设置抗锯齿
        //设置虚线
        float[] pattern = new float[]{5, 5, 5, 5};
        //用一个PathEffect来表现虚线，四个值VAL1,VAL2,VAL3,VAL4，VALx需要大于0 ：
        //VAL1和VAL3代表实线的长度,VAL2和VAL4代表空白的长度；offset代表偏移量
        PathEffect effects = new DashPathEffect(pattern, 1);
        dottedLinePaint.setPathEffect(effects);

        // Five placeholder labels with empty text, so drawLines can index 0 to 4 before any data
        // is set.
        for (int i = 0; i < 5; i++) {
            XAxis xAxis = new XAxis();
            xAxisList.add(xAxis);
        }

        // Widths come from sample strings, so Y labels wider than "200°" or X labels wider than
        // "00:00" are not allowed for in the margins.
        y_widthText = getTextWidth("200°", mTextPaint);
        x_widthText = getTextWidth("00:00", mTextPaint);
        xOffset = y_widthText + 10;  //Y轴刻度文字宽度加留白，即XY轴原点的横坐标
        // Reserves a band below the X axis for the time labels: 30 + 20 = 50 pixels with the
        // default text size.
        yOffset = textSize + 20;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        log("w =" + w + " ,h=" + h);
        viewSize = w;
        left = 0f;
        top = 0f;
        right = w;
        bottom = h;
        // yAxis is the baseline's y coordinate and xAxis is the plot width; for example, w=1000
        // and xOffset=70 give xAxis=930, so the Y axis sits at x=70.
        yAxis = bottom - yOffset; //Y轴的顶点
        xAxis = right - xOffset;//x轴的顶点
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawXY(canvas);//画XY轴
        drawDottedLine(canvas);//画虚线
        drawLines(canvas);//画刻度线
        drawPoint(canvas);
    }


    /**
     * 画XY轴
     */

    private void drawXY(Canvas canvas) {
        mPath.rewind();
        // linePaint is shared with drawPoint, which switches it back to lineColor before painting
        // the curve.
        linePaint.setColor(lineColorXY);
        mPath.moveTo(right - xAxis, top); //y轴第一个点
        mPath.lineTo(right - xAxis, yAxis); //y轴第二个点
        mPath.lineTo(right, yAxis);
        canvas.drawPath(mPath, linePaint);
    }

    /**
     * 画平均等级
     */
    private void drawDottedLine(Canvas canvas) {
        if (rankLines.isEmpty()) return;
        mdottedLinePath.rewind();
        for (Integer nint : rankLines) {
            // The value's place between the minimum and the maximum, measured down from the axis.
            // Example: minimum 0, range 100, rank 60, yAxis 400 gives y = 160.
            float ring = yAxis * (1 - ((nint - y_min_value) / (y_max_value - y_min_value)));
            // Each rank line runs from the Y axis (right - xAxis equals xOffset) to the right
            // edge.
            mdottedLinePath.moveTo(right - xAxis, ring);
            mdottedLinePath.lineTo(right, ring);
            canvas.drawPath(mdottedLinePath, dottedLinePaint);
            String text = nint + "°";
            float width = getTextWidth(text, mTextPaint);
            // The label is right-aligned against the edge and raised half a text height above its
            // line.
            canvas.drawText(text, right - width, ring - textSize / 2f, mTextPaint);
        }

    }


    /**
     * 画X轴Y轴的刻度线 5等分
     */

    private void drawLines(Canvas canvas) {
        // Spacing divides the plot into five equal steps; with xAxis 930 each X tick is 186 pixels
        // apart.
        spaceX = xAxis / x_scale_line_count;
        spaceY = yAxis / y_scale_line_count;
        // Ticks run from 1 to count - 1, so no label is drawn at the origin or at the top.
        // Example: minimum 0 and range 120 give labels 24, 48, 72 and 96, truncated to int.
        for (float i = 1; i < y_scale_line_count; i++) {
            canvas.drawLine(right - xAxis, yAxis - spaceY * i, right - xAxis + 10, yAxis - spaceY * i, linePaint);
            int num = (int) (y_min_value + (y_max_value - y_min_value) / y_scale_line_count * i);
            canvas.drawText(num + "°", left, yAxis - spaceY * i + textSize / 3f, mTextPaint);//每个刻度线的刻度文字
        }
        for (float j = 0; j < x_scale_line_count; j++) {
            canvas.drawLine(xOffset + spaceX * j, yAxis, xOffset + spaceX * j, yAxis - 10, linePaint);
            // xAxisList must hold at least x_scale_line_count entries; init, setData and
            // addPointEntity each leave five.
            String strX = xAxisList.get((int) j).getxStr();
            // Shifting by half the sample width centres each time label under its tick.
            canvas.drawText(strX, xOffset + spaceX * j - x_widthText / 2, yAxis + textSize + 5, mTextPaint);//每个刻度线的刻度文字

        }
    }

    /**
     * 画温度曲线
     */
    private void drawPoint(Canvas canvas) {//绘制点
        mPath.rewind();
        float valueY = y_max_value - y_min_value;//Y轴的取值范围
        float valueX = stopTime - minTime;//X轴的时间范围
        // Before any data, stopTime and minTime are both 0, so this returns and no curve is drawn.
        if (valueX <= 0) return;
        long old = minTime;
        float old_x = 0;
        float old_y = 0;
        // Only every mInterval-th point is plotted; with interval 3, indexes 0, 3, 6 and so on,
        // which keeps about 600 points on screen.
        for (int i = 0; i < pointSize; i += mInterval) {
            long pt = pointEntities.get(i).getTime();
            float ax = ((float) (pt - minTime)) / valueX;
            float x = xOffset + xAxis * ax;
            float y;
            if (mUnit) {
                y = yAxis * (1 - (pointEntities.get(i).getTempF() - y_min_value) / valueY);
            } else {
                y = yAxis * (1 - (pointEntities.get(i).getTemp() - y_min_value) / valueY);
            }

            if (i == 0) {
                mPath.moveTo(x, y);
            }

            // A time step larger than 20 intervals counts as a gap; with interval 3, two plotted
            // points more than 60 units apart are joined by a dashed line instead.
            if (pt - old > 20*mInterval) {
                log("中间数据有断开，用虚线相连");
                linePaint.setColor(lineColor);
                // The solid part must be drawn first, because drawDottedLinePoint rewinds mPath
                // and the curve then restarts from the current point.
                canvas.drawPath(mPath, linePaint);
                drawDottedLinePoint(canvas, old_x, old_y, x, y);
                mPath.moveTo(x, y);
            }
            old = pt;
            old_x = x;
            old_y = y;
            mPath.lineTo(x, y);

        }

        linePaint.setColor(lineColor);
        canvas.drawPath(mPath, linePaint);
    }

    /**
     * Reuses mPath for a single dashed segment and rewinds it afterwards, so the caller's curve
     * path is empty on return.
     */
    private void drawDottedLinePoint(Canvas canvas, float old_x, float old_y, float futrue_x, float futrue_y) {
        mPath.rewind();
        mPath.moveTo(old_x, old_y);
        mPath.lineTo(futrue_x, futrue_y);
        canvas.drawPath(mPath, dottedLinePaint);
        mPath.rewind();
    }

    /**
     * 设置数据源
     */
    public void setData(ArrayList<PointEntity> entities, int maxY) {
        // The list is kept by reference, so later addPointEntity calls append to the caller's
        // list.
        pointSize = entities.size();
        pointEntities = entities;
        y_max_value = maxY;
        if (pointSize > 0) {
            minTime = entities.get(0).getTime();
            xAxisList.clear();
            long firstTime = entities.get(0).getTime();
            long lastTime = entities.get(pointSize - 1).getTime();
            // Example: a span of 1500 gives 1500 / 600 + 1 = 3, so stopTime is minTime + 1800 and
            // the labels fall at offsets 0, 360, 720, 1080 and 1440.
            mInterval = (int) ((lastTime - firstTime) / xTimeMax) + 1;
            stopTime = minTime + xTimeMax * mInterval;
            for (int i = 0; i < x_scale_line_count; i++) {
                XAxis xAxis = new XAxis();
                long xx = minTime + (stopTime - minTime) * i / x_scale_line_count;
                // Times are scaled by 1000 before Utils.getHourMin formats them.
                long ss = xx * 1000;
                xAxis.setxStr(Utils.getHourMin(ss));
                xAxisList.add(xAxis);
            }

            // The field compared depends on mUnit, so setUnit must be called before setData for
            // the maximum to match the displayed unit.
            for (int sd = 0; sd < pointSize; sd++) {
                if (mUnit) {
                    if (entities.get(sd).getTempF() > y_max_value) {
                        y_max_value = entities.get(sd).getTempF();
                    }
                } else {
                    if (entities.get(sd).getTemp() > y_max_value) {
                        y_max_value = entities.get(sd).getTemp();
                    }
                }

            }
        }
        // Headroom is added even for an empty list; maxY 100 with a hottest point of 110 ends at
        // 130.
        y_max_value = y_max_value + 20;
    }

    public void addPointEntity(PointEntity entity) {
        if (mUnit) {
            // A reading at or above the current maximum lifts it to the reading plus 20.
            if (entity.getTempF() >= y_max_value) {
                y_max_value = entity.getTempF() + 20;
            }
        } else {
            if (entity.getTemp() >= y_max_value) {
                y_max_value = entity.getTemp() + 20;
            }
        }

        long lastTime = entity.getTime();
        //根据数据的时间跨度计算间隔，如果时间超过stopTime值，重新更新stopTime和xAxisList
        mInterval = (int) ((lastTime - minTime) / xTimeMax) + 1;
        stopTime = minTime + xTimeMax * mInterval;

        // The first point becomes the start time, so the interval is 1 and the axis spans 600
        // units from it.
        if (pointSize == 0) {
            xAxisList.clear();
            minTime = entity.getTime();
            //以第一个点作为起始时间重新计算间隔
            mInterval = (int) ((lastTime - minTime) / xTimeMax) + 1;
            stopTime = minTime + xTimeMax * mInterval;
            oldStopTime = stopTime;
            for (int i = 0; i < x_scale_line_count; i++) {
                long xx = minTime + (stopTime - minTime) * i / x_scale_line_count;
                long ss = xx * 1000;
                XAxis xAxis = new XAxis();
                // Every label stores minTime as its time, not the time it shows.
                xAxis.setTime(minTime);
                xAxis.setxStr(Utils.getHourMin(ss));

                xAxisList.add(xAxis);
            }
        } else if (oldStopTime <= entity.getTime()) {
            oldStopTime = stopTime;
            xAxisList.clear();
            log("重新计算X轴时间 interval2 =  " + mInterval);
            for (int i = 0; i < x_scale_line_count; i++) {
                long xx = minTime + (stopTime - minTime) * i / x_scale_line_count;
                long ss = xx * 1000;
                XAxis xAxis = new XAxis();
                xAxis.setTime(minTime);
                xAxis.setxStr(Utils.getHourMin(ss));
                xAxisList.add(xAxis);
            }
        }
        // pointSize is kept in step with the list by hand, since drawPoint loops over pointSize
        // rather than the list size.
        pointEntities.add(entity);
        pointSize++;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public int getPointSize() {
        return pointSize;
    }

    public void setYmax(float maxY) {
        y_max_value = maxY;
    }

    public void setYmin(float minY) {
        y_min_value = minY;
    }

    public void setUnit(boolean unit) {
        mUnit = unit;
    }

    /**
     * The entries are copied, so later changes to the caller's list do not affect the chart until
     * this is called again.
     */
    public void setRankLines(ArrayList<Integer> rankLines) {
        this.rankLines.clear();
        this.rankLines.addAll(rankLines);
    }

    /**
     * Holds one X tick label; the text starts as an empty string so an unset label draws nothing.
     */
    static class XAxis {
        public XAxis() {
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        private long time;

        public String getxStr() {
            return xStr;
        }

        public void setxStr(String xStr) {
            this.xStr = xStr;
        }

        private String xStr = "";

        @Override
        public String toString() {
            return "XAxis{" +
                    "time=" + time +
                    ", xStr='" + xStr + '\'' +
                    '}';
        }
    }


    /**
     * 测量文字的宽度
     */
    private int getTextWidth(String text, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Adding bounds.left measures from the drawing origin to the right edge of the glyphs,
        // including any left bearing.
        int width = bounds.left + bounds.width();
        return width;
    }
}
