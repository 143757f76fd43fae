/*
 * Connects HDManualCtrlActivity's view fields and click handlers to the views in its layout
 * through ButterKnife's ViewBinder contract. bind looks up each required view by resource id on
 * the source, casts it to the field's declared type and stores it on the target. For clickable
 * views it then attaches a debouncing listener that forwards the click to a target method. Many of
 * these listeners go to the one target.onClick(View), so that method has to tell views apart by
 * id. unbind clears the stored fields again, and bind must run before the activity reads any of
 * them.
 */
package com.zenmeno.rxdrone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenmeno.widget.ManualView;
import com.zenmeno.widget.MicroTrimView;
import com.zenmeno.widget.MotionView;
import com.zenmeno.widget.TranRockerBgView;
import com.zenmeno.widget.VerticalSeekBar;

/**
 * T may be HDManualCtrlActivity or a subclass. Every field is assigned directly from this class,
 * so none of them can be private on the activity.
 */
public class HDManualCtrlActivity$$ViewBinder<T extends HDManualCtrlActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs top to bottom with no recovery. findRequiredView throws as soon as a required id is
   * missing from source, and castView throws if the view's class does not match the field. A
   * failure therefore leaves every field above it set and every field below it still null. The
   * quoted description strings feed only those exception messages, naming the field or method that
   * needed the view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each listener captures target rather than view, so
    // reusing the local does not change which object a handler calls.
    View view;
    // The first six fields take the found view without castView, because they are declared with a
    // plain View type.
    view = finder.findRequiredView(source, R.id.view_bottom, "field 'view_bottom'");
    target.view_bottom = view;
    // The field name differs from the id here. The description names toolbar_function_t, so a
    // missing toolbar_function_top is reported against that field.
    view = finder.findRequiredView(source, R.id.toolbar_function_top, "field 'toolbar_function_t'");
    target.toolbar_function_t = view;
    view = finder.findRequiredView(source, R.id.toolbar_function_topleft, "field 'toolbar_function_topleft'");
    target.toolbar_function_topleft = view;
    view = finder.findRequiredView(source, R.id.toolbar_function_camera, "field 'toolbar_function_camera'");
    target.toolbar_function_camera = view;
    view = finder.findRequiredView(source, R.id.toolbar_function_dete, "field 'toolbar_function_dete'");
    target.toolbar_function_dete = view;
    view = finder.findRequiredView(source, R.id.toolbar_function_music, "field 'toolbar_function_music'");
    target.toolbar_function_music = view;
    // First of the many views routed to target.onClick. Its description names both the field and
    // the method because this one lookup serves both the field assignment and the listener.
    view = finder.findRequiredView(source, R.id.con_big, "field 'con_big' and method 'onClick'");
    // castView infers its return type from the field it is assigned to, so the cast follows
    // con_big's declared type. A layout widget whose class no longer matches fails here during
    // bind rather than at first use.
    target.con_big = finder.castView(view, R.id.con_big, "field 'con_big'");
    // DebouncingOnClickListener keeps one enabled flag shared by every instance. A click clears it
    // until a runnable posted to the main thread sets it back, so a second tap on any debounced
    // view in that window is dropped. For example, if con_takeoff and con_land are tapped in the
    // same frame, only takeoff runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.gps_big_pitch, "field 'gps_big_pitch'");
    target.gps_big_pitch = finder.castView(view, R.id.gps_big_pitch, "field 'gps_big_pitch'");
    view = finder.findRequiredView(source, R.id.total_time, "field 'total_time'");
    target.total_time = finder.castView(view, R.id.total_time, "field 'total_time'");
    // con_stop goes to its own handler, stop(View), instead of onClick. Each view bound with a
    // named method calls that method alone.
    view = finder.findRequiredView(source, R.id.con_stop, "field 'con_stop' and method 'stop'");
    target.con_stop = finder.castView(view, R.id.con_stop, "field 'con_stop'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.stop(v);
      }
    });
    view = finder.findRequiredView(source, R.id.current_time, "field 'current_time'");
    target.current_time = finder.castView(view, R.id.current_time, "field 'current_time'");
    view = finder.findRequiredView(source, R.id.scale_num, "field 'scale_num'");
    target.scale_num = finder.castView(view, R.id.scale_num, "field 'scale_num'");
    view = finder.findRequiredView(source, R.id.con_panorama, "field 'con_panorama' and method 'onClick'");
    target.con_panorama = finder.castView(view, R.id.con_panorama, "field 'con_panorama'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.waitting, "field 'waitting'");
    target.waitting = finder.castView(view, R.id.waitting, "field 'waitting'");
    // The music name text is itself clickable and routes to onClick, as does the delete icon bound
    // just after it.
    view = finder.findRequiredView(source, R.id.tv_music_name, "field 'tvMusicName' and method 'onClick'");
    target.tvMusicName = finder.castView(view, R.id.tv_music_name, "field 'tvMusicName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_music_del, "field 'ivMusicDel' and method 'onClick'");
    target.ivMusicDel = finder.castView(view, R.id.iv_music_del, "field 'ivMusicDel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ptz_layout, "field 'ptz_layout'");
    target.ptz_layout = finder.castView(view, R.id.ptz_layout, "field 'ptz_layout'");
    view = finder.findRequiredView(source, R.id.tranRudder, "field 'tranRudder'");
    target.tranRudder = finder.castView(view, R.id.tranRudder, "field 'tranRudder'");
    view = finder.findRequiredView(source, R.id.hd_ac, "field 'hd_ac'");
    target.hd_ac = finder.castView(view, R.id.hd_ac, "field 'hd_ac'");
    view = finder.findRequiredView(source, R.id.video_layout, "field 'video_layout'");
    target.video_layout = finder.castView(view, R.id.video_layout, "field 'video_layout'");
    view = finder.findRequiredView(source, R.id.con_drawline, "field 'con_drawline' and method 'drawline'");
    target.con_drawline = finder.castView(view, R.id.con_drawline, "field 'con_drawline'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.drawline(v);
      }
    });
    // The id and the field name differ (con_palm_follow and palm_follow). castView is passed the
    // id, so its error message names the right resource.
    view = finder.findRequiredView(source, R.id.con_palm_follow, "field 'palm_follow' and method 'setPalmFollow'");
    target.palm_follow = finder.castView(view, R.id.con_palm_follow, "field 'palm_follow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.setPalmFollow(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tvRecTime, "field 'tvRecTime'");
    target.tvRecTime = finder.castView(view, R.id.tvRecTime, "field 'tvRecTime'");
    view = finder.findRequiredView(source, R.id.record_flag, "field 'record_flag'");
    target.record_flag = finder.castView(view, R.id.record_flag, "field 'record_flag'");
    view = finder.findRequiredView(source, R.id.rl_rec_time, "field 'rl_rec_time'");
    target.rl_rec_time = finder.castView(view, R.id.rl_rec_time, "field 'rl_rec_time'");
    // manualView and motionView are stored as fields only. This binder sets no listener on them.
    view = finder.findRequiredView(source, R.id.manualView, "field 'manualView'");
    target.manualView = finder.castView(view, R.id.manualView, "field 'manualView'");
    view = finder.findRequiredView(source, R.id.motionView, "field 'motionView'");
    target.motionView = finder.castView(view, R.id.motionView, "field 'motionView'");
    view = finder.findRequiredView(source, R.id.con_takeoff, "field 'con_takeoff' and method 'takeoff'");
    target.con_takeoff = finder.castView(view, R.id.con_takeoff, "field 'con_takeoff'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.takeoff(v);
      }
    });
    view = finder.findRequiredView(source, R.id.con_land, "field 'con_land' and method 'land'");
    target.con_land = finder.castView(view, R.id.con_land, "field 'con_land'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.land(v);
      }
    });
    view = finder.findRequiredView(source, R.id.con_palm, "field 'open_palmVideo' and method 'openPalmVideo'");
    target.open_palmVideo = finder.castView(view, R.id.con_palm, "field 'open_palmVideo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.openPalmVideo(v);
      }
    });
    view = finder.findRequiredView(source, R.id.con_face, "field 'con_face' and method 'onClick'");
    target.con_face = finder.castView(view, R.id.con_face, "field 'con_face'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.con_file, "field 'con_file' and method 'onClick'");
    target.con_file = finder.castView(view, R.id.con_file, "field 'con_file'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.con_rockercon, "field 'con_rockercon' and method 'rockercon'");
    target.con_rockercon = finder.castView(view, R.id.con_rockercon, "field 'con_rockercon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.rockercon(v);
      }
    });
    view = finder.findRequiredView(source, R.id.change_fix, "field 'change_fix' and method 'changeFix'");
    target.change_fix = finder.castView(view, R.id.change_fix, "field 'change_fix'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.changeFix(v);
      }
    });
    view = finder.findRequiredView(source, R.id.con_fix, "field 'con_fix' and method 'openFix'");
    target.con_fix = finder.castView(view, R.id.con_fix, "field 'con_fix'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.openFix(v);
      }
    });
    view = finder.findRequiredView(source, R.id.con_body, "field 'con_body' and method 'onClick'");
    target.con_body = finder.castView(view, R.id.con_body, "field 'con_body'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The field and the method share the name calibration. Java keeps fields and methods in
    // separate namespaces, so target.calibration is the view and target.calibration(v) is the
    // handler; vr and switchCamera below work the same way.
    view = finder.findRequiredView(source, R.id.con_calibration, "field 'calibration' and method 'calibration'");
    target.calibration = finder.castView(view, R.id.con_calibration, "field 'calibration'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.calibration(v);
      }
    });
    view = finder.findRequiredView(source, R.id.con_takephoto, "field 'takephoto' and method 'takePhoto'");
    target.takephoto = finder.castView(view, R.id.con_takephoto, "field 'takephoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.takePhoto(v);
      }
    });
    view = finder.findRequiredView(source, R.id.con_video, "field 'takevideo' and method 'takeVideo'");
    target.takevideo = finder.castView(view, R.id.con_video, "field 'takevideo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.takeVideo(v);
      }
    });
    // The trim container and its four trim views are fields only and get no click listener from
    // this binder.
    view = finder.findRequiredView(source, R.id.con_ll_trim, "field 'll_trim'");
    target.ll_trim = finder.castView(view, R.id.con_ll_trim, "field 'll_trim'");
    view = finder.findRequiredView(source, R.id.trim_1, "field 'trim1'");
    target.trim1 = finder.castView(view, R.id.trim_1, "field 'trim1'");
    view = finder.findRequiredView(source, R.id.trim_2, "field 'trim2'");
    target.trim2 = finder.castView(view, R.id.trim_2, "field 'trim2'");
    view = finder.findRequiredView(source, R.id.trim_3, "field 'trim3'");
    target.trim3 = finder.castView(view, R.id.trim_3, "field 'trim3'");
    view = finder.findRequiredView(source, R.id.trim_4, "field 'trim4'");
    target.trim4 = finder.castView(view, R.id.trim_4, "field 'trim4'");
    // The layout id con_speed is stored in btn_speed and clicks go to speed(View). A rename on
    // either side must keep the id, the field and the method in step.
    view = finder.findRequiredView(source, R.id.con_speed, "field 'btn_speed' and method 'speed'");
    target.btn_speed = finder.castView(view, R.id.con_speed, "field 'btn_speed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.speed(v);
      }
    });
    view = finder.findRequiredView(source, R.id.con_vr, "field 'vr' and method 'vr'");
    target.vr = finder.castView(view, R.id.con_vr, "field 'vr'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.vr(v);
      }
    });
    view = finder.findRequiredView(source, R.id.hd_con_rev, "field 'hd_con_rev' and method 'hdRev'");
    target.hd_con_rev = finder.castView(view, R.id.hd_con_rev, "field 'hd_con_rev'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.hdRev(v);
      }
    });
    view = finder.findRequiredView(source, R.id.con_nohead, "field 'onhead' and method 'onHead'");
    target.onhead = finder.castView(view, R.id.con_nohead, "field 'onhead'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onHead(v);
      }
    });
    // tv_time is read from the hd_con_time id. As everywhere in bind, the field name, not the id,
    // appears in the failure message.
    view = finder.findRequiredView(source, R.id.hd_con_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.hd_con_time, "field 'tv_time'");
    view = finder.findRequiredView(source, R.id.gesture_thum, "field 'gesture_thum'");
    target.gesture_thum = finder.castView(view, R.id.gesture_thum, "field 'gesture_thum'");
    view = finder.findRequiredView(source, R.id.hd_con_vga, "field 'switchCamera' and method 'switchCamera'");
    target.switchCamera = finder.castView(view, R.id.hd_con_vga, "field 'switchCamera'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.switchCamera(v);
      }
    });
    view = finder.findRequiredView(source, R.id.con_rotate, "field 'con_rotate' and method 'onClick'");
    target.con_rotate = finder.castView(view, R.id.con_rotate, "field 'con_rotate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.con_menu, "field 'con_menu' and method 'setMenu'");
    target.con_menu = finder.castView(view, R.id.con_menu, "field 'con_menu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.setMenu(v);
      }
    });
    // return_control, con_music_select, con_hide, con_file1 and con_filter all funnel into
    // onClick. Adding another such view means onClick needs a case for its id, or the click does
    // nothing there.
    view = finder.findRequiredView(source, R.id.con_return_control, "field 'return_control' and method 'onClick'");
    target.return_control = finder.castView(view, R.id.con_return_control, "field 'return_control'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.con_music_select, "field 'con_music_select' and method 'onClick'");
    target.con_music_select = finder.castView(view, R.id.con_music_select, "field 'con_music_select'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.con_hide, "field 'con_hide' and method 'onClick'");
    target.con_hide = finder.castView(view, R.id.con_hide, "field 'con_hide'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.con_file1, "field 'con_file1' and method 'onClick'");
    target.con_file1 = finder.castView(view, R.id.con_file1, "field 'con_file1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.con_filter, "field 'con_filter' and method 'onClick'");
    target.con_filter = finder.castView(view, R.id.con_filter, "field 'con_filter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The last three views are looked up only for their listeners and are never stored, so unbind
    // has nothing to clear for them. findRequiredView still makes each of these ids mandatory in
    // the layout.
    view = finder.findRequiredView(source, R.id.con_backc, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.back(v);
      }
    });
    // con_music goes to onClick, which also receives clicks from tv_music_name, iv_music_del and
    // con_music_select.
    view = finder.findRequiredView(source, R.id.con_music, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // ptz is a separate id from ptz_layout, which was bound above as a field without a listener.
    // Only this view forwards clicks.
    view = finder.findRequiredView(source, R.id.ptz, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nulls each field set in bind, 58 of them, so the activity no longer references those views. It
   * does not remove the click listeners, which still hold target through their closures.
   */
  @Override public void unbind(T target) {
    // After unbind, reading any of these fields returns null until bind runs again, so code that
    // can run after teardown must expect null.
    target.view_bottom = null;
    target.toolbar_function_t = null;
    target.toolbar_function_topleft = null;
    target.toolbar_function_camera = null;
    target.toolbar_function_dete = null;
    target.toolbar_function_music = null;
    target.con_big = null;
    target.gps_big_pitch = null;
    target.total_time = null;
    target.con_stop = null;
    target.current_time = null;
    target.scale_num = null;
    target.con_panorama = null;
    target.waitting = null;
    target.tvMusicName = null;
    target.ivMusicDel = null;
    target.ptz_layout = null;
    target.tranRudder = null;
    target.hd_ac = null;
    target.video_layout = null;
    target.con_drawline = null;
    target.palm_follow = null;
    target.tvRecTime = null;
    target.record_flag = null;
    target.rl_rec_time = null;
    target.manualView = null;
    target.motionView = null;
    target.con_takeoff = null;
    target.con_land = null;
    target.open_palmVideo = null;
    target.con_face = null;
    target.con_file = null;
    target.con_rockercon = null;
    target.change_fix = null;
    target.con_fix = null;
    target.con_body = null;
    target.calibration = null;
    target.takephoto = null;
    target.takevideo = null;
    target.ll_trim = null;
    target.trim1 = null;
    target.trim2 = null;
    target.trim3 = null;
    target.trim4 = null;
    target.btn_speed = null;
    target.vr = null;
    target.hd_con_rev = null;
    target.onhead = null;
    target.tv_time = null;
    target.gesture_thum = null;
    target.switchCamera = null;
    target.con_rotate = null;
    target.con_menu = null;
    target.return_control = null;
    target.con_music_select = null;
    target.con_hide = null;
    target.con_file1 = null;
    // Last field bound in bind. The three listener-only views have no field and so have no line
    // here.
    target.con_filter = null;
  }
}
