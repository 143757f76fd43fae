/*
 * Offers three flight-mode buttons and, when one is pressed, reports its code (0, 1 or 2) with the
 * constructor's out value to a GpsDialogListener before closing. Labels passed to setText replace
 * the layout's button text when the views are set up in onCreate.
 */
package com.zenmeno.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.Util.SoundPoolUtil;
import com.zenmeno.rxdrone.R;

public class GpsModeDialog extends Dialog {

    /**
     * Code of the last pressed button; -1 until a button is pressed, and again after resetState.
     */
    private int state = -1;
    private Button hold, guang, gps;
    /**
     * True while labels from setText are waiting to be applied in onCreate.
     */
    private boolean refresh = false;

    private String text_1, text_2, text_3;

    private LayoutInflater inflater;
    private GpsCaliDialog.GpsDialogListener m_listener;
    private int out_value;
    private Activity m_context;

    public GpsModeDialog(Activity context, GpsCaliDialog.GpsDialogListener listener, int outValue) {
        super(context, R.style.Dialog);
        setTitle("");

        m_listener = listener;
        m_context = context;
        inflater = (LayoutInflater) m_context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_gpsmode, null, false);

        out_value = outValue;
        setContentView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The buttons are looked up after setContentView in the constructor has attached the
        // layout to the dialog.
        hold = (Button) findViewById(R.id.gps_hold);
        hold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(m_context.getApplicationContext()).play(3);
                state = 0;
                // Each click handler calls the listener itself because dismiss here does not
                // report, so closing without a button press sends nothing.
                m_listener.on_gps_dialog_listener(state, out_value);
                dismiss();
            }
        });

        guang = (Button) findViewById(R.id.gps_guang);
        guang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(m_context.getApplicationContext()).play(3);
                state = 1;
                m_listener.on_gps_dialog_listener(state, out_value);
                dismiss();
            }
        });

        gps = (Button) findViewById(R.id.gps_gps);
        gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(m_context.getApplicationContext()).play(3);
                state = 2;
                m_listener.on_gps_dialog_listener(state, out_value);
                dismiss();
            }
        });

        // Labels are applied only during creation, which runs once per dialog, so setText must be
        // called before the first show to take effect. The flag is cleared after use.
        if (refresh) {
            refresh = false;
            hold.setText(text_1);
            guang.setText(text_2);
            gps.setText(text_3);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void resetState() {
        state = -1;
    }

    /**
     * Stores the labels for the hold, guang and gps buttons, in that order.
     */
    public void setText(String text1, String text2,
                        String text3) {
        refresh = true;
        text_1 = text1;
        text_2 = text2;
        text_3 = text3;
    }
}
