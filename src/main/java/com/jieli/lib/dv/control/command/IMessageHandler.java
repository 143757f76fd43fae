package com.jieli.lib.dv.control.command;

import android.os.Message;

/**
 * 消息处理接口
 */
@Deprecated
public interface IMessageHandler {
    /**
     * 创建消息处理队列
     */
    void create();

    /**
     * 关闭消息处理队列
     */
    void close();

    /**
     * 入队列
     * @param msg 消息
     */
    void putQueue(Message msg);

    /**
     * 设置消息处理监听
     * @param listener 监听接口
     */
    void setOnHandleListener(OnHandleListener listener);
}
