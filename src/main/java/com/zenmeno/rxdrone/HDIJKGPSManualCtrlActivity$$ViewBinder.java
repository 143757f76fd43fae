/*
 * Connects the views of an inflated manual-control screen to fields of a
 * HDIJKGPSManualCtrlActivity, or a subclass of it, and routes their clicks to that activity's
 * handler methods. ButterKnife calls bind once the layout exists. bind looks up each view by its
 * resource id through the supplied Finder, casts it to the field's type, stores it on the target,
 * and for clickable views attaches a debounced listener. Most clicks go to the shared onClick, and
 * a smaller set goes to dedicated handlers such as takeoff, land or stop. unbind later clears the
 * same fields in the same order, so the activity stops holding view references.
 */
package com.zenmeno.rxdrone;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * The type parameter lets the same binder serve the activity class and any subclass of it. Every
 * field and handler it touches must stay visible from this package and keep the names used here,
 * or the class no longer compiles.
 */
public class HDIJKGPSManualCtrlActivity$$ViewBinder<T extends com.zenmeno.rxdrone.HDIJKGPSManualCtrlActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // A single local is reused for every lookup that also needs a listener. Each listener must
        // therefore be attached before the next assignment to view, or it would land on the wrong
        // widget.
        View view;
        // findRequiredView fails with an exception when the id is missing from the searched
        // hierarchy. The quoted text only names the binding in that error message. The id alone
        // decides which view is found, so editing the text changes diagnostics and nothing else.
        view = finder.findRequiredView(source, R.id.video_pano_photo, "field 'mRecyclerView'");
        // castView turns a wrong widget type into an exception that names the id and binding. A
        // layout change that swaps, for example, a TextView for an ImageView surfaces here at bind
        // time instead of later as a ClassCastException in the activity.
        target.mRecyclerView = finder.castView(view, R.id.video_pano_photo, "field 'mRecyclerView'");
        // Views that need no click handler are looked up and cast in one nested expression. They
        // never pass through the shared local.
        target.linear_eye = finder.castView(finder.findRequiredView(source, R.id.linear_eye, "field 'linear_eye'"), R.id.linear_eye, "field 'linear_eye'");
        // When a view feeds both a field and a handler, the description lists both. The error then
        // says which annotation required the missing view.
        view = finder.findRequiredView(source, R.id.test_type, "field 'test_type' and method 'onClick'");
        target.test_type = finder.castView(view, R.id.test_type, "field 'test_type'");
        // ButterKnife's DebouncingOnClickListener drops a click that arrives before the previously
        // accepted click's re-enable step has run on the main thread. That state is shared by all
        // such listeners, so two different buttons pressed within one frame produce only the first
        // handler call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // target is captured as a final parameter, so each listener keeps a reference to
                // the activity for as long as the view holds the listener. The clicked view is
                // passed through, and it is the only argument that tells the many onClick sources
                // apart.
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.test_wave, "field 'test_wave' and method 'onClick'");
        target.test_wave = finder.castView(view, R.id.test_wave, "field 'test_wave'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.test_p0, "field 'textP0' and method 'onClick'");
        target.textP0 = finder.castView(view, R.id.test_p0, "field 'textP0'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.test_p1, "field 'textP1' and method 'onClick'");
        target.textP1 = finder.castView(view, R.id.test_p1, "field 'textP1'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.test_p2, "field 'textP2' and method 'onClick'");
        target.textP2 = finder.castView(view, R.id.test_p2, "field 'textP2'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.test_panomode, "field 'testPanomode' and method 'onClick'");
        target.testPanomode = finder.castView(view, R.id.test_panomode, "field 'testPanomode'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // view_bottom and gps_drawline_touch take the found view with no separate castView call,
        // unlike the neighbouring bindings.
        target.view_bottom = finder.findRequiredView(source, R.id.view_bottom, "field 'view_bottom'");
        view = finder.findRequiredView(source, R.id.con_stab, "field 'con_stab' and method 'onClick'");
        target.con_stab = finder.castView(view, R.id.con_stab, "field 'con_stab'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.batvalMsg = finder.castView(finder.findRequiredView(source, R.id.batval_msg, "field 'batvalMsg'"), R.id.batval_msg, "field 'batvalMsg'");
        // The layout id toolbar_gps fills a field named toolbar_function_t. Searching by field
        // name will not find the id, so a rename must change both strings and the R.id reference.
        target.toolbar_function_t = finder.castView(finder.findRequiredView(source, R.id.toolbar_gps, "field 'toolbar_function_t'"), R.id.toolbar_gps, "field 'toolbar_function_t'");
        target.total_time = finder.castView(finder.findRequiredView(source, R.id.total_time, "field 'total_time'"), R.id.total_time, "field 'total_time'");
        target.current_time = finder.castView(finder.findRequiredView(source, R.id.current_time, "field 'current_time'"), R.id.current_time, "field 'current_time'");
        // con_stop goes to its own stop handler instead of the shared onClick. Moving it into
        // onClick would require that method to recognise this id.
        view = finder.findRequiredView(source, R.id.con_stop, "field 'con_stop' and method 'stop'");
        target.con_stop = finder.castView(view, R.id.con_stop, "field 'con_stop'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.stop(v);
            }
        });
        target.scale_num = finder.castView(finder.findRequiredView(source, R.id.scale_num, "field 'scale_num'"), R.id.scale_num, "field 'scale_num'");
        target.gps_drawline_touch = finder.findRequiredView(source, R.id.gps_drawline_touch, "field 'gps_drawline_touch'");
        target.relativelayout_small = finder.castView(finder.findRequiredView(source, R.id.relativelayout_small, "field 'relativelayout_small'"), R.id.relativelayout_small, "field 'relativelayout_small'");
        target.gps_yun_pitch = finder.castView(finder.findRequiredView(source, R.id.gps_yun_pitch, "field 'gps_yun_pitch'"), R.id.gps_yun_pitch, "field 'gps_yun_pitch'");
        // The down and up views of this pair are separate ids, and both go to onClick, so the
        // handler must tell them apart by the clicked view.
        view = finder.findRequiredView(source, R.id.gps_yun_down, "field 'gps_yun_down' and method 'onClick'");
        target.gps_yun_down = finder.castView(view, R.id.gps_yun_down, "field 'gps_yun_down'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Binding order matches the sequence in the activity's declarations. A missing gps_yun_up
        // leaves gps_yun_down already bound with its listener attached.
        view = finder.findRequiredView(source, R.id.gps_yun_up, "field 'gps_yun_up' and method 'onClick'");
        target.gps_yun_up = finder.castView(view, R.id.gps_yun_up, "field 'gps_yun_up'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.waypoint_layout = finder.castView(finder.findRequiredView(source, R.id.waypoint_layout, "field 'waypoint_layout'"), R.id.waypoint_layout, "field 'waypoint_layout'");
        // waypoint_time, waypoint_heigt and waypoint_speed are each stored as fields and also send
        // clicks to onClick. The field names keep their spelling as declared in the activity, and
        // any rename must match it exactly.
        view = finder.findRequiredView(source, R.id.waypoint_time, "field 'waypoint_time' and method 'onClick'");
        target.waypoint_time = finder.castView(view, R.id.waypoint_time, "field 'waypoint_time'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.waypoint_heigt, "field 'waypoint_heigt' and method 'onClick'");
        target.waypoint_heigt = finder.castView(view, R.id.waypoint_heigt, "field 'waypoint_heigt'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.waypoint_speed, "field 'waypoint_speed' and method 'onClick'");
        target.waypoint_speed = finder.castView(view, R.id.waypoint_speed, "field 'waypoint_speed'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The id body_follow fills body_followgps, and face_follow and palm_follow below do the
        // same. The field named palm_follow is a different view, bound later from con_palm_follow.
        view = finder.findRequiredView(source, R.id.body_follow, "field 'body_followgps' and method 'onClick'");
        target.body_followgps = finder.castView(view, R.id.body_follow, "field 'body_followgps'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.face_follow, "field 'face_followgps' and method 'onClick'");
        target.face_followgps = finder.castView(view, R.id.face_follow, "field 'face_followgps'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.palm_follow, "field 'palm_followgps' and method 'onClick'");
        target.palm_followgps = finder.castView(view, R.id.palm_follow, "field 'palm_followgps'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // gps_follow and gps_views keep matching id and field names. Both still rely on onClick to
        // tell them apart.
        view = finder.findRequiredView(source, R.id.gps_follow, "field 'gps_follow' and method 'onClick'");
        target.gps_follow = finder.castView(view, R.id.gps_follow, "field 'gps_follow'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.gps_views, "field 'gps_views' and method 'onClick'");
        target.gps_views = finder.castView(view, R.id.gps_views, "field 'gps_views'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // map_big and the following field-only bindings attach no listener. Any click behaviour
        // for them must be set up elsewhere in the activity.
        target.map_big = finder.castView(finder.findRequiredView(source, R.id.map_big, "field 'map_big'"), R.id.map_big, "field 'map_big'");
        view = finder.findRequiredView(source, R.id.dl_offline, "field 'dl_offline' and method 'onClick'");
        target.dl_offline = finder.castView(view, R.id.dl_offline, "field 'dl_offline'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The field follow_gps is filled from con_follow_gps_menu. The id con_follow_gps is a
        // separate view that fills the field of the same name two bindings below, so the two must
        // not be swapped when the layout changes.
        target.follow_gps = finder.castView(finder.findRequiredView(source, R.id.con_follow_gps_menu, "field 'follow_gps'"), R.id.con_follow_gps_menu, "field 'follow_gps'");
        target.send_gps_point = finder.castView(finder.findRequiredView(source, R.id.send_gps_point, "field 'send_gps_point'"), R.id.send_gps_point, "field 'send_gps_point'");
        view = finder.findRequiredView(source, R.id.con_follow_gps, "field 'con_follow_gps' and method 'onClick'");
        target.con_follow_gps = finder.castView(view, R.id.con_follow_gps, "field 'con_follow_gps'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.con_lock, "field 'con_lock' and method 'onClick'");
        target.con_lock = finder.castView(view, R.id.con_lock, "field 'con_lock'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.con_rthome, "field 'con_rthome' and method 'onClick'");
        target.con_rthome = finder.castView(view, R.id.con_rthome, "field 'con_rthome'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The id back_gps fills con_backc and calls back. A click here never reaches onClick.
        view = finder.findRequiredView(source, R.id.back_gps, "field 'con_backc' and method 'back'");
        target.con_backc = finder.castView(view, R.id.back_gps, "field 'con_backc'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back(v);
            }
        });
        // The id con_pip_gps fills con_fix and calls openFix. The separate change_fix view further
        // down calls changeFix, so these two handlers are independent entry points.
        view = finder.findRequiredView(source, R.id.con_pip_gps, "field 'con_fix' and method 'openFix'");
        target.con_fix = finder.castView(view, R.id.con_pip_gps, "field 'con_fix'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openFix(v);
            }
        });
        // These four GPS buttons keep both a field and an onClick route. The field lets the
        // activity change their state, while the listener delivers presses.
        view = finder.findRequiredView(source, R.id.btn_deleteall_gps, "field 'btn_deleteall_gps' and method 'onClick'");
        target.btn_deleteall_gps = finder.castView(view, R.id.btn_deleteall_gps, "field 'btn_deleteall_gps'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_uploadmission_gps, "field 'btn_uploadmission_gps' and method 'onClick'");
        target.btn_uploadmission_gps = finder.castView(view, R.id.btn_uploadmission_gps, "field 'btn_uploadmission_gps'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_navigeta_gps, "field 'btn_navigeta_gps' and method 'onClick'");
        target.btn_navigeta_gps = finder.castView(view, R.id.btn_navigeta_gps, "field 'btn_navigeta_gps'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_location_gps, "field 'btn_location_gps' and method 'onClick'");
        target.btn_location_gps = finder.castView(view, R.id.btn_location_gps, "field 'btn_location_gps'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.dici_ll = finder.castView(finder.findRequiredView(source, R.id.dici_ll, "field 'dici_ll'"), R.id.dici_ll, "field 'dici_ll'");
        target.btn_dici = finder.castView(finder.findRequiredView(source, R.id.btn_dici, "field 'btn_dici'"), R.id.btn_dici, "field 'btn_dici'");
        target.text_dici = finder.castView(finder.findRequiredView(source, R.id.text_dici, "field 'text_dici'"), R.id.text_dici, "field 'text_dici'");
        target.btn_voltage = finder.castView(finder.findRequiredView(source, R.id.btn_voltage, "field 'btn_voltage'"), R.id.btn_voltage, "field 'btn_voltage'");
        target.text_voltage = finder.castView(finder.findRequiredView(source, R.id.text_voltage, "field 'text_voltage'"), R.id.text_voltage, "field 'text_voltage'");
        // The id img_satelite fills btn_satellite. The id spelling and the field spelling differ,
        // and each must be kept as it stands.
        target.btn_satellite = finder.castView(finder.findRequiredView(source, R.id.img_satelite, "field 'btn_satellite'"), R.id.img_satelite, "field 'btn_satellite'");
        target.text_satelite = finder.castView(finder.findRequiredView(source, R.id.text_satelite, "field 'text_satelite'"), R.id.text_satelite, "field 'text_satelite'");
        target.text_satelite_g = finder.castView(finder.findRequiredView(source, R.id.text_satelite_g, "field 'text_satelite_g'"), R.id.text_satelite_g, "field 'text_satelite_g'");
        target.text_angle = finder.castView(finder.findRequiredView(source, R.id.text_angle, "field 'text_angle'"), R.id.text_angle, "field 'text_angle'");
        // text_distance, text_altitudeH and text_velocityV are text fields that also accept
        // clicks, all routed to onClick. The neighbouring text fields have no listener.
        view = finder.findRequiredView(source, R.id.text_distance, "field 'text_distance' and method 'onClick'");
        target.text_distance = finder.castView(view, R.id.text_distance, "field 'text_distance'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.text_altitude_h, "field 'text_altitudeH' and method 'onClick'");
        target.text_altitudeH = finder.castView(view, R.id.text_altitude_h, "field 'text_altitudeH'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.text_velocity_v, "field 'text_velocityV' and method 'onClick'");
        target.text_velocityV = finder.castView(view, R.id.text_velocity_v, "field 'text_velocityV'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // These text fields are bound only for display updates. Their ids and field names match
        // one to one.
        target.text_s = finder.castView(finder.findRequiredView(source, R.id.text_s, "field 'text_s'"), R.id.text_s, "field 'text_s'");
        target.text_v = finder.castView(finder.findRequiredView(source, R.id.text_v, "field 'text_v'"), R.id.text_v, "field 'text_v'");
        target.text_r = finder.castView(finder.findRequiredView(source, R.id.text_r, "field 'text_r'"), R.id.text_r, "field 'text_r'");
        target.text_p = finder.castView(finder.findRequiredView(source, R.id.text_p, "field 'text_p'"), R.id.text_p, "field 'text_p'");
        // text_gps_mode is the last text field here that also forwards clicks to onClick.
        view = finder.findRequiredView(source, R.id.text_gps_mode, "field 'text_gps_mode' and method 'onClick'");
        target.text_gps_mode = finder.castView(view, R.id.text_gps_mode, "field 'text_gps_mode'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.waitting = finder.castView(finder.findRequiredView(source, R.id.waitting, "field 'waitting'"), R.id.waitting, "field 'waitting'");
        // tvMusicName and ivMusicDel both go to onClick. The handler receives the clicked view and
        // must branch on it to tell the name row from the delete icon.
        view = finder.findRequiredView(source, R.id.tv_music_name, "field 'tvMusicName' and method 'onClick'");
        target.tvMusicName = finder.castView(view, R.id.tv_music_name, "field 'tvMusicName'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_music_del, "field 'ivMusicDel' and method 'onClick'");
        target.ivMusicDel = finder.castView(view, R.id.iv_music_del, "field 'ivMusicDel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.ptz_layout = finder.castView(finder.findRequiredView(source, R.id.ptz_layout, "field 'ptz_layout'"), R.id.ptz_layout, "field 'ptz_layout'");
        target.tranRudder = finder.castView(finder.findRequiredView(source, R.id.tranRudder, "field 'tranRudder'"), R.id.tranRudder, "field 'tranRudder'");
        target.hd_ac = finder.castView(finder.findRequiredView(source, R.id.hd_ac, "field 'hd_ac'"), R.id.hd_ac, "field 'hd_ac'");
        target.video_layout = finder.castView(finder.findRequiredView(source, R.id.video_layout, "field 'video_layout'"), R.id.video_layout, "field 'video_layout'");
        // con_drawline calls drawline directly. gps_drawline_touch, bound earlier, is a different
        // view with no listener attached here.
        view = finder.findRequiredView(source, R.id.con_drawline, "field 'con_drawline' and method 'drawline'");
        target.con_drawline = finder.castView(view, R.id.con_drawline, "field 'con_drawline'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.drawline(v);
            }
        });
        // The id con_palm_follow fills palm_follow and calls setPalmFollow. The earlier
        // palm_follow id fills palm_followgps and uses onClick instead.
        view = finder.findRequiredView(source, R.id.con_palm_follow, "field 'palm_follow' and method 'setPalmFollow'");
        target.palm_follow = finder.castView(view, R.id.con_palm_follow, "field 'palm_follow'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setPalmFollow(v);
            }
        });
        target.tvRecTime = finder.castView(finder.findRequiredView(source, R.id.tvRecTime, "field 'tvRecTime'"), R.id.tvRecTime, "field 'tvRecTime'");
        target.record_flag = finder.castView(finder.findRequiredView(source, R.id.record_flag, "field 'record_flag'"), R.id.record_flag, "field 'record_flag'");
        target.rl_rec_time = finder.castView(finder.findRequiredView(source, R.id.rl_rec_time, "field 'rl_rec_time'"), R.id.rl_rec_time, "field 'rl_rec_time'");
        // The id con_zhongli fills manualBtn and is handled by onClick, while manualView and
        // motionView below are display-only.
        view = finder.findRequiredView(source, R.id.con_zhongli, "field 'manualBtn' and method 'onClick'");
        target.manualBtn = finder.castView(view, R.id.con_zhongli, "field 'manualBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.manualView = finder.castView(finder.findRequiredView(source, R.id.manualView, "field 'manualView'"), R.id.manualView, "field 'manualView'");
        target.motionView = finder.castView(finder.findRequiredView(source, R.id.motionView, "field 'motionView'"), R.id.motionView, "field 'motionView'");
        // con_takeoff and con_land, further down, each have a dedicated handler, takeoff and land.
        // These commands bypass the shared onClick.
        view = finder.findRequiredView(source, R.id.con_takeoff, "field 'con_takeoff' and method 'takeoff'");
        target.con_takeoff = finder.castView(view, R.id.con_takeoff, "field 'con_takeoff'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.takeoff(v);
            }
        });
        view = finder.findRequiredView(source, R.id.con_palm, "field 'open_palmVideo' and method 'openPalmVideo'");
        target.open_palmVideo = finder.castView(view, R.id.con_palm, "field 'open_palmVideo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openPalmVideo(v);
            }
        });
        // con_face calls chooseMode, while con_body below goes to onClick. The two do not share a
        // handler.
        view = finder.findRequiredView(source, R.id.con_face, "field 'con_face' and method 'chooseMode'");
        target.con_face = finder.castView(view, R.id.con_face, "field 'con_face'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chooseMode(v);
            }
        });
        view = finder.findRequiredView(source, R.id.con_file, "field 'con_file' and method 'onClick'");
        target.con_file = finder.castView(view, R.id.con_file, "field 'con_file'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.con_land, "field 'con_land' and method 'land'");
        target.con_land = finder.castView(view, R.id.con_land, "field 'con_land'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.land(v);
            }
        });
        // con_rockercon calls rockercon, and change_fix calls changeFix. Each handler receives the
        // clicked view.
        view = finder.findRequiredView(source, R.id.con_rockercon, "field 'con_rockercon' and method 'rockercon'");
        target.con_rockercon = finder.castView(view, R.id.con_rockercon, "field 'con_rockercon'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.rockercon(v);
            }
        });
        view = finder.findRequiredView(source, R.id.change_fix, "field 'change_fix' and method 'changeFix'");
        target.change_fix = finder.castView(view, R.id.change_fix, "field 'change_fix'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeFix(v);
            }
        });
        view = finder.findRequiredView(source, R.id.con_body, "field 'con_body' and method 'onClick'");
        target.con_body = finder.castView(view, R.id.con_body, "field 'con_body'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The id con_takephoto fills takephoto and calls takePhoto, and con_video fills takevideo
        // and calls takeVideo. These field names differ from their ids in the same way.
        view = finder.findRequiredView(source, R.id.con_takephoto, "field 'takephoto' and method 'takePhoto'");
        target.takephoto = finder.castView(view, R.id.con_takephoto, "field 'takephoto'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.takePhoto(v);
            }
        });
        view = finder.findRequiredView(source, R.id.con_video, "field 'takevideo' and method 'takeVideo'");
        target.takevideo = finder.castView(view, R.id.con_video, "field 'takevideo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.takeVideo(v);
            }
        });
        target.video_layout_small = finder.castView(finder.findRequiredView(source, R.id.layout_video_small, "field 'video_layout_small'"), R.id.layout_video_small, "field 'video_layout_small'");
        // The id con_ll_trim fills ll_trim, and trim_1 to trim_4 fill trim1 to trim4. None of them
        // gets a listener in this method.
        target.ll_trim = finder.castView(finder.findRequiredView(source, R.id.con_ll_trim, "field 'll_trim'"), R.id.con_ll_trim, "field 'll_trim'");
        target.trim1 = finder.castView(finder.findRequiredView(source, R.id.trim_1, "field 'trim1'"), R.id.trim_1, "field 'trim1'");
        target.trim2 = finder.castView(finder.findRequiredView(source, R.id.trim_2, "field 'trim2'"), R.id.trim_2, "field 'trim2'");
        target.trim3 = finder.castView(finder.findRequiredView(source, R.id.trim_3, "field 'trim3'"), R.id.trim_3, "field 'trim3'");
        target.trim4 = finder.castView(finder.findRequiredView(source, R.id.trim_4, "field 'trim4'"), R.id.trim_4, "field 'trim4'");
        // The id con_roll fills rollView and calls roll.
        view = finder.findRequiredView(source, R.id.con_roll, "field 'rollView' and method 'roll'");
        target.rollView = finder.castView(view, R.id.con_roll, "field 'rollView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.roll(v);
            }
        });
        // con_return calls a method spelled retrun. That spelling must match the activity's method
        // name exactly for this to compile.
        view = finder.findRequiredView(source, R.id.con_return, "field 'con_return' and method 'retrun'");
        target.con_return = finder.castView(view, R.id.con_return, "field 'con_return'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.retrun(v);
            }
        });
        // The id ctrl_progressbar fills mLoadingView, and hd_con_time fills tv_time. The names
        // differ, so look up by id when tracing the layout.
        target.mLoadingView = finder.castView(finder.findRequiredView(source, R.id.ctrl_progressbar, "field 'mLoadingView'"), R.id.ctrl_progressbar, "field 'mLoadingView'");
        target.tv_time = finder.castView(finder.findRequiredView(source, R.id.hd_con_time, "field 'tv_time'"), R.id.hd_con_time, "field 'tv_time'");
        target.gesture_thum = finder.castView(finder.findRequiredView(source, R.id.gesture_thum, "field 'gesture_thum'"), R.id.gesture_thum, "field 'gesture_thum'");
        view = finder.findRequiredView(source, R.id.con_panorama, "field 'con_panorama' and method 'onClick'");
        target.con_panorama = finder.castView(view, R.id.con_panorama, "field 'con_panorama'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // con_menu calls setMenu. con_return_control, below, fills return_control and uses
        // onClick, unlike con_return.
        view = finder.findRequiredView(source, R.id.con_menu, "field 'con_menu' and method 'setMenu'");
        target.con_menu = finder.castView(view, R.id.con_menu, "field 'con_menu'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setMenu(v);
            }
        });
        view = finder.findRequiredView(source, R.id.con_return_control, "field 'return_control' and method 'onClick'");
        target.return_control = finder.castView(view, R.id.con_return_control, "field 'return_control'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.con_music_select, "field 'con_music_select' and method 'onClick'");
        target.con_music_select = finder.castView(view, R.id.con_music_select, "field 'con_music_select'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // From here on, views only receive a listener and are stored in no field. Their references
        // survive only inside the listener, so unbind has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.btn_delet_gps, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_draw_gps, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_edit_gps, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // btn_sendmission_gps gets only a listener. btn_uploadmission_gps, bound earlier, also has
        // a field, and both reach the same onClick.
        view = finder.findRequiredView(source, R.id.btn_sendmission_gps, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.gps_setting, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.test_pano, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The four eye_mode views all go to onClick. The clicked view passed in is the only thing
        // that tells the selected mode apart.
        view = finder.findRequiredView(source, R.id.eye_mode_0, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.eye_mode_1, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.eye_mode_2, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // This is the last binding. Reaching the end of bind means every required id was found and
        // every cast succeeded.
        view = finder.findRequiredView(source, R.id.eye_mode_3, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Clears every field that bind assigned, in the same order, so the activity no longer keeps
     * views after the binding ends.
     */
    @Override
    public void unbind(T target) {
        // The listeners attached in bind are not removed here; they stay on the views and still
        // reference the target. Only the activity's fields become null.
        target.mRecyclerView = null;
        // Any code in the activity that reads these fields after unbind sees null and must check
        // for it.
        target.linear_eye = null;
        target.test_type = null;
        target.test_wave = null;
        target.textP0 = null;
        target.textP1 = null;
        target.textP2 = null;
        target.testPanomode = null;
        target.view_bottom = null;
        target.con_stab = null;
        target.batvalMsg = null;
        target.toolbar_function_t = null;
        target.total_time = null;
        target.current_time = null;
        target.con_stop = null;
        target.scale_num = null;
        target.gps_drawline_touch = null;
        target.relativelayout_small = null;
        target.gps_yun_pitch = null;
        target.gps_yun_down = null;
        target.gps_yun_up = null;
        target.waypoint_layout = null;
        target.waypoint_time = null;
        target.waypoint_heigt = null;
        target.waypoint_speed = null;
        target.body_followgps = null;
        target.face_followgps = null;
        target.palm_followgps = null;
        target.gps_follow = null;
        target.gps_views = null;
        target.map_big = null;
        target.dl_offline = null;
        target.follow_gps = null;
        target.send_gps_point = null;
        target.con_follow_gps = null;
        target.con_lock = null;
        target.con_rthome = null;
        target.con_backc = null;
        target.con_fix = null;
        target.btn_deleteall_gps = null;
        target.btn_uploadmission_gps = null;
        target.btn_navigeta_gps = null;
        target.btn_location_gps = null;
        target.dici_ll = null;
        target.btn_dici = null;
        target.text_dici = null;
        target.btn_voltage = null;
        target.text_voltage = null;
        target.btn_satellite = null;
        target.text_satelite = null;
        target.text_satelite_g = null;
        target.text_angle = null;
        target.text_distance = null;
        target.text_altitudeH = null;
        target.text_velocityV = null;
        target.text_s = null;
        target.text_v = null;
        target.text_r = null;
        target.text_p = null;
        target.text_gps_mode = null;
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
        target.manualBtn = null;
        target.manualView = null;
        target.motionView = null;
        target.con_takeoff = null;
        target.open_palmVideo = null;
        target.con_face = null;
        target.con_file = null;
        target.con_land = null;
        target.con_rockercon = null;
        target.change_fix = null;
        target.con_body = null;
        target.takephoto = null;
        target.takevideo = null;
        target.video_layout_small = null;
        target.ll_trim = null;
        target.trim1 = null;
        target.trim2 = null;
        target.trim3 = null;
        target.trim4 = null;
        target.rollView = null;
        target.con_return = null;
        target.mLoadingView = null;
        target.tv_time = null;
        target.gesture_thum = null;
        target.con_panorama = null;
        target.con_menu = null;
        target.return_control = null;
        // This is the last field bind assigns. A new field binding added to bind needs a matching
        // line here.
        target.con_music_select = null;
    }
}
