/*
 * Image view whose single ObjectAnimator turns it from 0 to 360 degrees every 3 seconds at
 * constant speed, repeating without end. playMusic resumes a paused animation, starts a stopped
 * one and otherwise does nothing. stopMusic cancels the animation and resets the angle to 0.
 * setViewWidthAndHeight moves the rotation pivot to the centre of the given size.
 */
package com.daldanex.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 音乐播放按钮: 播放时像唱片一样转动
 */
public class MusicButton extends AppCompatImageView {

    private ObjectAnimator animator;

    public MusicButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
        animator.setDuration(3000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
    }

    public void playMusic() {
        // Paused is checked first because a paused animator still counts as started; resuming
        // continues from the current angle instead of restarting at 0.
        if (animator.isPaused()) {
            animator.resume();
        } else if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stopMusic() {
        animator.cancel();
        // cancel leaves the view at whatever angle it reached, so the rotation is reset
        // explicitly.
        setRotation(0);
    }

    /**
     * 转动中心设为按钮中心
     */
    public void setViewWidthAndHeight(int width, int height) {
        setPivotX(width / 2f);
        setPivotY(height / 2f);
    }
}
