/*
 * Callback through which each device notification arrives as a NotifyInfo.
 */
package com.jieli.lib.dv.control.receiver.listener;

import com.jieli.lib.dv.control.json.bean.NotifyInfo;

/**
 * 设备消息监听
 */
public interface OnNotifyListener {
    void onNotify(NotifyInfo data);
}
