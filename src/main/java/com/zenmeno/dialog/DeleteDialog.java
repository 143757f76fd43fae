/*
 * Reuses SureDialog's confirm and cancel behaviour with the delete_selected title and
 * cancelability chosen by the caller. The longer constructor also records whether no photos or no
 * videos are selected, and those values are passed back to the listener.
 */
package com.zenmeno.dialog;

import android.app.Activity;

import com.zenmeno.rxdrone.R;

/**
 * 删除确认对话框: 与 SureDialog 一样确认或取消, 关闭时把选择结果交给监听
 */
public class DeleteDialog extends SureDialog {

    public interface DeleteDialogListener {
        /**
         * @param selectedPicsNull   没有选中照片
         * @param selectedVideosNull 没有选中视频
         * @param isSure             是否确认删除
         * @param which              调用者给的值
         */
        void on_delete_dialog_listener(boolean selectedPicsNull, boolean selectedVideosNull, boolean isSure, int which);
    }

    public DeleteDialog(Activity m_context, boolean selectedPicsNull, boolean selectedVideosNull, DeleteDialogListener m_listener,
                        int which, boolean cancelable) {
        // Delegates first so the title and cancelable setting are applied, then stores the two
        // flags in fields inherited from SureDialog.
        this(m_context, m_listener, which, cancelable);
        this.selectedPicsNull = selectedPicsNull;
        this.selectedVideosNull = selectedVideosNull;
    }

    public DeleteDialog(Activity m_context, DeleteDialogListener m_listener, int which, boolean cancelable) {
        super(m_context, m_listener, which);
        setTitle(m_context.getString(R.string.delete_selected));
        setCancelable(cancelable);
    }
}
