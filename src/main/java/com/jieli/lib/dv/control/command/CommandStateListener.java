/*
 * Notify listener that also receives command errors; dispatchCommandError delivers errors only to
 * instances of this type.
 */
package com.jieli.lib.dv.control.command;

import com.jieli.lib.dv.control.model.ErrorInfo;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;

/**
 * 命令发送情况监听器
 */
public abstract class CommandStateListener implements OnNotifyListener {

    public abstract void onError(ErrorInfo errorInfo);
}
