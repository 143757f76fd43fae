/*
 * Base for a device connection: it keeps the target address, the current connection state and two
 * listener lists, and fans state changes, replies and errors out to listeners by posting one
 * Runnable per listener through ClientContext.post. The constructor links a
 * CommandTransmissionImpl back to this socket and starts a SendCmdTask with it, so outgoing and
 * incoming commands are routed back here. Subclasses supply sendData, disconnect and destroy. The
 * lists are copy-on-write, so a listener may be added or removed while a dispatch loop runs.
 */
package com.jieli.lib.dv.control.command;

import android.os.Message;

import com.jieli.lib.dv.control.command.task.SendCmdTask;
import com.jieli.lib.dv.control.connect.listener.OnConnectStateListener;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.model.ErrorInfo;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.dv.control.utils.ClientContext;
import com.jieli.lib.dv.control.utils.Dlog;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 设备链接抽象类
 */
public abstract class AbstractDeviceSocket implements ICommunication {

    /**
     * Computed at runtime, so log lines carry the concrete subclass name, such as TcpClientImpl.
     */
    protected String tag = getClass().getSimpleName();

    /* 发送命令消息 */
    protected static final int MSG_SEND_CTP_DATA = 100;
    /* 接收到指令消息 */
    public static final int MSG_RECEIVED_CTP_DATA = 101;
    /* Socket状态消息 */
    public static final int MSG_SOCKET_STATE = 0x102;

    /* 目标设备地址 */
    protected String strTargetIP;
    /* 当前连接状态 */
    protected int mCurrentConnectionState = -1;
    /* 连接状态监听集合 */
    protected CopyOnWriteArrayList<OnConnectStateListener> mDeviceConnectStateListeners = new CopyOnWriteArrayList<>();
    /* 信息通知监听集合 */
    protected CopyOnWriteArrayList<OnNotifyListener> mOnNotifyListeners = new CopyOnWriteArrayList<>();

    /* 命令传输监听 */
    protected CommandTransmissionImpl commandListener;
    /* 发送命令任务 */
    protected final SendCmdTask sendCmdTask;

    public AbstractDeviceSocket() {
        // commandListener must exist before SendCmdTask is built, since the task receives it; the
        // task is started here, before any connection is made.
        commandListener = new CommandTransmissionImpl(this);
        sendCmdTask = new SendCmdTask(commandListener);
        sendCmdTask.start();
    }

    /**
     * 分发命令错误信息
     */
    protected void dispatchCommandError(final ErrorInfo error) {
        if (mOnNotifyListeners == null) return;
        for (final OnNotifyListener item : mOnNotifyListeners) {
            ClientContext.post(new Runnable() {
                @Override
                public void run() {
                    // Only listeners that are CommandStateListener instances get errors; plain
                    // OnNotifyListener entries are skipped.
                    if (item instanceof CommandStateListener) {
                        ((CommandStateListener) item).onError(error);
                    }
                }
            });
        }
    }

    /**
     *  分发命令发送状态
     * @param state 命令发送状态
     * @param callback 发送结果回调
     */
    protected void dispatchCommandSendState(final int state, final SendResponse callback) {
        // The result is posted even when callback is null; the null check happens only when the
        // Runnable runs.
        ClientContext.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResponse(state);
                }
            }
        });
    }

    /**
     * 分发设备连接状态
     */
    protected void dispatchDeviceConnectState(final int state) {
        // The state is stored before anything is posted, so getState already returns the new value
        // when listeners run.
        setCurrentConnectionState(state);
        /* 非已连接、非连接中状态时清除目标地址 */
        if (state != 0 && state != 2) {
            // For example, disconnect dispatches 1, which clears strTargetIP, so getAddress
            // returns null until create is called again.
            strTargetIP = null;
        }
        if (mDeviceConnectStateListeners == null) {
            Dlog.w(tag, "OnConnectStateListener is null");
            return;
        }
        for (final OnConnectStateListener item : mDeviceConnectStateListeners) {
            ClientContext.post(new Runnable() {
                @Override
                public void run() {
                    if (item != null) {
                        item.onStateChanged(state);
                    }
                }
            });
        }
    }

    /**
     * 分发接收到设备回应的消息
     * @param info 结果信息
     */
    protected void dispatchReceivedCommand(final NotifyInfo info) {
        if (mOnNotifyListeners == null) return;
        for (final OnNotifyListener item : mOnNotifyListeners) {
            ClientContext.post(new Runnable() {
                @Override
                public void run() {
                    if (item != null) {
                        item.onNotify(info);
                    }
                }
            });
        }
    }

    protected final void setCurrentConnectionState(int connectState) {
        this.mCurrentConnectionState = connectState;
    }

    protected abstract void disconnect();
    protected abstract void destroy();
    protected abstract void sendData(Message msg);
}
