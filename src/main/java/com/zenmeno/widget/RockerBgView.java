/*
 * Turns touches on a round joystick into pairs of 0–255 values and sends them to a RudderListener
 * as ACTION_RUDDER points. The inflated layout supplies the wheel image, the knob image and a
 * PathView. onWindowFocusChanged or setPosi measures the geometry (center, travel radius, offsets
 * of the wheel's bounding square) once the children have a width, and every later mapping depends
 * on it. onTouchEvent and onTouchHide keep the knob inside the travel circle, scale its position
 * by the speed setting and report the result; setCtrlPoint goes the other way and places the knob
 * from control values. setHold, setDrawLineEnable and setMotionBackground change how touches are
 * handled.
 */
package com.zenmeno.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.fh.listener.RudderListener;
import com.fh.util.MathUtils;
import com.zenmeno.rxdrone.R;

public class RockerBgView extends RelativeLayout {

    public static final int ACTION_RUDDER = 1;    // 舵盘回调标识
    private static final String TAG = "RockerBgView";
    private boolean isHold;
    private Context mContext;
    private ImageView rudderBtn;
    private ImageView rudderBtnWheel;
    /**
     * Current knob center in this view's coordinates. Moves change it in place with set();
     * release, setHold and setCtrlPoint replace it with a new Point.
     */
    private Point mRockerPosition = new Point(185, 185);  //摇杆中间移动小点的位置
    private Point mCtrlPoint = new Point(185, 185); //舵盘中心点
    /**
     * Restored as the active center when draw-line mode is turned off. Recomputed on every focus
     * gain and by setPosi.
     */
    private Point cCtrlPoint = new Point(185, 185); //舵盘中心点固定不变
    private int mRudderRadius = 69;  //摇杆方块的半径
    private int mWheelRadius = 240;  //舵盘半径
    /**
     * Top-left corner of the square around the travel circle (center minus radius). Subtracting it
     * turns a knob coordinate into a distance of 0..2r across the wheel.
     */
    private int offsetX;
    private int offsetY;
    private PathView pathView;
    private RudderListener listener = null;
    private int queueLen = 9;  //平滑队列长度
    private float[] xQueue = new float[queueLen];
    private float[] yQueue = new float[queueLen];
    private boolean isDrawLine;
    private boolean down = false;
    /**
     * Selects the output span. 2 gives about 0–255, 1 gives 50–206 and 0 gives 90–166. With any
     * other value both axes stay at 128 during moves.
     */
    private int speed = 2;
    /**
     * When true only the vertical axis follows the finger, and callbacks report X as 128.
     */
    private boolean isMotion;
    private boolean isGun = false;
    /**
     * How far the floating wheel moved from cCtrlPoint on the last draw-line press. It is
     * subtracted in every mapping, so the moved wheel still maps its own center to 128.
     */
    int offetx = 0;
    int offety = 0;
    private boolean mReady;
    /**
     * True only while the latest move stayed inside the travel circle.
     */
    private boolean motionReady = false;

    public RockerBgView(Context context) {
        super(context);
        mContext = context;
        isMotion = false;
        mReady = false;
        initQueue();
        setKeepScreenOn(true);
        initView();


        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public RockerBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        isMotion = false;
        mReady = false;
        initView();
        initQueue();
        initValue(attrs);
        setKeepScreenOn(true);


        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public RockerBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        isMotion = false;
        mReady = false;
        initView();
        initQueue();
        initValue(attrs);
    }

    /**
     * Refreshes the cached knob radius from the laid-out width, so it returns 0 until the image
     * has been laid out.
     */
    public int getmRudderRadius() {
        if (rudderBtn != null) {
            mRudderRadius = rudderBtn.getWidth() / 2;
        }
        return mRudderRadius;
    }

    /**
     * Replaces mWheelRadius with the full half-width of the wheel image, not the smaller travel
     * radius computed in onWindowFocusChanged.
     */
    public int getmWheelRadius() {
        if (rudderBtnWheel != null) {
            mWheelRadius = rudderBtnWheel.getWidth() / 2;
        }
        return mWheelRadius;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getWheelRadius() {
        return mWheelRadius;
    }

    public void setWheelRadius(int mWheelRadius) {
        this.mWheelRadius = mWheelRadius;
    }

    public Point getCtrlPoint() {
        return mCtrlPoint;
    }

    /**
     * Takes control units where 128 is center and maps each axis as value * radius / 128 plus the
     * square's offset. With radius 129 and offsetX 111, x = 128 gives 240, the center. Y is not
     * inverted here, so 0 lands on the top edge. Both the center and the knob move to the result.
     */
    public void setCtrlPoint(Point mCtrlPoint) {
        int x = (int) (xAVGf(mCtrlPoint.x) * mWheelRadius / 128) + offsetX;
        int y = (int) (yAVGf(mCtrlPoint.y) * mWheelRadius / 128) + offsetY;
        this.mCtrlPoint = new Point(x, y);
        this.mRockerPosition = new Point(this.mCtrlPoint);
        if (mRockerPosition != null) {
            setRockerPosition(mRockerPosition);
        }
        postInvalidate();
    }

    /**
     * Reports neutral 128,128 without moving the knob.
     */
    public void resetRocker() {
        if (listener != null) {
            listener.onSteeringWheelChanged(ACTION_RUDDER, new Point(128, 128));
        }
    }

    /**
     * Inflation must come before the findViewById calls. setRocker passes this view to the
     * PathView.
     */
    private void initView() {
        inflate(mContext, R.layout.widget_rx_rudder, this);
        rudderBtnWheel = findViewById(R.id.rudderBtnWheel);
        rudderBtn = findViewById(R.id.rudderBtn);
        pathView = findViewById(R.id.rocker_pathview);
        pathView.setRocker(this);
    }

    /**
     * Besides swapping images, this switches touch handling between vertical-only and two-axis.
     */
    public void setMotionBackground(boolean isMotion) {
        mReady = true;
        if (isMotion) {
            this.isMotion = isMotion;
            rudderBtnWheel.setBackgroundResource(R.drawable.bg_body_feeling1);
            rudderBtn.setBackgroundResource(R.drawable.btn_body_feeling1);

        } else {
            this.isMotion = isMotion;
            rudderBtnWheel.setBackgroundResource(R.mipmap.rocker_wheel);
            rudderBtn.setBackgroundResource(R.mipmap.rocker_btn);


        }
    }

    /**
     * Unlike setBackgroundRise, this also stores the flag in isGun.
     */
    public void setRightHandBackground(boolean isGun) {
        mReady = true;
        this.isGun = isGun;
        if (isGun) {
            rudderBtnWheel.setBackgroundResource(R.mipmap.rocker_wheel_y);
            rudderBtn.setBackgroundResource(R.mipmap.rocker_btn);
        } else {
            rudderBtnWheel.setBackgroundResource(R.mipmap.rocker_wheel);
            rudderBtn.setBackgroundResource(R.mipmap.rocker_btn);

        }
    }

    public void setBackgroundRise(boolean mAltitude) {
        if (mAltitude) {
            rudderBtnWheel.setBackgroundResource(R.mipmap.rocker_wheel_y);
            rudderBtn.setBackgroundResource(R.mipmap.rocker_btn);
        } else {
            rudderBtnWheel.setBackgroundResource(R.mipmap.rocker_wheel);
            rudderBtn.setBackgroundResource(R.mipmap.rocker_btn);

        }
    }

    public void setPathViwVisib(boolean visib) {
        if (visib) {

            pathView.setVisibility(VISIBLE);
        } else {
            pathView.setVisibility(View.GONE);
        }
    }

    public void setWheelVisib(boolean visib) {
        if (visib) {
            rudderBtnWheel.setVisibility(View.VISIBLE);
            rudderBtn.setVisibility(View.VISIBLE);
        } else {
            rudderBtnWheel.setVisibility(View.GONE);
            rudderBtn.setVisibility(View.GONE);
        }
    }

    public void setRudderListener(RudderListener listener) {
        this.listener = listener;
    }

    /**
     * Places the knob by calling layout() directly, with a square of side 2 * mRudderRadius
     * centered on p.
     */
    private void setRockerPosition(Point p) {
        if (p == null) {
            return;
        }
        int l = p.x - mRudderRadius;
        int t = p.y - mRudderRadius;
        int r = p.x + mRudderRadius;
        int b = p.y + mRudderRadius;
        rudderBtn.layout(l, t, r, b);
        rudderBtn.postInvalidate();

        postInvalidate();
    }

    /**
     * Uses the wheel image's current width, so it only centers correctly after layout.
     */
    public void setWheelPosition(Point p) {
        int w = rudderBtnWheel.getWidth() / 2;
        int l = p.x - w;
        int t = p.y - w;
        int r = p.x + w;
        int b = p.y + w;
        rudderBtnWheel.layout(l, t, r, b);
        rudderBtnWheel.postInvalidate();

        postInvalidate();
    }

    /**
     * DOWN picks or moves the center, MOVE keeps the knob in the circle and maps it, and UP/CANCEL
     * returns it and maps that. Each event that gets past the early returns is clamped and
     * reported. Returning true keeps the rest of the gesture coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float upx;
        float upy;
        // A DOWN that is accepted reaches the callback with these defaults, so a press reports
        // 128,128.
        int value_X = 128;
        int value_Y = 128;

        float currentX = event.getX();
        float currentY = event.getY();
        // Measured from the center as it was before this event; the draw-line branch below moves
        // the center afterwards.
        int currDistance = MathUtils.getLength(mCtrlPoint.x, mCtrlPoint.y, currentX, currentY);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // In draw-line mode the wheel jumps to the finger and becomes the new center.
            // offetx/offety record that jump from the fixed center.
            if (isDrawLine) {
                offetx = (int) currentX - cCtrlPoint.x;
                offety = (int) currentY - cCtrlPoint.y;
                setWheelPosition(new Point((int) currentX, (int) currentY));
                setRockerPosition(new Point((int) currentX, (int) currentY));
                mCtrlPoint = new Point((int) currentX, (int) currentY);

            }
            // A press outside the travel circle moves nothing and sends no callback.
            if (currDistance > mWheelRadius) {
                motionReady = false;
                return true;
            }

            // Held mode leaves the knob where setHold put it and sends nothing on press.
            if (isHold) {
                down = true;
                return true;
            }
            mRockerPosition.set(mCtrlPoint.x, mCtrlPoint.y);
            down = true;
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (currDistance <= mWheelRadius) {
                motionReady = true;
                if (isMotion) {
                    mRockerPosition.set(mCtrlPoint.x, (int) currentY);
                } else {
                    mRockerPosition.set((int) currentX, (int) currentY);
                }
            } else {
                motionReady = false;
                int x = (int) currentX;
                int y = (int) currentY;
                // Outside the circle the knob goes to the point getBorderPoint returns for the
                // wheel radius.
                Point p = MathUtils.getBorderPoint(mCtrlPoint, new Point(x, y), mWheelRadius);
                if (!MathUtils.inCircle(p.x, p.y, mCtrlPoint, mWheelRadius)) {
                    p = MathUtils.getBorderPoint(mCtrlPoint, new Point(x, y), mWheelRadius);
                }
                if (isMotion) {
                    mRockerPosition.set(mCtrlPoint.x, p.y);
                } else {
                    mRockerPosition.set(p.x, p.y);
                }

            }
            // Example with radius 100 and the knob at center: X = 256/200*100 = 128 and Y =
            // 255/200*(200-100) = 127. Y is inverted, so the top edge gives 255.
            if (speed == 2) {
                value_X = (int) (0 + (256f / (mWheelRadius * 2)) * ((mRockerPosition.x) - offetx - offsetX));
                value_Y = (int) (0 + (255f / (mWheelRadius * 2)) * (mWheelRadius * 2 - (mRockerPosition.y - offety - offsetY)));
            }
            // Center still gives 50 + 156/200*100 = 128, and the edges give 50 and 206.
            if (speed == 1) {
                value_X = (int) (50 + (156f / (mWheelRadius * 2)) * ((mRockerPosition.x) - offetx - offsetX));
                value_Y = (int) (50 + (156f / (mWheelRadius * 2)) * (mWheelRadius * 2 - (mRockerPosition.y - offety - offsetY)));
            }
            // Center gives 90 + 76/200*100 = 128, and the edges give 90 and 166.
            if (speed == 0) {
                value_X = (int) (90 + (76f / (mWheelRadius * 2)) * ((mRockerPosition.x) - offetx - offsetX));
                value_Y = (int) (90 + (76f / (mWheelRadius * 2)) * (mWheelRadius * 2 - (mRockerPosition.y - offety - offsetY)));
            }
        }
        // X always springs back on release. In held mode Y stays; otherwise the knob returns to
        // the center.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            motionReady = false;
            if (isHold) {
                mRockerPosition = new Point(mCtrlPoint.x, mRockerPosition.y);
            } else {
                mRockerPosition = new Point(mCtrlPoint);
            }
            // Release uses a 256 scale on both axes. At center both give r/(2r)*256 = 128, and a
            // knob on the bottom edge gives Y = 0.
            upx = (mRockerPosition.x - offetx - offsetX) / (mWheelRadius * 2.0f) * 256;
            upy = (mWheelRadius * 2 - (mRockerPosition.y - offety - offsetY)) / (mWheelRadius * 2.0f) * 256;
            value_X = (int) upx;
            value_Y = (int) upy;
            down = false;

        }

        if (mRockerPosition != null) {
            setRockerPosition(mRockerPosition);
            if (listener != null) {
                // Needed because speed 2 yields 256 for X at the right edge.
                if (value_Y > 255) {
                    value_Y = 255;
                } else if (value_Y < 0) {
                    value_Y = 0;
                }
                if (value_X > 255) {
                    value_X = 255;
                } else if (value_X < 0) {
                    value_X = 0;
                }
                // Vertical-only mode pins X at 128 whatever the knob's X is.
                if (isMotion) {
                    listener.onSteeringWheelChanged(ACTION_RUDDER, new Point(128, value_Y));
                } else {
                    listener.onSteeringWheelChanged(ACTION_RUDDER, new Point(value_X, value_Y));
                }
            }
        }
        postInvalidate();
        return true;
    }

    /**
     * Applies move handling to a position the caller supplies in this view's coordinates. It
     * ignores isMotion, isHold and draw-line state, and caps both values at 255 with Math.min.
     */
    public void onTouchHide(float CurrentX, float CurrentY) {
        int value_X = 128;
        int value_Y = 128;

        float currentX = CurrentX;
        float currentY = CurrentY;
        int currDistance = MathUtils.getLength(mCtrlPoint.x, mCtrlPoint.y, currentX, currentY);

        if (currDistance <= mWheelRadius) {
            mRockerPosition.set((int) currentX, (int) currentY);
        } else {
            motionReady = false;
            int x = (int) currentX;
            int y = (int) currentY;
            Point p = MathUtils.getBorderPoint(mCtrlPoint, new Point(x, y), mWheelRadius);
            if (!MathUtils.inCircle(p.x, p.y, mCtrlPoint, mWheelRadius)) {
                p = MathUtils.getBorderPoint(mCtrlPoint, new Point(x, y), mWheelRadius);
            }
            mRockerPosition.set(p.x, p.y);
        }
        if (speed == 2) {
            value_X = (int) (0 + (256f / (mWheelRadius * 2)) * ((mRockerPosition.x) - offetx - offsetX));
            value_Y = (int) (0 + (255f / (mWheelRadius * 2)) * (mWheelRadius * 2 - (mRockerPosition.y - offety - offsetY)));
        }
        if (speed == 1) {
            value_X = (int) (50 + (156f / (mWheelRadius * 2)) * ((mRockerPosition.x) - offetx - offsetX));
            value_Y = (int) (50 + (156f / (mWheelRadius * 2)) * (mWheelRadius * 2 - (mRockerPosition.y - offety - offsetY)));
        }
        if (speed == 0) {
            value_X = (int) (90 + (76f / (mWheelRadius * 2)) * ((mRockerPosition.x) - offetx - offsetX));
            value_Y = (int) (90 + (76f / (mWheelRadius * 2)) * (mWheelRadius * 2 - (mRockerPosition.y - offety - offsetY)));
        }
        if (mRockerPosition != null) {
            setRockerPosition(mRockerPosition);
            if (listener != null) {
                listener.onSteeringWheelChanged(ACTION_RUDDER, new Point(Math.min(value_X, 255), Math.min(value_Y, 255)));
            }
        }
        postInvalidate();
    }

    /**
     * Turning draw-line mode off undoes the press-time moves. Offsets go back to zero, the fixed
     * center becomes active, both images return there, and PathView's finishFlyAnim is called.
     */
    public void setDrawLineEnable(boolean drawLine) {
        this.isDrawLine = drawLine;
        if (!isDrawLine) {
            offetx = 0;
            offety = 0;
            mCtrlPoint = cCtrlPoint;
            setWheelPosition(mCtrlPoint);
            setRockerPosition(mCtrlPoint);
            pathView.finishFlyAnim();
        }
    }

    /**
     * Held mode parks the knob on the bottom edge (center Y plus radius); the next release maps
     * that to Y = 0. Leaving hold recenters the knob without notifying the listener.
     */
    public void setHold(boolean hold) {
        this.isHold = hold;
        if (isHold) {
            mRockerPosition = new Point(mCtrlPoint.x, mCtrlPoint.y + getWheelRadius());
        } else {
            mRockerPosition = new Point(mCtrlPoint);
        }
        setRockerPosition(mRockerPosition);
    }

    /**
     * A zero knob width means layout has not run, so the defaults are kept. Travel radius is half
     * the wheel width minus 0.8 of the knob width: a 480 px wheel and a 138 px knob give 240 -
     * 110.4 = 129. This runs on every focus gain, so a wheel moved in draw-line mode becomes the
     * new fixed center.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (rudderBtn == null) {
                return;
            }
            if (rudderBtn.getWidth() == 0) {
                return;
            }
            mRudderRadius = rudderBtn.getWidth() / 2;
            mCtrlPoint = new Point(rudderBtnWheel.getLeft() + rudderBtnWheel.getWidth() / 2, rudderBtnWheel.getTop() + rudderBtnWheel.getHeight() / 2);
            cCtrlPoint = mCtrlPoint;
            mWheelRadius = (int) ((rudderBtnWheel.getWidth() / 2) - (rudderBtn.getWidth() * 0.8));
            offsetX = mCtrlPoint.x - mWheelRadius;
            offsetY = mCtrlPoint.y - mWheelRadius;

            postInvalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Repeats the measurement of onWindowFocusChanged without its null and zero-width checks, so
     * it relies on the children already being laid out.
     */
    public void setPosi() {

        mRudderRadius = rudderBtn.getWidth() / 2;
        mCtrlPoint = new Point(rudderBtnWheel.getLeft() + rudderBtnWheel.getWidth() / 2, rudderBtnWheel.getTop() + rudderBtnWheel.getHeight() / 2);
        cCtrlPoint = mCtrlPoint;
        mWheelRadius = (int) ((rudderBtnWheel.getWidth() / 2) - (rudderBtn.getWidth() * 0.8));
        offsetX = mCtrlPoint.x - mWheelRadius;
        offsetY = mCtrlPoint.y - mWheelRadius;

        postInvalidate();
    }

    private void initValue(AttributeSet attrs) {
    }

    private void initQueue() {
        for (int i = 0; i < queueLen; i++) {
            xQueue[i] = 0;
        }
        for (int i = 0; i < queueLen; i++) {
            yQueue[i] = 0;
        }
    }

    /**
     * Moving average over the last queueLen samples. It shifts the window left, sums the eight
     * kept entries and adds the new one. From a zeroed queue, a first value of 90 returns 10.
     */
    private float xAVG(float Value) {
        float temp = 0;
        for (int i = 1; i < queueLen; i++) {
            xQueue[i - 1] = xQueue[i];
            temp += xQueue[i - 1];
        }
        xQueue[queueLen - 1] = Value;
        return (temp + Value) / queueLen;
    }

    private float yAVG(float Value) {
        float temp = 0;
        for (int i = 1; i < queueLen; i++) {
            yQueue[i - 1] = yQueue[i];
            temp += yQueue[i - 1];
        }
        yQueue[queueLen - 1] = Value;
        return (temp + Value) / queueLen;
    }

    /**
     * Records the value in the x window like xAVG but returns it unsmoothed.
     */
    private float xAVGf(float Value) {
        for (int i = 1; i < queueLen; i++) {
            xQueue[i - 1] = xQueue[i];
        }
        xQueue[queueLen - 1] = Value;
        return Value;
    }

    private float yAVGf(float Value) {
        for (int i = 1; i < queueLen; i++) {
            xQueue[i - 1] = xQueue[i];
        }
        yQueue[queueLen - 1] = Value;
        return Value;
    }

    /**
     * True from an accepted press, including a held one, until the release.
     */
    public boolean getState() {
        return down;
    }

    public boolean getMotionReady() {

        return motionReady;
    }

}
