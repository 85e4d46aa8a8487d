/*
 * Custom Android view that draws a temperature chart frame: an L-shaped axis inset from the view
 * edges, three right-aligned Y-axis labels, dashed lines for the upper and lower limits, and the
 * limit values just above those lines. onSizeChanged derives the axis bounds and label heights
 * from the view size, and onDraw then runs four draw steps that share one Path and one Paint, so
 * each step resets or sets what it needs. drawSection must run before drawTText because it
 * computes min_y, which drawTText reads. Touch events are only logged.
 */
package com.torsavik.gosun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torsavik.gosun.utils.L;

public class GraphView extends View {

    /**
     * 画笔
     */
    private Paint linePaint;
    /**
     * 路径
     */
    private Path mPath;
    /**
     * 文本画笔
     */
    private TextPaint mTextPaint;
    /**
     * 最高上限温度
     */
    private int maxT = 200;
    /**
     * 最低下限温度
     */
    private int minT = 100;

    /**
     * 上 部分
     */
    private int topT;
    /**
     * 中 部分
     */
    private int centerT;

    /**
     * 下部分
     */
    private int downT;

    /**
     * 最小值的y值
     */
    float min_y;

    /**
     * 左上角原点的位置坐标
     */
    private float left, top;
    /**
     * 右下
     */
    private float right, down;

    /**
     * 上部分，中部分，下部分的y值
     */
    private float topT_y, centerT_y, downT_y;
    /**
     * 纵坐标文字的横坐标
     */
    private float all_x = 70;

    boolean isF;

    /**
     * 四周边界距离
     */
    private int leaveLeft = 80;
    private int leaveRight = 40;
    private int leaveTop = 40;
    private int leaveDown = 80;


    public GraphView(Context context) {
        super(context);
        init();
    }


    public GraphView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        topT = maxT;
        // Label values are truncated fractions of maxT; with maxT = 200, centerT is 133 and downT
        // is 66.
        centerT = (int) (maxT * 0.666);
        downT = (int) (maxT * 0.333);
        linePaint = new Paint();
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(3);
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        //绘制空心
        linePaint.setStyle(Paint.Style.STROKE);
        mPath = new Path();
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.LINEAR_TEXT_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        L.i("Text", "viewSize:宽： " + w + "   高： " + h);
        left = leaveLeft;
        top = leaveTop;
        right = w - leaveRight;
        down = h - leaveDown;
        // A quarter of the plot height; for h = 480 this is (480 - 40 - 80) * 0.25 = 90, giving
        // label heights 90, 180 and 270, measured from the view's top edge rather than from top.
        float y_length = (float) ((h - leaveTop - leaveDown) * 0.25);
        topT_y = y_length;
        centerT_y = y_length * 2;
        downT_y = y_length * 3;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawXY(canvas);
        drawYElement(canvas);
        drawSection(canvas);
        drawTText(canvas);
    }

    /**
     * 画纵坐标文字
     *
     * @param canvas
     */
    private void drawYElement(Canvas canvas) {
        canvas.save();
        mTextPaint.setTextSize(30);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        // Text is right-aligned at x = 70 with the y value as its baseline, so labels end 10 px
        // left of the axis line at leaveLeft = 80.
        canvas.drawText(topT + "°", all_x, topT_y, mTextPaint);
        canvas.drawText(centerT + "°", all_x, centerT_y, mTextPaint);
        canvas.drawText(downT + "°", all_x, downT_y, mTextPaint);
        canvas.restore();
    }

    /**
     * 画XY轴
     *
     * @param canvas
     */
    private void drawXY(Canvas canvas) {
        canvas.save();
        // 坐标轴用实线，且每次重绘从空路径开始
        mPath.reset();
        linePaint.setPathEffect(null);
        mPath.moveTo(left, top);
        mPath.lineTo(left, down);
        mPath.lineTo(right, down);
        canvas.drawPath(mPath, linePaint);
        canvas.restore();
    }

    /**
     * 画 区域
     *
     * @param canvas
     */
    private void drawSection(Canvas canvas) {
        canvas.save();
        mPath.reset();
        mPath.moveTo(left, topT_y);
        mPath.lineTo(right, topT_y);
        //虚线，参数1：实线长度；参数2：间隔长度；参数3：实线长度；参数4：间隔长度；参数5：偏移量
        PathEffect effects1 = new DashPathEffect(new float[]{8, 5, 8, 5}, 1);
        // The dash pattern stays set on linePaint after this method; drawXY clears it before
        // drawing the axes.
        linePaint.setPathEffect(effects1);
        canvas.drawPath(mPath, linePaint);

        // Places minT proportionally between the upper limit line and the X axis; with minT / maxT
        // = 0.5, topT_y = 90 and down = 400, min_y = (400 - 90) * 0.5 + 90 = 245.
        min_y = (float) ((down - topT_y) * (minT * 1.0 / maxT) + topT_y);

        // The path is not reset here, so it still holds the upper line and the next drawPath
        // strokes both lines.
        mPath.moveTo(left, min_y);
        mPath.lineTo(right, min_y);
        PathEffect effects2 = new DashPathEffect(new float[]{8, 5, 8, 5}, 1);
        linePaint.setPathEffect(effects2);
        canvas.drawPath(mPath, linePaint);
        canvas.restore();

    }

    /**
     * 画最大最小温度
     *
     * @param canvas
     */
    private void drawTText(Canvas canvas) {
        canvas.save();
        mTextPaint.setTextSize(30);
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        mTextPaint.setColor(Color.RED);
        // Limit values sit 10 px above their dashed lines, right-aligned to the end of the X axis.
        canvas.drawText(maxT + "°", right, topT_y - 10, mTextPaint);
        mTextPaint.setColor(Color.BLACK);
        canvas.drawText(minT + "°", right, min_y - 10, mTextPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        L.e("xxxxx", event.getX() + "");
        L.e("yyyyy", event.getY() + "");
        // Returning true consumes the gesture, so later move and up events keep arriving at this
        // view.
        return true;
    }
}
