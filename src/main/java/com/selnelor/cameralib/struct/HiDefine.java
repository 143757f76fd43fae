/*
 * Shared static lock objects plus the entry type used by file lists.
 */
package com.selnelor.cameralib.struct;

/**
 * 文件列表共用的锁与列表项
 */
public class HiDefine {

    /**
     * Plain objects that guard nothing by themselves; each caller must synchronize on the same
     * one.
     */
    public static final Object mFileListLock = new Object();
    public static final Object mBmpAbsLock = new Object();

    // 列表中的一个文件: 路径(相机文件为 http 地址), 序号, 是否选中
    public static class PathConnection {
        public String strPath;
        public int nPathID;
        public boolean bSelect;
    }
}
