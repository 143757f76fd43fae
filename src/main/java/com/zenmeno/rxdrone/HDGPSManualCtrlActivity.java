package com.zenmeno.rxdrone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmeno.widget.VerticalSeekBar;

/**
 * GPS 飞行界面: HD 界面加上 GPS 板的遥测, 地图, 航点, 跟随菜单和云台
 */
public class HDGPSManualCtrlActivity extends BaseManualCtrlActivity {

    RecyclerView mRecyclerView;
    TextView test_type, test_wave, textP0, textP1, textP2, testPanomode, con_stab, batvalMsg, waypoint_time, waypoint_heigt,
            waypoint_speed, text_dici, text_voltage, text_satelite, text_satelite_g, text_angle, text_distance, text_altitudeH,
            text_velocityV, text_s, text_v, text_r, text_p, text_gps_mode;
    LinearLayout toolbar_function_t, waypoint_layout, follow_gps, send_gps_point, dici_ll, video_layout_small;
    View gps_drawline_touch;
    RelativeLayout relativelayout_small, map_big;
    VerticalSeekBar gps_yun_pitch;
    ImageView gps_yun_down, gps_yun_up, body_followgps, face_followgps, palm_followgps, gps_follow, con_follow_gps, con_lock,
            con_rthome, btn_deleteall_gps, btn_uploadmission_gps, btn_navigeta_gps, btn_location_gps, btn_dici, btn_voltage,
            btn_satellite, manualBtn, rollView, con_return;
    Button gps_views, dl_offline;
    ImageButton con_backc;
    ProgressBar mLoadingView;

    @Override
    protected int layoutId() {
        return R.layout.activity_hdgps_manual_ctrl;
    }

    /** 跟随菜单 */
    public void chooseMode(View v) {
        follow_gps.setVisibility(follow_gps.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.body_follow:
            case R.id.face_follow:
                onClick(con_body);
                break;
            case R.id.palm_follow:
                setPalmFollow(palm_follow);
                break;
            case R.id.con_rthome:
                retrun(v);
                break;
            default:
                super.onClick(v);
        }
    }
}
