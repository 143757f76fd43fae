/*
 * Drives an on-screen joystick made of a wheel image and a knob image, which are inflated from a
 * layout into this RelativeLayout. Once the knob has a width, its geometry is read from the
 * laid-out knob: the centre point, the knob radius, the usable wheel radius and the top-left
 * offset of the motion square. Touch events move the knob inside that circle and convert its
 * position into a pair of byte-range values scaled by the speed setting, then pass them to the
 * RudderListener. setCtrlPoint drives the knob the other way, from outside values, and setHold
 * switches to a throttle-style mode where the vertical position is kept on release.
 */
package com.zenmeno.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.fh.listener.RudderListener;
import com.fh.util.MathUtils;
import com.zenmeno.rxdrone.R;

public class TranRockerBgView extends RelativeLayout {
    private boolean isStop = false;
    /** 摇杆当前位置点 */
    private Point mRockerPosition = new Point(185, 185);
    /**
     * Centre of the motion circle in this view's coordinates; every distance check and recentre is
     * measured from here.
     */
    private Point mCtrlPoint = new Point(185, 185);

    /** 摇杆的半径 */
    private int mRudderRadius = 26;

    /** 摇杆运动区域的半径 */
    private int mWheelRadius = 49;
    private Context mContext;
    public static final int ACTION_RUDDER = 1;// 摇杆事件
    /** 摇杆运动监听器 */
    private RudderListener listener = null;

    private ImageView rudderBtn;

    private ImageView rudderBtnWheel;
    private boolean isHold;
    /**
     * Left edge of the motion square, mCtrlPoint.x minus mWheelRadius, so x minus offsetX runs
     * from 0 to 2 * mWheelRadius.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Length of the sliding windows kept in xQueue and yQueue.
     */
    private int queueLen = 9;
    private float[] xQueue = new float[queueLen];
    private float[] yQueue = new float[queueLen];
    private boolean down = false;
    /**
     * Output scale: 2 gives the full range, 1 gives 50..206, 0 gives 90..166; every level centres
     * near 128.
     */
    private int speed = 2;

    public int getmRudderRadius() {
        // Refreshes the cached knob radius from the knob's current width whenever the knob exists.
        if (rudderBtn != null) {
            mRudderRadius = rudderBtn.getWidth() / 2;
        }
        return mRudderRadius;
    }

    public int getmWheelRadius() {
        // Overwrites the motion radius with the wheel image's plain half-width, which is larger
        // than the value set after layout (that one subtracts 0.8 of the knob width).
        if (rudderBtnWheel != null) {
            mWheelRadius = rudderBtnWheel.getWidth() / 2;
        }
        return mWheelRadius;
    }

    public void setSpeed(int speedin) {
        speed = speedin;
    }

    public int getWheelRadius() {
        return mWheelRadius;
    }

    public void setWheelRadius(int wheelRadius) {
        mWheelRadius = wheelRadius;
    }

    public Point getCtrlPoint() {
        return mCtrlPoint;
    }

    public void setCtrlPoint(Point mCtrlPointIn) {
        // Maps an input of 0..256 onto 0..2R of the motion square. For example, with R=49 and
        // offsetX=136, an input of 128 gives 49 + 136 = 185, the centre, and 256 gives 234, the
        // right edge.
        int data1 = (int) (xAVGf(mCtrlPointIn.x) * mWheelRadius / 128);
        int data2 = (int) (yAVGf(mCtrlPointIn.y) * mWheelRadius / 128);
        data1 = offsetX + data1;
        data2 = offsetY + data2;
        mCtrlPoint = new Point(data1, data2);
        mRockerPosition = new Point(mCtrlPoint);
        if (mRockerPosition != null) {
            setRockerPosition(mRockerPosition);
        }
        this.postInvalidate();
    }

    /**
     * 实例化对象
     *
     * @param context
     */
    public TranRockerBgView(Context context) {
        super(context);
        this.mContext = context;
        initView();
        initQueue();
    }

    public TranRockerBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
        initQueue();
        initValue(attrs);
        // Only this constructor keeps the screen on and makes the view focusable.
        this.setKeepScreenOn(true);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
    }

    public TranRockerBgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
        initQueue();
        initValue(attrs);
    }

    private void initValue(AttributeSet attrs) {

    }

    /**
     * 初始化控件外观
     */
    private void initView() {
        inflate(mContext, R.layout.widget_tran_rudder, this);
        rudderBtnWheel = (ImageView) findViewById(R.id.rudderTBtnWheel_t);
        rudderBtn = (ImageView) findViewById(R.id.rudderTBtn_t);
    }

    public void setRudderListener(RudderListener callBack_RL) {
        this.listener = callBack_RL;
    }

    /**
     * 设置摇杆位置，使用下面的set方法必须要重新绘图
     *
     * @param point
     */
    private void setRockerPosition(Point point) {
        if (point == null)
            return;
        // Lays the knob out as a square of side 2 * mRudderRadius centred on the point, in this
        // layout's coordinates.
        rudderBtn.layout(point.x - mRudderRadius, point.y - mRudderRadius,
                point.x + mRudderRadius, point.y + mRudderRadius);
        rudderBtn.postInvalidate();
        this.postInvalidate();
    }

    public void setWheelPosition(Point point) {
        // Uses the wheel image's current width rather than mWheelRadius, so the image keeps its
        // own size.
        int radius = (rudderBtnWheel.getWidth() / 2);
        rudderBtnWheel.layout(point.x - radius, point.y - radius,
                point.x + radius, point.y + radius);
        rudderBtnWheel.postInvalidate();
        this.postInvalidate();
    }

    /**
     * 每次刷新根据用户触摸位置，设置摇杆位置，并判断用户触摸的位置是否在摇杆是运动范围内。
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int data_X = 128;
        int data_Y = 128;

        // 如果触摸位置在摇杆运动范围内，摇杆随着用户触摸位置更新
        int dist = MathUtils.getLength(mCtrlPoint.x, mCtrlPoint.y, x, y);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 按下位置在运动区域外时忽略
            if (dist > mWheelRadius) {
                // A press that starts outside the circle is consumed but sends nothing to the
                // listener.
                return true;
            }
            // 按下时摇杆回到中心点
            mRockerPosition.set(mCtrlPoint.x, mCtrlPoint.y);
            // On DOWN, data_X and data_Y keep 128, so the listener receives (128,128) for the
            // press.
            down = true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (dist <= mWheelRadius) {
                mRockerPosition.set((int) x, (int) y);
            } else {
                // Outside the circle, the touch is projected onto the circle's edge along the line
                // from the centre.
                Point tmp = new Point((int) x, (int) y);
                // 处理摇杆超出运动区域的情况
                Point borderPoint = MathUtils.getBorderPoint(mCtrlPoint, tmp,
                        mWheelRadius);
                if (!MathUtils.inCircle(borderPoint.x, borderPoint.y,
                        mCtrlPoint, mWheelRadius)) {
                    borderPoint = MathUtils.getBorderPoint(mCtrlPoint, tmp,
                            mWheelRadius);
                }
                mRockerPosition.set(borderPoint.x, borderPoint.y);
            }
            if (speed == 2) {
                // At speed 2: at the centre x, R * 256 / 2R = 128, and the right edge gives 256. Y
                // is inverted, so the top gives 250, the centre 125 and the bottom 0.
                data_X = (int) (0 + ((mRockerPosition.x - offsetX) * (256f / (mWheelRadius * 2f))));
                data_Y = (int) (0 + (mWheelRadius * 2 - (mRockerPosition.y - offsetY))
                        * (250f / (mWheelRadius * 2f)));
            } else {
                // Any speed other than 0, 1 or 2 sends a fixed 128,128 while moving.
                data_X = 128;
                data_Y = 128;
            }
            if (speed == 1) {

                // 50 + R * 156 / 2R = 128 at the centre, with a range of 50..206; the speed 0
                // branch below gives 90 + 38 = 128, with a range of 90..166.
                data_X = (int) (50 + ((mRockerPosition.x - offsetX) * (156f / (mWheelRadius * 2f))));
                data_Y = (int) (50 + (mWheelRadius * 2 - (mRockerPosition.y - offsetY))
                        * (156f / (mWheelRadius * 2f)));
            }
            if (speed == 0) {
                data_X = (int) (90 + ((mRockerPosition.x - offsetX) * (76f / (mWheelRadius * 2f))));
                data_Y = (int) (90 + (mWheelRadius * 2 - (mRockerPosition.y - offsetY))
                        * (76f / (mWheelRadius * 2f)));
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (isHold) {
                // In hold mode only x springs back; y keeps the last dragged height, like a
                // throttle.
                mRockerPosition = new Point(mCtrlPoint.x, mRockerPosition.y);
            } else {
                mRockerPosition = new Point(mCtrlPoint);
            }
            // Release always uses the full 256 scale, whatever the speed; a centred knob gives
            // 128,128.
            data_X = (int) (0 + ((mRockerPosition.x - offsetX) / (mWheelRadius * 2f))
                    * 256);
            // Capped because a held knob at the top edge would give 2R / 2R * 256 = 256.
            data_Y = Math.min(255, (int) (0 + ((mWheelRadius * 2 - (mRockerPosition.y - offsetY)) / (mWheelRadius * 2f))
                    * 256));
            down = false;
        }
        if (mRockerPosition != null) {
            setRockerPosition(mRockerPosition);
            if (null != listener) {
                System.out.print(
                        "===" + mRockerPosition.x + "--" + mRockerPosition.y
                                + "--" + data_X + "--" + data_Y);
                listener.onSteeringWheelChanged(ACTION_RUDDER,
                        new Point(data_X, data_Y));
            }
        }
        this.postInvalidate();
        return true;
    }

    public void setHold(boolean isHold_in) {
        isHold = isHold_in;
        if (isHold) {
            // Screen y grows downward, so centre.y plus R puts the knob at the bottom edge; a
            // release there yields data_Y 0.
            mRockerPosition = new Point(mCtrlPoint.x, mCtrlPoint.y
                    + getWheelRadius());
        } else {
            mRockerPosition = new Point(mCtrlPoint);
        }
        setRockerPosition(mRockerPosition);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Geometry can only be read once the knob has been laid out; a zero width leaves the
        // defaults in place.
        if (hasWindowFocus) {
            if (rudderBtn == null) {
                return;
            }
            if (rudderBtn.getWidth() == 0) {
                return;
            }
            mRudderRadius = rudderBtn.getWidth() / 2;
            mCtrlPoint = new Point(rudderBtn.getLeft() + mRudderRadius,
                    rudderBtn.getTop() + mRudderRadius);
            // Example: a wheel 200 px wide and a knob 52 px wide give 100 - 41.6 = 58.4, which
            // truncates to 58.
            mWheelRadius = (int) (rudderBtnWheel.getWidth() / 2
                    - rudderBtn.getWidth() * (0.8));
            offsetX = mCtrlPoint.x - mWheelRadius;
            offsetY = mCtrlPoint.y - mWheelRadius;
            this.postInvalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Repeats the geometry setup from onWindowFocusChanged, so becoming visible after layout
        // also sets the centre, radii and offsets.
        if (rudderBtn == null) {
            return;
        }
        if (rudderBtn.getWidth() == 0) {
            return;
        }
        mRudderRadius = rudderBtn.getWidth() / 2;
        mCtrlPoint = new Point(rudderBtn.getLeft() + mRudderRadius,
                rudderBtn.getTop() + mRudderRadius);
        mWheelRadius = (int) (rudderBtnWheel.getWidth() / 2
                - rudderBtn.getWidth() * (0.8));
        offsetX = mCtrlPoint.x - mWheelRadius;
        offsetY = mCtrlPoint.y - mWheelRadius;

        Log.i("4545-1",
                "mWheelRadius=" + mWheelRadius + ",mRudderRadius="
                        + mRudderRadius + ",offsetX=" + offsetX + ",offsetY="
                        + offsetY + "mCtrlPoint:" + mCtrlPoint.toString());
    }

    public void initWidth() {
        // Unlike the callbacks above, this has no null or zero-width guard. Called before layout,
        // it yields a zero knob radius and a motion radius of half the wheel width.
        mRudderRadius = rudderBtn.getWidth() / 2;
        mCtrlPoint = new Point(rudderBtn.getLeft() + mRudderRadius,
                rudderBtn.getTop() + mRudderRadius);
        mWheelRadius = (int) (rudderBtnWheel.getWidth() / 2
                - rudderBtn.getWidth() * (0.8));
        offsetX = mCtrlPoint.x - mWheelRadius;
        offsetY = mCtrlPoint.y - mWheelRadius;

        Log.i("4545-5",
                "mWheelRadius=" + mWheelRadius + ",mRudderRadius="
                        + mRudderRadius + ",offsetX=" + offsetX + ",offsetY="
                        + offsetY + "mCtrlPoint:" + mCtrlPoint.toString());
    }

    private void initQueue() {
        // Both windows start at zero, so early averages are pulled toward 0.
        for (int i = 0; i < queueLen; i++) {
            xQueue[i] = 0;
        }
        for (int i = 0; i < queueLen; i++) {
            yQueue[i] = 0;
        }
    }

    /**
     * 将新值推入队列并返回队列平均值
     */
    private float xAVG(float data) {
        // Shifts the window left, appends the new value and returns the mean of all nine. Starting
        // from zeros, a first call with 90 returns 10.
        float tmp = 0;
        for (int i = 1; i < queueLen; i++) {
            xQueue[i - 1] = xQueue[i];
            tmp += xQueue[i - 1];
        }
        xQueue[queueLen - 1] = data;
        tmp += xQueue[queueLen - 1];
        return tmp / queueLen;
    }

    private float yAVG(float data) {
        float tmp = 0;
        for (int i = 1; i < queueLen; i++) {
            yQueue[i - 1] = yQueue[i];
            tmp += yQueue[i - 1];
        }
        yQueue[queueLen - 1] = data;
        tmp += yQueue[queueLen - 1];
        return tmp / queueLen;
    }

    private float xAVGf(float data) {
        // Shifts the window and stores the value, but returns the input unchanged, so setCtrlPoint
        // gets no smoothing.
        for (int i = 1; i < queueLen; i++) {
            xQueue[i - 1] = xQueue[i];
        }
        xQueue[queueLen - 1] = data;
        return data;
    }

    private float yAVGf(float data) {
        for (int i = 1; i < queueLen; i++) {
            xQueue[i - 1] = xQueue[i];
        }
        yQueue[queueLen - 1] = data;
        return data;
    }

    public boolean getState() {
        // True between an accepted DOWN inside the circle and the next UP or CANCEL.
        return down;
    }
}
