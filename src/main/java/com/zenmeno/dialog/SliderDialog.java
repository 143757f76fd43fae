/*
 * Shows a slide-to-confirm dialog: dragging the SeekBar to near its end and releasing calls
 * onYesClick on the EditDialog.OnclickListener and closes the dialog, while releasing earlier
 * snaps the bar back to 0. Views are bound in the constructor so show() can reset the bar.
 * Listeners and the optional title, message, detail and image resources are applied in onCreate. A
 * cancel link plays a sound and closes without notifying the listener.
 */
package com.zenmeno.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Util.SoundPoolUtil;
import com.zenmeno.rxdrone.R;

public class SliderDialog extends Dialog {
    private Context m_context;
    private LayoutInflater inflater;
    private TextView sliderTitle;
    private TextView sliderMessage;
    private TextView sliderDetail;
    private ImageView sliderImg;
    private TextView sliderCancel;
    private SeekBar sliderSeekBar;
    private DeleteDialog.DeleteDialogListener m_listener;
    private EditDialog.OnclickListener dialogListener;

    private TextView sliderText;

    /**
     * Latest progress reported by the SeekBar, read when the finger is lifted.
     */
    private int sliderProgress = 0;

    /**
     * Resource ids set by setTitle; a titleId of -1 keeps the layout's own texts and image.
     */
    private int titleId = -1;
    private int msgId = -1;
    private int detailId = -1;
    private int imgId = -1;

    /**
     * Without a listener, confirming only dismisses the dialog.
     */
    public SliderDialog(Context m_context) {
        super(m_context, R.style.Dialog);

        setTitle("");
        this.m_context = m_context;
        inflater = (LayoutInflater) this.m_context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.dialog_sure_slider, null, false);
        setContentView(view);

        sliderTitle = (TextView) findViewById(R.id.slider_dialog_title);
        sliderMessage = (TextView) findViewById(R.id.slider_dialog_message);
        sliderDetail = (TextView) findViewById(R.id.slider_dialog_detail);
        sliderImg = (ImageView) findViewById(R.id.slider_dialog_img);
        sliderCancel = (TextView) findViewById(R.id.slider_dialog_cancel);
        sliderSeekBar = (SeekBar) findViewById(R.id.slider_seekbar);
        sliderText = (TextView) findViewById(R.id.slider_tv);
    }

    public SliderDialog(Context m_context, EditDialog.OnclickListener dialogListener) {
        super(m_context, R.style.Dialog);

        setTitle("");
        this.m_context = m_context;
        this.dialogListener = dialogListener;
        inflater = (LayoutInflater) this.m_context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.dialog_sure_slider, null, false);
        setContentView(view);

        sliderTitle = (TextView) findViewById(R.id.slider_dialog_title);
        sliderMessage = (TextView) findViewById(R.id.slider_dialog_message);
        sliderDetail = (TextView) findViewById(R.id.slider_dialog_detail);
        sliderImg = (ImageView) findViewById(R.id.slider_dialog_img);
        sliderCancel = (TextView) findViewById(R.id.slider_dialog_cancel);
        sliderSeekBar = (SeekBar) findViewById(R.id.slider_seekbar);
        sliderText = (TextView) findViewById(R.id.slider_tv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sliderCancel.setText(R.string.cancel);

        sliderCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Plays a sound through SoundPoolUtil before closing; no listener call is made on
                // cancel.
                SoundPoolUtil.getInstance(m_context.getApplicationContext()).play(3);

                dismiss();
            }
        });

        sliderSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                sliderProgress = i;
                int progress = seekBar.getMax();

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Decides on release only, so dragging past the threshold and back before lifting does
            // not confirm. Example: with a max of 100, releasing at 98 or more confirms, while
            // releasing at 97 resets the bar to 0.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Confirm only when the slider was dragged (almost) to the end
                if (sliderProgress >= seekBar.getMax() - 2) {
                    if (dialogListener != null) {
                        dialogListener.onYesClick("yes");
                    }
                    dismiss();
                } else {
                    // Resetting means the next attempt has to drag from the start again.
                    seekBar.setProgress(0);
                }
            }
        });

        // Only titleId is checked, but when it is set msgId, detailId and imgId are applied too,
        // so all four must be valid ids. Because onCreate runs once, setTitle must be called
        // before the first show to take effect.
        if (titleId != -1) {
            sliderTitle.setText(titleId);
            sliderMessage.setText(msgId);
            sliderDetail.setText(detailId);
            sliderImg.setImageResource(imgId);
        }
    }

    public void setTitle(int titleId, int msgId, int detailId, int imgId) {
        this.titleId = titleId;
        this.msgId = msgId;
        this.detailId = detailId;
        this.imgId = imgId;
    }

    @Override
    public void show() {

        // Clears progress left over from a previous showing; on later showings the attached
        // listener also resets sliderProgress to 0.
        sliderSeekBar.setProgress(0);
        super.show();
    }

    public void dismiss() {

        super.dismiss();

    }
}
