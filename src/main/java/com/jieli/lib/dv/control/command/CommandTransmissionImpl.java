/*
 * Bridges the command tasks and the socket: errors and outgoing messages go straight to the
 * socket, while each received reply is matched to its cached callback by topic and then broadcast.
 */
package com.jieli.lib.dv.control.command;

import android.os.Message;

import com.jieli.lib.dv.control.command.base.BaseCmd;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.model.ErrorInfo;
import com.jieli.lib.dv.control.utils.ClientContext;

/**
 * 命令传输实现
 */
public class CommandTransmissionImpl implements ICommandTransmission {

    private final AbstractDeviceSocket deviceSocket;

    protected CommandTransmissionImpl(AbstractDeviceSocket deviceSocket) {
        this.deviceSocket = deviceSocket;
    }

    private static void notifyCallback(CommandCallback callback, NotifyInfo notifyInfo) {
        callback.onDeviceRespond(notifyInfo);
    }

    @Override
    public void onCommandError(ErrorInfo error) {
        deviceSocket.dispatchCommandError(error);
    }

    @Override
    public void onSendCommand(Message message) {
        deviceSocket.sendData(message);
    }

    @Override
    public void onReceivedCommand(NotifyInfo notifyInfo) {
        // Only BaseCmd replies are matched; removing the entry means the callback fires once, for
        // the first reply with that topic.
        if (notifyInfo instanceof BaseCmd) {
            CommandCallback callback = CommandCache.getInstance().removeCommand(notifyInfo);
            if (null != callback) {
                ClientContext.post(() -> notifyCallback(callback, notifyInfo));
            }
        }
        // Every reply, matched or not, still reaches all notify listeners.
        deviceSocket.dispatchReceivedCommand(notifyInfo);
    }
}
