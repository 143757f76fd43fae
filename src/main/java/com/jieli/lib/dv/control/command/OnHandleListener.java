package com.jieli.lib.dv.control.command;

import android.os.Message;

/**
 * Called on the MessageQueue thread, one message at a time in enqueue order.
 */
@Deprecated
public interface OnHandleListener {
    /**
     * 消息处理监听
     * @param msg 需要处理的消息
     */
    void onHandle(Message msg);
}
