/*
 * Supplies the HD flight screen's layout to BaseManualCtrlActivity by overriding layoutId, which
 * returns activity_hd_manual_ctrl; this subclass adds no other behavior of its own.
 */
package com.zenmeno.rxdrone;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zenmeno.widget.VerticalSeekBar;

/**
 * HD 飞行界面: 杰理相机, 摄像头功能直接放在工具栏上
 */
public class HDManualCtrlActivity extends BaseManualCtrlActivity {

    View toolbar_function_t, toolbar_function_topleft, toolbar_function_camera, toolbar_function_dete, toolbar_function_music;
    ImageView con_big, calibration, btn_speed, vr, hd_con_rev, onhead, con_rotate, con_hide, con_file1, con_filter;
    ImageButton switchCamera;
    VerticalSeekBar gps_big_pitch;

    @Override
    protected int layoutId() {
        return R.layout.activity_hd_manual_ctrl;
    }
}
