/*
 * Sends camera and local media files on to other activities: sharing through the system chooser, a
 * file-info screen, delete confirmation and progress, and downloads from the camera. Before
 * sharing, the phone leaves a camera Wi-Fi network or an unusable connection and asks for an
 * internet connection. File info reads time and size from the camera file list for paths under the
 * device download path, and from the local file system otherwise. Delete and download pass their
 * path lists through GlobalData.setArrayPathlist rather than the intent, then start
 * DlgForProcessActivity for result. FileDownload keeps the last list and its not-yet-local subset
 * between calls, so downloadExceptionDlg must run before downloadFileDialg.
 */
package com.selnelor.cameralib.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;

import com.selnelor.cameralib.R;
import com.selnelor.cameralib.ui.dialog.ConfirmForActivity;
import com.selnelor.cameralib.ui.dialog.DlgForProcessActivity;
import com.selnelor.cameralib.ui.dialog.DownloadExceptionActivity;
import com.selnelor.cameralib.ui.dialog.FileInfoActivity;
import com.selnelor.cameralib.utils.GlobalData;
import com.selnelor.cameralib.utils.HiWifiManager;
import com.selnelor.cameralib.utils.LogHelper;
import com.selnelor.cameralib.utils.Utility;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FileProcessor {

    public static class FileShare {

        /**
         * The MIME type is picked by upper-case suffix: .JPG and .DNG are sent as images, and any
         * other path is sent as MP4 video with the video subject line.
         */
        private static void shareImage(Context context, String strPath) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (strPath.endsWith(".JPG") || strPath.endsWith(".DNG")) {
                intent.setType("image/jpg");
                intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_image));
            } else {
                intent.setType("video/mp4");
                intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_video));
            }
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(strPath)));
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
        }

        /**
         * A one-element list goes through the single-file overload so that videos keep their video
         * type; two or more paths, or an empty list, are sent together with ACTION_SEND_MULTIPLE
         * as image/jpg.
         */
        private static void shareImage(Context context, ArrayList<String> photoList) {
            if (photoList.size() == 1) {
                shareImage(context, photoList.get(0));
            } else {
                ArrayList<Uri> list = new ArrayList<Uri>();
                for (int i = 0; i < photoList.size(); ++i) {
                    String path = photoList.get(i);
                    Uri uri = Uri.fromFile(new File(path));
                    list.add(uri);
                }
                Intent it = new Intent(Intent.ACTION_SEND_MULTIPLE);
                it.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
                it.setType("image/jpg");
                context.startActivity(Intent.createChooser(it, context.getString(R.string.share)));
            }
        }

        /**
         * Sharing needs internet, so a missing connection, a zero IP address, a null SSID or a
         * camera SSID triggers a disconnect, removal of that network's saved configuration and a
         * request to connect to the internet before the chooser opens.
         */
        public static void shareImg(Context context, ArrayList<String> photoList) {
            HiWifiManager wifimanager = new HiWifiManager(context);
            WifiInfo info = wifimanager.getConnectWifiInfo();
            if (info == null || info.getIpAddress() == 0 || info.getSSID() == null
                    || Utility.isCameraWifi(info.getSSID())) {
                wifimanager.disconnectWifi();
                // info can be null on this branch, since that is one way into it; the
                // NullPointerException catch lets sharing still go ahead.
                try {
                    wifimanager.clearConfigure(info.getSSID());
                    wifimanager.connectStartInternet();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            shareImage(context, photoList);
        }
    }

    public static class FileInfo {
        private static final String TAG = "FileInfo";

        /**
         * Returns without doing anything when the path or context is null; otherwise the result is
         * a FileInfoActivity started with preformatted strings as extras.
         */
        public static void fileInfoDialog(Context context, String path) {
            if (null == path) {
                return;
            }
            if (null == context) {
                return;
            }

            Intent fileInfoIntent = new Intent(context, FileInfoActivity.class);

            // Takes the text after the last slash; with no slash, lastIndexOf gives -1 and the
            // whole path is used.
            String strFilename = path.substring(path.lastIndexOf("/") + 1);
            fileInfoIntent.putExtra("Filename", String.format(
                    context.getString(R.string.filename), strFilename));
            fileInfoIntent.putExtra("StoragePath", String.format(
                    context.getString(R.string.storage_path), path));

            String strImageTime = "";
            long imageSize = 0;
            // Paths under the camera download path are described by FileListManager, which fills
            // the map with string values under the keys create and size.
            if (path.contains(GlobalData.CAMERA_DEVICE.getDownloadPath())) {
                try {
                    Map<String, String> mapFileInfo = new HashMap<String, String>();
                    new FileListManager().getFileInfo(path, mapFileInfo);
                    strImageTime = mapFileInfo.get("create");
                    strImageTime = formatDateTime(strImageTime);

                    String strSize = mapFileInfo.get("size");
                    if (strSize != null) {
                        // Integer.parseInt overflows past 2147483647, which has ten digits, so
                        // sizes of ten or more digits go through stringToLong; for example
                        // 3000000000 becomes 3000000000L.
                        if (strSize.length() >= 10) {
                            LogHelper.d(TAG, "strDurtion = " + strSize);
                            imageSize = stringToLong(strSize);
                        } else {
                            imageSize = Integer.parseInt(strSize);
                        }
                    }
                    mapFileInfo.clear();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                // File.lastModified and File.length return 0 for a missing file, so such a path
                // shows the epoch time and a size of 0.
                File file = new File(path);
                Date lastDate = new Date(file.lastModified());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                strImageTime = sdf.format(lastDate);
                imageSize = file.length();
            }
            fileInfoIntent.putExtra("ModifyTime", String.format(
                    context.getString(R.string.ibmodifyTime), strImageTime));

            // Sizes below 1024 show the raw byte count; above that the value is divided down and
            // formatted as a float with a unit appended after the format string, so 1536 bytes
            // becomes 1536 / 1024 = 1.5 KB.
            if (imageSize < 1024) {
                fileInfoIntent.putExtra("FileSize", String.format(
                        context.getString(R.string.filesize_bytes), imageSize) + " B");
            } else if (imageSize < 1024 * 1024) {
                fileInfoIntent.putExtra("FileSize", String.format(
                        context.getString(R.string.filesize), (float) imageSize / 1024) + " KB");
            } else if (imageSize < 1024 * 1024 * 1024) {
                fileInfoIntent.putExtra(
                        "FileSize",
                        String.format(context.getString(R.string.filesize),
                                (float) imageSize / 1024 / 1024) + " MB");
            } else {
                fileInfoIntent.putExtra(
                        "FileSize",
                        String.format(context.getString(R.string.filesize),
                                (float) imageSize / 1024 / 1024 / 1024) + " GB");
            }

            context.startActivity(fileInfoIntent);
        }

        /**
         * Null gives an empty string, text that already has slashes and colons is returned as it
         * is, and any length other than 14 is returned unchanged. Only a 14-character
         * yyyyMMddHHmmss value is rewritten as yyyy/MM/dd HH:mm:ss, and a parse failure returns
         * the input unchanged.
         */
        private static String formatDateTime(String timeStr) {
            if (null == timeStr) {
                return "";
            }
            if (timeStr.contains("/") && timeStr.contains(":")) {
                return timeStr;
            }
            if (timeStr.length() != 14) {
                return timeStr;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            SimpleDateFormat sdfNew = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

            Date date;
            try {
                date = sdf.parse(timeStr);
                if (date != null) {
                    timeStr = sdfNew.format(date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return timeStr;
        }

        /**
         * Assumes every character is a decimal digit and builds the value from left to right:
         * "123" gives ((0*10+1)*10+2)*10+3 = 123.
         */
        private static long stringToLong(String str) {
            long result = 0;
            for (int i = 0; i < str.length(); i++) {
                result = result * 10 + (str.charAt(i) - '0');
            }
            return result;
        }
    }

    /**
     * A non-static inner class, so an instance needs an enclosing FileProcessor.
     */
    public class FileDelete {
        /**
         * The user's answer arrives in the calling activity's onActivityResult under request code
         * 0.
         */
        public void confirmDeletefile(Activity activity) {
            Intent i = new Intent(activity, ConfirmForActivity.class);
            activity.startActivityForResult(i, 0);
        }

        /**
         * progressType 1 makes the progress dialog delete; the task IDs are optional and are added
         * only when non-null.
         */
        public void startDeleteDlg(ArrayList<String> listPath,
                ArrayList<Integer> nTaskIDArray, Activity activity) {
            Intent dlgIntent = new Intent(activity, DlgForProcessActivity.class);
            dlgIntent.putExtra("progressType", 1);
            GlobalData.setArrayPathlist(listPath);
            if (null != nTaskIDArray) {
                dlgIntent.putIntegerArrayListExtra("nTaskIDArray", nTaskIDArray);
            }
            activity.startActivityForResult(dlgIntent, 0);
        }
    }

    /**
     * mListPath holds the full list from the last downloadExceptionDlg call and mNoExistList the
     * entries with no local file of the same name; downloadFileDialg reads both.
     */
    public class FileDownload {
        private static final String TAG = "FileDownload";
        private ArrayList<String> mListPath;
        private ArrayList<String> mNoExistList = new ArrayList<String>();

        /**
         * Does nothing when localDataPath is null. Otherwise it makes sure the download folder
         * exists, splits the list into names already present and names still missing, and either
         * asks the user what to do about the duplicates or starts the download at once with option
         * 1.
         */
        public void downloadExceptionDlg(ArrayList<String> listpath, String ssid, Activity activity) {
            if (GlobalData.localDataPath == null) {
                return;
            }

            mNoExistList.clear();
            String strLocalPath = GlobalData.localDataPath.getAbsolutePath() + "/download/";
            File file = new File(strLocalPath);
            if (!file.exists()) {
                boolean mkdirs = file.mkdirs();
                if (!mkdirs) {
                    // A failed mkdirs is only logged, and the existence checks below then simply
                    // find no files.
                    LogHelper.d(TAG, file.getAbsolutePath() + " mkdirs() failed");
                }
            }

            int nExistCount = 0;
            // Matching is by file name alone, so a local file with the same name counts as already
            // downloaded whatever its content.
            for (int i = 0; i < listpath.size(); i++) {
                String filename = listpath.get(i);
                int pos = filename.lastIndexOf("/");
                filename = filename.substring(pos + 1);
                String path = strLocalPath + filename;
                File pathFile = new File(path);
                if (pathFile.exists()) {
                    nExistCount++;
                } else {
                    mNoExistList.add(listpath.get(i));
                }
            }
            mListPath = listpath;

            if (nExistCount > 0) {
                Intent intent = new Intent(activity, DownloadExceptionActivity.class);
                intent.putExtra("SameFileCount", nExistCount);
                activity.startActivityForResult(intent, 0);
            } else {
                downloadFileDialg(activity, ssid, 1);
            }
        }

        /**
         * Option 3 downloads only the entries found missing and returns early when there are none;
         * every other option uses the full last list.
         */
        public void downloadFileDialg(Activity activity, String ssid, int nOption) {
            Intent downloadIntent = new Intent(activity, DlgForProcessActivity.class);
            if (nOption == 3) {
                if (mNoExistList.size() == 0) {
                    return;
                }
                GlobalData.setArrayPathlist(mNoExistList);
            } else {
                GlobalData.setArrayPathlist(mListPath);
            }

            // progressType 2 makes the shared progress dialog download; the option and SSID are
            // passed through for it.
            downloadIntent.putExtra("progressType", 2);
            downloadIntent.putExtra("option", nOption);
            downloadIntent.putExtra("SSID", ssid);
            activity.startActivityForResult(downloadIntent, 0);
        }
    }
}
