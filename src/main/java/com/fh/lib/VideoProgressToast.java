/*
 * Seek feedback in one reused toast: style 4139 prefixes the text with "<< ", and every other
 * style gets ">> ".
 */
package com.fh.lib;

import android.content.Context;
import android.widget.Toast;

/**
 * 快进/快退提示: 4138 快进, 4139 快退
 */
public class VideoProgressToast {

    private final Context context;
    private Toast toast;

    public VideoProgressToast(Context context) {
        this.context = context;
    }

    public void show(int style, String text) {
        toast = ProgressToasts.show(context, toast, (style == 4139 ? "<< " : ">> ") + text);
    }
}
