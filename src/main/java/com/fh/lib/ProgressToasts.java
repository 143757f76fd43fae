/*
 * The caller keeps the returned Toast and passes it back. The first call then creates a centred
 * short toast, and later calls only swap its text and show it again.
 */
package com.fh.lib;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 播放界面的调节提示共用的短提示: 同一个提示更新文字
 */
class ProgressToasts {

    static Toast show(Context context, Toast toast, String text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(text);
        }
        toast.show();
        return toast;
    }
}
