package com.zenmeno.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Util.SoundPoolUtil;
import com.zenmeno.rxdrone.R;

/**
 * 删除确认对话框: 关闭时把选择结果交给监听
 */
public class DeleteDialog extends Dialog {

    public interface DeleteDialogListener {
        /**
         * @param selectedPicsNull   没有选中照片
         * @param selectedVideosNull 没有选中视频
         * @param isSure             是否确认删除
         * @param which              调用者给的值
         */
        void on_delete_dialog_listener(boolean selectedPicsNull, boolean selectedVideosNull, boolean isSure, int which);
    }

    private final Activity m_context;
    private final DeleteDialogListener m_listener;
    private boolean selectedPicsNull = true;
    private boolean selectedVideosNull = true;
    private int which;
    private boolean state = false;

    public DeleteDialog(Activity m_context, boolean selectedPicsNull, boolean selectedVideosNull, DeleteDialogListener m_listener,
                        int which, boolean cancelable) {
        this(m_context, m_listener, which, cancelable);
        this.selectedPicsNull = selectedPicsNull;
        this.selectedVideosNull = selectedVideosNull;
    }

    public DeleteDialog(Activity m_context, DeleteDialogListener m_listener, int which, boolean cancelable) {
        super(m_context, R.style.Dialog);
        this.m_context = m_context;
        this.m_listener = m_listener;
        this.which = which;
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete);
        ((TextView) findViewById(R.id.message_d)).setText(R.string.delete_selected);
        Button sure = (Button) findViewById(R.id.sure);
        Button cancel = (Button) findViewById(R.id.cancel);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(m_context.getApplicationContext()).play(3);
                state = true;
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(m_context.getApplicationContext()).play(3);
                state = false;
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        m_listener.on_delete_dialog_listener(selectedPicsNull, selectedVideosNull, state, which);
    }
}
