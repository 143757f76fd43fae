/*
 * Loading dialog whose hint can be set before display or changed while shown, and which tells a
 * listener when the user cancels. The showing flag is kept by this class itself: show sets it, and
 * dismiss and onCancel clear it. isShowing therefore reflects those calls rather than asking the
 * window.
 */
package com.zenmeno.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.zenmeno.rxdrone.R;

/**
 * 等待对话框: 下载、删除设备文件时显示提示, 取消时通知监听
 */
public class WaitingDialog extends DialogFragment {

    public interface OnWaitingDialog {
        void onCancelDialog();
    }

    private String content;
    private TextView tvHint;
    private OnWaitingDialog listener;
    private boolean showing;

    public void setNotifyContent(String content) {
        this.content = content;
    }

    /**
     * tvHint exists only after onCreateView; before that the text is kept in content and applied
     * when the view is built.
     */
    public void updateNotifyContent(String content) {
        this.content = content;
        if (tvHint != null) {
            tvHint.setText(content);
        }
    }

    public void setOnWaitingDialog(OnWaitingDialog listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_loading, container, false);
        tvHint = view.findViewById(R.id.tv_hint);
        tvHint.setText(content == null ? getString(R.string.loading) : content);
        return view;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        showing = true;
        super.show(manager, tag);
    }

    @Override
    public void dismiss() {
        showing = false;
        // The state-loss variant lets dismissal run after the activity has saved its state without
        // throwing.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A back press or outside touch arrives here without going through dismiss, so the flag is
        // cleared here as well before the listener is told.
        super.onCancel(dialog);
        showing = false;
        if (listener != null) {
            listener.onCancelDialog();
        }
    }
}
