/*
 * Shows a progress screen that either deletes a list of camera files or downloads them to local
 * storage, chosen by the "progressType" extra. The path list is taken from GlobalData when the
 * screen is created. A worker thread walks that list and posts message codes to the handler, which
 * updates the text and progress bar on the UI thread and finishes the activity. A delete run hands
 * back the deleted task IDs through GlobalData and a result Intent. A download run saves each file
 * through a temp file, then copies or fetches its .THM thumbnail beside it. Cancel and Back set a
 * shared flag that the workers check after each file or read chunk.
 */
package com.selnelor.cameralib.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnelor.cameralib.R;
import com.selnelor.cameralib.utils.GlobalData;
import com.selnelor.cameralib.utils.ToastManager;
import com.selnelor.cameralib.utils.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class DlgForProcessActivity extends Activity {
    private static final String TAG = "DlgForProcessActivity";
    /**
     * Message codes for the handler. DOWNLOAD_FINISH (2) is also the progressType value that
     * selects download mode, while delete mode is progressType 1.
     */
    private static final int DELETE_PROCESS = 0;
    private static final int DELETE_FINISH = 1;
    private static final int DOWNLOAD_FINISH = 2;
    private static final int DOWNLOAD_CANCEL = 3;
    private static final int DOWNLOAD_TOTAL_PROCESS = 4;
    private static final int DOWNLOAD_PROCESS = 5;
    private TextView tvTitle, tvMessage;
    private Button btnCancel;
    /**
     * 1 runs a delete and 2 runs a download; any other value shows the dialog without starting
     * work.
     */
    private int mProgressType;
    /**
     * Taken from GlobalData in findView and cleared by the worker thread when it ends.
     */
    private ArrayList<String> mListStrPath;
    /**
     * Parallel to mListStrPath: the ID at index i belongs to path i.
     */
    private ArrayList<Integer> mListID;
    /**
     * Gets the ID of each path whose delete call returned 0.
     */
    private ArrayList<Integer> mListDeleteID = new ArrayList<Integer>();
    private ProgressBar mDownloadProcess;
    /**
     * Set when any delete succeeds and no ID list was supplied.
     */
    private boolean bDeleteSuccess = false;
    /**
     * Written on the UI thread by Cancel or Back and polled by the worker threads.
     */
    private boolean bUndoOperate = false;
    /**
     * 2 keeps existing downloads by giving new ones a numbered name; other values reuse the plain
     * file name.
     */
    private int mOption;
    private String strSSID;
    /**
     * Number suffix chosen by the last main-file download. The download loop reads it to name the
     * matching thumbnail, then resets it to 0.
     */
    private int mRenameCount;
    /**
     * Created while the activity is built on the main thread, so every message below is handled on
     * the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            String strMsg;
            switch (msg.what) {
                case DELETE_PROCESS:
                    // arg1 is the 1-based index of the file being deleted, e.g. "3 of 5".
                    strMsg = String.format(getString(R.string.deletefile_msg2), msg.arg1, mListStrPath.size());
                    tvMessage.setText(strMsg);
                    break;
                case DELETE_FINISH:
                    // arg1 holds the list size taken before the worker cleared the list.
                    setReturnForResult(msg.arg1);
                    finish();
                    break;
                case DOWNLOAD_FINISH:
                    // arg2 is the total number of files and arg1 the number saved, so for a single
                    // file arg1 is 1 or 0.
                    if (msg.arg2 == 1) {
                        if (msg.arg1 == 1) {
                            ToastManager.displayToast(DlgForProcessActivity.this, R.string.download_finish2);
                        } else {
                            ToastManager.displayToast(DlgForProcessActivity.this, R.string.download_finish_failed);
                        }
                    } else {
                        // Several files give a count message, e.g. 4 saved out of 5.
                        strMsg = String.format(getString(R.string.download_finish), msg.arg1, msg.arg2);
                        ToastManager.displayToast(DlgForProcessActivity.this, strMsg);
                    }
                    finish();
                    break;
                case DOWNLOAD_CANCEL:
                    ToastManager.displayToast(DlgForProcessActivity.this, R.string.download_cancel);
                    finish();
                    break;
                case DOWNLOAD_TOTAL_PROCESS:
                    // The running count is shown only when more than one file is queued.
                    if (mListStrPath.size() != 1) {
                        strMsg = String.format(getString(R.string.download_tip), msg.arg1, mListStrPath.size());
                    } else {
                        strMsg = getString(R.string.download_message);
                    }

                    tvMessage.setText(strMsg);
                    break;
                case DOWNLOAD_PROCESS:
                    // arg1 is the percentage, 0 to 100, of the current file.
                    mDownloadProcess.setProgress(msg.arg1);
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        findView();
        // Touching outside does not close the screen, so it ends only through Cancel, Back or a
        // worker message.
        this.setFinishOnTouchOutside(false);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPropram();
            }
        });

    }

    /**
     * Always raises the cancel flag. In download mode it finishes at once and returns true. In
     * delete mode it returns false and leaves the delete thread to stop after its current file and
     * close the screen with DELETE_FINISH.
     */
    private boolean exitPropram() {
        bUndoOperate = true;
        if (mProgressType == DOWNLOAD_FINISH) {
            finish();
            return true;
        }
        return false;
    }

    private void findView() {
        tvTitle = (TextView) findViewById(R.id.tvDialogTitle);
        tvMessage = (TextView) findViewById(R.id.tvDialogMessage);
        btnCancel = (Button) findViewById(R.id.btnDialogCancel);
        mDownloadProcess = (ProgressBar) findViewById(R.id.download_progressbar);
        Intent intent = getIntent();
        // Taking the list and nulling the global gives this activity sole use of it.
        mListStrPath = GlobalData.getArrayPathlist();
        GlobalData.setArrayPathlist(null);
        strSSID = intent.getStringExtra("SSID");
        // A missing extra defaults to 1, delete mode.
        mProgressType = intent.getIntExtra("progressType", 1);
        switch (mProgressType) {
            case 1:
                mListID = intent.getIntegerArrayListExtra("nTaskIDArray");
                tvTitle.setText(R.string.deletefile_tip);
                mListDeleteID.clear();
                bDeleteSuccess = false;
                mDownloadProcess.setVisibility(View.GONE);
                findViewById(R.id.pbDialogProgress).setVisibility(View.VISIBLE);
                StartDeleteThread();
                break;
            case DOWNLOAD_FINISH:
                findViewById(R.id.pbDialogProgress).setVisibility(View.GONE);
                mOption = intent.getIntExtra("option", 1);
                mDownloadProcess.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.download_title);
                startDownlaod();
                break;
            default:
                break;
        }

    }

    /**
     * Deletes each path on the camera in list order on a background thread, posting the 1-based
     * index before each file and DELETE_FINISH once at the end, even when cancelled.
     */
    private void StartDeleteThread() {
        new Thread() {
            public void run() {
                for (int i = 0; i < mListStrPath.size(); i++) {
                    try {
                        Message msg;
                        msg = handler.obtainMessage();
                        msg.what = DELETE_PROCESS;
                        msg.arg1 = i + 1;
                        handler.sendMessage(msg);
                        String filePath = mListStrPath.get(i);
                        // A .LRV path is swapped to .MP4 by replacing its four-character
                        // extension, e.g. "A001.LRV" becomes "A001.MP4".
                        if (filePath.endsWith(".LRV")) {
                            filePath = filePath.substring(0, filePath.length() - ".MP4".length()) + ".MP4";
                        }

                        // When the path contains the download path, that many leading characters
                        // are dropped before the device call.
                        if (filePath.contains(GlobalData.CAMERA_DEVICE.getDownloadPath())) {
                            filePath = filePath.substring(GlobalData.CAMERA_DEVICE.getDownloadPath().length());
                        }

                        int nRet = GlobalData.CAMERA_DEVICE.deleteFile(filePath);
                        // 0 from deleteFile counts as success. The ID at the same index is
                        // recorded, or only the flag is set when no IDs were passed.
                        if (nRet == 0) {
                            if (mListID != null) {
                                mListDeleteID.add(mListID.get(i));
                            } else {
                                bDeleteSuccess = true;
                            }
                        }
                        // The flag is checked only after a file's delete call returns, so a delete
                        // in progress is not cut short.
                        if (bUndoOperate) {
                            break;
                        }

                    } catch (Exception e) {
                        // A failure on one file is logged and the loop moves on to the next path.
                        e.printStackTrace();
                    }
                }
                Message msg;
                msg = handler.obtainMessage();
                msg.what = DELETE_FINISH;
                // arg1 is the full list size, not the number actually deleted.
                msg.arg1 = mListStrPath.size();
                handler.sendMessage(msg);


                // Clearing after sending is possible because arg1 already holds the size.
                mListStrPath.clear();

            }
        }.start();

    }

    /**
     * Returns RESULT_OK with dlgType 4, the list length, and the success flag. The deleted IDs go
     * through GlobalData rather than the Intent.
     */
    private void setReturnForResult(int nLen) {
        Intent intent = new Intent();
        intent.putExtra("dlgType", 4);
        intent.putExtra("imgPathLen", nLen);//刪除單個圖片背景更新
        GlobalData.setArrayInt(mListDeleteID);

        intent.putExtra("bDeleteSuccess", bDeleteSuccess);
        setResult(RESULT_OK, intent);

    }

    /**
     * Fetches a URL into localDataPath/download under the URL's last path segment and returns true
     * only when a complete file was kept. A non-null thumbName marks a thumbnail, which skips
     * progress messages and numbered renaming. The main file sets mRenameCount for the caller.
     */
    private boolean downloadImage(String imgURL, final String thumbName) {
        URL url;
        HttpURLConnection conn = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        int nProcess = 0;
        int nFileLenght = 0;
        int temp = 0;
        File imageFile = null;
        // The text after the last slash is the file name, e.g. ".../DCIM/C0001.MP4" gives
        // "C0001.MP4".
        String strFileName = imgURL.substring(imgURL.lastIndexOf("/") + 1);
        String strPath = (GlobalData.localDataPath != null) ? GlobalData.localDataPath.getAbsolutePath() : null;
        if (strPath == null) {
            return false;
        }
        strPath += "/download/";
        File imageddir = new File(strPath);
        // mkdirs also returns false when the directory already exists, so the log alone does not
        // mean failure, and the download goes on either way.
        boolean bret = imageddir.mkdirs();
        if (!bret) {
            Log.e(TAG, "downloadImage: mkdirs" + bret);
        }
        strPath += strFileName;

        //下載回略圖跳過
        if (thumbName == null) {
            // Resets the bar to 0 before a main file starts.
            temp = 0;
            Message msg = handler.obtainMessage();
            msg.what = DOWNLOAD_PROCESS;
            msg.arg1 = temp;
            handler.sendMessage(msg);
        }

        Log.d(TAG, "Downloading " + imgURL);
        try {
            url = new URL(imgURL);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(6000);
            conn.setDoInput(true);
            conn.setDoOutput(false);
            bis = new BufferedInputStream(conn.getInputStream());
            // Data goes to a .TMP file so a partial download never carries the final name.
            String strTmpName = strPath + ".TMP";
            File tempFile = new File(strTmpName);
            imageFile = tempFile;
            FileOutputStream os = new FileOutputStream(tempFile);
            bos = new BufferedOutputStream(os);
            byte[] buffer = new byte[1024];
            int nLen;
            int nOld = 0;
            // getContentLength gives -1 when the server sends no length.
            nFileLenght = conn.getContentLength();
            Log.d(TAG, "nFileLenght:" + nFileLenght);
            while ((nLen = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, nLen);
                bos.flush();
                nProcess = nProcess + nLen;
                //下載回略圖跳過
                if (thumbName == null) {
                    // Percentage of declared length, e.g. 256000 of 1024000 bytes gives 25. A
                    // message is sent only when the whole-number value changes.
                    nLen = (int) ((1.0f * nProcess / nFileLenght) * 100);

                    if (nLen != nOld) {
                        nOld = nLen;
                        Message msg = handler.obtainMessage();
                        msg.what = DOWNLOAD_PROCESS;
                        msg.arg1 = nLen;
                        handler.sendMessage(msg);
                    }
                }
                // Stops at the declared length even if the stream has not ended.
                if (nFileLenght > 0 && nProcess >= nFileLenght) {
                    Log.d(TAG, "nProcess:" + nProcess);
                    break;
                }
                if (bUndoOperate) {
                    Log.d(TAG, "bUndoOperate:" + bUndoOperate);
                    break;
                }


            }
            // With no declared length, the bytes received count as the length so the check below
            // keeps the file. A cancelled run skips this and its file is discarded.
            if (nFileLenght < 0 && !bUndoOperate) {
                nFileLenght = nProcess;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.d(TAG, "MalformedURLException");

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.d(TAG, "FileNotFoundException");
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "IOException");
        } finally {
            // Streams and connection are closed here on success, on a caught exception and on
            // cancel.
            try {
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    bos.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(TAG, "IOException close");
            }
        }

        if (imageFile != null) {
            // A file is kept only when the bytes read equal a nonzero length. Cancelled,
            // interrupted or empty downloads lose their temp file and the method returns false.
            if ((nProcess != nFileLenght) || (nFileLenght == 0)) {
                if (imageFile.exists()) {
                    boolean b = imageFile.delete();
                    if (!b) {
                        Log.d(TAG, imageFile.getAbsolutePath() + " delete failed");
                    }
                }
                Log.d(TAG, "nFileLenght:" + nFileLenght + ":imageFile.length():" + imageFile.length() + ":nProcess:" + nProcess);
                imageFile = null;
            } else {
                // Any option other than 2 renames the temp file to the plain name.
                if (mOption != 2) {
                    if (!imageFile.renameTo(new File(strPath))) {
                        Log.d(TAG, imageFile.getAbsolutePath() + " renameTo() failed");
                    }
                } else {
                    // The path is split at its last dot, e.g. "/download/C0001_" and ".MP4".
                    String prefix = strPath.substring(0, strPath.lastIndexOf(".")) + "_";
                    String suffix = strPath.substring(strPath.lastIndexOf("."));
                    //下載回略圖跳過
                    if (thumbName == null) {

                        mRenameCount = 0;
                        File mFile = new File(strPath);
                        // Tries _1 to _99 until a free name is found. If every one exists, the
                        // loop ends on _99 with mRenameCount 99.
                        if (mFile.exists()) {
                            for (int i = 1; i < 100; i++) {
                                strPath = prefix + i + suffix;
                                mRenameCount = i;
                                mFile = new File(strPath);
                                if (!mFile.exists()) {
                                    break;
                                }
                            }
                        }

                    }
                    // Thumbnails skip numbering and get the plain name.
                    if (!imageFile.renameTo(new File(strPath))) {
                        Log.d(TAG, imageFile.getAbsolutePath() + " renameTo() failed");
                    }
                }

            }
        }

        if (imageFile == null) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Downloads each queued file in order on a background thread. After each success it places the
     * thumbnail beside it, using the cached copy first and the camera second. Only a full,
     * uncancelled run posts DOWNLOAD_FINISH.
     */
    private void startDownlaod() {
        new Thread() {
            public void run() {

                int nSuccess = 0;
                int nImageCount = mListStrPath.size();
                int index = 0;
                while (index < mListStrPath.size()) {

                    Message msg = handler.obtainMessage();
                    msg.what = DOWNLOAD_TOTAL_PROCESS;
                    msg.arg1 = index + 1;
                    handler.sendMessage(msg);
                    String filePath = mListStrPath.get(index);

                    boolean result = false;
                    // The device setting picks the large or small file URL for each path.
                    if (!GlobalData.CAMERA_DEVICE.isDownloadBigVideo()) {
                        result = downloadImage(Utility.getSmallFilePath(filePath), null);
                    } else {
                        result = downloadImage(Utility.getBigFilePath(filePath), null);
                    }

                    // index advances before the cancel check, so index equals nImageCount only
                    // when every file was attempted.
                    index++;
                    if (result) {
                        nSuccess++;
                        String filePath2;

                        // The last four characters are replaced, e.g. "/DCIM/C0001.MP4" gives
                        // "/DCIM/C0001.THM".
                        filePath2 = filePath.substring(0, filePath.length() - ".THM".length()) + ".THM";

                        String refilePath = filePath2.substring(filePath2.lastIndexOf("/") + 1);//C0001.THM

                        //先從cache目錄中取檔案，不成功再從網路目錄中下載
                        String strPathCache = GlobalData.localDataPath.getAbsolutePath() + "/cache/" + strSSID + "/";
                        // The cached copy is expected at localDataPath/cache/<SSID>/C0001.THM.
                        strPathCache += refilePath.substring(0, refilePath.length() - ".THM".length()) + ".THM";

                        String strPath;
                        if (mOption != 2) {
                            strPath = GlobalData.localDataPath.getAbsolutePath() + "/download/";
                            strPath += refilePath.substring(0, refilePath.length() - ".THM".length()) + ".THM";
                        } else {
                            // The thumbnail follows the media file's number, e.g. mRenameCount 3
                            // gives C0001_3.THM, so the pair keeps matching names.
                            if (mRenameCount == 0) {
                                strPath = GlobalData.localDataPath.getAbsolutePath() + "/download/";
                                strPath += refilePath;
                            } else {
                                strPath = GlobalData.localDataPath.getAbsolutePath() + "/download/";
                                String prefix = refilePath.substring(0, refilePath.length() - ".THM".length());
                                strPath += prefix + "_" + mRenameCount + ".THM";


                            }
                        }
                        Log.d(strPathCache, strPath);
                        // When the cache file is missing or the copy fails, the original path with
                        // .THM is fetched as a thumbnail. Its result does not count toward
                        // nSuccess.
                        boolean bRet = copyFile(strPathCache, strPath);
                        if (!bRet) {
                            downloadImage(filePath2, strPath);
                        }
                        // Reset so the next file does not inherit this suffix.
                        mRenameCount = 0;
                    }
                    if (bUndoOperate) {
                        break;
                    }
                }
                // After a cancel the activity has already finished, so no summary toast is posted.
                if ((index == nImageCount) && (!bUndoOperate)) {
                    Message msg = handler.obtainMessage();
                    msg.what = DOWNLOAD_FINISH;
                    msg.arg1 = nSuccess;
                    msg.arg2 = mListStrPath.size();
                    handler.sendMessage(msg);
                }

                mListStrPath.clear();
            }

        }.start();

    }

    /**
     * Copies src to target in 1 KB chunks. Returns false when the source is missing or any
     * exception occurs, and closes both streams in finally.
     */
    private boolean copyFile(String src, String target) {
        File file = new File(src);
        if (!file.exists()) {
            return false;
        }
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(target);

            byte[] buffer = new byte[1024];
            int read;
            int sum = 0;
            while ((read = in.read(buffer)) != -1) {
                sum += read;
                // The running byte total is printed to standard output after each chunk.
                System.out.println(sum);
                out.write(buffer, 0, read);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In delete mode this returns false without calling super, so Back leaves the screen
            // open until the delete thread posts DELETE_FINISH.
            if (!exitPropram()) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
