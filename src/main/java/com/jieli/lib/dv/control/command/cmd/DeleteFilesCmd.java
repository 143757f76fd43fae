/*
 * Requests FILES_DELETE with method PUT for a list of paths. It then reports overall success and,
 * for one specific error type, the path that failed.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 删除文件
 *
 */
public class DeleteFilesCmd extends BaseCmd {

    private boolean success;
    private List<String> filePaths = new ArrayList<>();
    private String failedPath;

    public DeleteFilesCmd() {
        super("FILES_DELETE", "PUT");
    }

    public boolean isSuccess() {
        return success;
    }

    public void setFilePaths(List<String> paths) {
        this.filePaths = paths;
    }

    public String getFailedPath() {
        return failedPath;
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        ArrayMap<String, String> args = new ArrayMap<>();
        // Paths are numbered by list position, so ["a", "b"] becomes path_0=a and path_1=b. An
        // empty list sends an empty map.
        for (int i = 0; i < filePaths.size(); i++) {
            args.put("path_" + i, filePaths.get(i));
        }
        return args;
    }

    @Override
    protected int parseTopicParam(JSONObject args) {
        success = "1".equals(args.optString("status"));
        // When getErrorType() returns 11, the reply's path is kept as the failed path. success is
        // then forced false even if status was "1".
        if (getErrorType() == 11) {
            failedPath = args.optString("path");
            success = false;
        }
        return 0;
    }
}
