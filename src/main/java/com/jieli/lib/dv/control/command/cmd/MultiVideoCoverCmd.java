/*
 * Asks the device for cover images of several videos. The paths given to setFilePaths are sent as
 * numbered keys, and each parsed reply resets ready and finish and, on error type 0x0B, records
 * failedPath. failedPath keeps its last value until another 0x0B reply arrives.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Topic为MULTI_COVER_FIGURE，Action为PUT。
 * <p>
 * 请求设备提取视频封面，参数为视频文件路径，依次以path_0、path_1……传入。
 * 返回的status为0表示封面可以下载，为1表示封面提取完毕。
 * 错误类型为11时，path字段为提取失败的文件路径。
 */
public class MultiVideoCoverCmd extends BaseCmd {

    private List<String> filePaths;

    private boolean finish;
    private boolean ready;

    private String failedPath;

    public MultiVideoCoverCmd() {
        super("MULTI_COVER_FIGURE", "PUT");
        filePaths = new ArrayList<>();
    }

    public String getFailedPath() {
        return failedPath;
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        ArrayMap<String, String> params = new ArrayMap<>();
        // Keys follow list order, so paths [a, b] become path_0=a and path_1=b; an empty list
        // sends no params.
        for (int i=0; i<filePaths.size(); i++) {
            params.put("path_" + i, filePaths.get(i));
        }
        return params;
    }

    public boolean isFinish() {
        return finish;
    }

    public boolean isReady() {
        return ready;
    }

    @Override
    protected int parseTopicParam(JSONObject jsonObj) {
        // A missing or non-numeric status becomes -1, which clears both ready and finish.
        int status = jsonObj.optInt("status", -1);
        ready = status == 0;
        finish = status == 1;
        if (getErrorType() == 0x0B) {
            failedPath = jsonObj.optString("path");
        }
        return 0;
    }

    public void setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
    }
}
