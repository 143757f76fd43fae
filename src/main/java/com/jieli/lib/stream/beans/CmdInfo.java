/*
 * Write-only holder for one command's channel id, command code and parameter array; the array is
 * kept by reference, not copied.
 */
package com.jieli.lib.stream.beans;

/**
 * CTP 命令: 通道号, 命令号, 参数
 */
public class CmdInfo {
    private String ctpId;
    private String command;
    private String[] cmdParams;

    public void setCtpId(String ctpId) {
        this.ctpId = ctpId;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setCmdParams(String[] cmdParams) {
        this.cmdParams = cmdParams;
    }
}
