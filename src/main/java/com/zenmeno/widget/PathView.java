/*
 * Lets the user draw a path and then replays it as joystick input. Touch moves add points at least
 * MIN_STEP apart to both the point list and the drawn Path; on release with two or more points,
 * fly handles one segment every FLY_INTERVAL ms, pushing the rocker's knob along that segment's
 * direction. finishFlyAnim cancels the flight, re-centers the rocker if a flight was running, and
 * clears the drawing; touch-down calls it first, so each new drawing replaces the last.
 */
package com.zenmeno.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 画线飞行: 手指画出轨迹, 松开后沿轨迹飞行, 按轨迹方向推动摇杆
 */
public class PathView extends View {

    private static final int MIN_STEP = 10;  // 轨迹点最小间距
    private static final int FLY_INTERVAL = 50;  // 每段飞行时间 ms
    private final List<Point> points = new ArrayList<>();
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RockerBgView rocker;
    private int flyIndex = -1;  // 正在飞的轨迹点, -1 未飞行

    public PathView(Context context) {
        this(context, null);
    }

    public PathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
    }

    public void setRocker(RockerBgView rocker) {
        this.rocker = rocker;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Point p = new Point((int) event.getX(), (int) event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                finishFlyAnim();
                points.add(p);
                path.moveTo(p.x, p.y);
                break;
            case MotionEvent.ACTION_MOVE:
                Point last = points.get(points.size() - 1);
                // Manhattan distance filter: a move of (6, 5) from the last point sums to 11 and
                // is kept, (4, 5) sums to 9 and is dropped.
                if (Math.abs(p.x - last.x) + Math.abs(p.y - last.y) >= MIN_STEP) {
                    points.add(p);
                    path.lineTo(p.x, p.y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (points.size() > 1) {
                    flyIndex = 0;
                    post(fly);
                }
                break;
        }
        invalidate();
        return true;
    }

    private final Runnable fly = new Runnable() {
        @Override
        public void run() {
            if (flyIndex < 0 || rocker == null) {
                return;
            }
            // Last point reached: end the flight and clear the drawing.
            if (flyIndex >= points.size() - 1) {
                finishFlyAnim();
                return;
            }
            Point a = points.get(flyIndex++);
            Point b = points.get(flyIndex);
            double len = Math.hypot(b.x - a.x, b.y - a.y);
            Point c = rocker.getCtrlPoint();
            int r = rocker.getWheelRadius();
            // The unit vector a to b scaled by the wheel radius puts the knob on the wheel's edge;
            // a segment of (30, 40), length 50, with r 100 gives c + (60, 80).
            rocker.onTouchHide((float) (c.x + r * (b.x - a.x) / len), (float) (c.y + r * (b.y - a.y) / len));
            invalidate();
            postDelayed(this, FLY_INTERVAL);
        }
    };

    /** 结束飞行并清除轨迹, 飞行中则摇杆回中 */
    public void finishFlyAnim() {
        removeCallbacks(fly);
        if (flyIndex >= 0 && rocker != null) {
            rocker.resetRocker();
        }
        flyIndex = -1;
        points.clear();
        path.reset();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
        if (flyIndex >= 0) {
            // The current segment's target point is circled to show flight progress.
            Point p = points.get(flyIndex);
            canvas.drawCircle(p.x, p.y, 12f, paint);
        }
    }
}
