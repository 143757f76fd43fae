/*
 * Provides an on-screen flight controller that turns stick, button and overlay touches into four
 * channel values and reports them through a MsgCallback. Three rudder views and twelve classic
 * arrow buttons write into shared channel fields, each starting at the midpoint 128. Every change
 * is packed into a Bundle by sendValue, and a release triggers resetValue. Four exclusive layouts
 * (classic, motion, rocker, hidden) are switched by a setXxxMode(true) call, which first calls the
 * other mode setters with false to hide their views and then shows its own; isRight and isDrawline
 * decide which side holds each control. All touch views share one listener that maps the view id
 * to a key and routes it to one of two LongTouchSendCmd handlers.
 */
package com.zenmeno.widget;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fh.listener.RudderListener;
import com.fh.util.MsgCallback;
import com.micro.ViewUtils;
import com.zenmeno.rxdrone.R;

public class ManualView extends RelativeLayout {

    /**
     * Touch areas for hidden mode; pressing one places a rudder under the finger (keys 8 and 9).
     */
    private View hide_left;
    private View hide_right;
    /**
     * Hold areas for motion mode; both map to key 7, and holding one sets motionPress.
     */
    private View leftPress;
    private View rightPress;
    /**
     * Which channel pair each of these rudders feeds depends on isRight: with isRight the left one
     * drives channel1/2 and the right one channel3/4, and the reverse otherwise.
     */
    private RockerBgView leftRudder;
    private RockerBgView rightRudder;
    /**
     * Only writes channel3, and only while it is visible.
     */
    private LeftRockerBgView topRudder;
    RelativeLayout classicLeft;
    RelativeLayout classicRight;
    RelativeLayout rightClassicLeft;
    RelativeLayout rightClassicRight;
    ImageView leftUp;
    ImageView leftDown;
    ImageView leftRLeft;
    ImageView leftRRight;
    ImageView leftRUp;
    ImageView leftRDown;
    ImageView rightUp;
    ImageView rightDown;
    ImageView rightLLeft;
    ImageView rightLRight;
    ImageView rightLUp;
    ImageView rightLDown;

    private MsgCallback msgCallback;
    // 四个通道
    private int channel1 = 128;
    /**
     * 128 is the centre value that every release and recentre writes back; the classic buttons
     * push a channel to the channelClassical limits or to 0/255.
     */
    private int channel2 = 128;
    private int channel3 = 128;
    private int channel4 = 128;

    int pendingIndex, pendingOffset;

    /**
     * 0, 1 or 2; setSpeed uses it to choose the range the classic roll and pitch buttons apply.
     */
    private int speed =2;
    /**
     * Swaps the channel pairs of the two rudders and picks which side gets the motion, drawing and
     * right-hand roles.
     */
    private boolean isRight;
    /**
     * When true, the layout setters hide the classic or hidden touch area on the drawing side and
     * show the rudder there instead.
     */
    private boolean isDrawline;
    /**
     * Written only by setMotionMode; while true, setLeftRudderPoint and setRightRudderPoint are
     * gated by motionPress.
     */
    private boolean isMotion =false;
    /**
     * True between ACTION_DOWN and ACTION_UP/CANCEL on a motion hold area.
     */
    private boolean motionPress = false;

    /**
     * The defaults match the speed 0 range in setSpeed.
     */
    private int channelClassical_max = 165;
    private int channelClassical_min = 85;

    /** 上次触摸的坐标 */
    private float xLeftEvent, yLeftEvent;
    /**
     * Top-left corner of the right rudder after it was placed on touch-down; subtracting it from a
     * MOVE position gives coordinates inside the rudder.
     */
    private float xRightEvent, yRightEvent;
    /** 轮盘的半径 */
    private int mWheelRadius;
    /**
     * Half of this layout's width, added to x in setRightWheelPosition; it stays 0 until the first
     * size or focus callback.
     */
    private int manualViewWidth;
    /**
     * Number of hidden-area touches currently held; the touched area is brought back to the front
     * only when it returns to 0.
     */
    private int mClickhide =0;


    public ManualView(Context context) {
        super(context);
        this.mContext = context;
        // touchListener is already assigned here, because field initializers run before the
        // constructor body, so the setOnTouchListener calls in the init methods never receive
        // null.
        initView(mContext);
        initClassicalBtn();
        topRudderInit();
    }

    public ManualView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView(mContext);
        initClassicalBtn();
        topRudderInit();
    }

    public ManualView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView(mContext);
        initClassicalBtn();
        topRudderInit();
    }

    private void initView(Context context) {
        // Inflates the layout into this view itself, so the findViewById calls below search its
        // children.
        inflate(context, R.layout.view_rx_manual, this);
        ViewUtils.inject(this);

        hide_left = this.findViewById(R.id.hide_left);
        hide_right = this.findViewById(R.id.hide_right);
        leftPress = this.findViewById(R.id.leftmotion_press);
        rightPress = this.findViewById(R.id.rightmotion_press);
        leftRudder = (RockerBgView) this.findViewById(R.id.leftRudder);
        rightRudder = (RockerBgView) this.findViewById(R.id.rightRudder);
        leftRudder.setRudderListener(new RudderListener() {
            @Override
            public void onSteeringWheelChanged(int action, Point p) {
                // Example: with isRight false, a left stick point (200, 90) sets channel3=200 and
                // channel4=90 and sends all four channels.
                if (isRight) {
                    channel1 = p.x;
                    channel2 = p.y;
                } else {
                    channel3 = p.x;
                    channel4 = p.y;
                }
                sendValue();
            }
        });
        rightRudder.setRudderListener(new RudderListener() {
            @Override
            public void onSteeringWheelChanged(int action, Point p) {
                if (isRight) {
                    channel3 = p.x;
                    channel4 = p.y;
                } else {
                    channel1 = p.x;
                    channel2 = p.y;
                }
                sendValue();
            }
        });

        leftPress.setOnTouchListener(touchListener);
        rightPress.setOnTouchListener(touchListener);
        hide_left.setOnTouchListener(touchListener);
        hide_right.setOnTouchListener(touchListener);
    }

    private void topRudderInit() {
        topRudder = (LeftRockerBgView) this.findViewById(R.id.topRudder);
        topRudder.setRudderListener(new RudderListener() {
            @Override
            public void onSteeringWheelChanged(int action, Point p) {
                // Updates from the top rudder are ignored while it is hidden, so they cannot
                // change channel3 in rocker or hidden mode.
                if (topRudder.getVisibility() == VISIBLE) {
                    channel3 = p.x;
                    sendValue();
                }
            }
        });
    }

    private void initClassicalBtn() {
        classicLeft = (RelativeLayout) this.findViewById(R.id.classic_left_layout);
        classicRight = (RelativeLayout) this.findViewById(R.id.classic_right_layout);
        rightClassicLeft = (RelativeLayout) this.findViewById(R.id.righthand_classic_left_layout);
        rightClassicRight = (RelativeLayout) this.findViewById(R.id.righthand_classic_right_layout);

        leftUp = (ImageView) this.findViewById(R.id.left_up_img);
        leftDown = (ImageView) this.findViewById(R.id.left_down_img);
        leftRLeft = (ImageView) this.findViewById(R.id.roll_left_img);
        leftRRight = (ImageView) this.findViewById(R.id.roll_right_img);
        leftRUp = (ImageView) this.findViewById(R.id.pitch_up_img);
        leftRDown = (ImageView) this.findViewById(R.id.pitch_down_img);

        rightUp = (ImageView) this.findViewById(R.id.left_up_imgr);
        rightDown = (ImageView) this.findViewById(R.id.left_down_imgr);
        rightLLeft = (ImageView) this.findViewById(R.id.roll_left_imgr);
        rightLRight = (ImageView) this.findViewById(R.id.roll_right_imgr);
        rightLUp = (ImageView) this.findViewById(R.id.pitch_up_imgr);
        rightLDown = (ImageView) this.findViewById(R.id.pitch_down_imgr);

        // All twelve buttons share touchListener, which tells them apart by view id.
        leftUp.setOnTouchListener(touchListener);
        leftDown.setOnTouchListener(touchListener);
        leftRLeft.setOnTouchListener(touchListener);
        leftRRight.setOnTouchListener(touchListener);
        leftRUp.setOnTouchListener(touchListener);
        leftRDown.setOnTouchListener(touchListener);

        rightUp.setOnTouchListener(touchListener);
        rightDown.setOnTouchListener(touchListener);
        rightLLeft.setOnTouchListener(touchListener);
        rightLRight.setOnTouchListener(touchListener);
        rightLUp.setOnTouchListener(touchListener);
        rightLDown.setOnTouchListener(touchListener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // getWidth() is 0 before layout, so the half width is refreshed here as well as in
        // onSizeChanged.
        manualViewWidth = this.getWidth()/2;

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        manualViewWidth = this.getWidth()/2;
        // The next line overwrites this value, leaving the right rudder's half width; both
        // wheel-position methods recompute the radius on each touch before it is used.
        mWheelRadius = leftRudder.getWidth() /2;
        mWheelRadius = rightRudder.getWidth() /2;
    }

    public void setMsgCallback(MsgCallback mc) {
        this.msgCallback =  mc;
    }

    public void setRight(boolean isRight) {
        this.isRight =  isRight;
    }


    /**
     * Builds a new Message on each call carrying all four channels, so the receiver always gets
     * the full state; it does nothing until setMsgCallback has been called.
     */
    private void sendValue() {
        if (msgCallback != null) {
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putInt("Channel1", this.channel1);
            data.putInt("Channel2", this.channel2);
            data.putInt("Channel3", this.channel3);
            data.putInt("Channel4", this.channel4);
            msg.what = 131078;
            msg.setData(data);
            msgCallback.onCallback(msg);
        }
    }

    /**
     * Sends a Message with the same what code but an empty Bundle to onReset; the channel fields
     * are not included.
     */
    private void resetValue() {
        if (msgCallback != null) {
            Message msg = new Message();
            Bundle data = new Bundle();
            msg.what = 131078;
            msg.setData(data);
            msgCallback.onReset(msg);
        }
    }
    /*******************************************************************************
     *
     * rockerMode:
     * //mode==0 classical 经典模式,
     * //mode==1 motion 体感模式,
     * //mode==2 rocker 摇杆模式,
     * //mode==3 hidden 隐藏模式
     *
     ******************************************************************************/
    private int rockerMode =0;

    /**
     * Stores the mode without changing any view; setDrawLineEnable later reapplies the layout for
     * this value.
     */
    public void setMode(int mode) {
        this.rockerMode = mode;
    }
    public void setRockerMode(boolean value){
        // The other setters called with false do not call back into this one, so the calls end.
        // They hide the top rudder and both rudders, which is why the visibility is set again
        // after them.
        if(value){
            rockerMode =2;
            setHiddenMode(false);
            setClassicalMode(false);
            setMotionMode(false);
            setGun(true);
            topRudder.setVisibility(INVISIBLE);
            rightRudder.setVisibility(View.VISIBLE);
            leftRudder.setVisibility(View.VISIBLE);
            if(isRight){
                rightRudder.setRightHandBackground(true);
                leftRudder.setRightHandBackground(false);
            }else{
                rightRudder.setRightHandBackground(false);
                leftRudder.setRightHandBackground(true);
            }
        }else{
            // Hides all three rudders and clears both right-hand backgrounds; isRight is not
            // consulted here.
            topRudder.setVisibility(INVISIBLE);
            rightRudder.setVisibility(INVISIBLE);
            leftRudder.setVisibility(INVISIBLE);
            rightRudder.setRightHandBackground(false);
            leftRudder.setRightHandBackground(false);
        }
    }

    public void setMotionMode(boolean value) {
        // isMotion is set before the other setters run; none of them writes it, so it stays true
        // in the motion layout and false in every other one.
        this.isMotion = value;
        if(isMotion){
            rockerMode =1;
            setHiddenMode(false);
            setRockerMode(false);
            setClassicalMode(false);
            setGun(false);
            topRudder.setVisibility(VISIBLE);
            rightRudder.setVisibility(View.VISIBLE);
            leftRudder.setVisibility(View.VISIBLE);
            // With isRight, the right rudder gets the motion background and the left hold area is
            // shown, unless drawing mode uses that side.
            if(isRight){
                rightRudder.setMotionBackground(true);
                leftRudder.setMotionBackground(false);
                rightPress.setVisibility(GONE);
                if(!isDrawline)leftPress.setVisibility(View.VISIBLE);
                else leftPress.setVisibility(GONE);
            }else{
                leftRudder.setMotionBackground(true);
                rightRudder.setMotionBackground(false);
                leftPress.setVisibility(GONE);
                if(!isDrawline) rightPress.setVisibility(View.VISIBLE);
                else rightPress.setVisibility(GONE);
            }
        }else{
            // Also hides both hold areas, so no key 7 events can arrive outside motion mode.
            topRudder.setVisibility(INVISIBLE);
            leftRudder.setMotionBackground(false);
            rightRudder.setMotionBackground(false);
            leftPress.setVisibility(GONE);
            rightPress.setVisibility(GONE);
        }
    }

    public void setClassicalMode(boolean value) {
        if(value){
            this.rockerMode =0;
            setHiddenMode(false);
            setRockerMode(false);
            // After these calls both rudders are hidden, so in classic mode a rudder appears only
            // on the drawing side when isDrawline is set.
            setMotionMode(false);
            topRudder.setVisibility(VISIBLE);
            if(isRight){
                classicLeft.setVisibility(INVISIBLE);
                classicRight.setVisibility(GONE);
                rightClassicLeft.setVisibility(VISIBLE);
                if(isDrawline){
                    rightClassicRight.setVisibility(INVISIBLE);
                    leftRudder.setVisibility(VISIBLE);
                }else rightClassicRight.setVisibility(VISIBLE);
            }else{
                rightClassicLeft.setVisibility(GONE);
                rightClassicRight.setVisibility(GONE);
                // classicRight is shown first and may be hidden again just below when drawing
                // replaces it with the right rudder.
                classicRight.setVisibility(VISIBLE);
                classicLeft.setVisibility(VISIBLE);
                if(isDrawline){
                    classicRight.setVisibility(INVISIBLE);
                    rightRudder.setVisibility(VISIBLE);
                }else classicRight.setVisibility(VISIBLE);
            }
        }else{
            topRudder.setVisibility(INVISIBLE);
            classicLeft.setVisibility(INVISIBLE);
            classicRight.setVisibility(GONE);
            rightClassicLeft.setVisibility(GONE);
            rightClassicRight.setVisibility(GONE);
        }
    }

    public void setHiddenMode(boolean value) {
        if(value){
            rockerMode =3;
            // All three rudders stay hidden until a hidden area is touched. On the drawing side,
            // the touch area is hidden and the rudder stays visible.
            setRockerMode(false);
            setMotionMode(false);
            setClassicalMode(false);
            setGun(true);
            topRudder.setVisibility(INVISIBLE);
            rightRudder.setVisibility(INVISIBLE);
            leftRudder.setVisibility(INVISIBLE);
            hide_left.setVisibility(VISIBLE);
            hide_right.setVisibility(VISIBLE);
            if(isRight){
                rightRudder.setRightHandBackground(true);
                leftRudder.setRightHandBackground(false);
                if(isDrawline){
                    hide_left.setVisibility(INVISIBLE);
                    leftRudder.setVisibility(VISIBLE);
                }
            } else{
                rightRudder.setRightHandBackground(false);
                leftRudder.setRightHandBackground(true);
                if(isDrawline){
                    hide_right.setVisibility(INVISIBLE);
                    rightRudder.setVisibility(VISIBLE);
                }
            }
        }else{
            topRudder.setVisibility(INVISIBLE);
            rightRudder.setVisibility(INVISIBLE);
            leftRudder.setVisibility(INVISIBLE);
            // GONE, unlike the rudders, so the hidden touch areas take no space outside hidden
            // mode.
            hide_left.setVisibility(GONE);
            hide_right.setVisibility(GONE);
        }
    }

    public void setDrawLineEnable(boolean enable) {
        if (enable) {
            isDrawline = true;
            // Reapplies the current layout now that isDrawline is true; for example rockerMode 1
            // with isRight calls setMotionMode(true), which hides leftPress.
            if(rockerMode ==0)                setClassicalMode(true);
            else if(rockerMode ==1)    setMotionMode(true);
            else if(rockerMode ==2)    setRockerMode(true);
            else if(rockerMode ==3)    setHiddenMode(true);

            // The drawing rudder is the left one when isRight, the same one that feeds channel1/2;
            // it shows its path instead of its wheel, and the other rudder is set back to its
            // wheel.
            if (isRight) {
                leftRudder.setDrawLineEnable(enable);
                leftRudder.setWheelVisib(!enable);
                leftRudder.setPathViwVisib(enable);
                rightRudder.setDrawLineEnable(false);
                rightRudder.setWheelVisib(true);
                rightRudder.setPathViwVisib(false);
            } else {
                rightRudder.setDrawLineEnable(enable);
                rightRudder.setWheelVisib(!enable);
                rightRudder.setPathViwVisib(enable);
                leftRudder.setDrawLineEnable(false);
                leftRudder.setWheelVisib(true);
                leftRudder.setPathViwVisib(false);
            }
        } else {
            isDrawline = false;
            // Only the drawing-side rudder is turned back to its wheel before the current layout
            // is reapplied with isDrawline false.
            if (isRight) {
                leftRudder.setDrawLineEnable(enable);
                leftRudder.setWheelVisib(!enable);
                leftRudder.setPathViwVisib(enable);
            }
            else {
                rightRudder.setDrawLineEnable(enable);
                rightRudder.setWheelVisib(!enable);
                rightRudder.setPathViwVisib(enable);
            }
            if(rockerMode ==0)                setClassicalMode(true);
            else if(rockerMode ==1)    setMotionMode(true);
            else if(rockerMode ==2)    setRockerMode(true);
            else if(rockerMode ==3)    setHiddenMode(true);

        }
    }

    public void setGun(boolean value) {
        // Which rudder gets the right-hand background depends on isRight alone.
        if(isRight){
            rightRudder.setRightHandBackground(true);
            leftRudder.setRightHandBackground(false);
        } else {
            leftRudder.setRightHandBackground(true);
            rightRudder.setRightHandBackground(false);
        }
    }

    public void setHold(boolean value) {
        // Applies to the right rudder when isRight, otherwise to the left one.
        if (isRight) {
            rightRudder.setHold(value);
        } else {
            leftRudder.setHold(value);
        }
    }

    public void setSpeed(int sp) {
        this.speed = sp;
        leftRudder.setSpeed(2);
        rightRudder.setSpeed(2);
        topRudder.setSpeed(2);
        // Example: speed 1 makes roll left set channel1=64 and roll right 192; any value other
        // than 0, 1 or 2 keeps the previous limits.
        if (speed == 0) {
            channelClassical_max = 165;
            channelClassical_min = 85;
        } else if (speed == 1) {
            channelClassical_max = 192;
            channelClassical_min = 64;
        } else if (speed == 2) {
            channelClassical_max = 255;
            channelClassical_min = 0;
        }
    }

    // 体感模式下仅在按住时更新
    public void setRightRudderPoint(Point newp) {
        // In motion mode, external points move the rudder only while a hold area is pressed;
        // otherwise every point is applied.
        if (isMotion) {
            if (motionPress) {
                rightRudder.setCtrlPoint(newp);
            }
        } else {
            rightRudder.setCtrlPoint(newp);
        }
    }

    // 体感模式下仅在按住时更新
    public void setLeftRudderPoint(Point newp) {
        // Same gating as setRightRudderPoint, applied to the left rudder.
        if (isMotion) {
            if (motionPress) {
                leftRudder.setCtrlPoint(newp);
            }
        } else {
            leftRudder.setCtrlPoint(newp);
        }
    }

    public boolean getMotionState() {
        // True when no motion hold area is pressed.
        return !motionPress;
    }

    public boolean getRockerState() {
        // True if either side rudder reports true.
        return leftRudder.getState() || rightRudder.getState();
    }

    public boolean getLeftMotionReady() {
        return leftRudder.getMotionReady();
    }

    public boolean getRightMotionReady() {
        return rightRudder.getMotionReady();
    }

    public void setPosi() {
        // Forwards the call to both side rudders; the top rudder is left as it is.
        leftRudder.setPosi();
        rightRudder.setPosi();
    }

    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
                    // Ids not listed keep key -1, which matches no case in the keyed handler, but
                    // its release branch still restores all button images. Returning true consumes
                    // the DOWN so MOVE and UP events reach this listener.
                    if (v != null) {
                        int key =-1;
                        switch (v.getId()) {
                            case R.id.left_up_img:
                                leftUp.setBackgroundResource(R.drawable.btn_on1_pre);
                                key = 0;
                                break;
                            case R.id.left_down_img:
                                leftDown.setBackgroundResource(R.drawable.btn_under_the1_pre);
                                key = 1;
                                break;
                            case R.id.roll_left_img:
                                leftRLeft.setBackgroundResource(R.drawable.btn_left_pre);
                                key = 2;
                                break;
                            case R.id.roll_right_img:
                                leftRRight.setBackgroundResource(R.drawable.btn_right_pre);
                                key = 3;
                                break;
                            case R.id.pitch_up_img:
                                leftRUp.setBackgroundResource(R.drawable.btn_on2_pre);
                                key = 4;
                                break;
                            case R.id.pitch_down_img:
                                leftRDown.setBackgroundResource(R.drawable.btn_under_the_pre);
                                key = 5;
                                break;
                            case R.id.left_up_imgr:
                                rightUp.setBackgroundResource(R.drawable.btn_on1_pre);
                                key = 0;
                                break;
                            case R.id.left_down_imgr:
                                rightDown.setBackgroundResource(R.drawable.btn_under_the1_pre);
                                key = 1;
                                break;
                            case R.id.roll_left_imgr:
                                rightLLeft.setBackgroundResource(R.drawable.btn_left_pre);
                                key = 2;
                                break;
                            case R.id.roll_right_imgr:
                                rightLRight.setBackgroundResource(R.drawable.btn_right_pre);
                                key = 3;
                                break;
                            case R.id.pitch_up_imgr:
                                rightLUp.setBackgroundResource(R.drawable.btn_on2_pre);
                                key = 4;
                                break;
                            case R.id.pitch_down_imgr:
                                rightLDown.setBackgroundResource(R.drawable.btn_under_the_pre);
                                key = 5;
                                break;
                            case R.id.leftmotion_press:
                                // Both hold areas share key 7; which rudder recentres on release
                                // depends on isRight, not on which area was touched.
                                key = 7;
                                break;
                            case R.id.rightmotion_press:
                                key = 7;
                                break;
                            case R.id.hide_left:
                                key = 8;
                                break;
                            case R.id.hide_right:
                                key = 9;
                                break;
                        }
                        // Key 7 goes to the motion handler, which never calls sendValue; every
                        // other key goes to the channel handler.
                        if(key ==7){
                            LongTouchSendCmd(event);
                        }else{
                            LongTouchSendCmd(key, event, v);
                        }
                        return true;
                    }
            return true;
        }
    };

    private void LongTouchSendCmd(MotionEvent event) {
        // MOVE is ignored here; while pressed, the rudder is moved through setLeftRudderPoint or
        // setRightRudderPoint.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                motionPress = true;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                motionPress = false;
                resetValue();
                if (isRight) {
                    // With isRight the left hold area is the visible one, so the left rudder is
                    // recentred to (128, 128).
                    leftRudder.setCtrlPoint(new Point(128, 128));
                } else {
                    rightRudder.setCtrlPoint(new Point(128, 128));
                }
                break;
            }

        }
    }

    private void LongTouchSendCmd(int key, MotionEvent event, View v) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                switch (key) {
                    // Throttle keys 0 and 1 always use the full range 255 and 0, whatever the
                    // speed; roll and pitch use the channelClassical limits.
                    case 0:
                        channel4 = 255;
                        break;
                    case 1:
                        channel4 = 0;
                        break;
                    case 2:
                        channel1 = channelClassical_min;
                        break;
                    case 3:
                        channel1 = channelClassical_max;
                        break;
                    case 4:
                        channel2 = channelClassical_max;
                        break;
                    case 5:
                        channel2 = channelClassical_min;
                        break;
                    // Example: a touch at (300, 200) with a 100 px radius places the rudder at
                    // 200..400 by 100..300 and stores (200, 100), so a MOVE to (320, 210) passes
                    // (120, 110), which is inside the rudder.
                    case 8:
                        mClickhide++;
                        leftRudder.setVisibility(VISIBLE);
                        setLeftWheelPosition(event.getX(),event.getY());
                        xLeftEvent =event.getX()-mWheelRadius;
                        yLeftEvent =event.getY()-mWheelRadius;
                        break;
                    case 9:
                        mClickhide++;
                        rightRudder.setVisibility(VISIBLE);
                        setRightWheelPosition(event.getX(),event.getY());
                        xRightEvent =event.getX()-mWheelRadius;
                        yRightEvent =event.getY()-mWheelRadius;
                        break;
                    default:
                        break;
                }
                // Sent on every DOWN, including hidden-area and unknown keys, so the receiver sees
                // the current channels at once.
                sendValue();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                switch (key) {
                    case 0:
                    case 1:
                        // Up and down both recentre the same channel, so releasing either button
                        // brings the throttle back to 128.
                        channel4 = 128;
                        resetValue();
                        break;
                    case 2:
                    case 3:
                        channel1 = 128;
                        resetValue();
                        break;
                    case 4:
                    case 5:
                        channel2 = 128;
                        resetValue();
                        break;
                    case 8:
                        mClickhide--;
                        leftRudder.setVisibility(INVISIBLE);
                        // Touch areas are brought back to the front only after the last
                        // hidden-area touch ends, so the other area stays reachable while a rudder
                        // is shown.
                        if(mClickhide ==0) v.bringToFront();
                        // The rudder is recentred and reset before the reset message, so it starts
                        // centred on the next press.
                        leftRudder.setCtrlPoint(new Point(128, 128));
                        leftRudder.resetRocker();
                        resetValue();
                        break;
                    case 9:
                        mClickhide--;
                        rightRudder.setVisibility(INVISIBLE);
                        if(mClickhide ==0) v.bringToFront();
                        rightRudder.setCtrlPoint(new Point(128, 128));
                        rightRudder.resetRocker();
                        resetValue();
                        break;
                    default:
                        break;
                }
                // All twelve button images are restored on any release, including hidden and
                // unknown keys, because the pressed image of the touched button is not tracked.
                leftUp.setBackgroundResource(R.drawable.btn_on1);
                leftDown.setBackgroundResource(R.drawable.btn_under_the1);
                leftRLeft.setBackgroundResource(R.drawable.btn_left);
                leftRRight.setBackgroundResource(R.drawable.btn_right);
                leftRUp.setBackgroundResource(R.drawable.btn_on2);
                leftRDown.setBackgroundResource(R.drawable.btn_under_the);
                rightUp.setBackgroundResource(R.drawable.btn_on1);
                rightDown.setBackgroundResource(R.drawable.btn_under_the1);
                rightLLeft.setBackgroundResource(R.drawable.btn_left);
                rightLRight.setBackgroundResource(R.drawable.btn_right);
                rightLUp.setBackgroundResource(R.drawable.btn_on2);
                rightLDown.setBackgroundResource(R.drawable.btn_under_the);
                break;
            }
            // Only hidden-area keys react to MOVE; the arrow buttons keep their value until
            // released.
            case MotionEvent.ACTION_MOVE:
                switch (key) {
                    case 8:
                        leftRudder.onTouchHide(event.getX()-xLeftEvent, event.getY()-yLeftEvent);
                        break;
                    case 9:
                        rightRudder.onTouchHide(event.getX()-xRightEvent, event.getY()-yRightEvent);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    private void setLeftWheelPosition(float l, float t) {
        // 设置自定义轮盘位置
        mWheelRadius = leftRudder.getWidth() / 2;
        // Centres the rudder on the touch; for example, a 200 px wide rudder touched at (300, 200)
        // is laid out at (200, 100, 400, 300).
        int left = (int) l - mWheelRadius;
        int top = (int) t - mWheelRadius;
        int right = (int) l + mWheelRadius;
        int bottom = (int) t + mWheelRadius;
        leftRudder.layout(left, top, right, bottom);
        leftRudder.postInvalidate();
        postInvalidate();
    }

    private void setRightWheelPosition(float l, float t) {
        // 设置自定义轮盘位置
        mWheelRadius = rightRudder.getWidth() / 2;
        // Adds half the layout width, so a touch at x inside hide_right is placed at x +
        // manualViewWidth in this layout; this lines up only when hide_right starts at the
        // horizontal midpoint.
        int left = (int) l - mWheelRadius + manualViewWidth;
        int top = (int) t - mWheelRadius;
        int right = (int) l + mWheelRadius + manualViewWidth;
        int bottom = (int) t + mWheelRadius;
        rightRudder.layout(left, top, right, bottom);
        rightRudder.postInvalidate();
        postInvalidate();
    }


    /**
     * Assigned in each constructor before the init methods, which receive it as a parameter.
     */
    private Context mContext;
}
