/*
 * Only presets the operation; callers set the topic and params afterwards.
 */
package com.jieli.lib.dv.control.json.bean;

/**
 * 查询命令: 操作默认为 GET
 */
public class RequestCmd extends CmdInfo {

    public RequestCmd() {
        setOperation("GET");
    }
}
