/*
 * Extends the TCP command client with one helper per device request. Each helper builds a command
 * object, fills its fields and hands it to the inherited send together with the caller's
 * SendResponse. tryToPut and tryToGet fill in an operation only when none is set, so an operation
 * already on the command is kept. The SendResponse codes report whether the command was sent, not
 * what the device answered.
 */
package com.fh.util;

import android.text.TextUtils;

import com.jieli.lib.dv.control.command.TcpClientImpl;
import com.jieli.lib.dv.control.command.cmd.AppAccessCmd;
import com.jieli.lib.dv.control.command.cmd.CustomCmd;
import com.jieli.lib.dv.control.command.cmd.DeleteFilesCmd;
import com.jieli.lib.dv.control.command.cmd.FormatCardCmd;
import com.jieli.lib.dv.control.command.cmd.FrontCamFilesCmd;
import com.jieli.lib.dv.control.command.cmd.MultiVideoCoverCmd;
import com.jieli.lib.dv.control.command.cmd.RearCamFilesCmd;
import com.jieli.lib.dv.control.command.cmd.ScreenProjectionCmd;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.CmdInfo;
import com.jieli.lib.dv.control.json.bean.SettingCmd;

import java.util.List;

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
        // Null and empty both count as unset, because TextUtils.isEmpty treats null as empty. The
        // caller's command object is changed in place.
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

    /**
     * 请求摄像头的媒体文件描述, 设备以 FORWARD_/BEHIND_MEDIA_FILES_LIST 回复描述文件的路径
     * @param cameraType 0 前置, 1 后置
     */
    public void tryToRequestMediaFiles(int cameraType, SendResponse response) {
        // Any value other than 1 selects the front camera, including out-of-range values such as
        // 2.
        send(cameraType == 1 ? new RearCamFilesCmd() : new FrontCamFilesCmd(), response);
    }

    /**
     * 请求设备提取视频封面, 设备准备好后 (status 0) 从封面端口发送
     */
    public void tryToRequestVideoCover(List<String> paths, SendResponse response) {
        MultiVideoCoverCmd cmd = new MultiVideoCoverCmd();
        cmd.setFilePaths(paths);
        send(cmd, response);
    }

    /**
     * 删除设备上的文件, 设备对每个删除的文件回复 FILES_DELETE{path}
     */
    public void tryToDeleteFile(List<String> paths, SendResponse response) {
        DeleteFilesCmd cmd = new DeleteFilesCmd();
        cmd.setFilePaths(paths);
        send(cmd, response);
    }

    /**
     * 格式化设备的SD卡
     */
    public void tryToFormatTFCard(SendResponse response) {
        send(new FormatCardCmd(), response);
    }

    /**
     * 查询录像状态, 设备回复 VIDEO_CTRL{status}
     */
    public void tryToRequestRecordState(SendResponse response) {
        // The operation is given explicitly, so tryToGet's default applies only if it is empty.
        tryToGet(new CustomCmd("VIDEO_CTRL", "GET"), response);
    }

    /**
     * 开关投屏推流
     */
    public void tryToStreamingPush(boolean open, int width, int height, int fps, SendResponse response) {
        ScreenProjectionCmd cmd = new ScreenProjectionCmd();
        cmd.setOpen(open);
        cmd.setWidth(width);
        cmd.setHeight(height);
        cmd.setFrameRate(fps);
        send(cmd, response);
    }

    /**
     * 开关实时对讲
     */
    public void tryToRTIntercom(boolean open, SendResponse response) {
        SettingCmd cmd = new SettingCmd();
        cmd.setTopic("RT_TALK_CTL");
        // Parameters are a string-to-string map, so the switch is sent as the text "1" or "0".
        cmd.setParams("on", open ? "1" : "0");
        // If SettingCmd already carries an operation, it is kept; otherwise tryToPut supplies PUT.
        tryToPut(cmd, response);
    }

    /**
     * 把循环录像的当前文件存为普通视频, 设备回复 VIDEO_CYC_SAVEFILE{status}
     */
    public void tryToSaveCycVideo(SendResponse response) {
        // Sent directly, because the operation is already fixed on the command.
        send(new CustomCmd("VIDEO_CYC_SAVEFILE", "PUT"), response);
    }
}
