/*
 * Shows a six-column grid of drone function tiles and reports the chosen function to a
 * GpsDialogListener when the dialog closes. The constructor wires up the RecyclerView and its
 * adapter. onCreate fills the grid from the feature flags set through the setters, so those flags
 * need to be set before the first show. Each show resets the result code, records whether the
 * aircraft is connected, and highlights one tile. A tile tap stores a result code and the tile's
 * title resource id, and dismiss hands both to the listener. Tiles that need a connection only
 * show a toast while offline.
 */
package com.zenmeno.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Util.SoundPoolUtil;
import com.fh.hdutil.AppUtils;
import com.fh.util.ToastUtil;
import com.zenmeno.adapter.GridAdapter;
import com.zenmeno.adapter.OnItemClickListener;
import com.zenmeno.bean.GridItem;
import com.zenmeno.rxdrone.R;

public class GpsFuncDialog_ extends Dialog {

    private LayoutInflater inflater;
    private Activity m_context;
    private GpsCaliDialog.GpsDialogListener m_listener;
    /**
     * Result code passed to the listener on dismiss. -1 means no tile action was taken; 0 to 18
     * are the codes set in the click handler.
     */
    private int state = -1;
    /**
     * Second value passed to the listener. It starts as the constructor argument and is
     * overwritten with the title string resource id of each tapped tile, including a tap blocked
     * because the aircraft is offline.
     */
    private int out_value;
    private boolean isPanoExit;
    private boolean isPIPExit;
    private boolean isRearExit;
    private boolean isPtzExit;
    private boolean isFishEye;
    private int speed = 1;
    /**
     * Position of the speed tile in the adapter list, found after the grid is built. It moves with
     * the optional tiles placed ahead of it.
     */
    private int speedIndex = 0;
    private boolean isRevMode;
    private boolean isVRMode;
    private boolean isNoHeadMode;
    private boolean isPanoMode;
    /**
     * Set by show. When false, taps on tiles that need the aircraft show a toast instead of
     * closing the dialog.
     */
    private boolean online = false;

    RecyclerView mGridRecyclerView;
    GridAdapter mAdapter;

    public GpsFuncDialog_(Activity context, GpsCaliDialog.GpsDialogListener listener, int outValue) {
        super(context, R.style.Dialog);
        setTitle("");
        m_listener = listener;
        this.m_context = context;
        inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_gpsfunc_, null, false);
        out_value = outValue;
        setContentView(view);
        mGridRecyclerView = (RecyclerView) view.findViewById(R.id.mGridRecyclerView);
        // Six tiles per row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 6);
        mGridRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new GridAdapter();
        mAdapter.setOnItemClickListener(onItemClickListener);
        mGridRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs once per dialog instance, so the tile list reflects the flag values at
        // first creation only.
        initUI();
    }

    /**
     * Builds the tile list in display order, adding each optional tile only when its flag is true.
     * Example: with isRearExit and isRevMode set and the other flags false, calibration is at 0,
     * switch camera at 1, flip at 2 and speed at 3.
     */
    private void initUI() {
        mAdapter.addData(new GridItem(R.drawable.btn_cali_dici, R.string.calibration, false));//校正
        if (isRearExit)
            mAdapter.addData(new GridItem(R.drawable.btn_qiehuan, R.string.switch_camera, false));//切换摄像头
        if (isRevMode)
            mAdapter.addData(new GridItem(R.drawable.bg_fanz, R.string.flip_mode, false));//翻转模式
        if (isPIPExit)
            mAdapter.addData(new GridItem(R.drawable.bg_pip, R.string.pip_mode, false));//画中画
        if (isVRMode)
            mAdapter.addData(new GridItem(R.drawable.bg_vr, R.string.vr_mode, false));//VR模式
        // The speed tile starts with the 60% label, which matches setSpeed(1).
        GridItem speedItem = new GridItem("60%", R.drawable.back_btn, R.string.speed_mode, true);
        mAdapter.addData(speedItem);//速度模式
        mAdapter.addData(new GridItem(R.drawable.bg_point, R.string.point_mode, false));//智能定点
        mAdapter.addData(new GridItem(R.drawable.bg_points, R.string.points_mode, false));//智能航点
        mAdapter.addData(new GridItem(R.drawable.bg_self, R.string.self_mode, false));//自拍模式
        mAdapter.addData(new GridItem(R.drawable.btn_follow_gps, R.string.follow_mode, false));//跟随模式
        if (isNoHeadMode) mAdapter.addData(new GridItem(R.drawable.btn_headless_mode, R.string.nohead_mode, false));//无头模式
        mAdapter.addData(new GridItem(R.drawable.bg_palm1, R.string.take_palm, false));//手掌模式
        mAdapter.addData(new GridItem(R.drawable.btn_music, R.string.music_mode, false));//音乐模式
        mAdapter.addData(new GridItem(R.drawable.bg_filter_select, R.string.filter_mode, false));//滤镜模式
        mAdapter.addData(new GridItem(R.drawable.btn_rotate, R.string.rotate_mode, false));//旋转模式
        if (isPtzExit) mAdapter.addData(new GridItem(R.drawable.btn_yun, R.string.yun_mode, false));//云台
        mAdapter.addData(new GridItem(R.drawable.btn_find, R.string.found_drone, false));//寻找无人机
        if (isPanoExit) mAdapter.addData(new GridItem(R.drawable.btn_pano, R.string.pano_camera, false));//全景摄像（需要连接飞机）
        if (isFishEye) mAdapter.addData(new GridItem(R.drawable.btn_fisheye_gps, R.string.fisheye_camera, false));//鱼眼相机
        // Finds the tile object just added, so setSpeed can reach it later by position without
        // searching.
        speedIndex = mAdapter.getList().indexOf(speedItem);
    }

    /**
     * intId is a code from 0 to 17, as mapped in setBtnSelected. Earlier highlights are cleared
     * first, so only the requested tile stays selected.
     */
    public void show(boolean online, int intId) {
        state = -1;
        this.online = online;
        // create() builds the grid on its first call, which must happen before cancelAllSelect and
        // setBtnSelected work on the adapter list.
        create();
        mAdapter.cancelAllSelect();
        setBtnSelected(intId);
        super.show();
    }

    /**
     * Behaves like the two-argument show; s_p is not read.
     */
    public void show(boolean online, int s_p, int intId) {
        state = -1;
        this.online = online;
        create();
        mAdapter.cancelAllSelect();
        setBtnSelected(intId);
        super.show();
    }

    @Override
    public void dismiss() {
        // Every call to dismiss reports to the listener, so a close that did not come from a tile
        // sends state -1 together with the current out_value.
        m_listener.on_gps_dialog_listener(state, out_value);
        super.dismiss();
    }


    /**
     * Clears the pending result code and leaves out_value as it is.
     */
    public void resetState() {
        state = -1;
    }

    public void setBtnSelected(int intId) {
        //根据id取出key
        int strId = 0;
        switch (intId) {
            case 0:
                strId = R.string.calibration;
                break;
            case 1:
                strId = R.string.switch_camera;
                break;
            case 2:
                strId = R.string.flip_mode;
                break;
            case 3:
                strId = R.string.pip_mode;
                break;
            case 4:
                strId = R.string.vr_mode;
                break;
            case 5:
                strId = R.string.speed_mode;
                break;
            case 6:
                strId = R.string.point_mode;
                break;
            case 7:
                strId = R.string.points_mode;
                break;
            case 8:
                strId = R.string.self_mode;
                break;
            case 9:
                strId = R.string.follow_mode;
                break;
            case 10:
                strId = R.string.nohead_mode;
                break;
            case 11:
                strId = R.string.take_palm;
                break;
            case 12:
                strId = R.string.music_mode;
                break;
            case 13:
                strId = R.string.filter_mode;
                break;
            case 14:
                strId = R.string.rotate_mode;
                break;
            case 15:
                strId = R.string.pano_camera;
                break;
            case 16:
                strId = R.string.yun_mode;
                break;
            case 17:
                strId = R.string.found_drone;
                break;
        }
        // Matches tiles by title resource id rather than by position, because optional tiles shift
        // positions. A code whose tile was not added selects nothing.
        for (int i = 0; i < mAdapter.getList().size(); i++) {
            if (mAdapter.getList().get(i).getTitleID() == strId) {
                mAdapter.getList().get(i).setSelected(true);
            }
        }
        // Uses a full refresh because cancelAllSelect in show and the selection here can each
        // change several tiles.
        mAdapter.notifyDataSetChanged();
    }

    public void setFishEye(boolean b) {
        isFishEye = b;
    }

    public boolean isRearExit() {
        return isRearExit;
    }

    public void setRearExit(boolean rearExit) {
        isRearExit = rearExit;
    }

    public boolean isPIPExit() {
        return isPIPExit;
    }

    public void setPIPExit(boolean PIPExit) {
        isPIPExit = PIPExit;
    }

    public boolean isPtzExit() {
        return isPtzExit;
    }

    public void setPtzExit(boolean ptzExit) {
        isPtzExit = ptzExit;
    }

    public boolean isPanoExit() {
        return isPanoExit;
    }

    public void setPanoExit(boolean panoExit) {
        isPanoExit = panoExit;
    }

    /**
     * Only changes the label: 0 gives 30%, 1 gives 60% and 2 gives 100%, while other values keep
     * the current label. The parameter hides the speed field, which stays unchanged.
     */
    public void setSpeed(int speed) {
        // Until onCreate has filled the list, speedIndex does not point at the speed tile, so the
        // call does nothing.
        if (mAdapter.getList().size() > 0) {
            if (speed == 0) {
                mAdapter.getItem(speedIndex).setIconText("30%");
            } else if (speed == 1) {
                mAdapter.getItem(speedIndex).setIconText("60%");
            } else if (speed == 2) {
                mAdapter.getItem(speedIndex).setIconText("100%");
            }
            // Redraws only the speed tile, even when the label did not change.
            mAdapter.notifyItemChanged(speedIndex);
        }
    }

    public boolean isRevMode() {
        return isRevMode;
    }

    public void setRevMode(boolean revMode) {
        isRevMode = revMode;
    }

    public boolean isVRMode() {
        return isVRMode;
    }

    public void setVRMode(boolean VRMode) {
        isVRMode = VRMode;
    }

    public boolean isNoHeadMode() {
        return isNoHeadMode;
    }

    public void setNoHeadMode(boolean noHeadMode) {
        isNoHeadMode = noHeadMode;
    }

    public boolean isPanoMode() {
        return isPanoMode;
    }

    public void setPanoMode(boolean panoMode) {
        isPanoMode = panoMode;
    }

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int postion) {
            // Returns early when AppUtils.isFastDoubleClick_1 reports a rapid repeat for the 300
            // argument, so that tap plays no sound and records no result.
            if (AppUtils.isFastDoubleClick_1(300)) {
                return;
            }
            SoundPoolUtil.getInstance(m_context).play(3);
            // Set before the connection check, so a blocked tap still changes the value reported
            // at the next dismiss.
            out_value = mAdapter.getItem(postion).getTitleID();
            // Each case assigns the code that setBtnSelected maps back to the same title, with
            // fisheye as the extra code 18. Cases that need the aircraft break out with a toast
            // when offline, which leaves the dialog open and state unchanged.
            switch (mAdapter.getItem(postion).getTitleID()) {
                case R.string.calibration:
                    if (!online) {
                        ToastUtil.show(R.string.pair_txt);
                        break;
                    }
                    state = 0;
                    dismiss();//校正
                    break;
                case R.string.switch_camera://切换摄像头
                    if (!online) {
                        ToastUtil.show(R.string.pair_txt);
                        break;
                    }
                    state = 1;
                    dismiss();//切换摄像头
                    break;
                case R.string.flip_mode://翻滚
                    if (!online) {
                        ToastUtil.show(R.string.pair_txt);
                        break;
                    }
                    state = 2;
                    dismiss();//翻滚
                    break;
                case R.string.pip_mode://画中画
                    if (!online) {
                        ToastUtil.show(R.string.pair_txt);
                        break;
                    }
                    state = 3;
                    dismiss();//画中画
                    break;
                case R.string.vr_mode:
                    if (!online) {
                        ToastUtil.show(R.string.pair_txt);
                        break;
                    }
                    state = 4;
                    dismiss();//vr模式
                    break;
                case R.string.speed_mode://速度
                    //不需要连接飞机
                    state = 5;
                    dismiss();
                    break;
                case R.string.point_mode://智能定点
                    //不需要连接飞机
                    state = 6;
                    dismiss();
                    break;
                case R.string.points_mode://智能航点
                    //不需要连接飞机
                    state = 7;
                    dismiss();
                    break;
                case R.string.self_mode://自拍模式
                    //不需要连接飞机
                    state = 8;
                    dismiss();
                    break;
                case R.string.follow_mode://跟随模式
                    if (!online) {
                        ToastUtil.show(R.string.pair_txt);
                        break;
                    }
                    state = 9;
                    dismiss();
                    break;
                case R.string.nohead_mode://无头模式
                    if (!online) {
                        ToastUtil.show(R.string.pair_txt);
                        break;
                    }
                    state = 10;
                    dismiss();
                    break;
                case R.string.take_palm://手掌模式
                    if (!online) {
                        ToastUtil.show(R.string.pair_txt);
                        break;
                    }
                    state = 11;
                    dismiss();
                    break;
                case R.string.music_mode://音乐模式
                    if (!online) {
                        ToastUtil.show(R.string.pair_txt);
                        break;
                    }
                    state = 12;
                    dismiss();
                    break;
                case R.string.filter_mode://滤镜模式
                    if (!online) {
                        ToastUtil.show(R.string.pair_txt);
                        break;
                    }
                    state = 13;
                    dismiss();
                    break;
                case R.string.rotate_mode://旋转模式
                    if (!online) {
                        ToastUtil.show(R.string.pair_txt);
                        break;
                    }
                    state = 14;
                    dismiss();
                    break;
                case R.string.pano_camera://全景
                    if (!online) {
                        ToastUtil.show(R.string.pair_txt);
                        break;
                    }
                    state = 15;
                    dismiss();
                    break;
                case R.string.yun_mode://云台
                    //不需要连接飞机
                    state = 16;
                    dismiss();
                    break;
                case R.string.found_drone://寻找无人机
                    //不需要连接飞机
                    state = 17;
                    dismiss();
                    break;
                case R.string.fisheye_camera://鱼眼
                    //不需要连接飞机
                    state = 18;
                    dismiss();
                    break;
            }
        }

        // Long presses have no action.
        @Override
        public void onItemLongClick(View view, int position) {

        }
    };
}
