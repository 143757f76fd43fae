/*
 * Sets the lock state of one file through FILE_LOCK with method PUT. setFileLock supplies the path
 * and state together, and the reply's status updates the lock flag.
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * 文件锁定
 *
 */
public class FileLockCmd extends BaseCmd {
    private String path;
    private boolean lock;

    public FileLockCmd() {
        super("FILE_LOCK", "PUT");
    }

    public boolean isLock() {
        return lock;
    }

    public void setFileLock(String mPath, boolean mLock) {
        this.path = mPath;
        this.lock = mLock;
    }


    @Override
    protected ArrayMap<String, String> getTopicParam() {
        ArrayMap<String, String> args = new ArrayMap<>();
        args.put("path", path);
        // The lock state goes out as "1" or "0" under status. Only "1" in the reply reads back as
        // locked.
        args.put("status", lock ? "1" : "0");
        return args;
    }

    @Override
    protected int parseTopicParam(JSONObject args) {
        this.lock = "1".equals(args.optString("status"));
        return 0;
    }
}
