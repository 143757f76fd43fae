/*
 * Reads bytes available to the app on primary external storage with StatFs; getAvailableBytes
 * needs API level 18 or higher.
 */
package com.fh.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * 存储空间工具
 */
public class StorageUtil {

    /**
     * SD卡剩余字节数
     */
    public static long getSdCardFreeBytes() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes();
    }
}
