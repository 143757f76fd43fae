package com.fh.util;

import android.os.Message;

/**
 * 把界面上的操作以消息交给宿主
 */
public interface MsgCallback {
    void onCallback(Message msg);
}
