/*
 * Reports whether the dialog window exists and is currently showing.
 */
package com.zenmeno.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * 提示对话框
 */
public class NotifyDialog extends DialogFragment {

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }
}
