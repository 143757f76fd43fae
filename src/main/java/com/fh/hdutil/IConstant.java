package com.fh.hdutil;

import android.Manifest;

/**
 * 应用常量
 */
public interface IConstant {

    /* 应用需要的权限 */
    String[] permissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};

    /* Android 11 起存储由 MANAGE_EXTERNAL_STORAGE 管理, 不再申请读写权限 */
    String[] permissions11 = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.RECORD_AUDIO};
}
