/*
 * Keeps two file lists for a camera gallery: entries on the camera, fetched from
 * GlobalData.CAMERA_DEVICE in pages of up to 100 on background threads, and files in the local
 * download folder, read from disk on demand. For the camera list, getImageUrl returns the shared
 * list at once and fills it in the background, posting message 7 to the handler when loading ends.
 * refresh rechecks the camera's file count and newest name, then either keeps the list and resumes
 * loading or clears it. Selection, deletion and path lookups act on the list picked by the filter
 * type: FILE_VIDEO means the camera list, any other value the local one. bStopRunning both asks
 * the paging thread to stop and shows whether one is running, so exit and clearFileList join that
 * thread before touching the list.
 */
package com.selnelor.cameralib.file;

import android.os.Handler;
import android.os.Message;

import com.selnelor.cameralib.struct.HiDefine;
import com.selnelor.cameralib.utils.DeviceType;
import com.selnelor.cameralib.utils.GlobalData;
import com.selnelor.cameralib.utils.LogHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Map;

public class FileListManager {
    private static final String TAG = "FileListManager";
    public static final int FILE_IMAGE = 1;
    public static final int FILE_VIDEO = 2;
    public static final int FILE_ALL = 3;
    /**
     * Largest number of camera entries requested in one getFileList call; also the size of the
     * first page getImageUrl loads before handing the rest to getAllFileList.
     */
    private static final int PAGE_FILE_COUNT = 100;

    /**
     * Camera entries, filled by background threads and returned by reference to callers, who see
     * it grow as pages arrive.
     */
    private ArrayList<HiDefine.PathConnection> mstrDVListFile = new ArrayList<HiDefine.PathConnection>();
    /**
     * Next path ID to hand out; it only grows, so IDs rise in list order and splitHalfSort can
     * binary-search on them.
     */
    private int mDVPathID;
    /**
     * Camera file count as last reported by the device; -1 means not yet queried or reset by
     * clearFileList.
     */
    private int mFileCount = -1;
    /**
     * Local download-folder entries, rebuilt from disk on every non-video getImageUrl call.
     */
    private ArrayList<HiDefine.PathConnection> mstrPhotoListFile = new ArrayList<HiDefine.PathConnection>();
    private Handler mHandler;
    private FileListManagerListener mFilelistManagerListen;
    private String strFilePath = null;
    private Map<String, String> mapFileInfo = null;
    /**
     * Set once the first camera page has been requested, so repeated getImageUrl calls while it
     * loads return the list instead of starting another fetch.
     */
    private boolean bGetAllFileList = false;
    /**
     * True when no paging thread runs; the thread clears it on start and sets it on exit, and
     * setting it from outside makes the thread stop after its current page.
     */
    private boolean bStopRunning = true;
    private Thread mGetFilelist = null;

    /**
     * Message code used by the next getLastFile result, set through refresh.
     */
    private int mFreshState = -1;

    /**
     * Asks the paging thread to stop and waits for it, so no page is added after this returns.
     */
    public void exit() {
        bStopRunning = true;
        try {
            if (mGetFilelist != null) {
                mGetFilelist.join();
            }
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        mGetFilelist = null;
    }

    /**
     * Callback for the UI's cached thumbnails, told the list position of each removed entry or
     * that all were dropped.
     */
    public interface FileListManagerListener{
        void onRemoveBitmap(int nDeleteIndex);
        void onRemoveAllBitmap();
    }

    public void setFileListManagerListen(FileListManagerListener filelistmanagerListen) {
        mFilelistManagerListen = filelistmanagerListen;
    }

    /**
     * Resumes paging only when the device has more files than are loaded and no paging thread is
     * running.
     */
    private void getRemainderFileList() {
        if (mFileCount > mstrDVListFile.size() && bStopRunning) {
            getAllFileList();
        }
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Result arrives on the handler with what set to nState; obj is true when the camera list was
     * cleared and must be loaded again.
     */
    public void refresh(int nState) {
        mFreshState = nState;
        getLastFile();
    }

    /**
     * Stops and joins any paging thread first so it cannot append to the list while it is being
     * cleared, then resets the count and first-page flag so the next getImageUrl queries the
     * device afresh. The listener must be set, as it is called without a null check.
     */
    private void clearFileList() {
        bStopRunning = true;
        try {
            if(mGetFilelist!=null) {
                mGetFilelist.join();
            }
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        mGetFilelist = null;
        bStopRunning = false;
        mFilelistManagerListen.onRemoveAllBitmap();
        synchronized (HiDefine.mFileListLock) {
            mstrDVListFile.clear();
        }
        mFileCount = -1;
        bGetAllFileList = false;
    }

    /**
     * Sets the select flag on every entry of the chosen list and returns that list's size, e.g.
     * the number now selected when bSelect is true.
     */
    public int setSelectStatusAll(int nFilterType, boolean bSelect) {
        int nCount = 0;
        if (nFilterType == FILE_VIDEO) {
            for (int i = 0; i < mstrDVListFile.size(); i++) {
                mstrDVListFile.get(i).bSelect = bSelect;
            }
            nCount = mstrDVListFile.size();
        }
        else {
            LogHelper.d("FileListManager", " mstrPhotoListFile.size() = " + mstrPhotoListFile.size());

            for (int i = 0; i < mstrPhotoListFile.size(); i++) {
                mstrPhotoListFile.get(i).bSelect = bSelect;
            }
            nCount = mstrPhotoListFile.size();
        }
        return nCount;
    }

    public void deleteSelectFile(int nFilterType) {
        if (nFilterType == FILE_VIDEO) {
            for (int i = mstrDVListFile.size() - 1; i >= 0; i--) {
                if (mstrDVListFile.get(i).bSelect) {
                    File file = new File(mstrDVListFile.get(i).strPath);
                    file.deleteOnExit();
                }
            }
        }
        else {
            LogHelper.d("FileListManager", "mstrPhotoListFile.size() = " + mstrPhotoListFile.size());
            // Walks backwards so removing entry i does not shift the entries still to be visited.
            for (int i = mstrPhotoListFile.size() - 1; i >= 0; i--) {
                if (mstrPhotoListFile.get(i).bSelect) {
                    File file = new File(mstrPhotoListFile.get(i).strPath);
                    if (file.exists()) {
                        if (!file.delete()) {
                            LogHelper.d(TAG, file.getAbsolutePath() + " delete failed");
                        }
                    }
                    // Swaps the last four characters for the thumbnail extension, e.g. "/d/A.JPG"
                    // becomes "/d/A.THM".
                    String strThumbPath = mstrPhotoListFile.get(i).strPath.substring(0,
                            mstrPhotoListFile.get(i).strPath.length() - ".THM".length()) + ".THM";
                    file = new File(strThumbPath);
                    if (file.exists()) {
                        if (!file.delete()) {
                            LogHelper.d(TAG, file.getAbsolutePath() + " delete failed");
                        }
                    }
                    // The listener gets the position before the entry is removed, matching its own
                    // thumbnail index.
                    if (mFilelistManagerListen != null) {
                        mFilelistManagerListen.onRemoveBitmap(i);
                    }
                    mstrPhotoListFile.remove(i);
                }
            }
        }
    }

    /**
     * Collects the paths of selected entries in list order, appends their IDs to nPathID when
     * given, and sets each collected entry's flag to bSelect; unselected entries are left alone.
     */
    public ArrayList<String> getSelectPath(int nFilterType, boolean bSelect,ArrayList<Integer> nPathID) {
        ArrayList<String> strPath = new ArrayList<String>();
        if (nFilterType == FILE_VIDEO) {
            for (int i = 0; i < mstrDVListFile.size(); i++) {
                if (mstrDVListFile.get(i).bSelect) {
                    strPath.add(mstrDVListFile.get(i).strPath);

                    if (nPathID!=null) {
                        nPathID.add(mstrDVListFile.get(i).nPathID);
                    }
                    mstrDVListFile.get(i).bSelect = bSelect;
                }
            }
        }
        else {
            for (int i = 0; i < mstrPhotoListFile.size(); i++) {
                if (mstrPhotoListFile.get(i).bSelect) {
                    strPath.add(mstrPhotoListFile.get(i).strPath);

                    if (nPathID!=null) {
                        nPathID.add(mstrPhotoListFile.get(i).nPathID);
                    }
                    mstrPhotoListFile.get(i).bSelect = bSelect;
                }
            }
        }
        return strPath;
    }

    /**
     * Finds the list position of the entry whose ID is itemID, or -1. IDs ascend along the list
     * and entries are only removed, so an entry's position never exceeds its ID; the search range
     * is therefore capped at itemID, and that slot is tried first because it holds the entry when
     * nothing before it was removed.
     */
    private int splitHalfSort(ArrayList<HiDefine.PathConnection> listFile, int itemID) {
        int low = 0;
        int high = listFile.size() - 1;
        int middle = 0;
        // Example: size 10, itemID 4 gives high 4; itemID 25 gives high 9.
        if (high < itemID) {
            high = listFile.size() - 1;
        }
        else {
            high = itemID;
        }
        if (high < 0) {
            return -1;
        }
        if (listFile.get(high).nPathID == itemID) {
            return high;
        }
        LogHelper.d(TAG, 2 * itemID - listFile.get(high).nPathID + ":" + itemID + ":" + listFile.get(high).nPathID);
        while (low <= high) {
            middle = (low + high) / 2;
            if (listFile.get(middle).nPathID == itemID) {
                return middle;
            }
            else if (listFile.get(middle).nPathID < itemID) {
                low = middle + 1;
            }
            else if (listFile.get(middle).nPathID > itemID) {
                high = middle - 1;
            }
        }
        return -1;
    }

    /**
     * Returns the bytes counted while emptying the cache folder, or -1 when the data path is unset
     * or the folder cannot be listed.
     */
    public static int clearDownloadCache() {
        return clearCache("cache");
    }

    public void clearDownloadCache(String prjName) {
        clearCache("cache/" + prjName);
    }

    /**
     * The no-argument form accepts every name; the other accepts names whose lower-cased form ends
     * with one of the given suffixes, so suffixes must be lower case to match.
     */
    static class fileFilter implements FilenameFilter {
        private String[] mtype; // 后缀名
        private boolean bGetDir = false;

        public fileFilter() {
            bGetDir = true;
        }

        public fileFilter(String[] type) {
            mtype = type;
        }

        public boolean accept(File dir, String name) {
            if (bGetDir) {
                return true;
            }
            for (String type : mtype) {
                if (name.toLowerCase().endsWith(type)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Clears two levels under the data path: each entry directly inside strPath is emptied of its
     * files and then deleted. Entries that cannot be listed, such as plain files, are deleted
     * directly and their size is not counted.
     */
    private static int clearCache(String strPath) {
        if (GlobalData.localDataPath == null) {
            return -1;
        }
        String strDataPath = GlobalData.localDataPath.getAbsolutePath();
        File file = new File(strDataPath + "/" + strPath);
        String[] type = {""};
        String[] strSubPathName = file.list(new fileFilter());
        if (strSubPathName == null) {
            return -1;
        }
        int deletecount = 0;
        for (int i = 0; i < strSubPathName.length; i++) {
            File filePath = new File(strDataPath + "/" + strPath + "/" + strSubPathName[i]);
            String[] subPath = filePath.list(new fileFilter(type));
            if (subPath == null) {
                if (filePath.exists()) {
                    if (!filePath.delete()) {
                        LogHelper.d(TAG, filePath.getAbsolutePath() + " delete failed");
                    }
                }
                continue;
            }
            for (int j = 0; j < subPath.length; j++) {
                File subFile = new File(strDataPath + "/" + strPath + "/" + strSubPathName[i] + "/"
                        + subPath[j]);
                if (subFile.exists()) {
                    // Length is taken before the delete, so the total is the size of files
                    // attempted.
                    deletecount += subFile.length();
                    if (!subFile.delete()) {
                        LogHelper.d(TAG, subFile.getAbsolutePath() + " delete failed");
                    }
                }
            }
            // A directory is only removed once empty, so one holding nested folders stays and the
            // failure is logged.
            if (filePath.exists()) {
                if (!filePath.delete()) {
                    LogHelper.d(TAG, filePath.getAbsolutePath() + " delete failed");
                }
            }
        }
        return deletecount;
    }

    /**
     * Loads the camera entries not yet in the list, newest first, one page per request, then posts
     * message 7 with the list.
     */
    private void getAllFileList() {
        if (mFileCount > 0) {
            mGetFilelist = new Thread() {
                public void run() {
                    // Number of device entries still to fetch; device indices 0 to nFileCount-1
                    // remain.
                    int nFileCount = mFileCount - mstrDVListFile.size();
                    if (nFileCount <= 0) {
                        return;
                    }
                    int nStart = 2;
                    ArrayList<String> strFileName = new ArrayList<String>();
                    String strDownloadPath = GlobalData.CAMERA_DEVICE.getDownloadPath();
                    boolean bkey = GlobalData.CAMERA_DEVICE.isDownloadBigVideo();
                    bStopRunning = false;
                    while (nStart > 1) {
                        // Example: 250 files with 100 loaded leaves 150; the first pass asks for
                        // indices 50 to 149 and the next for 0 to 49, after which nStart is 1 and
                        // the loop ends.
                        nStart = nFileCount - PAGE_FILE_COUNT + 1;
                        if (nStart < 1) {
                            nStart = 1;
                        }

                        int nCount = GlobalData.CAMERA_DEVICE.getFileList(nStart - 1, nFileCount
                                - 1, strFileName);
                        if (nCount == -1) {
                            LogHelper.d(TAG, "getAllFileList getFileList is failed");
                            break;
                        }
                        for (int k = 0; k < nCount; k++) { // 相机列表新的在前, 同 getImageUrl
                            String strFilePath = strFileName.get(k);
                            // When small videos are downloaded, an MP4 name has its last four
                            // characters swapped, e.g. "A.MP4" becomes "A.LRV".
                            if (!bkey && strFileName.get(k).endsWith(".MP4")) {
                                strFilePath = strFileName.get(k).substring(
                                        0,
                                        strFileName.get(k).length() - ".LRV".length())
                                        + ".LRV";
                            }
                            HiDefine.PathConnection pathConnection = new HiDefine.PathConnection();
                            pathConnection.strPath = strDownloadPath + strFilePath;
                            pathConnection.nPathID = mDVPathID++;
                            mstrDVListFile.add(pathConnection);
                        }
                        strFileName.clear();
                        nFileCount -= nCount;

                        // Checked after each page, so exit or clearFileList stops the load at a
                        // page boundary.
                        if (bStopRunning) {
                            break;
                        }

                    }
                    LogHelper.d("FileListManager", "mstrDVListFile = " + mstrDVListFile.size());
                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage();
                        // file list loaded
                        msg.what = 7;

                        msg.obj = mstrDVListFile;
                        mHandler.sendMessage(msg);
                    }
                    // Marks the loader as finished so getRemainderFileList may start another one.
                    bStopRunning = true;
                }
            };
            mGetFilelist.start();
        }
    }

    /**
     * Filters a list by case-sensitive extension: FILE_IMAGE keeps .JPG and .DNG, FILE_VIDEO keeps
     * every other path, FILE_ALL keeps all, and any other type gives an empty list.
     */
    public ArrayList<String> getImageUrl(int nStart, ArrayList<HiDefine.PathConnection> mstrList,
            int nSortType) {
        ArrayList<String> path = new ArrayList<String>();
        for (int i = 0; i < mstrList.size(); i++) {
            String strPath = mstrList.get(i).strPath;
            switch (nSortType) {
                case FILE_IMAGE:
                    if (strPath.endsWith(".JPG") || strPath.endsWith(".DNG")) {
                        path.add(mstrList.get(i).strPath);
                    }
                    break;
                case FILE_VIDEO:
                    if (!strPath.endsWith(".JPG") && !strPath.endsWith(".DNG")) {
                        path.add(mstrList.get(i).strPath);
                    }
                    break;
                case FILE_ALL:
                    path.add(mstrList.get(i).strPath);
                    break;
                default:
                    break;
            }
        }
        return path;
    }

    public ArrayList<HiDefine.PathConnection> getImageUrl(int nFilterType) {
        if (nFilterType == FILE_VIDEO) {
            // With the count known, the list is returned untouched once a full page is in or every
            // file is loaded, or while the first page is already being fetched.
            if (mFileCount > 0) {
                if (PAGE_FILE_COUNT <= mstrDVListFile.size()
                        || mstrDVListFile.size() == mFileCount) {
                    return mstrDVListFile;

                }
                else if (bGetAllFileList) {

                    return mstrDVListFile;
                }
                else {

                    bGetAllFileList = true;
                }
            }
            // The fetch runs off the caller's thread; the returned list is filled later and
            // callers wait for message 7.
            new Thread() {
                public void run() {
                    ArrayList<String> strFileName = new ArrayList<String>();
                    if (mFileCount < 0) {
                        // Only the first element of the device's count array is used; zero or a
                        // failed query ends the load with message 7 and an empty list.
                        mFileCount = GlobalData.CAMERA_DEVICE.getFileCount()[0];
                        if (mFileCount <= 0) {
                            if (mHandler != null) {
                                Message msg = mHandler.obtainMessage();
                                msg.what = 7;

                                msg.obj = mstrDVListFile;
                                mHandler.sendMessage(msg);
                            }
                            return;
                        }
                    }
                    // Requests the newest page: with 250 files, indices 150 to 249; with 30 files,
                    // nStart is negative and indices 0 to 29 are asked for.
                    int nStart = mFileCount - PAGE_FILE_COUNT + 1;
                    LogHelper.d(TAG, "nStart = " + nStart);
                    int nCount = GlobalData.CAMERA_DEVICE.getFileList(nStart > 0 ? nStart - 1 : 0,
                            mFileCount - mstrDVListFile.size() - 1, strFileName);

                    if (nCount != -1) {
                        LogHelper.d(TAG, "nFileCount = " + nCount);
                        String strDownloadPath = GlobalData.CAMERA_DEVICE.getDownloadPath();
                        for (int i = 0; i < nCount; i++) {
                            String strFilePath = strFileName.get(i);
                            if (DeviceType.getCurrentDevice() == DeviceType.Devices.SPORT_CAMERA
                                    && !GlobalData.CAMERA_DEVICE.isDownloadBigVideo()
                                    && strFileName.get(i).endsWith(".MP4")) {
                                strFilePath = strFileName.get(i).substring(0,
                                        strFileName.get(i).length() - ".LRV".length())
                                        + ".LRV";
                            }
                            HiDefine.PathConnection pathConnection = new HiDefine.PathConnection();
                            pathConnection.strPath = strDownloadPath + strFilePath;
                            pathConnection.nPathID = mDVPathID++;
                            mstrDVListFile.add(pathConnection);
                        }
                        if (mHandler != null) {
                            // With more than one page, getAllFileList loads the rest and sends
                            // message 7 itself; that happens only when a handler is set.
                            if (mFileCount > PAGE_FILE_COUNT) {
                                getAllFileList();
                            }
                            else {
                                Message msg = mHandler.obtainMessage();
                                msg.what = 7;
                                msg.obj = mstrDVListFile;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }
                    strFileName.clear();
                }
            }.start();
            return mstrDVListFile;
        }
        else {
            // Local files are re-read each call, and the same list object is returned, so earlier
            // references see the new contents.
            mstrPhotoListFile.clear();

            if (GlobalData.localDataPath == null) {
                return mstrPhotoListFile;
            }
            File file = new File(GlobalData.localDataPath.getAbsolutePath() + "/download");
            if (!file.exists() && !file.mkdir()) {
                LogHelper.d(TAG,file.getAbsolutePath() +" mkdir failed");
            }

            String[] aryStrType = {".mp4", ".jpg", ".lrv"};

            // Matching is case-insensitive through the filter; order follows File.list, which sets
            // none.
            String[] strPhotoType = file.list(new fileFilter(aryStrType));

            if (strPhotoType == null) {
                return mstrPhotoListFile;
            }

            String temp = file.getAbsolutePath();
            for (int i = 0; i < strPhotoType.length; i++) {
                HiDefine.PathConnection pathConnection = new HiDefine.PathConnection();
                pathConnection.strPath = temp + "/" + strPhotoType[i];

                // Local IDs are listing positions, restarting at 0 on every reload.
                pathConnection.nPathID = i;
                mstrPhotoListFile.add(pathConnection);
            }
            return mstrPhotoListFile;
        }
    }

    /**
     * Drops only the list entry with that exact path; the file on disk is not touched.
     */
    public void deletePhotoFileList(String strFile) {
        for (int i = 0; i < mstrPhotoListFile.size(); i++) {
            if (strFile.equals(mstrPhotoListFile.get(i).strPath)) {
                mstrPhotoListFile.remove(i);
                break;
            }
        }
    }

    /**
     * Decrements the cached count along with the removal so refresh still finds it equal to the
     * device's count after a deletion on the camera.
     */
    public void deleteDVFileList(String strFile) {
        LogHelper.d("FileListManager", "strPath = " + strFile);
        for (int i = 0; i < mstrDVListFile.size(); i++) {
            if (strFile.equals(mstrDVListFile.get(i).strPath)) {
                mstrDVListFile.remove(i);
                mFileCount--;
                break;
            }
        }
    }

    /**
     * The argument is a path ID, not a position; splitHalfSort maps it to the current position
     * used for the listener and the removal.
     */
    public void deleteDVFileList(int nSelectIndex) {
        int nCurPosition = splitHalfSort(mstrDVListFile, nSelectIndex);
        if (nCurPosition != -1) {
            if (mFilelistManagerListen != null) {
                mFilelistManagerListen.onRemoveBitmap(nCurPosition);
            }
            LogHelper.d("FileListManager", "remove " + mstrDVListFile.get(nCurPosition).strPath);
            mstrDVListFile.remove(nCurPosition);
            mFileCount--;
        }
    }

    /**
     * Compares the device's file count and newest name with the loaded list to decide whether it
     * can be kept. Needs a handler set beforehand, as it is used without a null check.
     */
    private void getLastFile() {
        new Thread() {
            public void run() {
                int nFileCount = GlobalData.CAMERA_DEVICE.getFileCount()[0];
                Message msg = mHandler.obtainMessage();
                msg.what = mFreshState;
                // A failed count query is treated as a change: the list is cleared and obj is
                // true.
                if (nFileCount < 0) {
                    clearFileList();
                    msg.obj = true;
                    mHandler.sendMessage(msg);
                }
                else {
                    if (mFileCount == nFileCount) {
                        ArrayList<String> strFileName = new ArrayList<String>();
                        if (mFileCount > 0) {
                            // Reads only the entry at the last device index, which the paged loads
                            // place first in the list.
                            GlobalData.CAMERA_DEVICE.getFileList(mFileCount - 1, mFileCount - 1,
                                    strFileName);
                            if (strFileName.size() == 1 && mstrDVListFile.size() > 0) {
                                // In small-video mode an MP4 name is matched by its stem, e.g.
                                // device "A.MP4" against list head "/d/A.LRV" through "A.", since
                                // the list holds the LRV name.
                                if (GlobalData.CAMERA_DEVICE.isDownloadBigVideo()
                                        || !strFileName.get(0).endsWith(".MP4")
                                        || !mstrDVListFile
                                                .get(0).strPath
                                                .contains(strFileName.get(0).substring(0,
                                                        strFileName.get(0).length() - 3))) {
                                    // Same newest file: keep the list and continue loading the
                                    // rest; otherwise a different file is newest and the list is
                                    // dropped.
                                    if (mstrDVListFile.get(0).strPath.contains(strFileName.get(0))) {
                                        msg.obj = false;
                                        getRemainderFileList();
                                    }
                                    else {
                                        msg.obj = true;
                                        clearFileList();
                                    }
                                }
                                else {
                                    msg.obj = false;
                                    getRemainderFileList();
                                }

                                mHandler.sendMessage(msg);

                            }
                            else {
                                // Reached when the device returns no single entry or nothing is
                                // loaded yet, so the list is rebuilt.
                                msg.obj = true;
                                clearFileList();
                                mHandler.sendMessage(msg);
                            }
                        }
                        else {
                            // Device and list both report zero files; the list is kept and nothing
                            // more is loaded.
                            msg.obj = false;
                            getRemainderFileList();
                            mHandler.sendMessage(msg);
                        }
                    }
                    else {
                        // A changed file count means files were added or removed on the camera, so
                        // the list is cleared.
                        msg.obj = true;
                        clearFileList();
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }.start();
    }

    /**
     * Fills mapDeviceInfo from the camera for a local download path, and returns without filling
     * it when the path is null or does not contain the download path.
     */
    public void getFileInfo(final String strPath, Map<String, String> mapDeviceInfo) {
        if (strPath == null || GlobalData.CAMERA_DEVICE.getDownloadPath() == null) {
            return;
        }

        if (!strPath.contains(GlobalData.CAMERA_DEVICE.getDownloadPath())) {
            return;
        }

        // Drops as many leading characters as the download path has, e.g. download path "/dl/" and
        // "/dl/A.JPG" give "A.JPG".
        strFilePath = strPath.substring(GlobalData.CAMERA_DEVICE.getDownloadPath().length());
        LogHelper.d("FileListManager", "strPath = " + strPath);

        mapFileInfo = mapDeviceInfo;
        // The query runs on a new thread but join blocks until it finishes, so the map is filled
        // when this returns unless the wait is interrupted.
        Thread thread = new Thread() {
            public void run() {
                getFileInfoThread(mapFileInfo);
            }
        };
        thread.start();
        try {
            thread.join();
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void getFileInfoThread(Map<String, String> mapDeviceInfo) {
        LogHelper.d("FileListManager", "strFilePath = " + strFilePath);
        GlobalData.CAMERA_DEVICE.getFileInfo(strFilePath, mapDeviceInfo);
    }
}
