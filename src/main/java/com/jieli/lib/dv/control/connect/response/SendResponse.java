package com.jieli.lib.dv.control.connect.response;

/**
 * 命令发送结果: 1 已发送, -1 发送失败
 */
public interface SendResponse {
    void onResponse(Integer code);
}
