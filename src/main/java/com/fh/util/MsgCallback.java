package com.fh.util;

import android.os.Message;

/**
 * 控件向界面发送通道数据: onCallback 为新值, onReset 为松开回中
 */
public interface MsgCallback {
    void onCallback(Message msg);

    void onReset(Message msg);
}
