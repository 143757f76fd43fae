/*
 * Adds the device's errorType to a command, defaulting to 0, and gives a readable toString for
 * logs.
 */
package com.jieli.lib.dv.control.json.bean;

/**
 * 设备回复或通知的信息, errorType 为 0 表示成功
 */
public class NotifyInfo extends CmdInfo {

    private int errorType;

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    @Override
    public String toString() {
        return "NotifyInfo{topic=" + getTopic() + ", op=" + getOperation() + ", errorType=" + errorType
                + ", params=" + getParams() + "}";
    }
}
