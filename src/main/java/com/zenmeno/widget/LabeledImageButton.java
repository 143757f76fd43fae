/*
 * Draws the button's contentDescription over its image as a centered, bold white label with a
 * black shadow, shrinking the text when it is wider than the button; nothing is drawn when the
 * description is null or empty.
 */
package com.zenmeno.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * 图片按钮: 在图片上写出它的文字 (contentDescription), 按钮的图片只是一块纯色
 */
public class LabeledImageButton extends ImageButton {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 11 sp converted to pixels with scaledDensity, so it follows the user's font scale.
     */
    private final float mTextSize;  //最大字号 (px)

    public LabeledImageButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0); //不要主题的按钮背景
        mTextSize = 11 * getResources().getDisplayMetrics().scaledDensity;
        mPaint.setColor(Color.WHITE);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setShadowLayer(2, 0, 0, Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence label = getContentDescription();
        if (label == null || label.length() == 0) return;
        String text = label.toString();
        //字太宽就缩小到按钮的宽度
        mPaint.setTextSize(mTextSize);
        float room = getWidth() - 4 * getResources().getDisplayMetrics().density;
        float width = mPaint.measureText(text);
        // Scales in proportion: with 33 px text measuring 125 px and 100 px of room, the size
        // becomes 33 × 100 / 125 = 26.4 px.
        if (width > room) mPaint.setTextSize(mTextSize * room / width);
        // ascent is negative, so this baseline puts the middle of the text at the middle of the
        // view.
        float y = (getHeight() - mPaint.ascent() - mPaint.descent()) / 2;
        canvas.drawText(text, getWidth() / 2f, y, mPaint);
    }
}
