/*
 * Provides a dialog showing a title and a message line, built through a nested Builder. The
 * Builder inflates the progress layout with the Dialog style and then fills both texts. Each
 * setter looks up its TextView lazily from the window on first use and caches it. So the setters
 * can find a view only once the content view is set, which create() does before calling them.
 */
package com.selnelor.cameralib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selnelor.cameralib.R;

/**
 * ProgressDialog
 *
 * this is a dialog showing a title and a progress message.
 *
 */
public class ProgressDialog extends Dialog
{
    private TextView tvProgressDialogTitle;
    private TextView tvProgressDialogMsg;

    /**
     * Looks up the title view once and caches it; if the window has no such view, the text is
     * skipped and the lookup is tried again on the next call.
     */
    public void setProgressDialogTitle(String title)
    {
        if (null == tvProgressDialogTitle) {
            tvProgressDialogTitle = (TextView) this.getWindow().findViewById(R.id.tvDialogTitle01);
        }
        if (null != tvProgressDialogTitle) {
            tvProgressDialogTitle.setText(title);
        }
    }

    /**
     * Same lazy lookup and caching as the title setter, applied to the message view.
     */
    public void setProgressDialogMsg(String msg)
    {
        if (null == tvProgressDialogMsg) {
            tvProgressDialogMsg = (TextView) this.getWindow().findViewById(R.id.tvDialogMessage01);
        }
        if (null != tvProgressDialogMsg) {
            tvProgressDialogMsg.setText(msg);
        }
    }

    public ProgressDialog(Context context, int theme)
    {
        super(context, theme);
    }

    public ProgressDialog(Context context)
    {
        super(context);
    }

    /**
     * Collects a title and message; the last setter called for each one wins, and create() builds
     * the dialog from them.
     */
    public static class Builder
    {
        private Context mContext;
        private String mTitle;
        private String mMessage;

        public Builder(Context context)
        {
            this.mContext = context;
        }

        public Builder setMessage(int message)
        {
            // The string resource must be unstyled, because getText returns a CharSequence that is
            // cast to String here.
            mMessage = (String) mContext.getText(message);
            return this;
        }

        public Builder setTitle(int title)
        {
            mTitle = (String) mContext.getText(title);
            return this;
        }

        public Builder setTitle(String title)
        {
            this.mTitle = title;
            return this;
        }

        public Builder setMessage(String message)
        {
            this.mMessage = message;
            return this;
        }

        public ProgressDialog create()
        {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final ProgressDialog dialog = new ProgressDialog(mContext, R.style.Dialog);
            // Inflated with no parent, then set as the content so the setters below can find their
            // views in the window.
            View layout = inflater.inflate(R.layout.alertdialog_progress, null);
            dialog.setContentView(layout);

            // A title or message never set stays null, and TextView shows null as empty text.
            dialog.setProgressDialogTitle(mTitle);
            dialog.setProgressDialogMsg(mMessage);

            return dialog;
        }
    }
}
