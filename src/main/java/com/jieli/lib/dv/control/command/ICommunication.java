/*
 * Contract for one device connection. create opens it to an IP and port and reports success. send
 * delivers a command and reports the result through its SendResponse. Listeners observe
 * connection-state changes and incoming notifications.
 */
package com.jieli.lib.dv.control.command;

import com.jieli.lib.dv.control.connect.listener.OnConnectStateListener;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.CmdInfo;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;

/**
 * 设备通讯接口
 */
public interface ICommunication {

    boolean create(String targetIP, int port);

    void close();

    void release();

    String getAddress();

    int getState();

    boolean isConnected();

    void send(CmdInfo cmdInfo, SendResponse callback);

    void registerConnectStateListener(OnConnectStateListener listener);

    void unregisterConnectStateListener(OnConnectStateListener listener);

    void registerNotifyListener(OnNotifyListener listener);

    void unregisterNotifyListener(OnNotifyListener listener);
}
