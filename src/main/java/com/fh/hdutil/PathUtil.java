/*
 * Resolves the app's storage directories into static strings that other code reads after initPath
 * has run. Before that call most fields are null, PICTURE_PATH is empty, and only CAMERA_PATH is
 * fixed. Most paths are app-specific directories from getExternalFilesDir; the rest are the
 * external cache and the public DCIM and Pictures folders.
 */
package com.fh.hdutil;

import android.Manifest;
import android.content.Context;
import android.os.Environment;

import java.io.File;

/* *
 * @Use : 应用的存储目录路径
 */

public class PathUtil {
    public static String CACHE_PATH;
    public static String CRASH_PATH;
    public static String DETE_PATH;
    public static String VERSION_PATH;
    public static String SD_MUSIC_PATH;
    public static String CACHE_IMAGE_PATH;
    public static String TXT_PATH;
    public static String LOG_PATH;
    public static String THUMBNAIL_PATH;

    public static String PICTURE_PATH ="";
    public static String DCIM_PATH ;
    public final static String CAMERA_PATH ="Camera";

    /**
     * 应用的存储目录
     * @param mContext 上下文
     */
    public static void initPath(Context mContext){
        // getExternalFilesDir creates the folder if needed and returns null when external storage
        // is unavailable. In that case .getPath() throws, and initPath stops partway.
        SD_MUSIC_PATH=mContext.getExternalFilesDir(Environment.DIRECTORY_MUSIC).getPath();
        CACHE_IMAGE_PATH=mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
        //崩溃
        CRASH_PATH = mContext.getExternalFilesDir("Crash").getPath();
        LOG_PATH = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getPath();
        //识别
        DETE_PATH=mContext.getExternalFilesDir("Dete").getPath();
        VERSION_PATH = mContext.getExternalFilesDir("RxDrone").getPath();
        TXT_PATH=mContext.getExternalFilesDir("Record").getPath();
        THUMBNAIL_PATH=mContext.getExternalFilesDir(".thumbnail").getPath();
        CACHE_PATH=mContext.getExternalCacheDir().getPath();
        // Appends "Camera" to the public DCIM path, giving for example ".../DCIM/Camera". This
        // folder is not created here.
        DCIM_PATH= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()+ File.separator+CAMERA_PATH;
        PICTURE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
    }

    /**
     * Both storage permissions in one array, the form that Android runtime permission requests
     * take.
     */
    public static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

}
