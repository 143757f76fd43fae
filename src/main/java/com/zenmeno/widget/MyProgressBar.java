/*
 * Draws a horizontal progress bar with white centered text made of a caller-set prefix and the
 * integer percent of progress to max; setProText redraws on change.
 */
package com.zenmeno.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 横向进度条, 中间显示 "文字 + 百分比"
 */
public class MyProgressBar extends ProgressBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String proText = "";

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProText(String text) {
        proText = text;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // max is clamped to 1 so a zero max cannot divide by zero; for example progress 37 of 200
        // gives 3700/200 = 18%.
        String text = proText + getProgress() * 100 / Math.max(getMax(), 1) + "%";
        // ascent is negative, so (height - ascent - descent) / 2 places the glyph box's middle at
        // mid-height.
        canvas.drawText(text, getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2, paint);
    }
}
