/*
 * Shows one photo or video frame full-screen, with its previous ("back") and next neighbours drawn
 * beside it while the user drags, and plays the slide, snap-back and zoom animations. Touch events
 * only record deltas or set a status code and call invalidate(); onDraw then picks the drawing
 * routine from mCurrentStatus, and most routines commit the new transform to the shared fields.
 * Animations are driven by runSwitchImage, which reposts itself every 30 ms and is stopped by the
 * drawing routine once it reaches its target. Page changes, taps, long presses and an idle timeout
 * are reported as Message codes to the two handlers set through setPageChange. setPlayBtn and
 * setPageChange must be called before images are set or touches arrive, because imgPlay,
 * pagehandle and onClickHandle are used without null checks.
 */
package com.selnelor.cameralib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.selnelor.cameralib.utils.LogHelper;

public class SwitchImageView extends View {
    private static final String TAG = "SwitchImageView";

    /**
     * Resting state: onDraw redraws the source bitmap with whatever the shared matrix last held.
     */
    private static final int STATUS_NO_NULL = 0;

    private static final int STATUS_INIT = 1;
    private static final int STATUS_SHOW_DOUBLE_ZOOM = 2;
    private static final int STATUS_ZOOM = 3;
    private static final int STATUS_MOVE = 4;
    private static final int STATUS_CHECK = 5;
    private static final int STATUS_MOVEUP = 6;
    private static final int STATUS_UPDATE = 7;
    /**
     * Value for mChangeStatus, not mCurrentStatus; tells runSwitchImage to step the double-tap
     * zoom.
     */
    private static final int ZOOM_IMAGE = 3;
    /**
     * Zoom is capped at 4 times mInitRatio, the ratio that fits the image to the view; with a fit
     * ratio of 0.5 the cap is 2.0.
     */
    private static final int ZOOM_MAX_TIMES = 4;
    /**
     * The double-tap zoom is split into 10 equal steps, one per runSwitchImage tick.
     */
    private static final int ZOOM_STEP_NUM = 10;
    private static final int STATUS_BACK = 8;
    /**
     * SWITCH_IMAGE and SHOW_CURIMAGE are also mChangeStatus values: the slide-in of a new image
     * and the snap-back of the current one.
     */
    private static final int SWITCH_IMAGE = 2;
    private static final int SHOW_CURIMAGE = 1;
    /**
     * The slide-in moves viewWidth / 8 per tick, e.g. 135 px on a 1080 px wide view.
     */
    private static final int SWITCH_STEP_NUM = 8;
    /**
     * One eighth of the view width is both the drag distance that triggers a page change and the
     * gap kept between the current image and a neighbour; 1080 / 8 = 135 px.
     */
    private static final int WIDTH_WEIGHT = 8;
    /**
     * The snap-back covers its distance in 10 steps.
     */
    private static final int CUR_IMAGE_STEP_NUM = 10;
    /**
     * Milliseconds between animation ticks.
     */
    private static final int STEP_TIME = 30;
    private static final int STATUS_SHOW_NORMAL = 9;
    /**
     * Gets what 1 when a release leaves the image dragged right past the threshold (back side), 2
     * for the same on the next side, and 3 when a slide-in animation has finished.
     */
    private Handler pagehandle = null;
    /**
     * Gets what 1 for a single tap, 2 when the finger is still down 350 ms after the press, and 3
     * after the idle timeout of runHideToolBar.
     */
    private Handler onClickHandle = null;
    /**
     * Signed per-tick x step of the slide-in, set in the STATUS_INIT branch of onDraw.
     */
    private float fSwitchProgress = 0;
    /**
     * Signed per-tick x step of the snap-back, set in onTouchEvent on ACTION_UP.
     */
    private float fBackProgress = 0;
    /**
     * Per-tick translation steps of the double-tap zoom; truncated to whole pixels, so
     * ShowNormalImage snaps to the exact targets at the end.
     */
    private int nZoomProgressX = 0;
    private int nZoomProgressY = 0;
    private float fZoomProgressRatio = 0;
    /**
     * End values of the double-tap zoom, computed in OnDoubleClick.
     */
    private float targetTotalTranslateX = 0;
    private float targetTotalTranslateY = 0;
    private float targetTotalRatio = 0;
    /**
     * Fitted position and scaled width of backBitmap, filled by backInitBitmap.
     */
    private float backTotalTranslateX;
    private float backTotalTranslateY;
    private float backBitmapWidth;
    /**
     * Fitted position of nextBitmap, filled by nextInitBitmap; no width is kept because the next
     * image is placed from the current image's right edge.
     */
    private float nextTotalTranslateX;
    private float nextTotalTranslateY;
    /**
     * x where move() last drew a neighbour; its sign picks the slide-in direction in STATUS_INIT,
     * and onLayout resets it to 0 so no slide runs.
     */
    private float lastXImgMove = 0;
    private float lastYImgMove = 0;
    /**
     * Ratio and width of the current image when a neighbour was last drawn, reused by
     * switchImageMove to draw the image that is sliding out.
     */
    private float lastImgRatio = 0;
    private float lastImgbmpWidth = 0;
    /**
     * When true the play button is shown, and pinch zoom and double-tap zoom are ignored.
     */
    private boolean bVideo = true;
    private ImageView imgPlay = null;
    /**
     * Cleared while a page change or animation runs; onTouchEvent then consumes events without
     * acting on them.
     */
    private boolean bEnableTouch = true;
    // handler for callbacks to the UI thread
    private Handler handler = new Handler();
    // mSourceBitmap, backBitmap and nextBitmap
    private Bitmap mSourceBitmap;
    private Bitmap backBitmap;
    private Bitmap nextBitmap;
    // last touch point during a one-finger move
    private float lastPointXMove = -1;
    /**
     * -1 marks that no point has been recorded yet, so the next ACTION_MOVE starts from its own
     * position with a zero delta.
     */
    private float lastPointYMove = -1;
    // mSourceBitmap movedDistance when touching move
    private float pointMovedDistanceX;
    /**
     * Applied and then folded into mTotalTranslateX/Y by move() during the next draw.
     */
    private float pointMovedDistanceY;
    /**
     * During the snap-back and slide-in this holds the moving x, while mTotalTranslateX holds the
     * x the image comes to rest at.
     */
    private float oriTranslateX; // mSourceBitmap top left point x coordinate
    private float oriTranslateY; // mSourceBitmap top left point y coordinate

    // last fingers distance (before changing)
    private double mLastFingerDis;
    // total scale ratio of mSourceBitmap
    private float mTotalRatio;
    // mSourceBitmap current width and height
    private float mCurrentBitmapWidth;
    private float mCurrentBitmapHeight;
    // center point between the two touching fingers
    private float mCenterPointX;
    private float mCenterPointY;
    // record the position of a touch for once double touch or touch slide events
    private float xDownLocal = -1;
    /**
     * Down and up positions of the last gesture, compared within ERROR_VALUE to tell a tap from a
     * drag.
     */
    private float yDownLocal = -1;
    private float xUpLocal = -1;
    private float yUpLocal = -1;
    // check whether double click or not
    private boolean mWaitDouble = true;
    /**
     * False from a press until its ACTION_UP; runOnclick reads it to tell a tap from a held press.
     */
    private boolean mTouchUp = true;
    /**
     * Counts 100 ms ticks of runHideToolBar; every touch resets it.
     */
    private int mHidetoolbarTime = 0;
    private int viewHeight;
    private int viewWidth;
    // the ratio change of double fingers during touching
    private float mScaledRatio;
    /**
     * Current on-screen position of the source bitmap's top-left corner after scaling by
     * mTotalRatio.
     */
    private float mTotalTranslateY;
    private float mTotalTranslateX;
    /**
     * Fit ratios of the neighbours, computed like mInitRatio.
     */
    private float nextInitRatio;
    private float backInitRatio;
    // current status after events and click events
    private int mCurrentStatus = STATUS_NO_NULL;
    /**
     * Ratio that fits the source into the view; it is the lower zoom limit and the base of the
     * upper one.
     */
    private float mInitRatio;
    // kind of animation step run by runSwitchImage
    private int mChangeStatus;
    /**
     * Shared by all drawing routines; each resets it before building the transform for a bitmap.
     */
    private Matrix matrix = new Matrix();
    // thresholds
    private static final float REF_TIMES = 2;
    /**
     * A tap may drift up to 12 px in each axis between down and up.
     */
    private static final int ERROR_VALUE = 12;
    /**
     * 100 ms ticks, 40 of them before the idle message, so about four seconds without a touch.
     */
    private static final int HIDE_TOOLBAR_TIME = 100;
    private static final int HIDE_TOOLBAR_COUNT = 40;

    /**
     * One animation tick: advances the state chosen by mChangeStatus, sets the matching draw
     * status, invalidates and reposts itself; the draw routine removes it once the target is
     * reached.
     */
    Runnable runSwitchImage = new Runnable() {
        @Override
        public void run() {
            switch (mChangeStatus) {
                case SHOW_CURIMAGE:
                    // moveSlowUp also adds fBackProgress when it draws, so each tick moves the
                    // image by two steps.
                    mCurrentStatus = STATUS_BACK;
                    oriTranslateX += fBackProgress;
                    // A zero step ends the loop here without redrawing or reposting.
                    if (fBackProgress == 0)
                        return;
                    break;
                case SWITCH_IMAGE:
                    oriTranslateX += fSwitchProgress;
                    mCurrentStatus = STATUS_CHECK;
                    if (fSwitchProgress == 0)
                        return;
                    break;
                case ZOOM_IMAGE:
                    mCurrentStatus = STATUS_SHOW_NORMAL;
                    mTotalTranslateY += nZoomProgressY;
                    mTotalTranslateX += nZoomProgressX;
                    mTotalRatio += fZoomProgressRatio;
                default:
                    break;
            }
            invalidate();
            handler.postDelayed(this, (long) STEP_TIME);
        }
    };

    /**
     * Idle timer: the check comes before the increment, so the message is sent on the 41st tick,
     * about 4.1 s after the last touch, and the count starts again.
     */
    Runnable runHideToolBar = new Runnable() {
        @Override
        public void run() {
            if (mHidetoolbarTime >= HIDE_TOOLBAR_COUNT) {
                Message message = onClickHandle.obtainMessage();
                message.what = 3;
                onClickHandle.sendMessage(message);
                mHidetoolbarTime = 0;
            }
            mHidetoolbarTime++;
            handler.postDelayed(this, (long) HIDE_TOOLBAR_TIME);
        }
    };

    /**
     * Runs 350 ms after a first press. If a second press came in that window, processPressEvent
     * has already set mWaitDouble back to true and nothing happens here.
     */
    Runnable runOnclick = new Runnable() {
        @Override
        public void run() {
            if (!mWaitDouble) {
                if (mTouchUp) {
                    mWaitDouble = true;
                    // Only a lifted finger that stayed within 12 px of where it went down counts
                    // as a single tap; a longer drag reports nothing.
                    if (xDownLocal - xUpLocal < ERROR_VALUE && xDownLocal - xUpLocal > -ERROR_VALUE
                            && yDownLocal - yUpLocal < ERROR_VALUE && yDownLocal - yUpLocal > -ERROR_VALUE) {
                        Message message = onClickHandle.obtainMessage();
                        message.what = 1;
                        onClickHandle.sendMessage(message);
                    }
                } else {
                    // The finger is still down, so the press is reported as held.
                    mWaitDouble = true;
                    Message message = onClickHandle.obtainMessage();
                    message.what = 2;
                    onClickHandle.sendMessage(message);
                }
            }

        }
    };

    public SwitchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A new source bitmap is refitted and drawn by initBitmap on the next draw, which also
     * re-enables touch; a null bitmap only re-enables touch.
     */
    public void updateImageBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            mSourceBitmap = bitmap;
            mCurrentStatus = STATUS_UPDATE;
            invalidate();
        } else {
            bEnableTouch = true;
        }
    }

    /**
     * The neighbour is refitted right away, so the view must already have been laid out for
     * viewWidth and viewHeight to be set.
     */
    public void updateImageNext(Bitmap bitmap) {
        if (bitmap != null) {
            nextBitmap = bitmap;
            nextInitBitmap();
            LogHelper.d(TAG, "nextBitmap.viewWidth = " + bitmap.getWidth() + ", nextBitmap.getHeight = " + bitmap.getHeight());
        }
    }

    public void updateImageBack(Bitmap bitmap) {
        if (bitmap != null) {
            backBitmap = bitmap;
            backInitBitmap();
            LogHelper.d(TAG, "backBitmap.viewWidth = " + bitmap.getWidth() + ", backBitmap.getHeight = " + bitmap.getHeight());
        }
    }

    /**
     * Replaces all three images; the next draw runs the STATUS_INIT branch, which refits them and
     * slides the new image in from where the neighbour was last drawn. With refresh false that
     * draw waits for some other invalidate.
     */
    public void setImageBitmap(Bitmap SourceBitmap, Bitmap nextBitmap, Bitmap backBitmap,
                               boolean bVideo, boolean refresh) {
        this.mSourceBitmap = SourceBitmap;
        this.nextBitmap = nextBitmap;
        this.backBitmap = backBitmap;
        mCurrentStatus = STATUS_INIT;
        this.bVideo = bVideo;
        if (this.bVideo)
            imgPlay.setVisibility(View.VISIBLE);
        else
            imgPlay.setVisibility(View.GONE);
        if (refresh) {
            invalidate();
            LogHelper.d(TAG, "STATUS_INIT");
        }
    }

    public void setPlayBtn(ImageView img) {
        imgPlay = img;
    }

    public void shutHidetoolbarTime() {
        handler.removeCallbacks(runHideToolBar);
    }

    /**
     * Starts the idle timer chain; shutHidetoolbarTime removes the pending tick.
     */
    public void openHidetoolbarTime() {
        mHidetoolbarTime = 0;
        handler.postDelayed(runHideToolBar, (long) HIDE_TOOLBAR_TIME);
    }

    /**
     * Caches the view size used by all the fitting and threshold maths, and clears lastXImgMove so
     * the next setImageBitmap shows the image without a slide.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            lastXImgMove = 0;
            LogHelper.d(TAG, "lastXImgMove = " + lastXImgMove);
        }
    }

    /**
     * A first press opens a 350 ms window for runOnclick; a second press inside it closes the
     * window and counts as a double tap if the first tap stayed within 12 px.
     */
    private void processPressEvent() {
        if (mWaitDouble) {
            mWaitDouble = false;
            mTouchUp = false;
            handler.postDelayed(runOnclick, (long) (350));
        } else {
            mWaitDouble = true;
            if (xDownLocal - xUpLocal < ERROR_VALUE
                    && xDownLocal - xUpLocal > -ERROR_VALUE
                    && yDownLocal - yUpLocal < ERROR_VALUE
                    && yDownLocal - yUpLocal > -ERROR_VALUE) {
                OnDoubleClick();
            }
        }
    }

    /**
     * Consumes every event. Single-finger moves drag the image, two fingers pinch-zoom, and a
     * release either sends a page change or starts a snap-back. Touch data only changes fields;
     * drawing and committing the transform happen in onDraw.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogHelper.d(TAG, "event.getActionMasked() = " + event.getActionMasked());
        mHidetoolbarTime = 0;
        if (!bEnableTouch) {
            LogHelper.d(TAG, "bEnableTouch = " + bEnableTouch);
            return true;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                imgPlay.setVisibility(View.GONE);
                // Runs before the new down point is stored, so a double tap is judged on the first
                // tap's down and up points.
                processPressEvent();
                xDownLocal = event.getX();
                yDownLocal = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2)
                    mLastFingerDis = distanceBetweenFingers(event);
                break;
            case MotionEvent.ACTION_UP:
                lastPointXMove = -1;
                lastPointYMove = -1;
                mTouchUp = true;
                xUpLocal = event.getX();
                yUpLocal = event.getY();
                if (event.getPointerCount() == 1) {
                    // decide whether to page to a neighbour or slide back into place
                    Message message = pagehandle.obtainMessage();
                    message.what = 0;
                    float viewCenterOffset = 0;
                    // Margin that centres an image narrower than the view, subtracted so a centred
                    // image measures zero drag.
                    if (viewWidth > mCurrentBitmapWidth)
                        viewCenterOffset = (viewWidth - mCurrentBitmapWidth) / 2;
                    // The snap-back starts from the current x.
                    oriTranslateX = mTotalTranslateX;

                    // Example with a 1080 px view and a 720 px image: the margin is 180 and the
                    // threshold 135, so releasing at x = 400 gives 220 > 135 and asks for the back
                    // image; touch stays off until the new images arrive.
                    if (mTotalTranslateX - viewCenterOffset > 1.0f * viewWidth / WIDTH_WEIGHT) {
                        message.what = 1;
                        bEnableTouch = false;

                    } else if (mTotalTranslateX - viewCenterOffset <= 1.0f * viewWidth / WIDTH_WEIGHT
                            && mTotalTranslateX - viewCenterOffset > 0) {
                        // Dragged right but not far enough: the rest x is 0 for a wide image or
                        // the centring margin for a narrow one. Releasing the example image at x =
                        // 250 gives a rest x of 180 and a step of (180 - 250) / 10 = -7.
                        mTotalTranslateX = 0;
                        if (viewWidth > mCurrentBitmapWidth)
                            mTotalTranslateX = (viewWidth - mCurrentBitmapWidth) / 2;
                        mCurrentStatus = STATUS_MOVEUP;
                        fBackProgress = (mTotalTranslateX - oriTranslateX) / CUR_IMAGE_STEP_NUM;
                        invalidate();
                    } else if (viewWidth - mCurrentBitmapWidth - mTotalTranslateX - viewCenterOffset > 1.0f
                            * viewWidth / WIDTH_WEIGHT) {
                        // Same test on the right-hand gap: at x = 0 the example gives 1080 - 720 -
                        // 0 - 180 = 180 > 135, so the next image is asked for.
                        message.what = 2;
                        bEnableTouch = false;

                    } else if (viewWidth - mCurrentBitmapWidth - mTotalTranslateX - viewCenterOffset <= 1.0f
                            * viewWidth / WIDTH_WEIGHT
                            && viewWidth - mCurrentBitmapWidth - mTotalTranslateX - viewCenterOffset > 0) {
                        // A wide image comes to rest with its right edge on the view's right edge;
                        // at x = 100 the narrow example gives a gap of 80, so it comes back to 180
                        // in steps of +8.
                        mTotalTranslateX = viewWidth - mCurrentBitmapWidth;
                        if (viewWidth > mCurrentBitmapWidth)
                            mTotalTranslateX = (viewWidth - mCurrentBitmapWidth) / 2;
                        mCurrentStatus = STATUS_MOVEUP;
                        fBackProgress = (mTotalTranslateX - oriTranslateX) / CUR_IMAGE_STEP_NUM;
                        invalidate();
                    } else
                        LogHelper.d(TAG, "no-operation");

                    // report the page change, otherwise show the play button again
                    if (message.what != 0)
                        pagehandle.sendMessage(message);
                    else {
                        // No page change, so the play button hidden on ACTION_DOWN is shown again
                        // for video.
                        if (bVideo)
                            imgPlay.setVisibility(View.VISIBLE);
                    }
                }
                break;

            // When one of two fingers lifts, the recorded point is cleared so the remaining finger
            // does not make the image jump.
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2) {
                    lastPointXMove = -1;
                    lastPointYMove = -1;
                }
                break;
            // mSourceBitmap moving or two fingers zooming.
            case MotionEvent.ACTION_MOVE:
                // One finger: compute this event's delta; move() applies it on the next draw.
                if (event.getPointerCount() == 1) {
                    float moveXLocal = event.getX();
                    float moveYLocal = event.getY();

                    // the first record place of every moving
                    if (lastPointXMove == -1 && lastPointYMove == -1) {
                        // First move of a drag gives a zero delta.
                        lastPointXMove = moveXLocal;
                        lastPointYMove = moveYLocal;
                    }

                    mCurrentStatus = STATUS_MOVE;
                    pointMovedDistanceX = moveXLocal - lastPointXMove;
                    pointMovedDistanceY = moveYLocal - lastPointYMove;

                    // Past the left edge the image can only go when a back image exists, past the
                    // right edge only when a next image exists.
                    if (mTotalTranslateX + pointMovedDistanceX > 0) {
                        if (backBitmap == null)
                            pointMovedDistanceX = 0;
                    } else if (viewWidth - (mTotalTranslateX + pointMovedDistanceX) > mCurrentBitmapWidth) {
                        if (nextBitmap == null)
                            pointMovedDistanceX = 0;
                    }

                    // Vertically the image may never leave the view's top or bottom edge, so an
                    // image shorter than the view, which sits at a positive y, cannot move up or
                    // down.
                    if (mTotalTranslateY + pointMovedDistanceY > 0) {
                        pointMovedDistanceY = 0;
                    } else if (viewHeight - (mTotalTranslateY + pointMovedDistanceY) > mCurrentBitmapHeight) {
                        pointMovedDistanceY = 0;
                    }

                    // update while moved
                    if (pointMovedDistanceX != 0 || pointMovedDistanceY != 0) {
                        invalidate();
                    }

                    lastPointXMove = moveXLocal;
                    lastPointYMove = moveYLocal;
                } else if (event.getPointerCount() == 2) {
                    // No pinch zoom for video.
                    if (bVideo == true)
                        return true;
                    centerPointBetweenFingers(event);
                    double fingerDis = distanceBetweenFingers(event);

                    mCurrentStatus = STATUS_ZOOM;
                    // if over max zoom scale or smaller than initial size
                    if ((mTotalRatio > mInitRatio * ZOOM_MAX_TIMES)
                            || (mTotalRatio < mInitRatio)) {
                        // do nothing
                    } else {
                        // Ratio of this finger distance to the last one; spreading from 300 px to
                        // 330 px gives 1.1.
                        mScaledRatio = (float) (fingerDis / mLastFingerDis);
                        // already at max zoom and still zooming in
                        if (Math.abs(mTotalRatio - mInitRatio * ZOOM_MAX_TIMES) < 0.0000001 && mScaledRatio >= 1) {
                            // Already at the cap and not pinching in: only the baseline distance
                            // moves on.
                            mLastFingerDis = fingerDis;
                            return true;
                        }
                        // Keeps mTotalRatio within mInitRatio and 4 × mInitRatio.
                        mTotalRatio = mTotalRatio * mScaledRatio;

                        if (mTotalRatio > mInitRatio * ZOOM_MAX_TIMES) {
                            mTotalRatio = mInitRatio * ZOOM_MAX_TIMES;
                            LogHelper.d(TAG, "mTotalRatio = " + mTotalRatio);
                        } else if (mTotalRatio < mInitRatio) {
                            mTotalRatio = mInitRatio;
                        }

                        invalidate();

                        mLastFingerDis = fingerDis;
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Dispatches each frame on mCurrentStatus. One-shot states (INIT, MOVEUP, SHOW_DOUBLE_ZOOM)
     * start runSwitchImage, which then switches to the matching per-tick state. Any exception
     * while drawing is caught and logged.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
            LogHelper.d(TAG, "mCurrentStatus = " + mCurrentStatus);
            switch (mCurrentStatus) {
                case STATUS_NO_NULL:
                    if (null != mSourceBitmap)
                        canvas.drawBitmap(mSourceBitmap, matrix, null);
                    break;
                case STATUS_INIT:
                    // Set first, so later redraws fall back to the plain redraw once the slide-in
                    // ends.
                    mCurrentStatus = STATUS_NO_NULL;
                    // Without a canvas, initBitmap only computes the fit; the drawing is done by
                    // switchImageMove.
                    initBitmap(null);
                    nextInitBitmap();
                    backInitBitmap();
                    pointMovedDistanceX = 0;
                    pointMovedDistanceY = 0;
                    // The new image starts where the neighbour was last drawn.
                    oriTranslateX = lastXImgMove;
                    // A positive x means the next image was on the right, so the new image slides
                    // left by viewWidth / 8 per tick; a negative x slides it right.
                    if (lastXImgMove > 0)
                        fSwitchProgress = -viewWidth * 1.0f / SWITCH_STEP_NUM;
                    else if (lastXImgMove < 0)
                        fSwitchProgress = viewWidth * 1.0f / SWITCH_STEP_NUM;
                    oriTranslateY = mTotalTranslateY;
                    mChangeStatus = SWITCH_IMAGE;
                    // The first step is applied at once, before the first frame.
                    oriTranslateX += fSwitchProgress;
                    switchImageMove(canvas);
                    // With lastXImgMove at 0 no slide was under way, so no animation is started.
                    if (lastXImgMove != 0)
                        handler.postDelayed(runSwitchImage, (long) 0);
                    break;
                // Starts the snap-back loop and draws its first frame.
                case STATUS_MOVEUP:
                    mChangeStatus = SHOW_CURIMAGE;
                    handler.postDelayed(runSwitchImage, (long) STEP_TIME);
                    moveSlowUp(canvas);
                    break;
                case STATUS_UPDATE:
                    initBitmap(canvas);
                    break;
                case STATUS_ZOOM:
                    if (!bVideo)
                        zoom(canvas);
                    break;
                case STATUS_MOVE:
                    move(canvas);
                    break;
                case STATUS_BACK:
                    moveSlowUp(canvas);
                    break;
                case STATUS_SHOW_NORMAL:
                    ShowNormalImage(canvas);
                    break;
                // Starts the double-tap zoom loop; runSwitchImage then keeps the state at
                // STATUS_SHOW_NORMAL.
                case STATUS_SHOW_DOUBLE_ZOOM:
                    mChangeStatus = ZOOM_IMAGE;
                    ShowNormalImage(canvas);
                    handler.postDelayed(runSwitchImage, (long) STEP_TIME);
                    break;
                case STATUS_CHECK:
                    switchImageMove(canvas);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.d(TAG, "trying to use a recycled bitmap");
        }
    }

    private void ShowNormalImage(Canvas canvas) {
        // The zoom ends once the ratio reaches or passes its target in the direction it is moving;
        // all three values are then set to their targets because the stepped translations were
        // truncated.
        if (((fZoomProgressRatio > 0 && mTotalRatio >= targetTotalRatio) ||
                (fZoomProgressRatio < 0 && mTotalRatio <= targetTotalRatio))) {
            handler.removeCallbacks(runSwitchImage);
            mTotalRatio = targetTotalRatio;
            mTotalTranslateX = targetTotalTranslateX;
            mTotalTranslateY = targetTotalTranslateY;
            bEnableTouch = true;
            LogHelper.d(TAG, "removeCallbacks");
        }
        matrix.reset();
        matrix.postScale(mTotalRatio, mTotalRatio);
        matrix.postTranslate(mTotalTranslateX, mTotalTranslateY);
        if (null != mSourceBitmap)
            canvas.drawBitmap(mSourceBitmap, matrix, null);
    }

    /**
     * set the handler function for updating the pagenumber in the main activity
     */
    public void setPageChange(Handler handler, Handler onClickHandle) {
        // Both handlers are used without null checks by the touch and animation code.
        pagehandle = handler;
        this.onClickHandle = onClickHandle;
    }

    // zoom the mSourceBitmap
    private void zoom(Canvas canvas) {
        // Pinch-zoom frame: scales by mTotalRatio and keeps the point between the fingers fixed on
        // screen.
        if (mSourceBitmap == null)
            return;

        matrix.reset();

        // calculate and set the scale ratio
        matrix.postScale(mTotalRatio, mTotalRatio);

        float scaledWidth = mSourceBitmap.getWidth() * mTotalRatio;
        float scaledHeight = mSourceBitmap.getHeight() * mTotalRatio;

        float scaledTranslateX = 0.0f;
        float scaledTranslateY = 0.0f;

        // if the mSourceBitmap size is smaller than the windows size, put it in the center of window
        // left boundary and right boundary are taken into consideration respectively
        if (mCurrentBitmapWidth < viewWidth) {
            // Narrower than the view, judged by the width from the previous frame: stay centred
            // horizontally.
            scaledTranslateX = (viewWidth - scaledWidth) / 2;
        } else {
            // Keeps the pinch centre fixed: with x = -100, centre 500 and a scale of 1.1, x
            // becomes -110 - 50 = -160, and the image point under 500 (600 px in, now 660) stays
            // at 500.
            scaledTranslateX = mTotalTranslateX * mScaledRatio + mCenterPointX * (1 - mScaledRatio);
            // deal the condition that the border of mSourceBitmap is zoomed outside the windows
            if (scaledTranslateX > 0) {
                // No gap may open on either side.
                scaledTranslateX = 0;
            } else if (viewWidth - scaledTranslateX > scaledWidth) {
                scaledTranslateX = viewWidth - scaledWidth;
            }
        }

        // same as above
        if (mCurrentBitmapHeight < viewHeight) {
            // Same for the height: centred when shorter than the view, otherwise pinned to the
            // centre and clamped so no gap opens at the top or bottom.
            scaledTranslateY = (viewHeight - scaledHeight) / 2;
        } else {
            scaledTranslateY = mTotalTranslateY * mScaledRatio + mCenterPointY * (1 - mScaledRatio);
            // the top and bottom side of mSourceBitmap should not zoom outside the windows
            if (scaledTranslateY > 0) {
                scaledTranslateY = 0;
            } else if (viewHeight - scaledTranslateY > scaledHeight) {
                scaledTranslateY = viewHeight - scaledHeight;
            }
        }

        // zoom the mSourceBitmap, translate
        matrix.postTranslate(scaledTranslateX, scaledTranslateY);

        mTotalTranslateX = scaledTranslateX;
        mTotalTranslateY = scaledTranslateY;

        // Stored so the next frame and the release logic see the new size.
        mCurrentBitmapWidth = scaledWidth;
        mCurrentBitmapHeight = scaledHeight;

        canvas.drawBitmap(mSourceBitmap, matrix, null);
        bEnableTouch = true;
    }

    // slide the current image step by step back to its resting position
    private void moveSlowUp(Canvas canvas) {
        // Snap-back frame: moves oriTranslateX by one step towards the rest x in mTotalTranslateX,
        // ending the loop and re-enabling touch once it arrives or passes.
        if (mSourceBitmap == null) {
            handler.removeCallbacks(runSwitchImage);
            bEnableTouch = true;
            return;
        }

        matrix.reset();
        matrix.postScale(mTotalRatio, mTotalRatio);

        // The step's sign decides which way the arrival test faces.
        oriTranslateX += fBackProgress;

        if (fBackProgress > 0) {
            if (oriTranslateX >= mTotalTranslateX) {
                oriTranslateX = mTotalTranslateX;
                handler.removeCallbacks(runSwitchImage);
                bEnableTouch = true;
            }
        } else {
            if (oriTranslateX <= mTotalTranslateX) {
                oriTranslateX = mTotalTranslateX;
                handler.removeCallbacks(runSwitchImage);
                bEnableTouch = true;
            }
        }

        // set the mSourceBitmap image position to (oriTranslateX, mTotalTranslateY)
        matrix.postTranslate(oriTranslateX, mTotalTranslateY);

        canvas.drawBitmap(mSourceBitmap, matrix, null);

        // Moving right means the image was left of its rest, so the next image may still peek out
        // on the right.
        if (fBackProgress > 0) {
            int nBitmapWidth = 0;
            if (viewWidth > mCurrentBitmapWidth)
                nBitmapWidth = (int) (viewWidth - mCurrentBitmapWidth) / 2;
            // Drawn only while the right-hand gap, less the centring margin, is wider than
            // viewWidth / 8, and placed one eighth of the view width past the current image's
            // right edge.
            if (viewWidth - mCurrentBitmapWidth - oriTranslateX - nBitmapWidth > (float) viewWidth / WIDTH_WEIGHT
                    && nextBitmap != null) {
                matrix.reset();
                matrix.postScale(nextInitRatio, nextInitRatio);
                matrix.postTranslate(mCurrentBitmapWidth + oriTranslateX + nBitmapWidth
                        + (float) viewWidth / WIDTH_WEIGHT + nextTotalTranslateX, nextTotalTranslateY);
                canvas.drawBitmap(nextBitmap, matrix, null);
            }
        } else {
            // Moving left: the back image is drawn while the left gap is wider than one eighth of
            // the view.
            if (oriTranslateX > (float) viewWidth / WIDTH_WEIGHT
                    && backBitmap != null) {
                matrix.reset();
                matrix.postScale(backInitRatio, backInitRatio);
                matrix.postTranslate(oriTranslateX - ((float) viewWidth / WIDTH_WEIGHT) - backBitmapWidth - backTotalTranslateX
                        - mTotalTranslateX, backTotalTranslateY);
                canvas.drawBitmap(backBitmap, matrix, null);
            }
        }
    }

    // In the screen only one finger is moving, move the mSourceBitmap using previous set parameter.
    private void move(Canvas canvas) {
        // Drag frame: commits the pending delta to mTotalTranslateX/Y, then draws a neighbour in
        // any gap wider than viewWidth / 8.
        matrix.reset();

        float scaledTranslateX = mTotalTranslateX + pointMovedDistanceX;
        float scaledTranslateY = mTotalTranslateY + pointMovedDistanceY;

        // scale first then translate
        matrix.postScale(mTotalRatio, mTotalRatio);
        matrix.postTranslate(scaledTranslateX, scaledTranslateY);

        mTotalTranslateX = scaledTranslateX;
        mTotalTranslateY = scaledTranslateY;

        if (null != mSourceBitmap)
            canvas.drawBitmap(mSourceBitmap, matrix, null);

        // The back image appears on the left; its x, the current ratio and the current width are
        // saved for the slide-in that follows a page change.
        if (mTotalTranslateX > (float) viewWidth / WIDTH_WEIGHT) {
            matrix.reset();
            matrix.postScale(backInitRatio, backInitRatio);
            lastXImgMove = -backBitmapWidth - backTotalTranslateX + mTotalTranslateX - (float) viewWidth / WIDTH_WEIGHT;
            if (viewWidth > mCurrentBitmapWidth)
                lastXImgMove -= (viewWidth - mCurrentBitmapWidth) / 2;
            lastYImgMove = mTotalTranslateY;
            lastImgRatio = mTotalRatio;
            lastImgbmpWidth = mCurrentBitmapWidth;
            matrix.postTranslate(lastXImgMove, backTotalTranslateY);
            if (null != backBitmap)
                canvas.drawBitmap(backBitmap, matrix, null);
        } else if (-mCurrentBitmapWidth - mTotalTranslateX + viewWidth > (float) viewWidth / WIDTH_WEIGHT) {
            // The next image is placed one eighth of the view width past the current image's right
            // edge, plus its own fit offset and any centring margin.
            matrix.reset();
            matrix.postScale(nextInitRatio, nextInitRatio);
            lastYImgMove = mTotalTranslateY;
            lastImgRatio = mTotalRatio;
            lastImgbmpWidth = mCurrentBitmapWidth;
            lastXImgMove = mCurrentBitmapWidth + mTotalTranslateX + (float) viewWidth / WIDTH_WEIGHT + nextTotalTranslateX;
            if (viewWidth > mCurrentBitmapWidth)
                lastXImgMove += (viewWidth - mCurrentBitmapWidth) / 2;
            matrix.postTranslate(lastXImgMove, nextTotalTranslateY);
            if (null != nextBitmap)
                canvas.drawBitmap(nextBitmap, matrix, null);
         }
    }

    /**
     * Slide-in frame for the new image: draws it at oriTranslateX and, while a gap wider than one
     * eighth of the view is open, the neighbour on the side it came from, using the ratio and
     * width saved in move().
     */
    private void switchImageMove(Canvas canvas) {
        if (mSourceBitmap == null) {
            handler.removeCallbacks(runSwitchImage);
            bEnableTouch = true;
            return;
        }

        matrix.reset();

        float fx = oriTranslateX + pointMovedDistanceX;
        float fy = oriTranslateY + pointMovedDistanceY;

        matrix.postScale(mTotalRatio, mTotalRatio);

        // Sliding right (negative start) ends when the moving x reaches the rest x from
        // initBitmap, sliding left when it falls to it; the image is then drawn at rest, what 3 is
        // sent and touch stays off until updateImageBitmap is called.
        if (lastXImgMove < 0) {
            if (mTotalTranslateX <= oriTranslateX) {
                matrix.postTranslate(mTotalTranslateX, fy);
                canvas.drawBitmap(mSourceBitmap, matrix, null);
                handler.removeCallbacks(runSwitchImage);
                if (bVideo)
                    imgPlay.setVisibility(View.VISIBLE);
                Message message = pagehandle.obtainMessage();
                message.what = 3;
                pagehandle.sendMessage(message);
                bEnableTouch = false;
                return;
            }
        } else if (mTotalTranslateX >= oriTranslateX) {
            matrix.postTranslate(mTotalTranslateX, fy);
            canvas.drawBitmap(mSourceBitmap, matrix, null);
            handler.removeCallbacks(runSwitchImage);
            if (bVideo)
                imgPlay.setVisibility(View.VISIBLE);
            Message message = pagehandle.obtainMessage();
            message.what = 3;
            pagehandle.sendMessage(message);
            bEnableTouch = false;
            return;
        }

        // Mid-animation: draw the new image at its moving position.
        matrix.postTranslate(fx, fy);
        canvas.drawBitmap(mSourceBitmap, matrix, null);

        // Coming from the left, the next image trails on the right; coming from the right, the
        // back image trails on the left.
        if (lastXImgMove < 0) {
            if (viewWidth - mCurrentBitmapWidth - fx > (float) viewWidth / WIDTH_WEIGHT && nextBitmap != null) {
                matrix.reset();
                matrix.postScale(lastImgRatio, lastImgRatio);
                matrix.postTranslate(mCurrentBitmapWidth + fx + (float) viewWidth / WIDTH_WEIGHT + nextTotalTranslateX
                        + mTotalTranslateX, lastYImgMove);
                canvas.drawBitmap(nextBitmap, matrix, null);
            }
        } else {
            if (fx > (float) viewWidth / WIDTH_WEIGHT && backBitmap != null) {
                matrix.reset();
                matrix.postScale(lastImgRatio, lastImgRatio);
                matrix.postTranslate(fx - ((float) viewWidth / WIDTH_WEIGHT) - lastImgbmpWidth
                        - backTotalTranslateX - mTotalTranslateX, lastYImgMove);
                canvas.drawBitmap(backBitmap, matrix, null);
            }
        }

    }

    // Double-touch event
    private void OnDoubleClick() {
        // Double tap: zoomed more than twice the fit ratio means zoom back out to the centred fit,
        // otherwise zoom to the cap around the tapped point. Video and a missing bitmap are
        // ignored.
        if (bVideo == true || mSourceBitmap == null)
            return;

        if (mInitRatio * REF_TIMES < mTotalRatio) {
            targetTotalRatio = mInitRatio;
            mCurrentBitmapWidth = targetTotalRatio * mSourceBitmap.getWidth();
            mCurrentBitmapHeight = targetTotalRatio * mSourceBitmap.getHeight();

            targetTotalTranslateX = (viewWidth - mCurrentBitmapWidth) / 2;
            targetTotalTranslateY = (viewHeight - mCurrentBitmapHeight) / 2;
        } else {
            // Example: a 2160 px wide image in a 1080 px view has a fit ratio of 0.5 and a target
            // of 2.0.
            targetTotalRatio = mInitRatio * ZOOM_MAX_TIMES;
            // touch point in the zoomed mSourceBitmap
            float offset = (xDownLocal - mTotalTranslateX) * (targetTotalRatio * mSourceBitmap.getWidth() / mCurrentBitmapWidth);
            mCurrentBitmapWidth = targetTotalRatio * mSourceBitmap.getWidth();
            // boundary
            if (viewWidth / 2.0f + offset > mCurrentBitmapWidth)
                targetTotalTranslateX = viewWidth - mCurrentBitmapWidth;
            else
                if (offset - viewWidth / 2.0f < 0)
                    targetTotalTranslateX = 0;
                else
                    targetTotalTranslateX = -offset + viewWidth / 2.0f;

            // touch point in the zoomed mSourceBitmap
            offset = (yDownLocal - mTotalTranslateY) * targetTotalRatio * mSourceBitmap.getHeight() / mCurrentBitmapHeight;
            // Same calculation for the vertical axis.
            mCurrentBitmapHeight = targetTotalRatio * mSourceBitmap.getHeight();
            // boundary
            if (viewHeight / 2.0f + offset > mCurrentBitmapHeight)
                targetTotalTranslateY = viewHeight - mCurrentBitmapHeight;
            else
                if (offset - viewHeight / 2.0f < 0)
                    targetTotalTranslateY = 0;
                else
                    targetTotalTranslateY = -offset + viewHeight / 2.0f;
        }

        // Steps are truncated to whole pixels; ShowNormalImage snaps to the targets once the ratio
        // arrives.
        nZoomProgressX = (int) ((targetTotalTranslateX - mTotalTranslateX) / ZOOM_STEP_NUM);
        nZoomProgressY = (int) ((targetTotalTranslateY - mTotalTranslateY) / ZOOM_STEP_NUM);
        fZoomProgressRatio = (targetTotalRatio - mTotalRatio) / ZOOM_STEP_NUM;

        mCurrentStatus = STATUS_SHOW_DOUBLE_ZOOM;
        LogHelper.d(TAG, "mTotalRatio = " + mTotalRatio + ", targetTotalRatio = " + targetTotalRatio);
        // Touch stays off until ShowNormalImage reaches the target.
        bEnableTouch = false;

        invalidate();
    }

    /**
     * Fits the source into the view without enlarging it, sets mInitRatio and the centred
     * position, and draws only when a canvas is given.
     */
    private void initBitmap(Canvas canvas) {
        if (null != mSourceBitmap) {
            int width = mSourceBitmap.getWidth();
            int height = mSourceBitmap.getHeight();
            mTotalTranslateX = mTotalTranslateY = 0;

            // An image that already fits keeps ratio 1 and is only centred.
            if (width <= viewWidth && height <= viewHeight) {
                float initTranslateX = (viewWidth - mSourceBitmap.getWidth()) / 2.0f;
                float initTranslateY = (viewHeight - mSourceBitmap.getHeight()) / 2.0f;
                mTotalTranslateX = initTranslateX;
                mTotalTranslateY = initTranslateY;

                float initRatio = 1.0f;
                mInitRatio = initRatio;
                mTotalRatio = initRatio;

                mCurrentBitmapWidth = width;
                mCurrentBitmapHeight = height;
            } else {
                // The side that overflows more decides the scale: 4000×3000 in a 1080×1920 view
                // gives 3.70 > 1.56, so the ratio is 0.27, the height 810 and y = (1920 - 810) / 2
                // = 555.
                if ((float) width * 1.0f / viewWidth > (float) height * 1.0f / viewHeight) {
                    float mCurrentRatio = viewWidth * 1.0f / width;
                    mInitRatio = mCurrentRatio;
                    mTotalRatio = mCurrentRatio;

                    float initTranslateY = (viewHeight - height * mCurrentRatio) / 2;
                    mTotalTranslateY = initTranslateY;

                } else {
                    float mCurrentRatio = viewHeight * 1.0f / height;
                    mInitRatio = mCurrentRatio;
                    mTotalRatio = mCurrentRatio;

                    float initTranslateX = (viewWidth - width * mCurrentRatio) / 2;
                    mTotalTranslateX = initTranslateX;
                }

                mCurrentBitmapWidth = width * mInitRatio;
                mCurrentBitmapHeight = height * mInitRatio;
            }
            // Drawing happens only on the STATUS_UPDATE path, which also re-enables touch.
            if (canvas != null) {
                matrix.reset();
                matrix.postScale(mInitRatio, mInitRatio);
                matrix.postTranslate(mTotalTranslateX, mTotalTranslateY);
                canvas.drawBitmap(mSourceBitmap, matrix, null);
                bEnableTouch = true;
            }
        }
    }

    /**
     * Same fit as initBitmap for the back image, also storing its scaled width, which the
     * neighbour placement needs.
     */
    private void backInitBitmap() {
        if (null != backBitmap) {
            int width = backBitmap.getWidth();
            int height = backBitmap.getHeight();
            backTotalTranslateX = backTotalTranslateY = 0;
            if (width <= viewWidth && height <= viewHeight) {
                float initTranslateX = (viewWidth - backBitmap.getWidth()) / 2.0f;
                float initTranslateY = (viewHeight - backBitmap.getHeight()) / 2.0f;
                backTotalTranslateX = initTranslateX;
                backTotalTranslateY = initTranslateY;

                float initRatio = 1.0f;
                backInitRatio = initRatio;
                backBitmapWidth = width;
            } else {
                if ((float) width * 1.0f / viewWidth > (float) height * 1.0f / viewHeight) {
                    float mCurrentRatio = viewWidth * 1.0f / width;
                    float initTranslateY = (viewHeight - height * mCurrentRatio) / 2;
                    backTotalTranslateY = initTranslateY;
                    backInitRatio = mCurrentRatio;
                } else {
                    float mCurrentRatio = viewHeight * 1.0f / height;
                    float initTranslateX = (viewWidth - width * mCurrentRatio) / 2;
                    backTotalTranslateX = initTranslateX;
                    backInitRatio = mCurrentRatio;
                }

                backBitmapWidth = width * backInitRatio;
            }
        }
    }

    /**
     * Same fit for the next image, without a width.
     */
    private void nextInitBitmap() {
        if (null != nextBitmap) {
            int width = nextBitmap.getWidth();
            int height = nextBitmap.getHeight();
            nextTotalTranslateX = nextTotalTranslateY = 0;

            if (width <= viewWidth && height <= viewHeight) {
                float initTranslateX = (viewWidth - nextBitmap.getWidth()) / 2.0f;
                float initTranslateY = (viewHeight - nextBitmap.getHeight()) / 2.0f;
                nextTotalTranslateX = initTranslateX;
                nextTotalTranslateY = initTranslateY;

                float initRatio = 1.0f;
                nextInitRatio = initRatio;
            } else {
                if ((float) width * 1.0f / viewWidth > (float) height * 1.0f / viewHeight) {
                    float mCurrentRatio = viewWidth * 1.0f / width;
                    float initTranslateY = (viewHeight - height * mCurrentRatio) / 2;
                    nextTotalTranslateY = initTranslateY;
                    nextInitRatio = mCurrentRatio;
                } else {
                    float mCurrentRatio = viewHeight * 1.0f / height;
                    float initTranslateX = (viewWidth - width * mCurrentRatio) / 2;
                    nextTotalTranslateX = initTranslateX;
                    nextInitRatio = mCurrentRatio;
                }
            }
        }
    }

    //the distance of double fingers
    private double distanceBetweenFingers(MotionEvent event) {
        // Straight-line distance between the first two pointers; points 3 px and 4 px apart give
        // 5.
        float disX = Math.abs(event.getX(0) - event.getX(1));
        float disY = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(disX * disX + disY * disY);
    }

    //the center point of double fingers
    private void centerPointBetweenFingers(MotionEvent event) {
        // Midpoint of the first two pointers, used as the fixed point of the pinch zoom.
        float xPoint0 = event.getX(0);
        float yPoint0 = event.getY(0);
        float xPoint1 = event.getX(1);
        float yPoint1 = event.getY(1);
        mCenterPointX = (xPoint0 + xPoint1) / 2;
        mCenterPointY = (yPoint0 + yPoint1) / 2;
    }
}
