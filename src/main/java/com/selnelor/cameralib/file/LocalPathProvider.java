/*
 * Maps media paths to their local copies and reports video durations in seconds. A path that
 * exists on disk is used as it is, and a path under the camera download path maps to the same file
 * name under localDataPath/cache/<SSID>/, with those folders created as needed. The SSID comes
 * from HiWifiManager and is cached in mStrSSID until setClearSSID empties it. getFileAttr is
 * static: .JPG and .DNG give 0, camera paths read a millisecond time value from FileListManager,
 * and local files are read with MediaMetadataRetriever.
 */
package com.selnelor.cameralib.file;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.selnelor.cameralib.utils.GlobalData;
import com.selnelor.cameralib.utils.HiWifiManager;
import com.selnelor.cameralib.utils.LogHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LocalPathProvider {
    private static final String TAG = "LocalPathProvider";
    private Context mContext;
    private String mStrSSID = "";

    public LocalPathProvider(Context context) {
        this.mContext = context;
    }

    /**
     * Returns null only for a camera path when localDataPath is null. With SSID X, a missing
     * camera file IMG1.JPG maps to <localDataPath>/cache/X/IMG1.JPG.
     */
    public String getImagePath(String originPath) {
        String localPath = originPath;

        File file = new File(originPath);
        if (file.exists()) {
            return originPath;
        }

        if (originPath.contains(GlobalData.CAMERA_DEVICE.getDownloadPath())) {
            String srcFileName = originPath.substring(originPath.lastIndexOf("/") + 1);

            // change origin file to thumbnail
            String strLocalPath;
            if (GlobalData.localDataPath == null) {
                LogHelper.d(TAG, "GlobalData.localDataPath is null");
                return null;
            }

            strLocalPath = GlobalData.localDataPath.getAbsolutePath() + "/cache/";
            File destFile = new File(strLocalPath);
            if (!destFile.exists()) {
                boolean mkdirs = destFile.mkdirs();
                if (!mkdirs) {
                    LogHelper.d(TAG, destFile.getAbsolutePath() + " mkdirs() failed");
                }
            }
            // A folder per network puts files with the same name from different networks in
            // separate places; an empty SSID gives a cache// path.
            String strName = getWifiName();
            strLocalPath = strLocalPath + strName + "/";
            destFile = new File(strLocalPath);
            if (!destFile.exists()) {
                boolean mkdirs = destFile.mkdirs();
                if (!mkdirs) {
                    LogHelper.d(TAG, destFile.getAbsolutePath() + " mkdirs() failed");
                }
            }

            localPath = strLocalPath + srcFileName;
        }
        return localPath;
    }

    public String getStrSSID() {
        return getWifiName();
    }

    /**
     * The next getWifiName call reads the SSID from HiWifiManager again.
     */
    public void setClearSSID() {
        mStrSSID = "";
    }

    public static int getFileAttr(String originPath) {
        if (null == originPath) {
            return 0;
        }

        int playTime = 0;

        if (originPath.endsWith(".JPG") || originPath.endsWith(".DNG")) {
            playTime = 0;
        } else {
            if (originPath.contains(GlobalData.CAMERA_DEVICE.getDownloadPath())) {
                if (originPath.endsWith(".JPG") || originPath.endsWith(".DNG")) {
                    playTime = 0;
                } else {
                    playTime = getDVFileAttr(originPath);
                }
            } else {
                if (!originPath.endsWith(".JPG") && !originPath.endsWith(".DNG")) {
                    // The duration is given in milliseconds and is truncated to seconds, so 65400
                    // becomes 65; any exception leaves 0.
                    try {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(originPath);
                        String time = retriever
                                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        if (time != null) {
                            playTime = Integer.parseInt(time) / 1000;
                        }
                        retriever.release();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        return playTime;
    }

    /**
     * Reads the time value from FileListManager and converts milliseconds to seconds; a missing
     * value or any exception gives 0.
     */
    private static int getDVFileAttr(String path) {
        if (null == path) {
            return 0;
        }

        int duration = 0;
        try {
            Map<String, String> mapFileInfo = new HashMap<String, String>();
            new FileListManager().getFileInfo(path, mapFileInfo);
            String strDurtion = mapFileInfo.get("time");
            if (strDurtion != null) {
                duration = Integer.parseInt(strDurtion) / 1000;
            }
            mapFileInfo.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * A null SSID is stored as an empty string, so the next call asks HiWifiManager again. If
     * either end has a quote, the first and last characters are removed, so "X" in quotes becomes
     * X.
     */
    private String getWifiName() {
        if (mStrSSID == null || mStrSSID.equals("")) {
            mStrSSID = new HiWifiManager(mContext).getConnectWifiName();
            if (mStrSSID == null) {
                mStrSSID = "";
                return "";
            }

            if (mStrSSID.endsWith("\"") || mStrSSID.startsWith("\"")) {
                mStrSSID = mStrSSID.substring(1, mStrSSID.length() - 1);
            }
            return mStrSSID;
        }
        return mStrSSID;
    }
}
