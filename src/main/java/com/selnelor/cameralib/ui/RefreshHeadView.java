/*
 * Implements a pull-to-refresh header above an AbsListView. The constructor inflates the header
 * and adds it as the first child of a vertical LinearLayout, and the first layout pass hides it by
 * setting its top margin to minus its height. The host forwards touch events to onTouch, which
 * first calls setIsAbleToPullonTouch to check whether the list is at its top, then moves the
 * header margin with the finger and switches between the pull and release states. On finger up,
 * RefreshingAsyncTask slides the header fully into view and calls the listener, or
 * HideHeaderAsyncTask slides it back out; finishDataRefreshing hides it once the caller's refresh
 * is done. setAbsListView and a completed layout pass are both needed before touches arrive,
 * because onTouch uses the list and the margin params read during layout.
 */
package com.selnelor.cameralib.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnelor.cameralib.R;
import com.selnelor.cameralib.utils.LogHelper;

public class RefreshHeadView extends LinearLayout {

    private static final String TAG = "RefreshHeadView";

    // 下拉状态
    public static final int DOWN_STATUS_PULL_TO_REFRESH = 0;
    // 释放立即刷新状态
    public static final int STATUS_RELEASE_TO_REFRESH_DATA = 1;
    // 刷新中状态
    public static final int STATUS_REFRESHING_DATA = 2;
    // 刷新完成或未刷新状态
    public static final int STATUS_REFRESH_FINISHED_DATA = 3;
    // 下拉头部回滚速度
    public static final int SCROLL_SPEED_DATA = -20;

    /**
     * Starts as finished so the header counts as idle; only the pull and release states make
     * onTouch consume events.
     */
    private int mCurrentStatus = STATUS_REFRESH_FINISHED_DATA;
    /**
     * State last rendered by updateHeaderDataView, so the header text and arrow animation change
     * only on a transition.
     */
    private int mLastStatus = mCurrentStatus;
    /**
     * Raw Y where the current pull started; -1 means unset, and ACTION_MOVE then takes the current
     * Y, so that first move gives distance 0.
     */
    private float mReDown = -1;
    /**
     * Platform minimum drag distance; smaller downward moves are left to the list.
     */
    private int mTouchSlop;
    /**
     * Guards the margin setup so it runs in only the first changed layout pass.
     */
    private boolean mLoadOnce;
    private PullToRefreshListener mDefineListener;
    private View mDefineHeader;
    private ProgressBar mProgressBar;
    private ImageView mArrow;
    private TextView headViewMsg;

    private ViewGroup.MarginLayoutParams mHeaderLayoutParams;
    private DisplayMetrics mDispalyMetrix = new DisplayMetrics();

    /**
     * Negative header height, e.g. -120 for a 120 px header; a top margin of this value places the
     * header fully above the view.
     */
    private int mHideHeaderHeight;

    // 用于标示使用下拉列表控件的组件是否可以滚动,
    // 子控件gridview不能滚动时此变量为true,当子控件可以滚动时此变量为false
    private boolean mAbleToPull;
    /**
     * List whose scroll position decides whether a pull may start; set through setAbsListView.
     */
    private AbsListView hiGridView;

    /**
     * Slides the header up 20 px every 10 ms until it reaches mHideHeaderHeight; e.g. from margin
     * 60 with a 120 px header it publishes 40, 20, ..., -100, then onPostExecute clamps to -120
     * and marks the state finished.
     */
    class HideHeaderAsyncTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            int topMargin = mHeaderLayoutParams.topMargin;
            while (true) {
                topMargin += SCROLL_SPEED_DATA;
                if (topMargin <= mHideHeaderHeight) {
                    topMargin = mHideHeaderHeight;
                    break;
                }
                // Margin changes go through publishProgress so the view is only changed on the UI
                // thread in onProgressUpdate.
                publishProgress(topMargin);
                sleepTime(10);
            }
            return topMargin;
        }

        @Override
        protected void onProgressUpdate(Integer... topMargin) {
            mHeaderLayoutParams.topMargin = topMargin[0];
            mDefineHeader.setLayoutParams(mHeaderLayoutParams);
        }

        @Override
        protected void onPostExecute(Integer topMargin) {
            mHeaderLayoutParams.topMargin = topMargin;
            mDefineHeader.setLayoutParams(mHeaderLayoutParams);
            mCurrentStatus = STATUS_REFRESH_FINISHED_DATA;
        }
    }

    /**
     * Slides the header from its pulled margin down to 0 (fully shown) in 20 px steps, then sets
     * the refreshing state, publishes 0 so the UI-thread update shows the loading text, and calls
     * onRefresh from doInBackground, that is, off the main thread.
     */
    class RefreshingAsyncTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            int topMargin = mHeaderLayoutParams.topMargin;
            while (true) {
                topMargin += SCROLL_SPEED_DATA;
                if (topMargin <= 0) {
                    topMargin = 0;
                    break;
                }
                publishProgress(topMargin);
                sleepTime(10);
            }
            mCurrentStatus = STATUS_REFRESHING_DATA;
            publishProgress(0);
            if (mDefineListener != null) {
                mDefineListener.onRefresh();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... topMargin) {
            // Called on every step, but updateHeaderDataView only redraws when the state differs
            // from mLastStatus.
            updateHeaderDataView();
            mHeaderLayoutParams.topMargin = topMargin[0];
            mDefineHeader.setLayoutParams(mHeaderLayoutParams);
        }
    }

    public RefreshHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDefineHeader = LayoutInflater.from(context).inflate(
                R.layout.pull_to_refresh, null, true);
        mProgressBar = (ProgressBar) mDefineHeader
                .findViewById(R.id.progress_bar);
        mArrow = (ImageView) mDefineHeader.findViewById(R.id.arrow);
        headViewMsg = (TextView) mDefineHeader
                .findViewById(R.id.tvHeadViewMsg);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // 获得的是当前控件View从开始拖动到不想再拖动时的最小距离,用于检测 当前 用户是否想要滑动.
        mTouchSlop = configuration.getScaledTouchSlop();
        setOrientation(VERTICAL);
        // Index 0 keeps the header above any children declared in XML.
        addView(mDefineHeader, 0);
        // Screen density, used in onTouch to scale finger distance into header movement.
        mDispalyMetrix = context.getResources().getDisplayMetrics();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The header height is only known after layout, so hiding it waits for the first pass that
        // reports a change.
        if (changed && !mLoadOnce) {
            mHideHeaderHeight = -mDefineHeader.getHeight();
            mHeaderLayoutParams = (ViewGroup.MarginLayoutParams) mDefineHeader
                    .getLayoutParams();
            mHeaderLayoutParams.topMargin = mHideHeaderHeight;
            mLoadOnce = true;
        }
    }

    /**
     * 看下拉组件是否可以下拉
     */
    public boolean onTouch(MotionEvent event) {
        // Re-evaluated on every event; when the list has scrolled away from the top this also
        // snaps the header hidden.
        setIsAbleToPullonTouch(event);
        if (mAbleToPull) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:// 手指按下
                    mReDown = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:// 手指向上下移动
                    if (mReDown == -1) {
                        mReDown = event.getRawY();
                    }
                    int distance = (int) (event.getRawY() - mReDown);

                    // 如果下拉组件一直处于隐藏的状态或者下拉的距离比较小，
                    // 就不用执行下拉以下的按钮了
                    if (distance <= 0 && mHeaderLayoutParams.topMargin <= mHideHeaderHeight) {
                        // Finger moved up, or not at all, while the header is already hidden: the
                        // event is left to the list.
                        return false;
                    }
                    // 判断用户是否想要滑动控件
                    // 如果下拉操作时刻的下拉距离和子控件handler距离顶部的距离小于mTouchSlop距离时,
                    // 说明用户此次操作是不想滑动该控件的操作,不执行以下操作.
                    if (distance < mTouchSlop) {
                        // Any distance below the slop, including upward moves, ends here, so the
                        // header only follows downward drags past the slop.
                        return false;
                    }
                    // While refreshing, the header stays at margin 0 and ignores dragging.
                    if (mCurrentStatus != STATUS_REFRESHING_DATA) {
                        // 拉动下拉组件
                        mHeaderLayoutParams.topMargin = (int) (distance / mDispalyMetrix.density)
                                + mHideHeaderHeight;
                        // Distance is divided by density, so the header moves slower than the
                        // finger: 480 px at density 3 gives 160, and 160 - 120 gives margin 40,
                        // which is above 0, so the state becomes release. The cap below stops the
                        // margin at one header height (120).
                        if (mHeaderLayoutParams.topMargin > 0) {
                            if (mHeaderLayoutParams.topMargin > -mHideHeaderHeight) {
                                mHeaderLayoutParams.topMargin = -mHideHeaderHeight;
                            }
                            mCurrentStatus = STATUS_RELEASE_TO_REFRESH_DATA;
                        } else {
                            // Header still partly hidden: releasing now will hide it again.
                            mCurrentStatus = DOWN_STATUS_PULL_TO_REFRESH;
                        }
                        mDefineHeader.setLayoutParams(mHeaderLayoutParams);
                    }
                    break;
                case MotionEvent.ACTION_UP:// 手指抬起
                    if (mCurrentStatus == STATUS_RELEASE_TO_REFRESH_DATA) {
                        // Released past the threshold: slide into the refreshing position and
                        // notify the listener.
                        new RefreshingAsyncTask().execute();
                    } else if (mCurrentStatus == DOWN_STATUS_PULL_TO_REFRESH) {
                        // Released early: slide the header back out of view.
                        new HideHeaderAsyncTask().execute();
                    } else {
                        LogHelper.d(TAG, "currentStatus = " + mCurrentStatus);
                    }
                    // Reset so the next gesture takes a fresh origin.
                    mReDown = -1;
                default:
                    break;
            }
            // 当处理完手指上抬的事件时就不要再走下面控件的下拉判定了
            if (mCurrentStatus == DOWN_STATUS_PULL_TO_REFRESH
                    || mCurrentStatus == STATUS_RELEASE_TO_REFRESH_DATA) {
                // 当点击函数被下拉刷新控件处理,gridview控件就不在处理
                updateHeaderDataView();
                // While the header is being pulled, the list loses its pressed state and
                // focusability so the drag does not act on an item.
                hiGridView.setPressed(false);
                hiGridView.setFocusable(false);
                hiGridView.setFocusableInTouchMode(false);
                // Recording the rendered state keeps the text and arrow from re-animating on each
                // later move.
                mLastStatus = mCurrentStatus;
                // True tells the caller this event was consumed by the header.
                return true;
            }
        }
        // Not at the top, or idle/refreshing: the event is left to the caller and the list.
        return false;
    }

    /**
     * 刷新的接口
     */
    public interface PullToRefreshListener {
        void onRefresh();
    }

    public void setOnRefreshListener(PullToRefreshListener listener) {
        mDefineListener = listener;
    }

    /**
     * 当刷新完数据就执行此函数刷新页面
     */
    public void finishDataRefreshing() {
        // Set before the task so touches see the finished state at once; the task sets it again
        // when the slide ends.
        mCurrentStatus = STATUS_REFRESH_FINISHED_DATA;
        new HideHeaderAsyncTask().execute();
    }

    /**
     * 判定列表是否处于顶部, 从而决定是否允许下拉
     */
    private void setIsAbleToPullonTouch(MotionEvent event) {
        // A null first child means the list is empty, and pulling is then allowed.
        View firstChild = hiGridView.getChildAt(0);
        if (firstChild != null) {
            int firstVisiblePos = hiGridView.getFirstVisiblePosition();
            // Allowed when item 0 is scrolled up by at most 10 px, or when pulling was already
            // allowed, so a pull in progress stays active as the list shifts.
            if (firstVisiblePos == 0
                    && (-firstChild.getTop() <= 10 || mAbleToPull)) {
                if (!mAbleToPull) {
                    // On becoming pullable mid-gesture, the current Y becomes the origin, so the
                    // distance counts from where the list reached its top.
                    mReDown = event.getRawY();
                }
                mAbleToPull = true;
            } else {
                // List scrolled away from its top: hide the header at once, without animation.
                if (mHeaderLayoutParams.topMargin != mHideHeaderHeight) {
                    mHeaderLayoutParams.topMargin = mHideHeaderHeight;
                    mDefineHeader.setLayoutParams(mHeaderLayoutParams);
                }
                mAbleToPull = false;
            }
        } else {
            mAbleToPull = true;
        }
    }

    /**
     * 刷新界面上下拉菜单的显示内容
     */
    private void updateHeaderDataView() {
        // Only a change of state updates the header.
        if (mLastStatus != mCurrentStatus) {
            if (mCurrentStatus == DOWN_STATUS_PULL_TO_REFRESH) {
                headViewMsg.setText(getResources().getString(
                        R.string.list_header_fresh_down));
                mArrow.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                rotateArrowView();
            } else if (mCurrentStatus == STATUS_RELEASE_TO_REFRESH_DATA) {
                headViewMsg.setText(getResources().getString(
                        R.string.list_header_fresh_loosen));
                mArrow.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                rotateArrowView();
            } else if (mCurrentStatus == STATUS_REFRESHING_DATA) {
                headViewMsg.setText(getResources().getString(
                        R.string.list_header_loading));
                mProgressBar.setVisibility(View.VISIBLE);
                mArrow.clearAnimation();
                mArrow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据当前状态旋转下拉箭头
     */
    private void rotateArrowView() {
        // Rotation pivots on the arrow's centre.
        float pivotX = mArrow.getWidth() / 2f;
        float pivotY = mArrow.getHeight() / 2f;
        float fromDegrees = 0f;
        float toDegrees = 0f;
        // Pulling turns the arrow from 180 back to 360 degrees; release flips it from 0 to 180,
        // and setFillAfter keeps the final angle.
        if (mCurrentStatus == DOWN_STATUS_PULL_TO_REFRESH) {
            fromDegrees = 180f;
            toDegrees = 360f;
        } else if (mCurrentStatus == STATUS_RELEASE_TO_REFRESH_DATA) {
            fromDegrees = 0f;
            toDegrees = 180f;
        }
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
                pivotX, pivotY);
        animation.setDuration(100);
        animation.setFillAfter(true);
        mArrow.startAnimation(animation);
    }

    /**
     * sleep指定时间单位：ms
     *
     * @param time 睡眠指定时间
     */
    private void sleepTime(int time) {
        try {
            // Sets the pace of the header animation; an interrupt prints its stack trace and the
            // loop goes on.
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needed before any touch is forwarded, since onTouch and setIsAbleToPullonTouch use this
     * list.
     */
    public void setAbsListView(AbsListView hiGridView) {
        this.hiGridView = hiGridView;
    }

}
