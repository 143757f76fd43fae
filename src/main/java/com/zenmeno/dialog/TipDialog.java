/*
 * Shows one of six numbered tip screens, each an image with its text. One button just closes the
 * dialog, and the other also clears the static canShow flag. Views are bound in the constructor,
 * so showTip, setdTitle and setdMessage can fill the dialog before it is shown. The two click
 * listeners are attached in onCreate.
 */
package com.zenmeno.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmeno.rxdrone.MainApplication;
import com.zenmeno.rxdrone.R;

public class TipDialog extends Dialog {
    /**
     * Static, so clearing it in one dialog is seen by every instance for the rest of the process;
     * nothing in this class sets it back to true.
     */
    public static boolean canShow = true;
    private Activity m_context;
    private LayoutInflater inflater;
    private TextView title;
    private TextView message;
    private Button sure;
    private Button cancel;
    private ImageView mImageView;

    /**
     * Index of the last tip passed to showTip.
     */
    private int shown = 0;

    public TipDialog(Activity m_context) {
        super(m_context, R.style.Dialog);

        this.m_context = m_context;
        inflater = (LayoutInflater) this.m_context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.dialog_tip, null, false);

        setContentView(view);

        title = (TextView) findViewById(R.id.title_dialog);
        message = (TextView) findViewById(R.id.tip_text);
        mImageView = (ImageView) findViewById(R.id.tip_image);
        sure = (Button) findViewById(R.id.sure);
        cancel = (Button) findViewById(R.id.cancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                canShow = false;
                dismiss();
            }
        });
    }

    public void dismiss() {
        super.dismiss();

    }


    /**
     * Takes a string resource id, not text.
     */
    public void setdTitle(int title) {
        this.title.setText(title);
    }

    /**
     * Takes a string resource id; a later showTip call overwrites this text for indexes 0 to 5.
     */
    public void setdMessage(int message) {
        this.message.setText(message);
    }

    /**
     * Indexes 0 to 3 are the numbered tips, and 4 and 5 are the level and vertical calibration
     * screens; any other value keeps the current image and text.
     */
    public void showTip(int shown) {
        this.shown = shown;
        if (this.shown == 0) {//tip1
            mImageView.setImageResource(R.mipmap.tips_top);
            message.setText(R.string.tips1);
        } else if (this.shown == 1) {//tip2
            mImageView.setImageResource(R.mipmap.tips_top2);
            message.setText(R.string.tips2);
        } else if (this.shown == 2) {//tip3
            mImageView.setImageResource(R.mipmap.tips_top3);
            // Tip index 2 joins two strings with a line break, so both are resolved through
            // MainApplication and concatenated instead of being set by id.
            message.setText(MainApplication.getApplication().getString(R.string.tips3) + "\n" + MainApplication.getApplication().getString(R.string.tips4));
        } else if (this.shown == 3) {
            mImageView.setImageResource(R.mipmap.tips_top4);
            message.setText(R.string.tips5);
        } else if (this.shown == 4) {
            mImageView.setImageResource(R.drawable.level1);
            message.setText(R.string.cali_level);
        } else if (this.shown == 5) {
            mImageView.setImageResource(R.drawable.vertical1);
            message.setText(R.string.cali_vertical);
        }
    }
}
