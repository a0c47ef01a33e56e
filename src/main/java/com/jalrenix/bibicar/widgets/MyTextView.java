package com.jalrenix.bibicar.widgets;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text can be painted with a gradient from a start to an end colour.
 */
public class MyTextView extends TextView {

    private int[] mColors;

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartEndColor(int[] colors) {
        mColors = colors;
        applyGradient();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyGradient();
    }

    private void applyGradient() {
        if (mColors == null || getWidth() == 0) return;
        getPaint().setShader(new LinearGradient(0, 0, getWidth(), 0, mColors[0], mColors[1], Shader.TileMode.CLAMP));
        invalidate();
    }
}
