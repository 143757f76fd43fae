/*
 * Shows a yes/no confirmation and reports the answer through DeleteDialog.DeleteDialogListener
 * whenever dismiss runs. The submit button sets state to true and the cancel button sets it to
 * false before dismissing. dismiss passes state together with the caller's value and two flags to
 * the listener. The title text is stored by setTitle and applied in onCreate, while setBackground
 * switches between a plain title and a red two-line message.
 */
package com.zenmeno.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Util.SoundPoolUtil;
import com.zenmeno.rxdrone.R;

public class SureDialog extends Dialog {
    private Activity m_context;
    private LayoutInflater inflater;
    /**
     * Caller-supplied value handed back unchanged to the listener on dismiss.
     */
    private int value;
    private String ti = "";
    private LinearLayout layout_b;
    Button sure;
    Button cancel;
    TextView title;
    TextView message_d;
    TextView message_t;
    /**
     * Starts false and is set by the buttons just before dismiss reads it.
     */
    private boolean state = false;
    /**
     * Passed to the listener as they are; this class never changes them.
     */
    boolean selectedPicsNull = true;
    boolean selectedVideosNull = true;
    private DeleteDialog.DeleteDialogListener m_listener;

    public SureDialog(Activity m_context, DeleteDialog.DeleteDialogListener m_listener, int value) {
        super(m_context, R.style.Dialog);

        setTitle("");
        this.m_listener = m_listener;
        this.m_context = m_context;
        inflater = (LayoutInflater) this.m_context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.dialog_sure, null, false);

        this.value = value;

        setContentView(view);

        // Views are bound here rather than in onCreate so that setBackground works before the
        // dialog is first shown.
        title = (TextView) findViewById(R.id.title_d);
        message_d = (TextView) findViewById(R.id.message_d);
        message_t = (TextView) findViewById(R.id.message_t);
        layout_b = (LinearLayout) findViewById(R.id.layout_b);
        sure = (Button) findViewById(R.id.sure);
        cancel = (Button) findViewById(R.id.cancel);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sure.setText(R.string.submit);

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(m_context.getApplicationContext()).play(3);
                // Set before dismiss so the listener sees the confirmed result.
                state = true;
                dismiss();
            }
        });

        cancel.setText(R.string.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SoundPoolUtil.getInstance(m_context.getApplicationContext()).play(3);

                state = false;
                dismiss();
            }
        });

        // Applied once when the dialog is created, so setTitle must be called before the first
        // show to take effect.
        title.setText(ti);

    }

    public void setTitle(String ti) {
        this.ti = ti;
    }

    /**
     * true hides the title and shows both message views on red_50; false restores the title and
     * sets all three backgrounds to tranlate.
     */
    public void setBackground(boolean b) {
        if (b == true) {
            title.setVisibility(View.GONE);
            message_d.setVisibility(View.VISIBLE);
            message_t.setVisibility(View.VISIBLE);
            message_d.setBackgroundColor(m_context.getResources().getColor(R.color.red_50));
            message_t.setBackgroundColor(m_context.getResources().getColor(R.color.red_50));
            layout_b.setBackgroundColor(m_context.getResources().getColor(R.color.red_50));
        } else {
            title.setVisibility(View.VISIBLE);
            message_d.setVisibility(View.GONE);
            message_t.setVisibility(View.GONE);
            message_d.setBackgroundColor(m_context.getResources().getColor(R.color.tranlate));
            message_t.setBackgroundColor(m_context.getResources().getColor(R.color.tranlate));
            layout_b.setBackgroundColor(m_context.getResources().getColor(R.color.tranlate));
        }
    }

    public void dismiss() {
        super.dismiss();
        // Runs after super.dismiss for each close that goes through this method, including both
        // buttons.
        m_listener.on_delete_dialog_listener(selectedPicsNull, selectedVideosNull, state, value);
    }
}
