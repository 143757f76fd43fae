/*
 * Draws a fixed joystick ring with four outward arrows, a center outline and a translucent knob,
 * and reports knob positions to a RudderListener. It has no touch handling of its own. A caller
 * passes positions to setRockerPosition, which scales them across the wheel's bounding square to
 * 0–256 and smooths each axis with a nine-sample moving average before the callback. Center, knob
 * radius and wheel radius come from the RxRudder attributes read in initValue, which only the two-
 * and three-argument constructors call.
 */
package com.zenmeno.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fh.listener.RudderListener;
import com.fh.util.MathUtils;
import com.zenmeno.rxdrone.R;

/**
 * 摇杆
 */
public class RockerView extends ImageView {

    public static final int ACTION_RUDDER = 1;    // 舵盘回调标识
    public static final int ACTION_ATTACK = 2;    // 舵盘回调标识
    private static final String TAG = "RockerView";
    private Point mCtrlPoint = new Point(185, 185); //舵盘中心点
    /**
     * Center used for hit tests in inCircle. Only initValue sets it, so setCtrlPoint does not move
     * it.
     */
    private Point mWheelPoint = new Point(185, 185); //舵盘中心点
    private int mRudderRadius = 35;  //摇杆方块的半径
    private int mWheelRadius = 128;  //舵盘半径
    private float attachRadius;  //舵盘半径加摇杆方块的直径
    /**
     * Top-left of the wheel's bounding square, taken from the XML center and radius. It stays 0
     * with the one-argument constructor.
     */
    private int offsetX;
    private int offsetY;

    private int queueLen = 9;  //平滑队列长度
    private float[] xQueue = new float[queueLen];
    private float[] yQueue = new float[queueLen];


    private Paint mPaint;
    private Context mContext;
    private Point mRockerPosition; //摇杆中间移动小点的位置
    private RudderListener listener = null;
    private boolean isStop = false;

    /**
     * Skips initValue, so the field defaults apply (center 185,185, wheel radius 128, knob radius
     * 35) and attachRadius stays 0.
     */
    public RockerView(Context context) {
        super(context);
        mContext = context;
        initQueue();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mRockerPosition = new Point(mCtrlPoint);

    }

    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initQueue();
        //调用方法解析xml中包含的值
        initValue(attrs);
        setKeepScreenOn(true);
        mPaint = new Paint();
        mPaint.setColor(Color.GRAY);

        // onDraw calls setColor, which sets alpha from the color and replaces this zero alpha.
        mPaint.setAlpha(0);
        mPaint.setAntiAlias(true);
        mRockerPosition = new Point(mCtrlPoint);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public RockerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initQueue();
        //调用方法解析xml中包含的值
        initValue(attrs);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mRockerPosition = new Point(mCtrlPoint);

    }

    public float getAttachRadius() {
        return attachRadius;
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

    public Point getmWheelPoint() {
        return mWheelPoint;
    }

    public Point getmRockerPosition() {
        return mRockerPosition;

    }

    /**
     * Stores the caller's Point itself and moves the knob to a copy of it. It does not notify the
     * listener or change the offsets, so later values still use the XML center.
     */
    public void setCtrlPoint(Point point) {
        this.mCtrlPoint = point;
        this.mRockerPosition = new Point(this.mCtrlPoint);
    }

    /**
     * Maps each axis to 0–256 across the bounding square, e.g. radius 255 and center 300 give
     * offset 45, and a knob at 300 gives 255/510*256 = 128. Y is not inverted, so the top edge
     * gives 0. Without a listener the position is stored but the averages are not fed.
     */
    public void setRockerPosition(Point point) {
        this.mRockerPosition = point;

        if (null != listener) {
            int x = (int) xAVG(((mRockerPosition.x - offsetX) / (mWheelRadius * 2.0f) * 256));
            int y = (int) yAVG(((mRockerPosition.y - offsetY) / (mWheelRadius * 2.0f) * 256));
            listener.onSteeringWheelChanged(ACTION_RUDDER, new Point(x, y));
        }
    }

    /**
     * Makes the knob share the center Point object and sends no callback.
     */
    public void setRockerBack() {
        mRockerPosition = mCtrlPoint;

    }

    /**
     * Reads the attributes by index: 0 and 1 are the center, 2 the knob radius and 3 the wheel
     * radius, with defaults 300, 300, 40 and 255.
     */
    private void initValue(AttributeSet attrs) {

        //获取我们自己分装好的属性集合对象
        TypedArray mTypeArray = mContext.obtainStyledAttributes(attrs, R.styleable.RxRudder);
        int pX = mTypeArray.getInteger(0, 300);
        int pY = mTypeArray.getInteger(1, 300);
        mCtrlPoint = new Point(pX, pY);
        mWheelPoint = new Point(pX, pY);
        mRudderRadius = mTypeArray.getInteger(2, 40);
        mWheelRadius = mTypeArray.getInteger(3, 255);
        offsetX = mCtrlPoint.x - mWheelRadius;
        offsetY = mCtrlPoint.y - mWheelRadius;
        attachRadius = (mWheelRadius + 2 * mRudderRadius);

    }

    public void setRudderListener(RudderListener listener) {
        this.listener = listener;
    }


    /**
     * Draw order: ring, four arrows, knob outline at the center, then the filled knob at its
     * current position, so the knob is painted over the outline.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(Color.TRANSPARENT);

        mPaint.setColor(Color.CYAN);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(5f);
        canvas.drawCircle(mCtrlPoint.x, mCtrlPoint.y, mWheelRadius, mPaint);

        // 方向指示器
        Path path = new Path();
        // Each arrow is a 24 px wide triangle with its tip 6 px and its base 18 px inside the
        // ring.
        path.moveTo(mCtrlPoint.x, mCtrlPoint.y - mWheelRadius + 6);
        path.lineTo(mCtrlPoint.x + 12, mCtrlPoint.y - mWheelRadius + 18);
        path.lineTo(mCtrlPoint.x - 12, mCtrlPoint.y - mWheelRadius + 18);
        path.close();
        canvas.drawPath(path, mPaint);

        Path pathB = new Path();
        pathB.moveTo(mCtrlPoint.x, mCtrlPoint.y + mWheelRadius - 6);
        pathB.lineTo(mCtrlPoint.x + 12, mCtrlPoint.y + mWheelRadius - 18);
        pathB.lineTo(mCtrlPoint.x - 12, mCtrlPoint.y + mWheelRadius - 18);
        pathB.close();
        canvas.drawPath(pathB, mPaint);

        Path pathL = new Path();
        pathL.moveTo(mCtrlPoint.x - mWheelRadius + 6, mCtrlPoint.y);
        pathL.lineTo(mCtrlPoint.x - mWheelRadius + 18, mCtrlPoint.y + 12);
        pathL.lineTo(mCtrlPoint.x - mWheelRadius + 18, mCtrlPoint.y - 12);
        pathL.close();
        canvas.drawPath(pathL, mPaint);

        Path pathR = new Path();
        pathR.moveTo(mCtrlPoint.x + mWheelRadius - 6, mCtrlPoint.y);
        pathR.lineTo(mCtrlPoint.x + mWheelRadius - 18, mCtrlPoint.y + 12);
        pathR.lineTo(mCtrlPoint.x + mWheelRadius - 18, mCtrlPoint.y - 12);
        pathR.close();
        canvas.drawPath(pathR, mPaint);

        canvas.drawCircle(mCtrlPoint.x, mCtrlPoint.y, mRudderRadius, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        // Alpha 80 of 255 keeps the ring visible through the knob.
        mPaint.setColor(Color.argb(80, 191, 144, 0));
        canvas.drawCircle(mRockerPosition.x, mRockerPosition.y, mRudderRadius, mPaint);

    }

    // 判断点(x1, y1)是否在舵盘内
    public boolean inCircle(float x1, float y1) {
        // Uses mWheelPoint, not mCtrlPoint, so hit tests stay at the XML center after
        // setCtrlPoint.
        return MathUtils.inCircle(x1, y1, mWheelPoint, mWheelRadius);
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
     * The first samples are pulled toward 0: nine calls with 128 return about 14, 28, 42 and so
     * on, reaching 128 on the ninth.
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

    /**
     * Same window average for Y with its own queue, so the two axes smooth independently.
     */
    private float yAVG(float Value) {
        float temp = 0;
        for (int i = 1; i < queueLen; i++) {
            yQueue[i - 1] = yQueue[i];
            temp += yQueue[i - 1];
        }
        yQueue[queueLen - 1] = Value;
        return (temp + Value) / queueLen;
    }
}
