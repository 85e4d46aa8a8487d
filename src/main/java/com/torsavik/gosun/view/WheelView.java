package com.torsavik.gosun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

/**
 * A vertical picker: the visible items around the selected one, which sits between two divider
 * lines in the focus colour. A drag or fling moves the items; on release the wheel settles on
 * the nearest item and reports it.
 */
public class WheelView extends View {

    public interface OnItemSelectListener {
        void onSelected(int index);
    }

    public static class DividerConfig {
        private float ratio = 0.1f;
        private int color = 0xFF9E9E9E;
        private int alpha = 255;
        private float thick = 2;

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        public void setThick(float thick) {
            this.thick = thick;
        }
    }

    private String[] items = new String[0];
    private int selectedIndex;
    private int visibleItemCount = 5;
    private float lineSpaceMultiplier = 2f;
    private int textColorNormal = 0xFF9E9E9E;
    private int textColorFocus = 0xFFFFFFFF;
    private DividerConfig dividerConfig = new DividerConfig();
    private OnItemSelectListener onItemSelectListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** How far the items are moved, in px: selectedIndex * itemHeight when at rest. */
    private float offset;
    private float lastY;
    private VelocityTracker velocityTracker;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(20);
    }

    public void setItems(String[] items, int index) {
        this.items = items;
        selectedIndex = Math.max(0, Math.min(index, items.length - 1));
        offset = selectedIndex * itemHeight();
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setTextColor(int normal, int focus) {
        textColorNormal = normal;
        textColorFocus = focus;
        invalidate();
    }

    /** In sp. */
    public void setTextSize(float size) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        offset = selectedIndex * itemHeight();
        invalidate();
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = count;
        invalidate();
    }

    public void setLineSpaceMultiplier(float multiplier) {
        lineSpaceMultiplier = multiplier;
        offset = selectedIndex * itemHeight();
        invalidate();
    }

    public void setDividerConfig(DividerConfig config) {
        dividerConfig = config;
        invalidate();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        onItemSelectListener = listener;
    }

    protected float itemHeight() {
        return paint.getTextSize() * lineSpaceMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight() * visibleItemCount), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2;
        int first = (int) Math.floor(offset / itemHeight) - visibleItemCount / 2 - 1;
        for (int i = Math.max(0, first); i < items.length && i <= first + visibleItemCount + 2; i++) {
            float y = centerY + i * itemHeight - offset;
            paint.setColor(i == selectedIndex ? textColorFocus : textColorNormal);
            canvas.drawText(items[i], centerX, y + baseline, paint);
        }
        paint.setColor(dividerConfig.color);
        paint.setAlpha(dividerConfig.alpha);
        paint.setStrokeWidth(dividerConfig.thick);
        float inset = getWidth() * dividerConfig.ratio;
        canvas.drawLine(inset, centerY - itemHeight / 2, getWidth() - inset, centerY - itemHeight / 2, paint);
        canvas.drawLine(inset, centerY + itemHeight / 2, getWidth() - inset, centerY + itemHeight / 2, paint);
        paint.setAlpha(255);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.length == 0) return false;
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offset = clampOffset(offset + lastY - event.getY());
                lastY = event.getY();
                selectedIndex = Math.round(offset / itemHeight());
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                // a fling carries the items on for a quarter of a second of its speed
                float fling = -velocityTracker.getYVelocity() / 4;
                velocityTracker.recycle();
                velocityTracker = null;
                settle(Math.round(clampOffset(offset + fling) / itemHeight()));
                break;
        }
        return true;
    }

    private float clampOffset(float value) {
        return Math.max(0, Math.min(value, (items.length - 1) * itemHeight()));
    }

    private void settle(int index) {
        selectedIndex = index;
        offset = index * itemHeight();
        invalidate();
        onSelected(index);
    }

    protected void onSelected(int index) {
        if (onItemSelectListener != null) onItemSelectListener.onSelected(index);
    }

    protected String[] getItems() {
        return items;
    }
}
