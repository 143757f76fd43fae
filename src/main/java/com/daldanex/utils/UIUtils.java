package com.daldanex.utils;

import android.content.Context;

/**
 * 界面工具: 保存应用上下文
 */
public class UIUtils {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }
}
