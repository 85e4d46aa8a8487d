/*
 * Wraps WheelView so that its visible row count is always twice the offset plus one, and reports
 * each selection to its own listener counted with that offset. The selection set here is a
 * zero-based index into the items, without the offset.
 */
package com.torsavik.gosun.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * A WheelView with offset blank rows above and below its items. The listener gets the
 * position counted with the offset (the first item is offset) and the item.
 */
public class WheelView2 extends WheelView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private int offset = 1;
    private OnWheelViewListener onWheelViewListener;

    public WheelView2(Context context) {
        this(context, null);
    }

    public WheelView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default offset of 1 gives three visible rows; an offset of 2 would give five.
        setVisibleItemCount(offset * 2 + 1);
    }

    public void setOffset(int offset) {
        this.offset = offset;
        // Only the row count changes here; the items and the current selection stay as they are.
        setVisibleItemCount(offset * 2 + 1);
    }

    public void setItems(List<String> list) {
        // Giving a new list always puts the selection back on the first item.
        setItems(list.toArray(new String[0]), 0);
    }

    /** position in the items, without the offset */
    public void setSeletion(int position) {
        // Sets the same items again with a new selected position; position 0 is the first item.
        setItems(getItems(), position);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        onWheelViewListener = listener;
    }

    @Override
    protected void onSelected(int index) {
        super.onSelected(index);
        // The index is shifted by the offset but the item is looked up unshifted: with offset 1,
        // the first item is reported as position 1. A null listener skips the call, though
        // super.onSelected still runs.
        if (onWheelViewListener != null) onWheelViewListener.onSelected(index + offset, getItems()[index]);
    }
}
