package com.fh.util;

import android.text.TextUtils;

import com.jieli.lib.dv.control.command.TcpClientImpl;
import com.jieli.lib.dv.control.command.cmd.AppAccessCmd;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.CmdInfo;

/**
 * 设备客户端: Jieli TCP 命令通道加上应用用到的请求
 */
public class DeviceClient extends TcpClientImpl {

    @Override
    public void disconnect() {
        super.disconnect();
    }

    /**
     * 设置设备参数, 未指定操作时为 PUT
     */
    public void tryToPut(CmdInfo cmd, SendResponse response) {
        if (TextUtils.isEmpty(cmd.getOperation())) {
            cmd.setOperation("PUT");
        }
        send(cmd, response);
    }

    /**
     * 查询设备参数, 未指定操作时为 GET
     */
    public void tryToGet(CmdInfo cmd, SendResponse response) {
        if (TextUtils.isEmpty(cmd.getOperation())) {
            cmd.setOperation("GET");
        }
        send(cmd, response);
    }

    /**
     * 请求访问设备
     * @param version APP版本
     */
    public void tryToAccessDevice(String version, SendResponse response) {
        AppAccessCmd cmd = new AppAccessCmd();
        cmd.setVersionCode(version);
        send(cmd, response);
    }
}
