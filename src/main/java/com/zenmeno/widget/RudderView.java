/*
 * Draws a joystick on a transparent SurfaceView and reports the knob position to a RudderListener.
 * drawBg renders a ring with four direction arrows into a bitmap once. A drawing thread started in
 * surfaceCreated repaints that bitmap and a red knob at mRockerPosition every 30 ms until
 * surfaceDestroyed stops it. onTouchEvent runs on the UI thread: it moves mRockerPosition within
 * the wheel, snaps it back to mCtrlPoint on release, and passes the offset position to the
 * listener. mCtrlPoint, mWheelRadius, offsetX and offsetY are kept in step only by initValue and
 * setCtrlPoint.
 */
package com.zenmeno.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fh.listener.RudderListener;
import com.fh.util.MathUtils;
import com.zenmeno.rxdrone.R;

/**
 * 摇杆控制视图
 */
public class RudderView extends SurfaceView implements Runnable,
        SurfaceHolder.Callback {
    private static final String TAG = "RudderView";
    public static final int ACTION_RUDDER = 1;
    public static final int ACTION_ATTACK = 2;
    private Point mCtrlPoint = new Point(185, 185);
    /**
     * Current knob centre, read by the drawing thread and replaced by touch handling.
     */
    private Point mRockerPosition;// 摇杆坐标
    private int mRudderRadius = 35;
    private int mWheelRadius = 128;
    private Context mContext;// 声明一个Context引用

    private SurfaceHolder mHolder;

    private Bitmap bgBitmap = null;

    private Thread mThread;
    /**
     * volatile so the drawing thread sees the stop request that surfaceDestroyed makes on the UI
     * thread.
     */
    private volatile boolean isStop = false;

    private Paint mPaint;

    private RudderListener listener = null;

    /**
     * Top-left corner of the wheel's bounding square (centre minus radius); subtracting it turns a
     * knob position into wheel-relative coordinates from 0 to twice the radius.
     */
    private int offsetX;
    private int offsetY;

    public RudderView(Context context) {
        this(context, null);
        mContext = context;
    }

    public RudderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initValue(attrs);
        init();
    }

    public RudderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Load attributes
        mContext = context;
        initValue(attrs);
        init();
    }

    private void init() {
        // 以下内容相当于初始化
        setKeepScreenOn(true);// 保持屏幕常亮
        mHolder = getHolder();// SurfaceHolder是SurfaceView的控制接口
        mHolder.addCallback(this);
        // Created here but started only in surfaceCreated, once a canvas can be locked.
        mThread = new Thread(this);// 创建一个绘图线程
        mPaint = new Paint();// 创建一个画笔，由于要使得背景透明，所以少开销最好把画笔设置一些属性
        mPaint.setColor(Color.GRAY);// 设置画笔颜色为灰色
        mPaint.setAlpha(0);// 值域是0-255，0为完全透明
        mPaint.setAntiAlias(true);

        mRockerPosition = new Point(mCtrlPoint);
        setFocusable(true);// 设置焦点
        setFocusableInTouchMode(true);// 设置触屏
        // Together with the transparent pixel format, this puts the surface above the window and
        // lets content show through cleared areas.
        setZOrderOnTop(true);
        mHolder.setFormat(PixelFormat.TRANSPARENT);
        drawBg();
    }


    public int getWheelRadius() {
        return mWheelRadius;
    }

    /**
     * Changes only the radius; offsetX, offsetY and the background bitmap keep their old values
     * until setCtrlPoint rebuilds them.
     */
    public void setWheelRadius(int mWheelRadius) {
        this.mWheelRadius = mWheelRadius;
    }

    public Point getCtrlPoint() {
        return mCtrlPoint;
    }

    /**
     * Resets the knob to the new centre, recomputes the offsets from the current radius and
     * redraws the background; the given Point itself is kept as the centre.
     */
    public void setCtrlPoint(Point ctrlPoint) {
        this.mCtrlPoint = ctrlPoint;
        mRockerPosition = new Point(mCtrlPoint);
        this.offsetX = mCtrlPoint.x - mWheelRadius;
        this.offsetY = mCtrlPoint.y - mWheelRadius;
        drawBg();
    }

    /**
     * Attribute indices: 0 and 1 are the centre x and y (default 300), 2 the knob radius (default
     * 40), 3 the wheel radius (default 255); with the defaults both offsets are 300 - 255 = 45.
     */
    private void initValue(AttributeSet attrs) {
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.RxRudder);
        int offsetX = a.getInteger(0, 300);
        int offsetY = a.getInteger(1, 300);
        mCtrlPoint = new Point(offsetX, offsetY);
        mRudderRadius = a.getInteger(2, 40);
        mWheelRadius = a.getInteger(3, 255);
        this.offsetX = mCtrlPoint.x-mWheelRadius;
        this.offsetY = mCtrlPoint.y-mWheelRadius;
    }

    public void setRudderListener(RudderListener listener) {
        this.listener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A Thread can be started only once, so when the surface is recreated a new thread
        // replaces the finished one.
        if (mThread.getState() != Thread.State.NEW) {
            mThread = new Thread(this);
        }
        isStop = false;
        mThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the loop and waits for it, so no frame is locked on a surface that is going away.
        isStop = true;
        try {
            mThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new 640x640 bitmap on each call, so only the part of the wheel inside that area is
     * shown.
     */
    private void drawBg() {
        bgBitmap = Bitmap.createBitmap(640, 640,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(bgBitmap);
        mPaint.setColor(Color.CYAN);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(5);
        canvas.drawCircle(mCtrlPoint.x, mCtrlPoint.y, mWheelRadius, mPaint);
        mPaint.setColor(Color.CYAN);
        mPaint.setStyle(Paint.Style.FILL);
        // Each arrow is a filled triangle pointing outward, with its tip 6 px inside the ring and
        // a 24 px wide base 18 px inside; this one points up.
        Path topPath = new Path();
        topPath.moveTo(mCtrlPoint.x, mCtrlPoint.y - mWheelRadius + 6);
        topPath.lineTo(mCtrlPoint.x + 12, mCtrlPoint.y - mWheelRadius + 18);
        topPath.lineTo(mCtrlPoint.x - 12, mCtrlPoint.y - mWheelRadius + 18);
        topPath.close();
        canvas.drawPath(topPath, mPaint);

        Path bottomPath = new Path();
        bottomPath.moveTo(mCtrlPoint.x, mCtrlPoint.y + mWheelRadius - 6);
        bottomPath.lineTo(mCtrlPoint.x + 12, mCtrlPoint.y + mWheelRadius - 18);
        bottomPath.lineTo(mCtrlPoint.x - 12, mCtrlPoint.y + mWheelRadius - 18);
        bottomPath.close();
        canvas.drawPath(bottomPath, mPaint);

        Path leftPath = new Path();
        leftPath.moveTo(mCtrlPoint.x - mWheelRadius + 6, mCtrlPoint.y);
        leftPath.lineTo(mCtrlPoint.x - mWheelRadius + 18, mCtrlPoint.y + 12);
        leftPath.lineTo(mCtrlPoint.x - mWheelRadius + 18, mCtrlPoint.y - 12);
        leftPath.close();
        canvas.drawPath(leftPath, mPaint);

        Path rightPath = new Path();
        rightPath.moveTo(mCtrlPoint.x + mWheelRadius - 6, mCtrlPoint.y);
        rightPath.lineTo(mCtrlPoint.x + mWheelRadius - 18, mCtrlPoint.y + 12);
        rightPath.lineTo(mCtrlPoint.x + mWheelRadius - 18, mCtrlPoint.y - 12);
        rightPath.close();
        canvas.drawPath(rightPath, mPaint);
    }

    /**
     * 不断重复绘图
     */
    @Override
    public void run() {
        // Each pass clears the surface, draws the background and the knob, posts the frame and
        // sleeps 30 ms, giving at most about 33 frames per second.
        while (!isStop) {
            Canvas canvas = null;
            try {
                canvas = mHolder.lockCanvas();
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                canvas.drawBitmap(bgBitmap, 0, 0, mPaint);
                mPaint.setColor(Color.RED);
                canvas.drawCircle(
                        mRockerPosition.x, mRockerPosition.y,
                        mRudderRadius, mPaint);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Only a canvas that was actually locked is posted; if lockCanvas gave none, the
                // exception is printed and the loop tries again after the sleep.
                if (canvas != null)
                    mHolder.unlockCanvasAndPost(canvas);
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 触屏事件监听
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // 计算触碰点与中心点的距离
        int r = MathUtils.getLength(mCtrlPoint.x, mCtrlPoint.y, x, y);
        // A press outside the wheel is consumed without moving the knob or calling the listener; a
        // press inside falls through and reports the current position.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && r > mWheelRadius) { // 在轮盘外按下时忽略
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) { // 拖动摇杆，超出轮盘时限制在边缘
            if (r <= mWheelRadius) {
                mRockerPosition.set((int) x, (int) y);
            } else {
                // Outside the wheel, the knob is placed on the ring along the line from the centre
                // to the finger.
                mRockerPosition = MathUtils.getBorderPoint(mCtrlPoint, new Point(
                        (int) x, (int) y), mWheelRadius);
                if (!MathUtils.inCircle(mRockerPosition.x, mRockerPosition.y, mCtrlPoint,  mWheelRadius)) {
                    mRockerPosition = MathUtils.getBorderPoint(mCtrlPoint, new Point((int) x, (int) y), mWheelRadius);
                }
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // 当释放按键时摇杆要恢复摇杆的位置为初始位置
            mRockerPosition = new Point(mCtrlPoint);
        }
        if (listener != null) {
            // Example with centre (300,300) and radius 255: the offsets are 45, so at rest dx = dy
            // = 255, and at the right edge (555,300) dx = 510 and dy = 255.
            int dx = mRockerPosition.x - offsetX;
            int dy = mRockerPosition.y - offsetY;
            listener.onSteeringWheelChanged(ACTION_RUDDER,new Point(dx, dy));
        }
        return true;
    }
}
