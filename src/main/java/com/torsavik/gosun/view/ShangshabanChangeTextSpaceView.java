package com.torsavik.gosun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose letters are spaced by setSpacing (in ems).
 */
public class ShangshabanChangeTextSpaceView extends TextView {

    public ShangshabanChangeTextSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpacing(float spacing) {
        setLetterSpacing(spacing);
    }
}
