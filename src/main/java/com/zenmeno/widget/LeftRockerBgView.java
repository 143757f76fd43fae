/*
 * Draws a left-hand on-screen joystick: a knob image moved inside a wheel image, turning touches
 * into 0–255 X/Y values for a RudderListener. Knob radius, travel radius, centre and the top-left
 * offsets of the travel square start from fixed defaults. They are recomputed from the children's
 * laid-out sizes when the window gains focus or visibility changes. Touch moves shift the knob
 * horizontally only, while setHold and the release decide where it rests vertically, and
 * setCtrlPoint maps incoming 0–256 values back into view coordinates. Each method that moves the
 * knob does so through setRockerPosition, which lays out the knob child directly.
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

public class LeftRockerBgView extends RelativeLayout {

    /**
     * Passed as the first argument of every onSteeringWheelChanged call made by onTouchEvent.
     */
    public static final int ACTION_RUDDER = 1;      //控制舵轮的行为标志

    private ImageView rudderBtn;

    private ImageView rudderBtnWheel;

    /**
     * When true, a release keeps the knob's current vertical position instead of recentring it;
     * set through setHold.
     */
    private boolean isHold;
    private Context mContext;

    private boolean isStop = false;

    //整体控制点的坐标
    private Point mRockerPosition = new Point(185, 185);
    /**
     * Centre of the knob's travel in view coordinates; these Point defaults only apply until
     * onWindowFocusChanged or onVisibilityChanged measure the children.
     */
    private Point mCtrlPoint = new Point(185, 185);
    private Point centerPoint = new Point(185, 185);
    private int mRudderRadius = 40;
    /**
     * Travel radius; once measured it is the wheel's half-width minus 0.8 of the knob width, e.g.
     * a 400 px wheel and 80 px knob give 200 - 64 = 136.
     */
    private int mWheelRadius = 200;
    private float mWheelDiameter = 400.0F;

    private RudderListener listener = null;

    /**
     * Top-left of the square of side 2 * mWheelRadius around mCtrlPoint, so an axis outputs 0 at
     * its left or top edge and 128 at the centre.
     */
    private int offsetX;   //摇杆活动区域左上角坐标
    private int offsetY;


    /**
     * Nine-sample windows averaged by xAVG and yAVG and shifted by xAVGf and yAVGf.
     */
    private int queueLen = 9;
    private float[] xQueue = new float[queueLen];
    private float[] yQueue = new float[queueLen];

    public LeftRockerBgView(Context context) {
        super(context);
        mContext = context;
        initView();
        initQueue();
    }


    public LeftRockerBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        initQueue();
        initValue(attrs);
        // 保持屏幕常亮
        setKeepScreenOn(true);
        // 触屏事件
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public LeftRockerBgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
        initQueue();
        initValue(attrs);
    }
    /**
     * Refreshes the knob radius from the knob's width, so before layout (width 0) it becomes 0.
     */
    public int getmRudderRadius() {
        if(rudderBtn!=null) {
            mRudderRadius = rudderBtn.getWidth() / 2;
        }
        return mRudderRadius;
    }


    /**
     * Uses the wheel's full half-width, not the reduced travel radius computed on focus, and
     * overwrites both mWheelRadius and mWheelDiameter with it.
     */
    public int getmWheelRadius() {
        if(rudderBtnWheel!=null) {
            mWheelRadius = rudderBtnWheel.getWidth() / 2;
            mWheelDiameter =(float) rudderBtnWheel.getWidth();
        }
        return mWheelRadius;
    }

    /** 控制杆半径*/
    public int getWheelRadius() {
        return mWheelRadius;
    }

    /**
     * Keeps the diameter in step, since onTouchEvent scales X and Y output by mWheelDiameter.
     */
    public void setWheelRadius(int radius) {
        mWheelRadius = radius;
        mWheelDiameter = mWheelRadius * 2.0F;
    }
    public void setSpeed(int speed) {
    }

    public Point getCtrlPoint(){
        return mCtrlPoint;
    }

    /**
     * Maps p from 0–256 onto the travel square: 128 lands on offsetX + mWheelRadius, the centre,
     * and 0 or 256 on an edge. The resulting point also becomes mCtrlPoint, the centre used by
     * later touches.
     */
    public void setCtrlPoint(Point p) {//[0,256]转化为摇杆区域坐标，再转化为要显示在视图上的坐标
        int newx = (int) (xAVGf(p.x) * mWheelRadius / 128.0F) + offsetX;
        int newy = (int) (yAVGf(p.y) * mWheelRadius / 128.0F) + offsetY;
        mCtrlPoint = new Point(newx, newy);
        // A copy, so the set() calls in onTouchEvent move the knob without also moving mCtrlPoint.
        mRockerPosition = new Point(mCtrlPoint);
        if(mRockerPosition != null) {
            setRockerPosition(mRockerPosition);
        }
        postInvalidate();
    }


    private void initView() {
        // Inflates the knob and wheel children; setRockerPosition and setWheelPosition use them
        // without null checks.
        inflate(mContext, R.layout.widget_top_rudder, this);
        rudderBtnWheel = findViewById(R.id.rudderTBtnWheel);
        rudderBtn = findViewById(R.id.rudderTBtn);
    }


    public void setRudderListener(RudderListener listener) {
        this.listener=listener;
    }

    /**
     * 设置摇杆摇动位置
     *
     * @param newPoint : 摇杆的当前位置
     */
    private void setRockerPosition(Point newPoint) {
        if (newPoint == null) {
            return;
        }
        // Lays the knob out as a square of side 2 * mRudderRadius centred on newPoint, outside the
        // parent's layout pass; no clamping is done here.
        int l = newPoint.x - mRudderRadius;
        int t = newPoint.y - mRudderRadius;
        int r = newPoint.x + mRudderRadius;
        int b = newPoint.y + mRudderRadius;
        rudderBtn.layout(l, t, r, b);

        rudderBtn.postInvalidate();
        postInvalidate();
    }

    /**
     * 设置摇杆背景位置
     *
     * @param newPoint : 背景的中心位置
     */
    public void setWheelPosition(Point newPoint) {
        // Uses the wheel's current width, so before layout (width 0) it collapses to a zero-size
        // box at newPoint.
        int size = rudderBtnWheel.getWidth();
        int r = size / 2;

        int l = newPoint.x-r;
        int t = newPoint.y-r;
        int right = newPoint.x+r;
        int b = newPoint.y+r;

        rudderBtnWheel.layout(l, t, right, b);

        rudderBtnWheel.postInvalidate();
        postInvalidate();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////touch///////////////////////////////////////////////////////////
    private boolean down = false;   //标记是否被触屏

    public boolean getState(){
        return down;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float currentX = 0;   //当前X、Y坐标
        float currentY = 0;
        // Default to the centre value 128, which is what the listener receives for an accepted
        // ACTION_DOWN.
        int outPutX = 128;             //需要输出给无人机的X、Y坐标
        int outPutY = 128;
        int length = MathUtils.getLength(centerPoint.x, centerPoint.y,
                event.getX(), event.getY());
        // 当触屏区域不在活动范围内
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press outside the travel circle is consumed but leaves down false and reports
            // nothing; because true is returned, later MOVE events of that gesture still arrive
            // and move the knob.
            if (length > mWheelRadius) {
                return true;
            }
            mRockerPosition.set(mCtrlPoint.x, mCtrlPoint.y);
            down = true;
        }
        //当触屏区域移动时
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (length <= mWheelRadius) {
                // Only X follows the finger; Y stays on the centre row, so movement is purely
                // horizontal.
                mRockerPosition.set((int) event.getX(), mCtrlPoint.y);
            } else {
                // Outside the circle, the point MathUtils.getBorderPoint returns for the centre,
                // the touch and the radius supplies X instead.
                Point b = MathUtils.getBorderPoint(mCtrlPoint, new Point(
                        (int) event.getX(), (int) event.getY()), mWheelRadius);
                if (!MathUtils.inCircle(b.x, b.y, mCtrlPoint, mWheelRadius)) {
                    b = MathUtils.getBorderPoint(mCtrlPoint, new Point(
                            (int) event.getX(), (int) event.getY()), mWheelRadius);
                }
                mRockerPosition.set(b.x, mCtrlPoint.y);
            }
            currentX = mRockerPosition.x;
            currentY = mRockerPosition.y ;
            // With offsetX = ctrl.x - R and diameter 2R, X at the centre gives R * 256 / 2R = 128,
            // and X at ctrl.x + R gives 256, clamped below to 255. Y is inverted, but on the
            // centre row it gives (2R - R) * 256 / 2R = 128.
            outPutX = (int)((currentX -offsetX) * (256 / mWheelDiameter));
            outPutY = (int)((mWheelDiameter -(currentY -offsetY)) * (256 / mWheelDiameter));
        }

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if(isHold) {
                mRockerPosition = new Point(mCtrlPoint.x, mRockerPosition.y);//松开时若已锁定，保持当前纵向位置，否则回中
            }
            else {
                mRockerPosition = new Point(mCtrlPoint);
            }
            currentX = mRockerPosition.x ;
            currentY = mRockerPosition.y ;
            // Release maps Y without inversion: a held knob at ctrl.y + R gives 2R / 2R * 256 =
            // 256, clamped to 255, and a recentred knob gives 128 on both axes.
            outPutX = (int) ((currentX - offsetX) / (mWheelRadius * 2.0F) * 256);
            outPutY = (int) ((currentY - offsetY) / (mWheelRadius * 2.0F) * 256);

            down = false;
        }
        if (mRockerPosition != null) {
            setRockerPosition(mRockerPosition);    //跟着手动移动摇杆
            // 判断监听是否为空
            if (listener != null) {
                // Clamping keeps each axis within 0–255, since the formulas reach 256 at the far
                // edge.
                if(outPutY>255 ){
                    outPutY=255;
                }else if(outPutY<0){
                    outPutY=0;
                }
                if(outPutX>255){
                    outPutX=255;
                }else if(outPutX<0){
                    outPutX=0;
                }
                listener.onSteeringWheelChanged(ACTION_RUDDER, new Point(
                        outPutX, outPutY));
            }
        }
        postInvalidate();
        return true;
    }
    /////////////////////////////////////////////////////////////////////////////////////////

    public void setHold(boolean hold) {
        // Holding drops the knob to the bottom of the travel circle (screen Y grows downward);
        // releasing the hold recentres it. No listener call is made, so the new position is
        // reported only on the next touch.
        isHold = hold;
        if(isHold) {
            mRockerPosition = new Point(mCtrlPoint.x , mCtrlPoint.y + getWheelRadius());  //锁定时将摇杆拉到最底端
        }
        else {
            mRockerPosition = new Point(mCtrlPoint);
        }
        setRockerPosition(mRockerPosition);
        return;
    }
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            if(rudderBtn == null){
                return;
            }
            // A zero knob width means layout has not happened yet, so the default geometry is
            // kept.
            if(rudderBtn.getWidth() == 0){
                return;
            }
            // 获得摇杆中心摇动的位置点
            mRudderRadius = rudderBtn.getWidth()/2;
            mCtrlPoint = new Point(rudderBtn.getLeft()+mRudderRadius, rudderBtn.getTop()+mRudderRadius);
            // centerPoint shares this Point object with mCtrlPoint until setCtrlPoint replaces
            // mCtrlPoint.
            centerPoint = mCtrlPoint;
            // 获得摇杆摇动的有效区域半径
            mWheelRadius =(int) (rudderBtnWheel.getWidth() /2-rudderBtn.getWidth()*0.8);
            mWheelDiameter = mWheelRadius * 2;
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
        // Same geometry refresh as on focus, but without requesting a redraw.
        if(rudderBtn == null){
            return;
        }
        if(rudderBtn.getWidth() == 0){
            return;
        }
        // 获得摇杆中心摇动的位置点
        mRudderRadius = rudderBtn.getWidth()/2;
        mCtrlPoint = new Point(rudderBtn.getLeft()+mRudderRadius, rudderBtn.getTop()+mRudderRadius);
        centerPoint = mCtrlPoint;
        // 获得摇杆摇动的有效区域半径
        mWheelRadius =(int) (rudderBtnWheel.getWidth() /2-rudderBtn.getWidth()*0.8);
        mWheelDiameter = mWheelRadius * 2;
        offsetX = mCtrlPoint.x - mWheelRadius;
        offsetY = mCtrlPoint.y - mWheelRadius;
    }
    /**
     * 初始化移动平均队列
     *
     */
    private void initQueue(){
        // Zeros both windows, so the first averages are pulled toward 0.
        for(int i = 0; i < queueLen; i++){
            xQueue[i] = 0;
        }
        for(int i = 0; i < queueLen; i++){
            yQueue[i] = 0;
        }
    }

    /**
     * 移动平均
     *
     */
    private float xAVG(float x){
        // Drops the oldest sample, appends x and returns the mean of all nine; e.g. from an
        // all-zero window, x = 9 returns 1.
        float xSum = 0;
        for(int i = 1; i < queueLen; ++i){
            xQueue[i-1] = xQueue[i];
            xSum += xQueue[i-1];
        }
        xQueue[queueLen-1] = x;
        xSum += x;
        return xSum / queueLen;
    }

    /**
     * 移动平均
     *
     */
    private float yAVG(float y){
        // Same window shift and nine-sample mean as xAVG, on the Y window.
        float ySum = 0;
        for(int i = 1; i < queueLen; ++i){
            yQueue[i-1] = yQueue[i];
            ySum += yQueue[i-1];
        }
        yQueue[queueLen-1] = y;
        ySum += y;
        return ySum / queueLen;
    }

    /**
     * float移动窗口
     *
     */
    private float xAVGf(float x){
        // Shifts x into the window like xAVG but returns x unchanged, so setCtrlPoint gets no
        // smoothing.
        for(int i = 1; i < queueLen; ++i){
            xQueue[i-1] = xQueue[i];
        }
        xQueue[queueLen-1] = x;
        return x;
    }

    /**
     * float移动窗口
     *
     */
    private float yAVGf(float y){
        // Returns y unchanged after storing it as the newest Y sample.
        for(int i = 1; i < queueLen; ++i){
            xQueue[i-1] = xQueue[i];
        }
        yQueue[queueLen-1] = y;
        return y;
    }


    /*************************************************************************************
     *              // 属性值
     *************************************************************************************/
    private void initValue(AttributeSet attrs) {
    }
}
