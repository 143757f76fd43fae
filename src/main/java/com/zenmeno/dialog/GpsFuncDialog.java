/*
 * Shows a grid of action buttons and reports the one tapped, as an integer code, to a
 * GpsCaliDialog.GpsDialogListener together with the value fixed at construction. The caller calls
 * show(conn, s), which clears the pending code, records whether the device is connected and
 * highlights the button for s. A click stores a code in state and calls dismiss, and dismiss hands
 * state and out_value to the listener before closing. Most actions need a connection: while
 * offline they show a pairing toast and keep the dialog open. Views are bound in onCreate, so
 * setFishEye must be called before the first show to take effect.
 */
package com.zenmeno.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Util.SoundPoolUtil;
import com.fh.util.Dbug;
import com.fh.util.ToastUtils;
import com.zenmeno.rxdrone.R;

public class GpsFuncDialog extends Dialog {

    private ImageView imgvCali, imgvSwitch, imgvFlip, imgvPip;
    private ImageView imgvVr, imgvPoint, imgvPoints, imgvSelf, imgvFollow;
    private ImageView imgvNoHead, imgvGesture, imgvMusic, imgvFilter;
    private ImageView imgvRoate, imgvPano, imgvYun, imgvFind, imgvEye;
    private TextView   imgvSpeed;
    private TextView tv_fisheye;
    /**
     * Action code handed to the listener on dismiss: 0 to 18 by button, or -1 when no button has
     * been pressed since show or resetState.
     */
    private int state = -1;
    /**
     * Speed level cycled by the speed button as 0, 1, 2, 0 and so on; the click handler maps level
     * 0 to 30%, 1 to 60% and 2 to 100%.
     */
    private int speed = 1;

    private Activity m_context;
    private LayoutInflater inflater;
    private GpsCaliDialog.GpsDialogListener m_listener;

    /**
     * Set by each show call; the connection-only buttons refuse to act while it is false.
     */
    private boolean online = false;

    /**
     * The layout is inflated and set here, so the findViewById calls in initUI, run from onCreate
     * on the first show, find the views; value is kept only to be echoed back to the listener.
     */
    public GpsFuncDialog(Activity conext, GpsCaliDialog.GpsDialogListener listener,int value) {
        super(conext, R.style.Dialog);
        setTitle("");
        m_listener = listener;
        m_context = conext;
        inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_gpsfunc, null, false);
        out_value=value;
        setContentView(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    private void initUI() {
        imgvSpeed = (TextView) findViewById(R.id.imgv_speed);
        imgvCali = (ImageView) findViewById(R.id.imgv_cali);
        imgvSwitch = (ImageView) findViewById(R.id.imgv_switch);
        imgvFlip = (ImageView) findViewById(R.id.imgv_flip);
        imgvPip = (ImageView) findViewById(R.id.imgv_pip);

        imgvVr = (ImageView) findViewById(R.id.imgv_vr);
        imgvPoint = (ImageView) findViewById(R.id.imgv_point);
        imgvPoints = (ImageView) findViewById(R.id.imgv_points);
        imgvSelf = (ImageView) findViewById(R.id.imgv_self);
        imgvFollow = (ImageView) findViewById(R.id.imgv_follow);

        imgvNoHead = (ImageView) findViewById(R.id.imgv_nohead);
        imgvGesture = (ImageView) findViewById(R.id.imgv_gesture);
        imgvMusic = (ImageView) findViewById(R.id.imgv_music);
        imgvFilter = (ImageView) findViewById(R.id.imgv_filter);

        imgvRoate = (ImageView) findViewById(R.id.imgv_rotate);
        imgvPano = (ImageView) findViewById(R.id.imgv_pano);
        imgvYun = (ImageView) findViewById(R.id.imgv_yun);
        imgvFind = (ImageView) findViewById(R.id.imgv_find);
        imgvEye = (ImageView) findViewById(R.id.imgv_eye);
        tv_fisheye = (TextView) findViewById(R.id.tv_fisheye);
        // The fisheye button and its label are made visible only here, so a setFishEye call after
        // the first show does not change what is shown.
        if (isFishEye) {
            imgvEye.setVisibility(View.VISIBLE);
            tv_fisheye.setVisibility(View.VISIBLE);
        }

        imgvSpeed.setOnClickListener(onClickListener);
        imgvCali.setOnClickListener(onClickListener);
        imgvSwitch.setOnClickListener(onClickListener);
        imgvFlip.setOnClickListener(onClickListener);
        imgvPip.setOnClickListener(onClickListener);
        imgvVr.setOnClickListener(onClickListener);
        imgvPoint.setOnClickListener(onClickListener);
        imgvPoints.setOnClickListener(onClickListener);
        imgvSelf.setOnClickListener(onClickListener);
        imgvFollow.setOnClickListener(onClickListener);

        imgvNoHead.setOnClickListener(onClickListener);
        imgvGesture.setOnClickListener(onClickListener);
        imgvMusic.setOnClickListener(onClickListener);
        imgvFilter.setOnClickListener(onClickListener);
        imgvRoate.setOnClickListener(onClickListener);
        imgvPano.setOnClickListener(onClickListener);
        imgvYun.setOnClickListener(onClickListener);
        imgvFind.setOnClickListener(onClickListener);
        imgvEye.setOnClickListener(onClickListener);
    }

    /**
     * Shared by all buttons: it plays the SoundPoolUtil sound with id 3, maps the view id to a
     * state code and dismisses, which triggers the listener.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            SoundPoolUtil.getInstance(m_context).play(3);

            switch (v.getId()) {
                // Advances speed before closing and shows the new level: from 1 it goes to 2 with
                // 100%, from 2 back to 0 with 30%, and from 0 to 1 with 60%. The listener receives
                // code 5; the level itself stays in this field.
                case R.id.imgv_speed:
                    state = 5;
                    if (speed == 0) {
                        speed++;
                        imgvSpeed.setText("60%") ;
                    } else if (speed == 1) {
                        speed++;
                        imgvSpeed.setText("100%") ;
                    } else if (speed == 2) {
                        speed = 0;
                        imgvSpeed.setText("30%") ;
                    }
                    Dbug.i("FunctionDialog", "speed = " + speed);
                    dismiss();
                    break;
                case R.id.imgv_cali:
                    // Offline: show the pairing hint and return without setting state or
                    // dismissing, so the dialog stays open and nothing is reported. The same guard
                    // repeats on the other connection-only buttons.
                    if (!online) {
                        ToastUtils.show(R.string.pair_txt);
                        return;
                    }
                    state = 0;
                    dismiss();
                    break;
                case R.id.imgv_switch:
                    if (!online) {
                        ToastUtils.show(R.string.pair_txt);
                        return;
                    }
                    state = 1;
                    dismiss();
                    break;
                case R.id.imgv_flip:
                    if (!online) {
                        ToastUtils.show(R.string.pair_txt);
                        return;
                    }
                    state = 2;
                    dismiss();
                    break;
                case R.id.imgv_pip:
                    if (!online) {
                        ToastUtils.show(R.string.pair_txt);
                        return;
                    }
                    state = 3;
                    dismiss();
                    break;
                case R.id.imgv_vr:
                    if (!online) {
                        ToastUtils.show(R.string.pair_txt);
                        return;
                    }
                    state = 4;
                    dismiss();
                    break;
                // Point, multi-point and self actions close the dialog without checking the
                // connection.
                case R.id.imgv_point:
                    state = 6;
                    dismiss();
                    break;
                case R.id.imgv_points:
                    state = 7;
                    dismiss();
                    break;
                case R.id.imgv_self:
                    state = 8;
                    dismiss();
                    break;
                case R.id.imgv_follow:
                    if (!online) {
                        ToastUtils.show(R.string.pair_txt);
                        return;
                    }
                    state = 9;
                    dismiss();
                    break;
                case R.id.imgv_nohead:
                    if (!online) {
                        ToastUtils.show(R.string.pair_txt);
                        return;
                    }
                    state = 10;
                    dismiss();
                    break;
                case R.id.imgv_gesture:
                    if (!online) {
                        ToastUtils.show(R.string.pair_txt);
                        return;
                    }
                    state = 11;
                    dismiss();
                    break;
                case R.id.imgv_music:
                    if (!online) {
                        ToastUtils.show(R.string.pair_txt);
                        return;
                    }
                    state = 12;
                    dismiss();
                    break;
                case R.id.imgv_filter:
                    if (!online) {
                        ToastUtils.show(R.string.pair_txt);
                        return;
                    }
                    state = 13;
                    dismiss();
                    break;
                case R.id.imgv_rotate:
                    if (!online) {
                        ToastUtils.show(R.string.pair_txt);
                        return;
                    }
                    state = 14;
                    dismiss();
                    break;
                case R.id.imgv_pano:
                    if (!online) {
                        ToastUtils.show(R.string.pair_txt);
                    }
                    state = 15;
                    dismiss();
                    break;
                // Codes 16 to 18 also close the dialog without checking the connection.
                case R.id.imgv_yun:
                    state = 16;
                    dismiss();
                    break;
                case R.id.imgv_find:
                    state = 17;
                    dismiss();
                    break;
                case R.id.imgv_eye:
                    state = 18;
                    dismiss();
                    break;
            }
        }
    };

    /**
     * Resets state to -1 first, so dismissing without a choice reports -1 rather than the previous
     * click's code, then stores the connection flag and highlights s before the dialog appears.
     */
    public void show(boolean conn, int s) {
        state = -1;
        online = conn;
        setBtnSelected(s);
        super.show();
    }

    @Override
    public void dismiss() {
        m_listener.on_gps_dialog_listener(state,out_value);
        super.dismiss();
    }

    /**
     * Clears the pending code so a later dismiss reports -1.
     */
    public void resetState(){
        state=-1;
    }
    /**
     * Constructor value, passed back unchanged with each listener call.
     */
    private int   out_value;
    /**
     * Highlights the button whose code is s after clearing the others; returns early until initUI
     * has bound the views.
     */
    public void setBtnSelected(int s) {
        if (imgvFind == null)
            return;

        // Clears sixteen buttons; the speed text and the yun and eye buttons are not touched here.
        imgvCali.setSelected(false);
        imgvSwitch.setSelected(false);
        imgvFlip.setSelected(false);
        imgvPip.setSelected(false);
        imgvVr.setSelected(false);
        imgvPoint.setSelected(false);
        imgvPoints.setSelected(false);
        imgvSelf.setSelected(false);
        imgvFollow.setSelected(false);
        imgvNoHead.setSelected(false);
        imgvGesture.setSelected(false);
        imgvMusic.setSelected(false);
        imgvFilter.setSelected(false);
        imgvRoate.setSelected(false);
        imgvPano.setSelected(false);
        imgvFind.setSelected(false);

        // Only codes 3, 4, 6 to 15 and 17 select a button; any other value, such as -1 or 5,
        // leaves them all cleared. For example, s = 9 selects the follow button.
        switch (s) {
            case 3:
                imgvPip.setSelected(true);
                break;
            case 4:
                imgvVr.setSelected(true);
                break;
            case 6:
                imgvPoint.setSelected(true);
                break;
            case 7:
                imgvPoints.setSelected(true);
                break;
            case 8:
                imgvSelf.setSelected(true);
                break;
            case 9:
                imgvFollow.setSelected(true);
                break;
            case 10:
                imgvNoHead.setSelected(true);
                break;
            case 11:
                imgvGesture.setSelected(true);
                break;
            case 12:
                imgvMusic.setSelected(true);
                break;
            case 13:
                imgvFilter.setSelected(true);
                break;
            case 14:
                imgvRoate.setSelected(true);
                break;
            case 15:
                imgvPano.setSelected(true);
                break;
            case 17:
                imgvFind.setSelected(true);
                break;

        }

    }

    /**
     * Read once in initUI; false keeps the fisheye controls hidden.
     */
    private boolean isFishEye = false;

    /**
     * Must be called before the dialog is first shown, because onCreate reads the flag at that
     * point.
     */
    public void setFishEye(boolean fishEyeCamera) {

        this.isFishEye = fishEyeCamera;
    }
}
