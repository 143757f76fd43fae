/*
 * Shows a short toast from a string resource id or from text; call it on a thread with a Looper,
 * normally the main thread.
 */
package com.selnelor.cameralib.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示消息
 */
public class ToastManager {

    public static void displayToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void displayToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
