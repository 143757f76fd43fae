/*
 * Uploads a firmware file from PathUtil.VERSION_PATH to a camera over FTP through one shared
 * instance. uploadFile chooses its target from chooseType, which setChooseType sets beforehand:
 * either the ClientManager client's address with fixed credentials, or the
 * GlobalData.CAMERA_DEVICE address with anonymous login. uploadFileHisi first checks the camera's
 * version and SD card, and returns a status code without uploading when a check fails. After an
 * upload attempt, both public paths post a success or failure string to the given Handler, and
 * both use the private upload helper.
 */
package com.fh.hdutil;

import android.content.Context;
import android.os.Handler;

import com.fh.util.ClientManager;
import com.fh.util.Dbug;
import com.selnelor.cameralib.control.CameraDevice;
import com.selnelor.cameralib.utils.Common;
import com.selnelor.cameralib.utils.GlobalData;
import com.zenmeno.rxdrone.R;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 固件 FTP 上传 (commons-net): 把 PathUtil.VERSION_PATH 下的升级文件传到摄像头
 */
public class FTPClientUtil {
    private static final String TAG = "FTPClientUtil";
    /* 上传结果消息, obj 为 upload_file_success / upload_file_failed */
    private static final int MSG_UPLOAD_RESULT = 0x104;
    private static FTPClientUtil instance;
    /* 上传目标: 0 HD 摄像头 (Jieli), 其他 海思摄像头 */
    private int chooseType;

    public static synchronized FTPClientUtil getInstance() {
        if (instance == null) {
            instance = new FTPClientUtil();
        }
        return instance;
    }

    /**
     * 上传海思摄像头的升级文件: "1" 成功, "-1" SD 卡满, "-2" 没有 SD 卡, "-3" 已是最新版本, "0" 上传失败
     */
    public String uploadFileHisi(String fileName, String remoteDir, Handler handler, Context context, String version) {
        CameraDevice camera = GlobalData.CAMERA_DEVICE;
        Common.DeviceAttr attr = new Common.DeviceAttr();
        // The version check runs before the SD checks and is a substring match, so a given version
        // that appears anywhere in the reported one counts as current and returns "-3".
        if (camera.getDeviceAttr(attr) == 0 && attr.softVersion.contains(version)) {
            return "-3";
        }
        // A missing sdCardInfo is treated the same as no card.
        if (camera.sdCardInfo == null || camera.sdCardInfo.sdState == Common.SD_STATE_NONE) {
            return "-2";
        }
        if (camera.sdCardInfo.sdState == Common.SD_STATE_FULL) {
            return "-1";
        }
        boolean ok = upload(camera.ip, "anonymous", "", fileName, remoteDir);
        // The handler is notified only after a real upload attempt; the early status codes above
        // post nothing.
        handler.obtainMessage(MSG_UPLOAD_RESULT,
                context.getString(ok ? R.string.upload_file_success : R.string.upload_file_failed)).sendToTarget();
        return ok ? "1" : "0";
    }

    public void setChooseType(int type) {
        chooseType = type;
    }

    /**
     * 上传固件到所选的摄像头 (Jieli 的 FTP 账号与 ParseHelper 相同)
     */
    public boolean uploadFile(String fileName, String remoteDir, Handler handler, Context context) {
        // chooseType starts at 0, so without setChooseType the upload goes to the ClientManager
        // address.
        boolean ok = chooseType == 0
                ? upload(ClientManager.getClient().getAddress(), "FTPX", "12345678", fileName, remoteDir)
                : upload(GlobalData.CAMERA_DEVICE.ip, "anonymous", "", fileName, remoteDir);
        handler.obtainMessage(MSG_UPLOAD_RESULT,
                context.getString(ok ? R.string.upload_file_success : R.string.upload_file_failed)).sendToTarget();
        return ok;
    }

    private static boolean upload(String host, String user, String password, String fileName, String remoteDir) {
        boolean ok = false;
        FTPClient client = new FTPClient();
        // The local file is opened before connecting, so a missing file raises
        // FileNotFoundException, an IOException, and the method returns false without touching the
        // network.
        try (InputStream in = new FileInputStream(new File(PathUtil.VERSION_PATH, fileName))) {
            client.connect(host);
            // The && chain short-circuits, so each step runs only if the one before succeeded. An
            // empty remoteDir skips the directory change and stores the file in the login
            // directory, and binary mode keeps the bytes unaltered.
            ok = FTPReply.isPositiveCompletion(client.getReplyCode()) && client.login(user, password)
                    && (remoteDir.isEmpty() || client.changeWorkingDirectory(remoteDir))
                    && client.setFileType(FTP.BINARY_FILE_TYPE) && client.storeFile(fileName, in);
            // ok is already set, so an exception from logout is only logged and does not change
            // the result.
            client.logout();
        } catch (IOException e) {
            Dbug.e(TAG, "upload " + fileName + ": " + e);
        } finally {
            try {
                // Runs in every case to release the connection; errors while disconnecting are
                // ignored.
                client.disconnect();
            } catch (IOException ignored) {
            }
        }
        return ok;
    }
}
