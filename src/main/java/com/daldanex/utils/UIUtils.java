/*
 * Keeps the application context in a static field so other code can reach resources, colours, the
 * package name and dp-to-pixel conversion without a Context parameter. init must run before the
 * other methods, which otherwise dereference a null context.
 */
package com.daldanex.utils;

import android.content.Context;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

/**
 * 界面工具: 保存应用上下文
 */
public class UIUtils {

    private static Context mContext;

    public static void init(Context context) {
        // Stores the application context so no Activity is held by the static field.
        mContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return mContext;
    }

    public static Resources getResources() {
        return mContext.getResources();
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(mContext, resId);
    }

    public static String getPackageName() {
        return mContext.getPackageName();
    }

    public static int dp2px(int dp) {
        // Multiplies by the screen density, then adds 0.5 before truncating to round to the
        // nearest pixel; for example 10 dp at density 2.75 gives 27.5 + 0.5, which becomes 28 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
