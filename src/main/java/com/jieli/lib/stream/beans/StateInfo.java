package com.jieli.lib.stream.beans;

import java.io.Serializable;

/**
 * 设备回复的一帧: 命令号和参数 (随 Intent 传递, 故可序列化)
 */
public class StateInfo implements Serializable {
    private String cmdNumber;
    private String[] param;

    public String getCmdNumber() {
        return cmdNumber;
    }

    public void setCmdNumber(String cmdNumber) {
        this.cmdNumber = cmdNumber;
    }

    public String[] getParam() {
        return param;
    }

    public void setParam(String[] param) {
        this.param = param;
    }
}
