/*
 * Pairs one FileInfo with the operation code a task should run on it.
 */
package com.zenmeno.bean;

/**
 * 设备文件任务: 163 下载, 164 删除
 */
public class MediaTaskInfo {

    private FileInfo info;
    private int op;

    public FileInfo getInfo() {
        return info;
    }

    public void setInfo(FileInfo info) {
        this.info = info;
    }

    public void setOp(int op) {
        this.op = op;
    }
}
