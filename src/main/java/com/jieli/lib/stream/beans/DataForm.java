/*
 * Plain mutable holder of three strings, id, cmd and params, with no validation; params carries
 * the parameters as one joined string rather than the array CmdInfo uses.
 */
package com.jieli.lib.stream.beans;

/**
 * 待发送的 CTP 数据: 通道号, 命令号, 以空格连接的参数
 */
public class DataForm {
    private String id;
    private String cmd;
    private String params;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
