/*
 * Callbacks a command task uses to report an error, hand over an outgoing message and deliver a
 * reply; CommandTransmissionImpl forwards each to the socket.
 */
package com.jieli.lib.dv.control.command;

import android.os.Message;

import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.model.ErrorInfo;

/**
 * 命令传输接口
 */
public interface ICommandTransmission {

    void onCommandError(ErrorInfo errorInfo);

    /**
     * 将要发送命令
     * @param message message
     */
    void onSendCommand(Message message);

    /**
     * 接收到远端回应的命令
     * @param notifyInfo notifyInfo
     */
    void onReceivedCommand(NotifyInfo notifyInfo);
}
