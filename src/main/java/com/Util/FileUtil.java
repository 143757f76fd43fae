/*
 * Collects static helpers for files and media on an Android device: copying streams, raw resources
 * and assets to files, creating and deleting files and folders, reading files into byte arrays,
 * registering, scanning and deleting entries in the MediaStore, sharing files, and checking free
 * space. Most write paths go through streamToFile or bytesToFile, which first call checkParentPath
 * so the target folder exists. Methods that return int report the SUCCESS and FAILED codes. The
 * class keeps a little shared static state: storagePath, the log folder and file names, and a weak
 * reference to the last asset-read exception. A few instance methods resolve a log location from
 * the Context given to the constructor. Flight records are saved and loaded as comma-separated
 * text lines by writeFlightInfo and readTxtData.
 */
package com.Util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.fh.hdutil.AppUtils;
import com.fh.hdutil.PathUtil;
import com.fh.util.StorageUtil;
import com.jieli.lib.stream.util.Dbug;
import com.zenmeno.rxdrone.MainApplication;
import com.zenmeno.rxdrone.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Mixes two kinds of members: static helpers, which need no instance, and a small instance API
 * whose only state is mContext, used by getPath, getLogPath, getLogUrl, getLogFile, getJpegT and
 * the private asset initialisers.
 */
public class FileUtil {

    /**
     * Tag passed to the debug logger and to android.util.Log throughout the class.
     */
    private static final String TAG = "FileUtil";
    /**
     * Chunk size streamToFile reads and writes per loop: 32 * 1024 = 32768 bytes.
     */
    private static final int BUF_SIZE = 32*1024;    // 32K
    /**
     * Used only by getPathName to find the last path separator.
     */
    private static final String SEPARATOR = File.separator;
    /**
     * Read once when the class loads, so later storage changes are not picked up; copyFileFromRaw
     * builds its target folder as storagePath + "/app".
     */
    private static String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static void copyFileFromRaw(Context context, int intId,
                                       String fileName) {
        // Returns early without copying unless external storage is in MEDIA_MOUNTED state; a
        // read-only mount does not count.
        final String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) return;
        long left = StorageUtil.getSdCardFreeBytes();
        // The threshold is 50 * 1024 * 1024 = 52,428,800 bytes; because of <=, exactly that much
        // free space still skips the copy.
        if (left <= 50 * 1024 * 1024) {
            return;
        }
        String dir = storagePath + "/app";
        if (TextUtils.isEmpty(dir)) {
            Dbug.e(TAG, "Record dir is null");
            return;
        }
        File out = new File(dir);
        if (!out.exists()) {
            // mkdir creates only the final "app" folder, so the storage root must already exist;
            // on failure an IllegalAccessError, an Error rather than an Exception, propagates to
            // the caller.
            if (!out.mkdir()) {
                throw new IllegalAccessError("Create " + dir + " failure.");
            }
        }
        if (out.exists()) {
            // The raw resource stream passes to readInputStream, which writes it to
            // storagePath/app/fileName only if no file exists there yet, so an existing copy is
            // never replaced.
            InputStream ins = context.getResources().openRawResource(intId);
            FileUtil.readInputStream(storagePath + "/app"+ "/" +fileName, ins);
        }
    }

    // 文件不存在时将输入流写入指定文件
    public static void readInputStream(String storageDirectory, InputStream inputStream)
    {
        // Existing content at the path is kept as it is; the stream is read and written only when
        // the file is missing.
        File file = new File(storageDirectory);
        InputStream inputSteam = null;
        try {
            if (!file.exists()) {
                inputSteam = inputStream;
                FileOutputStream fos = new FileOutputStream(file);
                int len = 0;
                // The buffer length comes from available(); the loop then reads until read returns
                // -1 and writes exactly len bytes from each pass.
                byte[] buf = new byte[inputSteam.available()];
                while ((len = inputSteam.read(buf)) != -1)
                {
                    fos.write(buf, 0, len);
                }
                fos.flush();
                fos.close();
                // Exceptions from opening or copying are printed and not rethrown, so a caller
                // cannot tell whether the file was written.
                inputSteam.close();

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //删除文件,需要传递文件路径
    public static boolean deleteFileWithPath(String srcPath) {
        boolean isSuccess = false;
        // checkDelete runs before the file check, so a SecurityException it throws reaches the
        // caller before anything is deleted.
        SecurityManager checker = new SecurityManager();
        File file = new File(srcPath);
        checker.checkDelete(srcPath);
        // Directories and missing paths are left untouched, and for them the method returns false.
        if (file.isFile()) {
            file.delete();
            isSuccess = true;
        }
        return isSuccess;
    }

    //删除文件夹
    public static boolean deleteDir(File dir) {
        // Deletes depth-first. A null argument or a path that is not a directory returns true
        // without deleting anything, and that includes a plain file.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                File file = new File(dir, children[i]);
                boolean isSuccess = file.isDirectory() ? deleteDir(file) : file.delete();
                // Stops at the first child that cannot be removed and returns false, leaving the
                // remaining children and the folder in place.
                if (!isSuccess) {
                    return false;
                }
            }
            // The folder is removed only after all its children, because File.delete fails on a
            // non-empty directory.
            return dir.delete();
        }

        return true;
    }

    /**
     * Result codes returned by createDir, removeDir, streamToFile, bytesToFile, copy,
     * copySdcardFile, copyTo and the asset-copy methods.
     */
    public static final int SUCCESS = 0;
    public static final int FAILED = -1;
    static final String LOG_TAG = "FileUtils";

    /**
     * 上下文
     **/
    private Context mContext;

    /**
     * getPath only checks the stored context for null; no other member of the class reads it.
     */
    public FileUtil(Context context){
        mContext = context;
    }

    /**
     * 得到存储log的地址 没有上下文时返回系统根目录
     *
     * @return
     */
    public String getPath() {

        // Whenever a context was supplied, the log root is PathUtil.LOG_PATH; otherwise it falls
        // back to the system root directory.
        if (mContext != null) {

            return PathUtil.LOG_PATH;

        }

        return Environment.getRootDirectory().getAbsolutePath();
    }


    /**
     * 取得日志文件夹保存路径
     *
     * @return
     */
    public String getLogPath() {
        // Appends the static logFilePath folder name; with the default "Log" this gives LOG_PATH +
        // "/Log".
        return getPath() + File.separator + logFilePath;
    }

    /**
     * 设置存储日志的文件的名称
     */
    public static String logFileName = "log.txt";

    /**
     * 设置存储日志的文件夹名称
     */
    public static String logFilePath = "Log";

    /**
     * 取得日志文件保存路径
     *
     * @return
     */
    public String getLogUrl() {
        // mkdirs creates the whole missing folder chain, and its result is ignored, so the path is
        // returned even when creation fails.
        File file = new File(getLogPath());

        if (!file.exists()) {

            file.mkdirs();

        }

        // With the defaults the result is LOG_PATH/Log/log.txt; changing the static logFileName or
        // logFilePath changes it for every instance.
        return getLogPath() + File.separator + logFileName;
    }

    /**
     * 取得日志文件
     *
     * @return
     */
    public File getLogFile() {
        File file = new File(getLogUrl());

        if (!file.exists()) {

            try {
                // Creates an empty file when none exists. A failure is only printed, and the File
                // object is returned even if nothing was created.
                file.createNewFile();
            } catch (IOException e) {

                e.printStackTrace();
            }

        }

        return file;
    }

    /**
     * 得到不同版本的路径
     * @param context
     * @param file
     * @return
     */
    public static Uri getUri(Context context,File file){

        Uri uri = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            String authority = "com.zenmeno.rxdrone.fileProvider";
            // The authority must match a provider declared in the manifest; otherwise
            // FileProvider.getUriForFile throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(context, authority, file);

        } else {

            uri = Uri.fromFile(file);
        }

        return uri;
    }

    /**
     * 分享文件
     *
     * @param dstFile 文件
     * @param mIme    文件类型
     * @param context 上下文
     */
    public static void ShareFile(File dstFile, String mIme, Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start from a non-Activity context, such as the
        // application context.
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.addCategory(Intent.CATEGORY_DEFAULT);
        // The grant flags let the receiving app open the content Uri placed in EXTRA_STREAM
        // without holding storage permission itself.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On N and above the authority is the package name plus ".fileProvider".
            // getMediaStoreUri then replaces the provider Uri with a MediaStore Uri when the MIME
            // type is video, image or audio.
            String authority = context.getPackageName() + ".fileProvider";
            Uri contentUri = FileProvider.getUriForFile(context, authority, dstFile);
            uri = FileUtil.getMediaStoreUri(context.getApplicationContext(), contentUri, dstFile);
        } else {
            uri = Uri.fromFile(dstFile);
        }
        share.setType(mIme);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // The chooser title comes from the application's string resources, not from the context
        // passed in.
        context.startActivity(Intent.createChooser(share, MainApplication.getApplication().getString(R.string.share_file)));
    }

    public static void insertImage(ContentResolver cr, File file, String saveFile) {
        // 把文件插入到系统图库
        try {
            // Copies the file at the given path into the system image collection with saveFile as
            // its title and no description; a missing file is printed and ignored.
            MediaStore.Images.Media.insertImage(cr, file.getAbsolutePath(), saveFile, null);
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        }

    }

    // 把位图插入到系统图库
    public static void insertImage(ContentResolver cr, Bitmap source, String title) {

        // Stores the bitmap as a new gallery image with a fixed description; the returned Uri
        // string is discarded.
        MediaStore.Images.Media.insertImage(cr, source, title, "Drone");

    }

    /**
     * 文件更新
     *
     * @param context
     * @param file
     * @param type
     */
    public static void notifyUpdate(final Context context, File file, final String type) {

        // On KitKat and above the path is passed to the media scanner. When the scan completes,
        // the callback broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with the Uri the scanner
        // produced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 4.4
            // MediaScanner方式
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String arg0, Uri arg1) {
                            // Runs after the scanner finishes, which can be after notifyUpdate has
                            // returned, so the captured context and type must still be usable
                            // then.
                            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            scanIntent.setType(type);
                            scanIntent.setData(arg1);
                            context.sendBroadcast(scanIntent);
                        }
                    });
        } else {
            // Below KitKat, a MEDIA_MOUNTED broadcast carrying the parent folder's file Uri is
            // sent instead of a direct scan.
            String relationDir = file.getParent();
            File file1 = new File(relationDir);
            Intent intent;
            intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.fromFile(file1.getAbsoluteFile()));
            intent.setType(type);
            context.sendBroadcast(intent);
        }

        // Sent in every case, after the version-specific step; its data is getUri's result, a
        // FileProvider Uri on N and above and a file Uri below.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                getUri(context, file));
        intent.setType(type);
        context.sendBroadcast(intent);
    }

    /**
     * 文件更新
     *
     * @param context
     * @param uri
     * @param type
     */
    public static void notifyUpdate(final Context context, Uri uri, final String type) {

        // The Uri overload sends only the scan broadcast on KitKat and above; older versions get a
        // MEDIA_MOUNTED broadcast and then a scan broadcast, both with the same Uri and type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 4.4
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setType(type);
            scanIntent.setData(uri);
            context.sendBroadcast(scanIntent);
        } else {
            Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    uri);
            intent.setType(type);
            context.sendBroadcast(intent);
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    uri);
            scanIntent.setType(type);
            context.sendBroadcast(scanIntent);

        }
    }


    /**
     * 删除视频在相册数据库里面
     *
     * @param context
     * @param list
     * @param isVideo
     */
    public static void deleteVideoInAlbumDB(Context context, List<String> list, boolean isVideo) {
        // Deletes MediaStore rows whose DATA column exactly equals each path, in the video table
        // or the image table. Row counts are discarded, and an empty list does nothing.
        ContentResolver resolver = context.getContentResolver();
        if(isVideo){
            for (String path :list){
                resolver.delete(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Video.VideoColumns.DATA + "=?",
                        new String[] { path });
            }

        }else{
            for (String path :list){

                resolver.delete(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.ImageColumns.DATA + "=?",
                        new String[] { path });
            }

        }
    }

    // 删除相册中的视频/图片文件
    public static int deleteVideoInAlbumUri(Context context, List<Uri> list, boolean isVideo) {
        // A null resolver returns FAILED before the list is read.
        ContentResolver resolver = context.getContentResolver();
        if(resolver == null) {
            return FAILED;
        }

        // Only the count from the last delete survives the loop. An empty list returns -1, and
        // with three Uris where the last one deletes 1 row the result is 1, whatever the first two
        // did.
        int deleteRet = -1;
        long mediaID = -1;
        if(isVideo){
            for (Uri uri :list){

                // Only the video branch skips null entries. ContentUris.parseId reads the numeric
                // last path segment, for example 42 from .../video/media/42.
                if (uri != null) {
                    mediaID = ContentUris.parseId(uri);
                    // The id is matched with LIKE and no wildcard, so it behaves as an equality
                    // test on the _ID text.
                    String selection = MediaStore.Video.Media._ID + " LIKE ?";
                    String[] selectionArgs = {String.valueOf(mediaID)};
                    deleteRet = resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
                }
            }

        }else{
            for (Uri uri :list){
                mediaID = ContentUris.parseId(uri);
                String selection = MediaStore.Images.Media._ID + " LIKE ?";
                String[] selectionArgs = {String.valueOf(mediaID)};
                deleteRet = resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);

            }

        }

        return deleteRet;
    }

    /**
     * 删除视频/图片文件
     *
     * @param context 上下文
     * @param path    路径
     */
    public static void deleteVideoInAlbum(Context context, String path, boolean isVideo) {
        try {

            // Two deletes run in order: a prefix match with LIKE path + "%" and then an exact DATA
            // match. The prefix form also removes rows such as path + "2.mp4" and anything inside
            // a folder named path.
            if(isVideo){
                final String select = "_data like ?";
                context.getContentResolver().delete(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, select, new String[] { path + "%" });
                context.getContentResolver().delete(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Video.VideoColumns.DATA + "=?",
                        new String[] { path });
            }else{

                final String select = "_data like ?";
                context.getContentResolver().delete(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, select, new String[] { path + "%" });
                context.getContentResolver().delete(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.ImageColumns.DATA + "=?",
                        new String[] { path });
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * 按文件名删除相册中的视频/图片文件
     *
     * @param context 上下文
     * @param path    路径
     * @param name    文件名
     */
    public static int deleteMediaInAlbum(Context context, String path, String name, boolean isVideo) {
        // Matches on the display name alone, so files with the same name in different folders are
        // indistinguishable. Only the first row the cursor returns is deleted.
        int deleteRet = -1;
        try {

            ContentResolver resolver = context.getContentResolver();
            if (null == resolver) {
                return deleteRet;
            }
            if(isVideo){

                // For example, a name of "a.mp4" selects every video row whose DISPLAY_NAME is
                // exactly "a.mp4".
                String selection = MediaStore.Video.Media.DISPLAY_NAME + "=?";
                String[] selectionArgs = new String[]{name};
                Cursor cursor = resolver.query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        null,
                        selection,
                        selectionArgs,
                        null);

                Uri deleteUri = null;
                if (cursor != null && cursor.moveToFirst()) {
                    // 获取图片的唯一标识
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                    long id = cursor.getLong(columnIndex);
                    // 获取删除的图片的Uri
                    deleteUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                    cursor.close();
                }
                if (deleteUri != null) {
                    // 删除操作，如果 "mediaUri" 未为空， 执行删除操作
                    deleteRet = resolver.delete(deleteUri, null, null);
                }



            }else{

                // Same lookup as the video branch, but against the images table.
                String selection = MediaStore.Images.Media.DISPLAY_NAME + "=?";
                String[] selectionArgs = new String[]{name};
                Cursor cursor = resolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null,
                        selection,
                        selectionArgs,
                        null);

                Uri deleteUri = null;
                if (cursor != null && cursor.moveToFirst()) {
                    // 获取图片的唯一标识
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                    long id = cursor.getLong(columnIndex);
                    // 获取删除的图片的Uri
                    deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    cursor.close();
                }
                if (deleteUri != null) {
                    // 删除操作，如果 "mediaUri" 未为空， 执行删除操作
                    deleteRet = resolver.delete(deleteUri, null, null);
                }

            }
        } catch (Exception ex) {

            // Any failure leaves deleteRet at -1, so callers see -1 for a missing resolver, no
            // match, or an exception.
            Dbug.i(TAG ,""+ ex.toString());
        }
        return deleteRet;
    }

    // 通知媒体库更新文件
    public static void scanFile(MediaScannerConnection msc, String url, boolean isVideo) {

        // The caller must have called connect() and waited for the connection callback; until
        // isConnected() is true the request is silently dropped.
        if(msc== null){
            return;
        }

        if(isVideo){
            // 判断连接是否建立, 如果建立就调用
            if (msc != null && msc.isConnected()) {
                //通知媒体库扫描文件
                msc.scanFile(url, "video/*");
            }
        }else {
            // 通知媒体库扫描文件
            if (msc != null && msc.isConnected()) {
                // Non-video files are always submitted as "image/jpeg", whatever their real
                // format.
                msc.scanFile(url, "image/jpeg");
            }
        }


    }


    /**
     * 获取系统相册中图片文件的缩略图
     * @param context 上下文
     * @param cr 相册
     * @param videoPath 图片文件路径
     * @return
     */
    public static Bitmap getImageThumbnail(Context context, ContentResolver cr, String videoPath) {

        // The lookup uses the context's resolver, while the cr argument is used only for the final
        // thumbnail fetch.
        ContentResolver testcr = context.getContentResolver();
        String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        String whereClause = MediaStore.Images.Media.DATA + " = ?";
        Cursor cursor = testcr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, whereClause,
                new String[]{videoPath}, null);
        int _id = 0;
        String imagePath = "";
        // Returns null when no image row has a DATA value equal to the given path.
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }


        if (cursor.moveToFirst()) {

            int _idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int _dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

            // Walks every matching row, so when several rows share the path, the id of the last
            // one is kept.
            do {
                _id = cursor.getInt(_idColumn);
                imagePath = cursor.getString(_dataColumn);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // 获取缩略图
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves memory at the
        // cost of alpha and some colour depth.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // MINI_KIND asks the MediaStore for its small thumbnail of the image row with the id found
        // above.
        return MediaStore.Images.Thumbnails.getThumbnail(cr, _id, MediaStore.Images.Thumbnails.MINI_KIND, options);
    }

    /**
     * 将一个图片的位图返回 img 图片路径 size 尺寸
     */
    public Bitmap getJpegT(String img, int size) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode, with inJustDecodeBounds set, allocates no pixels and only fills
        // outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(img, options);
        options.inJustDecodeBounds = false;

        // The sample size is the longer side divided by size. For a 4000x3000 image and size 500
        // it is 8, giving about 500x375. The decoder rounds to a power of two, so 4000/600 = 6
        // behaves as 4. A size of 0 throws ArithmeticException.
        if (options.outWidth > options.outHeight) {

            options.inSampleSize = options.outWidth / size;
        } else {

            options.inSampleSize = options.outHeight / size;
        }

        // When size exceeds the longer side the quotient is 0, which the decoder treats as 1, and
        // the image decodes at full size.
        return BitmapFactory.decodeFile(img, options);
    }

    /**
     * 转换图片颜色格式
     *
     * @param i420
     * @param argb
     * @param width
     * @param height
     */
    public static void conver_argb_to_i420(byte[] i420, int[] argb, int width,
                                           int height) {

        // Writes planar I420: a Y plane of width*height bytes, then a U plane starting at
        // frameSize, then a V plane starting at frameSize*5/4. For 4x2, U uses bytes 8-9, V bytes
        // 10-11, and the total is 12, so i420 needs width*height*3/2 bytes.
        int frameSize = width * height;

        int r, g, b, y, u, v, index = 0, yIndex = 0, uvIndex = frameSize, vuIndex = frameSize
                * 5 / 4;

        for (int h = 0; h < height; h++) {

            for (int w = 0; w < width; w++) {

                // The masks read only the red, green and blue bytes of each row-major ARGB pixel,
                // so alpha is ignored.
                r = (argb[index] & 0xff0000) >> 16;
                g = (argb[index] & 0xff00) >> 8;
                b = (argb[index] & 0xff);

                // Fixed-point BT.601 limited-range coefficients; +128 rounds before >>8. White
                // (255,255,255) gives y = (56228>>8)+16 = 235 and u = v = 128; black gives y = 16.
                y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;

                // Clamping to 0..255 before the byte cast keeps out-of-range results from
                // wrapping; values above 127 are stored as negative Java bytes with the right
                // unsigned bits.
                y = y < 0 ? 0 : y > 255 ? 255 : y;
                u = u < 0 ? 0 : u > 255 ? 255 : u;
                v = v < 0 ? 0 : v > 255 ? 255 : v;
                i420[yIndex++] = (byte) y;
                // Chroma comes from the top-left pixel of each 2x2 block, on even rows and even
                // columns, and is not averaged over the block.
                if (h % 2 == 0 && w % 2 == 0) {
                    i420[uvIndex++] = (byte) u;
                    i420[vuIndex++] = (byte) v;
                }
                index++;
            }
        }
    }
    /**
     * 根据文件Uri 和文件类型的不同 返回该文件类型的媒介库的Uri
     * @param context
     * @param uri
     * @param curFile
     * @return
     */
    public static Uri getMediaStoreUri(Context context, Uri uri, File curFile) {
        ContentResolver resolver = context.getContentResolver();
        // A null or empty Uri is returned unchanged without any lookup.
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            String type = resolver.getType(uri);
            if(!TextUtils.isEmpty(type)) {

                // The MIME type comes from the provider that owns the Uri; a type containing
                // "video/", "image/" or "audio/" is mapped to a MediaStore Uri for curFile by the
                // AppUtils helpers.
                if (type.contains("video/")) {
                    return AppUtils.getVideoContentUri(context, curFile);
                } else if (type.contains("image/")) {
                   return  AppUtils.getImageContentUri(context, curFile);
                } else if (type.contains("audio/")) {
                    return AppUtils.getAudioContentUri(context, curFile);
                }
            }
        }
        // Any other type, or no type at all, returns the Uri that was passed in.
        return uri;
    }

    /**
     * 复制assets目录下的所有文件 .
     * @param oldPath assets中的目录或文件名
     * @param newPath 复制后的路径
     */
    public static void copyFilesFassets(Context context, String oldPath, String newPath) {
        try {
            // AssetManager.list returns the child names under oldPath; an empty array is taken to
            // mean oldPath is a file.
            String fileNames[] = context.getAssets().list(oldPath);// 获取assets目录下的所有文件及目录名
            if (fileNames.length > 0) {// 如果是目录
                File file = new File(newPath);
                // mkdirs creates the whole destination chain before the children are copied into
                // it.
                file.mkdirs();// 如果文件夹不存在，则递归
                for (String fileName : fileNames) {
                    // Each child copies recursively. An exception in one child is caught inside
                    // that call, so its siblings still copy: listing "armeabi" as [a.so, b.so]
                    // writes newPath/a.so and newPath/b.so.
                    copyFilesFassets(context, oldPath + "/" + fileName, newPath + "/" + fileName);
                }
            } else {// 如果是文件
                InputStream is = context.getAssets().open(oldPath);
                // The destination is created or truncated, so existing files are overwritten.
                FileOutputStream fos = new FileOutputStream(new File(newPath));
                byte[] buffer = new byte[1024];
                int byteCount;
                while ((byteCount = is.read(buffer)) != -1) {// 循环从输入流读取 buffer字节
                    fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
                }
                fos.flush();// 刷新缓冲区
                is.close();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 加载私有目录中的库文件
    public static void loadLocal(Context context) {
        // getDir returns the private folder, created if needed, that the platform names with an
        // "app_" prefix. Every entry in it is passed to System.load, which needs an absolute path.
        File file = context.getDir("libs", Context.MODE_PRIVATE);
        File[] files = file.listFiles();

        for (int i = 0; i < files.length; i++) {
            // A file that is not a loadable native library makes System.load throw
            // UnsatisfiedLinkError, which propagates and stops the remaining loads.
            System.load(files[i].getAbsolutePath());
        }
    }

    // 检查私有目录中的so文件
    public static void loadSoFile(Context context){
        File file = context.getDir("libs", Context.MODE_PRIVATE);
        // Checks the same private "libs" folder that loadLocal and initAssetsFile use.
        isLoadSoFile(file);
    }

    public static boolean isLoadSoFile(File file){
        boolean  isResult = false;
        File[] files = file.listFiles();
        // listFiles returns null for a path that is not a directory or cannot be read, and that
        // case returns false.
        if (null == files)
            return false;
        for (int i = 0; i < files.length; i++) {
            // A match anywhere in the name counts, so "libffmpeg.so" and "ffmpeg-x" both set the
            // result; the loop does not stop at the first match.
            if(files[i].getName().contains("ffmpeg")){
                isResult = true;
            }
        }
        return isResult;
    }

    // 复制目录中的so文件
    public static int copy(final String fromFolder, final String toFolder) {

        File f = new File(fromFolder);
        if (!f.exists()) {
            // A missing source, or one that cannot be listed, returns FAILED before the
            // destination is touched.
            return FAILED;

        }

        File[] sFileArray = f.listFiles(); // 获得文件列表数组
        if (sFileArray == null) {
            return FAILED;
        }
        File sPath = new File(toFolder);   // 创建需要传入的file路径
        if (!sPath.exists()) {
            // mkdirs creates the destination folder chain when it is missing.
            sPath.mkdirs();

        }

        for (int i = 0; i < sFileArray.length; i++) {
            if (sFileArray[i].isDirectory()) {  // 是文件夹就递归复制
                // The destination for a subfolder is toFolder + name + "/", so toFolder should end
                // with a separator: copy("/a/", "/b/") puts subfolder x in "/b/x/".
                copy(sFileArray[i].getPath() + "/", toFolder + sFileArray[i].getName() + "/");

            } else {

                // 过滤掉不是".so"文件
                String mFileName = sFileArray[i].getName();
                // The test is a substring match, so names like "libx.so.1" are copied too. The
                // joined path may contain "//", which the file system reads as one separator.
                if(mFileName.contains(".so")){
                    copySdcardFile(sFileArray[i].getPath(), toFolder + File.separator + sFileArray[i].getName());

                }
            }
        }
        // The results of nested copy and copySdcardFile calls are not checked, so SUCCESS only
        // means the source folder could be listed.
        return SUCCESS;
    }

    // 复制文件
    public static int copySdcardFile(String fromFile, String toFile) {
        try {
            FileInputStream fosfrom = new FileInputStream(fromFile);
            // The destination is created or truncated before any byte is read from the source.
            FileOutputStream fosto = new FileOutputStream(toFile);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] bt = new byte[1024];
            int c;
            while ((c = fosfrom.read(bt)) != -1) {
                // The whole source is gathered in memory in 1 KiB reads and then written in a
                // single call, so memory use grows with file size.
                baos.write(bt, 0, c);
            }
            fosto.write(baos.toByteArray());
            baos.close();
            fosto.close();
            fosfrom.close();
            return SUCCESS;
        }catch (Exception e){
            // Any exception, including a missing source, returns FAILED.
            return FAILED;

        }

    }

    /**
     * 文件状态枚举法
     */
    public enum FileState{
        /**
         * One of the four values fileState returns; the tag strings are what toString prints.
         */
        FState_Dir("I am director!"),
        FState_File("I am file!"),
        FState_None("I am a ghost!"),
        FState_Other("I am not human!");

        // tag
        private String tag;

        private FileState(String tag){
            this.tag = tag;
        }

        public String getTag(){
            return tag;
        }

        @Override
        public String toString(){
            return getTag();
        }
    }

    /**
     * 文件属性状态
     * @param folderPath
     * @return
     */
    public static FileState fileState(String folderPath){
        return  fileState(new File(folderPath));
    }

    /**
     * 文件属性状态
     * @param file
     * @return
     */
    public static FileState fileState(File file){
        // Checks run in a fixed order: existence first, then regular file, then directory. A path
        // that exists but is neither becomes FState_Other.
        if (!file.exists()){
            return FileState.FState_None;
        }

        if (file.isFile()){
            return FileState.FState_File;
        }

        if (file.isDirectory()){
            return FileState.FState_Dir;
        }

        return FileState.FState_Other;
    }

    /**
     * 创建文件夹
     * @param folder
     * @return 0 - 创建成功；-1 - 创建失败。
     */
    public static int createDir(String folder){
        return  createDir(new File(folder));
    }

    public static int createDir(File folder){
        // An existing directory counts as success without calling mkdirs, which would return false
        // for a folder that already exists.
        if (folder.exists()){
            if (folder.isDirectory()){
                return SUCCESS;
            } else {
                // A regular file at the folder path is deleted so a directory can take its place,
                // and its content is lost.
                folder.delete();
            }
        }

        if (folder.mkdirs()){
            return SUCCESS;
        }
        // FAILED also covers the case where the blocking file could not be deleted, because mkdirs
        // then fails.
        return FAILED;
    }

    /**
     * 删除文件夹
     * @param folder
     * @return 0 - 删除成功；-1 - 删除失败。
     */
    public static int removeDir(String folder){
        return  removeDir(new File(folder));
    }

    public static int removeDir(File folder){
        // A missing path counts as already removed.
        if (!folder.exists()) return SUCCESS;

        if (folder.isDirectory()){
            File[] files = folder.listFiles();
            if (files != null){
                for (File file : files){
                    if (file.isDirectory()){
                        // Children are removed depth-first, and their individual results are
                        // ignored.
                        removeDir(file);
                    } else {
                        file.delete();
                    }
                }
            }
        }

        // The result depends only on deleting the folder itself, which fails if any child
        // survived. A plain file is simply deleted.
        if (folder.delete()){
            return SUCCESS;
        }
        return FAILED;
    }

    /**
     * 检查文件目录，目录不存在的情况下直接创建目录
     * @param filePath
     */
    public static void checkParentPath(String filePath){
        checkParentPath(new File(filePath));
    }

    public static void checkParentPath(File file){
        File parentFile = file.getParentFile();
        // A path with no parent part, such as a bare relative name, needs no folder and is
        // skipped.
        if (parentFile != null){    // 目录非空
            if (!parentFile.isDirectory()){   // 目录不存在
                // Goes through createDir, so a regular file occupying the parent path is deleted;
                // the returned code is ignored, and a failure only shows up when the later open
                // fails.
                createDir(parentFile);       // 创建目录
            }
        }
    }

    /**
     * 将流保存到文件
     * @param filePath
     * @param srcStream
     * @return 0 - 保存成功; -1 - 保存失败.
     */
    public static int streamToFile(String filePath, InputStream srcStream, boolean append){
        return streamToFile(new File(filePath), srcStream, append);
    }

    public static int streamToFile(File fileDst, InputStream srcStream, boolean append){
        // The parent folder is created first, so a new FileOutputStream does not fail on a missing
        // directory.
        checkParentPath(fileDst);

        FileOutputStream fos = null;
        try {
            // With append false the file is truncated; with true the stream's bytes go after the
            // existing content.
            fos = new FileOutputStream(fileDst, append);
            byte[] buf = new byte[BUF_SIZE];
            int len;
            while(true){
                len = srcStream.read(buf);
                if (len == -1)
                    break;

                // Only the len bytes actually read are written, so a short final chunk does not
                // add stale buffer bytes.
                fos.write(buf, 0, len);
            }
            fos.flush();

            return SUCCESS;
        } catch (Exception e) {
            // Any failure returns FAILED and may leave a partly written file. srcStream is never
            // closed here; copyTo and the asset methods close their own streams.
            return FAILED;
        } finally {
            if (fos != null){
                try {
                    fos.close();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * 将字节数组保存到文件
     * @param fileDst
     * @param dataSrc
     * @param offset
     * @param size
     * @return 0 - 保存成功; -1 - 保存失败.
     */
    public static int bytesToFile(File fileDst, byte[] dataSrc, int offset, int size, boolean append){
        // The parent folder is created even when the data turns out to be null.
        checkParentPath(fileDst);

        if (dataSrc == null){
            return FAILED;
        }

        // A size of 0 or less means dataSrc.length counted from offset; if offset + size runs past
        // the array, write throws and the method returns FAILED.
        if (size <= 0){
            size = dataSrc.length;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileDst, append);
            fos.write(dataSrc, offset, size);
            fos.flush();

            return SUCCESS;
        } catch (Exception e) {
            return FAILED;
        } finally {
            if (fos != null){
                try {
                    fos.close();
                } catch (Exception cls) {

                }
            }
        }
    }

    public static int bytesToFile(File fileDst, byte[] dataSrc, boolean append){
        // dataSrc.length is read before the null check in the main overload, so a null array
        // throws NullPointerException here.
        return bytesToFile(fileDst, dataSrc, 0, dataSrc.length, append);
    }

    public static int bytesToFile(File fileDst, byte[] dataSrc){
        // Always overwrites the whole file with the array.
        return bytesToFile(fileDst, dataSrc, false);
    }

    /**
     * 将字符串写入到文件
     * @param fileDst
     * @param strSrc
     * @return
     */
    public static int stringToFile(File fileDst, String strSrc){
        // getBytes uses the platform default charset, UTF-8 on Android, and the file is
        // overwritten.
        return bytesToFile(fileDst, strSrc.getBytes());
    }

    public static int bytesToFile(String filePath, byte[] dataSrc, int offset, int size, boolean append){
        // Path-string form of the main overload; the same offset and size rules apply.
        return bytesToFile(new File(filePath), dataSrc, offset, size, append);
    }

    /**
     * 将文件内容读入字节数组
     * @param filePath
     * @param offset
     * @param size
     * @return
     */
    public static byte[] fileToBytes(String filePath, int offset, int size){
        // Converts the path and delegates; offset and size follow the File overload's rules.
        return fileToBytes(new File(filePath), offset, size);
    }

    public static byte[] fileToBytes(File fileSrc){
        // Offset 0 with size 0 reads the whole file.
        return fileToBytes(fileSrc, 0, 0);
    }

    public static String fileToString(File fileSrc){
        byte[] data = fileToBytes(fileSrc);
        // Decodes with the default charset; null means the file was missing or could not be read.
        return data != null ? new String(data) : null;
    }

    public static byte[] fileToBytes(File fileSrc, int offset, int size){
        // A negative size or a missing file returns null before opening anything.
        if (size < 0 || !fileSrc.exists()){
            return null;
        }

        InputStream in = null;
        try {
            in = new FileInputStream(fileSrc);
            // skip moves past the first offset bytes, so a 0 offset reads from the start.
            in.skip(offset);
            if (size == 0){
                // A size of 0 means everything left after the skip: a 100-byte file with offset 30
                // gives a 70-byte array.
                size = in.available();
            }
            byte[] bytes = new byte[size];
            // Bytes past the end of the file stay zero: a 100-byte file read with offset 90 and
            // size 20 returns 20 bytes whose last 10 are 0.
            in.read(bytes, 0, size);
            return bytes;
        } catch (Exception ignored) {

        } finally {
            try {
                if (in != null){
                    in.close();
                }
            } catch (Exception cls){

            }
        }
        // Reached only after an exception, which is swallowed, so every failure comes back as
        // null.
        return null;
    }

    /**
     * 对文件进行复制到目标文件
     * @param fileDst
     * @param fileSrc
     * @return
     */
    public static int copyTo(String fileDst, String fileSrc){
        // The destination comes first and the source second, the reverse of many copy APIs.
        return copyTo(new File(fileDst), new File(fileSrc));
    }

    public static int copyTo(File fileDst, File fileSrc){
        // The source must be an existing regular file; directories and missing paths return
        // FAILED.
        if (fileState(fileSrc) != FileState.FState_File){
            return FAILED;
        }

        InputStream in = null;
        try {
            in = new FileInputStream(fileSrc);
            // streamToFile overwrites the destination and creates its parent folder; the input
            // stream is closed in the finally block below.
            if (streamToFile(fileDst, in, false) == SUCCESS){
                return SUCCESS;
            }
        } catch (Exception ignored) {

        }finally {
            try {
                if (in != null){
                    in.close();
                }
            } catch (Exception cls){

            }
        }

        return FAILED;
    }

    /**
     * 将asset中的文件保存到指定文件
     * @param context
     * @param strAssetFilePath
     * @param strDstFilePath
     * @return
     */
    public static int assetToFile(Context context, String strAssetFilePath, String strDstFilePath){
        // Converts the destination path and delegates to the File overload.
        return assetToFile(context, strAssetFilePath, new File(strDstFilePath));
    }

    public static int assetToFile(Context context, String strAssetFilePath, File fileDst){

        InputStream in = null;
        try {
            in = context.getAssets().open(strAssetFilePath);
            // A missing asset makes open throw; the exception is swallowed and the method returns
            // FAILED.
            if (streamToFile(fileDst, in, false) == SUCCESS){
                return SUCCESS;
            }
        } catch (Exception ignored) {

        }finally {
            try {
                if (in != null){
                    in.close();
                }
            } catch (Exception cls){

            }
        }

        return FAILED;
    }

    public static int assetToFileIfNotExist(Context context, String strAssetFilePath, File fileDst){

        InputStream in = null;
        try {
            in = context.getAssets().open(strAssetFilePath);
            // The copy is skipped when the destination is a regular file whose length equals the
            // asset stream's available(). An asset changed at the same size is not re-copied,
            // while a 2000-byte file against a 2048-byte asset is overwritten.
            if (checkExistBySize(fileDst, in.available())){
                return SUCCESS;
            }
            if (streamToFile(fileDst, in, false) == SUCCESS){
                return SUCCESS;
            }
        } catch (Exception ignored) {

        }finally {
            try {
                if (in != null){
                    in.close();
                }
            } catch (Exception cls){

            }
        }

        return FAILED;
    }

    /**
     * 读取asset中的文件为字节数组
     * @param context
     * @param strAssetFilePath
     * @return
     */
    public static byte[] assetToBytes(Context context, String strAssetFilePath){

        InputStream in = null;
        try {
            in = context.getAssets().open(strAssetFilePath);
            // The array length comes from available(), and a single read fills it.
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            return bytes;
        } catch (Exception e) {
            // assetToBytes is the only method that records an exception for getLastException.
            setLastException(e);
        }finally {
            try {
                if (in != null){
                    in.close();
                }
            } catch (Exception cls){

            }
        }

        return null;
    }

    public static String assetToString(Context context, String strAssetFilePath){
        byte[] data = assetToBytes(context, strAssetFilePath);
        // Decodes with the default charset; null means the asset could not be read.
        return data != null ? new String(data) : null;
    }

    /**
     * 检查asset中是否存在文件
     * @param assetManager
     * @param strAssetFilePath
     * @return
     */
    public static boolean assetExist(AssetManager assetManager, String strAssetFilePath){
        InputStream in = null;
        try {
            in = assetManager.open(strAssetFilePath);
            return true;
        } catch (IOException ignored) {

        }finally {
            try {
                if (in != null){
                    in.close();
                }
            } catch (Exception cls){

            }
        }
        return false;
    }

    /**
     * 判断是否有外部存储设备sdcard
     * @return
     */
    public static boolean isSDMounted(){
        // Only MEDIA_MOUNTED counts, so read-only storage reports false.
        if (Environment.getExternalStorageState().equals (Environment.MEDIA_MOUNTED) ) {
            return true ;
        }
        return false;
    }

    /**
     * 判断剩余空间是否足够
     * @param availableSize 所需空间(MB)
     * @return
     */
    public static boolean isSDAvailable(int availableSize){
        // The size is in megabytes; 1024L forces long arithmetic, so 4096 MB becomes 4,294,967,296
        // bytes without int overflow. Free space equal to the request passes.
        if (!isSDAvailable()) return false;
        long avSpace = availableSize * 1024L * 1024;
        if (getSDLeftSpace() < avSpace){
            return false;
        }
        return true;
    }

    /**
     * 判断外部存储设备sdcard是否可读写
     * @return
     */
    public static boolean isSDAvailable(){
        if (!isSDMounted()){
            return false;
        }

        File path = Environment.getExternalStorageDirectory();
        // Beyond being mounted, the storage root must be both readable and writable by this
        // process.
        if (!path.canRead() || !path.canWrite()){
            return false;
        }
        return true;
    }

    /**
     * 得到SDCard剩余的字节数
     */
    public static long getSDLeftSpace(){
        if (!isSDMounted()){
            // Unmounted storage reports 0 free bytes instead of throwing.
            return 0;
        }

        String root = Environment.getExternalStorageDirectory() + File.separator;
        StatFs stat = new StatFs(root);
        long block_size = stat.getBlockSize();
        long blocks = stat.getAvailableBlocks();
        // getAvailableBlocks counts only blocks usable by ordinary apps. Both values are already
        // long, so the product cannot overflow int.
        return blocks * block_size;
    }

    /**
     * 转换单位
     * @param bytes
     * @return
     */
    public static String coverSize(long bytes) {
        String coverString;
        // Each step uses 1024-based units: 1536 gives "1.5K", and 1,572,864 gives "1.5M".
        if (bytes < 1024) {
            coverString = bytes + "b";
        } else if (bytes < 1024 * 1024) {
            coverString = String.format(Locale.getDefault(), "%.1fK", bytes / 1024f);
        } else if (bytes < 1024 * 1024 * 1024) {
            // bytes / 1024 is integer division, so partial kilobytes are dropped before the float
            // division. The default locale can print a comma, as in "1,5M".
            coverString = String.format(Locale.getDefault(), "%.1fM", bytes / 1024 / 1024f);
        } else {
            // 1024 * 1024 * 1024 still fits in an int (1,073,741,824); 1,610,612,736 bytes gives
            // "1.5G".
            coverString = String.format(Locale.getDefault(),"%.1fG", bytes / 1024 / 1024 / 1024f);
        }
        return coverString;
    }

    /**
     * 获取rom 剩余空间
     * @return
     */
    public static long getROMLeft() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getAbsolutePath());
        long blockSize, totalBlocks, availableBlocks;
        blockSize = stat.getBlockSize();
        totalBlocks = stat.getBlockCount();
        availableBlocks = stat.getAvailableBlocks();
        // Available bytes on the data partition, which holds app-private storage, computed as
        // available blocks times block size in long arithmetic.
        return availableBlocks * blockSize;
    }

    /**
     * 获取私有目录路径
     * @param context
     * @param mName
     * @return
     */
    public static String getDirPathInPrivate(Context context, String mName){
        File file =context.getDir(mName,Context.MODE_PRIVATE);
        // getDir creates the folder if needed; the trailing separator lets callers append a file
        // name directly.
        return file.getAbsolutePath()+File.separator;
    }

    /**
     * 获取app中SO 文件目录
     * @param context
     * @return
     */
    public static String getSoPath(Context context) {

        // Builds the path as a string only; nothing checks that the folder exists.
        return context.getApplicationInfo().dataDir + "/lib/";
    }

    /**
     * 尝试文件锁定
     * @param filePath
     * @return
     */
    public static FileLock tryFileLock(String filePath){
        return tryFileLock(new File(filePath));
    }

    public static FileLock tryFileLock(File file){
        try{
            // Creates the parent folder first. Opening a FileOutputStream truncates any existing
            // content of the lock file.
            checkParentPath(file);
            FileChannel fileChannel = new FileOutputStream(file).getChannel();
            // tryLock returns null when another process holds the lock; isValid on null then
            // throws, and the catch turns that into a logged failure and a null result. A lock
            // already held in this process throws OverlappingFileLockException, with the same
            // outcome.
            FileLock fileLock = fileChannel.tryLock();
            if (fileLock.isValid()){
                return fileLock;
            }
        } catch (Exception e){
            Log.e(TAG, "tryFileLock " + file + " FAIL! " + e.getMessage());
        }
        return null;
    }

    /**
     * 文件解锁
     * @param fileLock
     * @param file
     */
    public static void freeFileLock(FileLock fileLock, File file){
        if (file != null){
            // The lock file is deleted before the lock is released; each argument may be null
            // independently.
            file.delete();
        }

        if (fileLock != null && fileLock.isValid()){
            try {
                // release is called only on a valid lock, and an IOException from it is ignored.
                fileLock.release();
            } catch (IOException ignored) {

            }
        }
    }

    /**
     * 取得指定路径的文件名。
     * @param filePath
     * @return
     */
    public static String getPathName(String filePath){
        int index = filePath.lastIndexOf(SEPARATOR);
        // Returns the text after the last separator: "/a/b/c.txt" gives "c.txt", a name without a
        // separator comes back whole, and a trailing separator gives "".
        return filePath.substring(index + 1, filePath.length());
    }

    /**
     * 重命名
     * @param orgFilePath
     * @param newFilePath
     * @return
     */
    public static boolean reNamePath(String orgFilePath, String newFilePath){
        File oriFile = new File(orgFilePath);
        File newFile = new File(newFilePath);

        // renameTo returns false instead of throwing, for example when the target is on another
        // file system.
        return oriFile.renameTo(newFile);
    }

    /**
     * 罗列指定路径下的所有文件夹路径
     * @param path
     * @return
     */
    public static List<String> listPath(String path){
        List<String> listPath = new ArrayList<String>();

        SecurityManager checker = new SecurityManager();
        File file = new File(path);
        checker.checkRead(path);
        // Only direct subfolders are listed, as absolute paths; a file path or an unreadable
        // folder gives an empty list.
        if (file.isDirectory() && file.listFiles() != null) {
            for (File sfile: file.listFiles()){
                if (sfile.isDirectory()){
                    listPath.add(sfile.getAbsolutePath());
                }
            }
        }

        return listPath;
    }

    /**
     * 删除空白文件夹(只能删除一级的空白文件夹(非包含子目录的))
     * @param path
     * @return
     */
    public static int deleteBlankPath(String path) {
        // Status codes: 1 when the path is not writable, which includes a missing path; 2 when it
        // has entries; 0 when deleted; 3 when delete fails. A plain file lists as null and is
        // deleted with code 0.
        File file = new File(path);
        if (!file.canWrite())
            return 1;

        if (file.list() != null && file.list().length > 0)
            return 2;
        
        if (file.delete())
            return 0;
        
        return 3;
    }

    /**
     * 获取SD根路径
     * @return
     */
    public static String getSDRoot(){

        // Ends with a separator so a relative name can be appended directly.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * 文件尺寸检测
     * @param file
     * @param size
     * @return -true: 存在并且文件大小一致；-false: 不存在或者文件大小不一致
     */
    public static boolean checkExistBySize(File file, long size){
        // True only for an existing regular file of exactly the given length in bytes;
        // assetToFileIfNotExist uses it to skip identical-size copies.
        return file.exists() && file.isFile() && file.length() == size;
    }

    /**
     * Parameter types (path, mode, uid, gid) used to look up the framework method reflectively.
     */
    private static final Class<?>[] SIG_SET_PERMISSION = new Class<?>[] {
            String.class, int.class, int.class, int.class
    };
    /**
     * 设置文件权限
     * filePath full path of file
     * chmodVal file permission
     */
    public static int setPermissions(String filePath, int chmodVal) {
        // Passes -1 for both uid and gid and forwards only the mode.
        return setPermissions(filePath, chmodVal, -1, -1);
    }

    /**
     * 设置文件权限
     * filePath full path of file
     * chmodVal file permission
     */
    public static int setPermissions(String filePath, int chmodVal, int uid, int gid) {
        int ret = -1;
        try {
            //chmod filePath 后面的权限 修改该文件夹的权限
            Class<?> className = Class.forName("android.os.FileUtils");
            Method setPermissions = className.getDeclaredMethod("setPermissions", SIG_SET_PERMISSION);
            setPermissions.setAccessible(true);
            // The mode is usually built from the octal constants below, for example S_IRWXU |
            // S_IRGRP | S_IXGRP = 0750.
            ret = (Integer) setPermissions.invoke(null, filePath, chmodVal, uid, gid);
        } catch (Exception ignored) {

        }
        return ret;
    }

    /**
     * 文件权限
     */
    public static final int S_IRWXU = 00700;
    /**
     * The leading zero makes these Java octal literals, each the POSIX mode bit of the same name:
     * S_IRUSR 00400 is 256 decimal.
     */
    public static final int S_IRUSR = 00400;
    public static final int S_IWUSR = 00200;
    public static final int S_IXUSR = 00100;

    /**
     * Group bits, one octal digit lower than the owner bits.
     */
    public static final int S_IRWXG = 00070;
    public static final int S_IRGRP = 00040;
    public static final int S_IWGRP = 00020;
    public static final int S_IXGRP = 00010;

    /**
     * Bits for all other users, the lowest octal digit.
     */
    public static final int S_IRWXO = 00007;
    public static final int S_IROTH = 00004;
    public static final int S_IWOTH = 00002;
    public static final int S_IXOTH = 00001;

    /**
     * 创建链接文件
     * @param target
     * @param linkPath
     * @return
     */
    public static boolean createLink(String target, String linkPath) {
        boolean ret = false;

        try {
            // Runtime.exec splits the command on whitespace, so a path containing spaces becomes
            // several separate arguments.
            String command = String.format("ln -s %s %s", target, linkPath);
            Process process = Runtime.getRuntime().exec(command);
            InputStream inputStream = process.getInputStream();
            int n;
            // Standard output is drained, each byte printed as an int, before waiting, so the
            // child process cannot block on a full pipe.
            while ((n = inputStream.read()) != -1) {
                System.out.print(n);
            }
            inputStream.close();
            process.waitFor();
            // True means only that no exception occurred; the exit code of ln is not checked.
            ret = true;
        } catch (Exception ignored) {

        }
        return ret;
    }

    /**
     * A weak reference lets the stored exception be garbage-collected, so getLastException can
     * return null even after a failure.
     */
    private static WeakReference<Exception> exReference;

    /**
     * 打印最后的异常。
     */
    public static void printLastException(){
        // Prints the stack trace only if an exception is still held.
        Exception e = getLastException();
        if (e != null){
            e.printStackTrace();
        }
    }

    private static void setLastException(Exception e){
        // Each call replaces the earlier reference.
        exReference = new WeakReference<Exception>(e);
    }

    public static Exception getLastException(){
        // Returns null when nothing was recorded or the exception has been collected.
        return exReference != null ? exReference.get() : null;
    }

    private void initAssetsFile(Context context) {
        // The target is the private "libs" folder, the same one loadLocal loads from.
        String mSoPath = context.getDir("libs", Context.MODE_PRIVATE).getAbsolutePath();
        try {
            String mStrings[] = context.getAssets().list("armeabi");
            boolean mUpdate = false;
            if (mStrings != null) {
                for (int i = 0; i < mStrings.length; i++) {
                    // AppUtils.checkFileExist receives mSoPath joined directly to each asset name,
                    // and the first missing name ends the scan.
                    if (!AppUtils.checkFileExist(mSoPath + mStrings[i])) {
                        mUpdate = true;
                        break;
                    }
                }
            }
            if (mUpdate) {
                // When any file is missing, the whole "armeabi" asset folder is copied again,
                // overwriting files already there.
                FileUtil.copyFilesFassets(context, "armeabi", mSoPath);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
    }

    private void initAssetsFile2(Context context) {

    // 获取路径 path_so
    String mPath_so = context.getFilesDir().toString() + "/armeabi/";
    try {
        String mStrings[] = context.getAssets().list("lib");
        boolean mUpdate = false;
        if (mStrings != null) {
            // 检查so库是否都已复制
            for (int i = 0; i < mStrings.length; i++) {
                // Stops at the first asset name not found under mPath_so.
                if (!AppUtils.checkFileExist(mPath_so + mStrings[i])) {
                    mUpdate = true;
                    break;
                }
            }
        }
        if (mUpdate) {
            // Copies the entire "lib" asset tree, so files that already exist are overwritten as
            // well.
            FileUtil.copyFilesFassets(context, "lib", mPath_so);
        }
    } catch (IOException e) {
        e.printStackTrace();
        return;
    }
}

    public static void saveByte(byte[] bt, int nWidth,
                                int nHeight, int nYuv, FileOutputStream fs) {
        // 保存文件的头部申明

        byte[] mWidth = FileUtil.intToByte(nWidth);
        byte[] mYuv = FileUtil.intToByte(nYuv);
        byte[] mHeight = FileUtil.intToByte(nHeight);

        // The header arrays are built before the null check, and a null stream writes nothing.
        if (fs == null) return;

        try {

            // The 12-byte header comes in the order format, width, height, each 4 bytes
            // little-endian, followed by the frame bytes; the stream is flushed but left open for
            // the caller.
            fs.write(mYuv);
            fs.write(mWidth);
            fs.write(mHeight);
            fs.write(bt);
            fs.flush();

        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    // 整数转为小端序的4字节数组
    public static byte[] intToByte(int number) {
        int temp = number;
        byte[] b = new byte[4];
        for (int i = 0; i < b.length; i++) {
            // Takes the low byte, then shifts right by 8: 0x01020304 gives {04, 03, 02, 01}. The
            // arithmetic shift keeps the sign, so -1 gives four 0xFF bytes.
            b[i] = new Integer(temp & 0xff).byteValue();//将最低位保存在最低位
            temp = temp >> 8; // 向右移8位
        }
        return b;
    }

    /**
     * 将字符串写入指定文件
     * @param  oldPath  String  文件路径
     * @param  newPath  String  写入的内容
     */
    public  static  String getFromAsset(String oldPath, String newPath) throws IOException {
        try {

            // Opens the file at oldPath for overwriting and stores newPath's bytes as its content,
            // in the default charset; the method always returns "".
            FileOutputStream out =new FileOutputStream(oldPath);
            out.write(newPath.getBytes());
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

       return "";
    }

    public  void writeFileSdcardFile(String oldPath,String newstr) throws IOException{
        try {

            // Overwrites the file at oldPath with newstr in the default charset; exceptions are
            // printed and not rethrown.
            FileOutputStream out =new FileOutputStream(oldPath);
            out.write(newstr.getBytes());
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public  String readFileSdcardFile(String fileName) throws IOException{
        String res="";
        try{
            FileInputStream fin=new FileInputStream(fileName);
            int length=fin.available();
            byte[] buffer=new byte[length];
            fin.read(buffer);
            fin.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return res;
    }

    public static String readSDFile(String fileName) throws IOException {
        File file = new File(fileName);
        FileInputStream fis = new FileInputStream(file);
        int length = fis.available();
        byte [] buffer = new byte[length];
        fis.read(buffer);
        fis.close();
        return "";
    }

    public static void writeSDFile(String fileName, String write_str) throws IOException{

        File file = new File(fileName);
        // Overwrites any existing file; failures propagate to the caller as IOException.
        FileOutputStream fos = new FileOutputStream(file);
        byte [] bytes = write_str.getBytes();
        fos.write(bytes);
        fos.close();

    }

    //如果该文件和子目录存在，则删除该文件和目录
    public static void deleteFile(File dir) {
        // Deletes depth-first; an empty folder is removed at once, and delete results are ignored.
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            // A folder that cannot be listed is left untouched.
            if (files == null) {
                return;
            } else if (files.length < 1) {
                dir.delete();
                return;
            }
            for (int j = 0; j < files.length; j++) {
                deleteFile(files[j]);
            }
            dir.delete();
            return;
        } else if (dir.exists()) {
            dir.delete();
            return;
        }
    }

    public static Bitmap getBitmapFromUri(Uri uri, Context context) throws IOException {
        // The descriptor is opened read-only and closed after decoding; the image is decoded at
        // full size with no sampling, and undecodable content gives a null bitmap.
        ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }

    private static String readTextFromUri(Uri uri, Context context) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        // Try-with-resources closes both the reader and the stream. requireNonNull turns a null
        // stream from the provider into a NullPointerException.
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
             BufferedReader reader = new BufferedReader(
                     new InputStreamReader(Objects.requireNonNull(inputStream)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators and none are added back, so "a\nb" becomes
                // "ab".
                stringBuilder.append(line);
            }
        }
        return stringBuilder.toString();
    }

    public static void deleteFile(Uri fileUri, Context context) {
        if (fileUri != null) {
            try {

                // deleteDocument expects a document Uri from the Storage Access Framework; a
                // FileNotFoundException is printed and ignored.
                DocumentsContract.deleteDocument(context.getContentResolver(), fileUri);

            } catch (FileNotFoundException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * 读取txt文本
     * @param POSITION
     * @param fileUrl
     * @return
     */
    public static List<FlightInfo> readTxtData(String POSITION, String fileUrl) {
        List<FlightInfo> datas = new ArrayList<FlightInfo>();

        try {

            // The file path is POSITION, a separator, then fileUrl, the same layout
            // writeFlightInfo writes to.
            String file= POSITION + File.separator  + fileUrl;
            BufferedReader Bufreader = new BufferedReader(new FileReader(file));
            boolean bl = true;
            String line = null;
            while(bl) {
                line = Bufreader.readLine();
                if(line == null) {
                    bl = false;
                }else{
                    // Empty lines are skipped, including the blank line that follows a \r\n pair
                    // if one is read separately.
                    if(line.isEmpty()) {
                        continue;
                    }

                    String[] args = line.split(",");
                    FlightInfo dt = new FlightInfo();
                    // A line needs at least 12 comma-separated fields; shorter lines are ignored,
                    // and extra fields after the twelfth are dropped.
                    if(args.length>11)
                    {
                        // The field order matches writeFlightInfo: date, site, longitude,
                        // latitude, time, max speed, max height, max distance, max satellites,
                        // total time, photo count, video count.
                        // "d,1,113.5,22.3,10,5,30,100,8,600,2,1" fills every field.
                        dt.setfSDate(args[0]);
                        dt.setfSite(Integer.parseInt(args[1]));
                        dt.setfLongitude(Double.parseDouble(args[2]));
                        dt.setfLatitude(Double.parseDouble(args[3]));

                        dt.setfTime(Integer.parseInt(args[4]));
                        dt.setfMaxSpeed(Integer.parseInt(args[5]));
                        dt.setfMaxHeight(Integer.parseInt(args[6]));
                        dt.setfMaxDistance(Integer.parseInt(args[7]));

                        dt.setfMaxSatellites(Integer.parseInt(args[8]));

                        dt.setfTotalTime(Integer.parseInt(args[9]));
                        dt.setfPhotoNum(Integer.parseInt(args[10]));

                        dt.setfVideoNum(Integer.parseInt(args[11]));

                        datas.add(dt);
                    }
                }

            }
        } catch (Exception e) {
            // A bad number stops the read at that line, and the records parsed before it are still
            // returned.
            Dbug.e(TAG, "readTxt: "+e.toString());
        }
        return datas;
    }

    /**
     * 写入txt飞机信息
     * @param POSITION
     * @param fileUrl
     * @param flightInfo
     */
    public static void wtriteTxtData(String POSITION, String fileUrl, FlightInfo flightInfo, boolean isShow){
        String line = "";
        line = "日期" + " = " + flightInfo.getfSDate() + "," +
                "位置" + " = " + flightInfo.getfSite() + "," +
                "经度" + " = " + flightInfo.getfLongitude()+ "," +
                "纬度" + " = " + flightInfo.getfLatitude() + "," +
                "时间" + " = " + flightInfo.getfTime() + "," +
                "速度" + " = " + flightInfo.getfMaxSpeed()+ "," +
                "高度" + " = " + flightInfo.getfMaxHeight() + "," +
                "距离" + " = " + flightInfo.getfMaxDistance() + "," +
                "卫星" + " = " + flightInfo.getfMaxSatellites()+ "," +
                "时长" + " = " + flightInfo.getfTotalTime() + "," +
                "照片" + " = " + flightInfo.getfPhotoNum()+ "," +
                "视频" + " = " + flightInfo.getfVideoNum() +  "\n";
        List<FlightInfo> datas = new ArrayList<FlightInfo>();
        // Only the one-element list reaches the file, written in the comma format by
        // writeFlightInfo, and isShow is forwarded unchanged.
        datas.add(flightInfo);
        writeFlightInfo(POSITION, fileUrl , datas,  isShow);

    }
    /**
     * 写入txt飞机测试信息
     * @param POSITION
     * @param fileUrl
     * @param flightInfo
     */
    public static void wtriteDebugTxtData(String POSITION, String fileUrl, FlightInfo flightInfo, boolean isShow){
        String line = "";
        line = "日期" + " = " + flightInfo.getfSDate() + "," +
                "位置" + " = " + flightInfo.getfSite() + "," +
                "经度" + " = " + flightInfo.getfLongitude()+ "," +
                "纬度" + " = " + flightInfo.getfLatitude() + "," +
                "时间" + " = " + flightInfo.getfTime() + "," +
                "速度" + " = " + flightInfo.getfMaxSpeed()+ "," +
                "高度" + " = " + flightInfo.getfMaxHeight() + "," +
                "距离" + " = " + flightInfo.getfMaxDistance() + "," +
                "卫星" + " = " + flightInfo.getfMaxSatellites()+ "," +
                "时长" + " = " + flightInfo.getfTotalTime() + "," +
                "照片" + " = " + flightInfo.getfPhotoNum()+ "," +
                "视频" + " = " + flightInfo.getfVideoNum() +  "\n";
        List<FlightInfo> datas = new ArrayList<FlightInfo>();
        // Writes the same way as wtriteTxtData: one record, same file layout and same isShow
        // handling.
        datas.add(flightInfo);
        writeFlightInfo(POSITION, fileUrl , datas,  isShow);

    }

    /**
     * 写入txt飞机信息
     * @param POSITION
     * @param fileUrl
     * @param datas
     */
    public static void writeFlightInfo(String POSITION, String fileUrl, List<FlightInfo> datas, boolean isShow){
        OutputStreamWriter outputStreamWriter = null;
        FileOutputStream fos = null;
        try{
            String filePath = POSITION + File.separator + fileUrl;
            File file = new File(POSITION);
            if(!file.exists()){
                // mkdir creates only the last folder. The IllegalAccessError is an Error, so the
                // catch below does not handle it; it reaches the caller after the finally block
                // runs.
                if (!file.mkdir()) {
                    throw new IllegalAccessError("Create " + POSITION + " failure.");
                }
            }

            File newfile = new File(filePath);
            if (!newfile.exists()){
                try {
                    newfile.createNewFile();
                }catch (IOException e){
                    // 新建文件失败时忽略
                }
            }

            // Append is the inverse of isShow: true truncates and rewrites the file, false adds
            // the records at the end.
            fos = new FileOutputStream(newfile, !isShow);
            outputStreamWriter = new OutputStreamWriter(fos);

            BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
            // Each record becomes one line of 12 comma-separated fields ending in \r\n, which
            // readTxtData splits back into a FlightInfo.
            for(int i = 0 ; i < datas.size(); i ++){
                FlightInfo flightInfo = datas.get(i);
                // 换行的格式是 \r\n
                bufferedWriter.write(flightInfo.getfSDate() + ","+
                        flightInfo.getfSite() + "," +
                        flightInfo.getfLongitude()+ "," +
                        flightInfo.getfLatitude() + "," +
                        flightInfo.getfTime() + "," +
                        flightInfo.getfMaxSpeed()+ "," +
                        flightInfo.getfMaxHeight() + "," +
                        flightInfo.getfMaxDistance() + "," +
                        flightInfo.getfMaxSatellites()+ "," +
                        flightInfo.getfTotalTime() + "," +
                        flightInfo.getfPhotoNum()+ "," +
                        flightInfo.getfVideoNum()+ "\r\n");

            }
            bufferedWriter.flush();
            bufferedWriter.close();
        } catch (Exception e) {

            e.printStackTrace();
            Log.e(TAG, "写入数据出现异常" + e.toString());


        }finally {

            // Closing again in finally covers the exception path; closing an already-closed stream
            // has no effect.
            if(outputStreamWriter != null){

                try {
                    outputStreamWriter.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if(fos!= null){

                try {
                    fos.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


        }
    }

    /**
     * 写入字符串到文件
     * @param folder dir
     * @param fileName filename of file
     * @param data data of file
     */
    public static void writeStringToSD(String folder, String fileName, String data, boolean isShow){
        OutputStreamWriter outputStreamWriter = null;
        FileOutputStream fos = null;
        try{
            String filePath = folder + File.separator + fileName;
            File file = new File(folder);
            if(!file.exists()){
                // Same single-level mkdir rule as writeFlightInfo; the Error escapes the Exception
                // catch.
                if (!file.mkdir()) {
                    throw new IllegalAccessError("Create " + folder + " failure.");
                }
            }

            File newfile = new File(filePath);
            if (!newfile.exists()){
                try {
                    newfile.createNewFile();
                }catch (IOException e){

                }
            }

            // Here append equals isShow, the opposite of writeFlightInfo: true appends, false
            // overwrites.
            fos = new FileOutputStream(newfile, isShow);
            outputStreamWriter = new OutputStreamWriter(fos);

            BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
            // 换行的格式是 \r\n
            bufferedWriter.write(data + "\r\n");
            bufferedWriter.flush();
            bufferedWriter.close();
        } catch (Exception e) {

            e.printStackTrace();

        }finally {

            if(outputStreamWriter != null){

                try {
                    outputStreamWriter.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if(fos!= null){

                try {
                    fos.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


        }
    }
    public static synchronized void writeFileToSDCard(@NonNull final byte[] buffer, @Nullable final String subDir, @Nullable final String fileName,
                                                      final boolean append, final boolean autoLine) {

        // synchronized covers only starting the thread. The writes run later on their own threads,
        // in no guaranteed order, and the caller must not change buffer afterwards.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 判断sd卡是否挂载
                String sdStatus = Environment.getExternalStorageState();
                if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                    return;
                }

                OutputStream op = null;
                RandomAccessFile raf = null;
                String basePath;
                // An empty or null subDir writes directly under the external storage root.
                if(TextUtils.isEmpty(subDir)){
                    basePath = Environment.getExternalStorageDirectory() + File.separator;
                }else{
                    basePath = Environment.getExternalStorageDirectory() + File.separator + subDir + File.separator;
                }
                File baseDir = new File(basePath);
                if(!baseDir.exists()){

                    boolean isSuc = baseDir.mkdirs();
                    if(!isSuc){
                        return;
                    }

                }

                File targetFile;

                if(TextUtils.isEmpty(fileName)){

                    // Without a file name the data goes to app_log.txt in the base folder.
                    targetFile = new File(basePath + "app_log.txt");

                }else{
                    targetFile = new File(basePath + fileName);

                }

                try {
                    if(append){
                        raf = new RandomAccessFile(targetFile, "rw");
                        // Seeking to the current length makes each write land at the end of the
                        // file; autoLine then adds a single "\n".
                        raf.seek(targetFile.length());
                        raf.write(buffer);

                        if(autoLine){
                            raf.write("\n".getBytes());
                        }

                    }else{

                        // Without append, the file is truncated and replaced by the buffer.
                        op = new FileOutputStream(targetFile);
                        op.write(buffer);
                        op.flush();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }finally {

                    try {
                        if(raf != null){
                            raf.close();
                        }

                        if(op!=null){
                            op.close();
                        }

                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    public static void ptxt(){
        RandomAccessFile raf = null;
        try {
            //--文件路径：D盘根目录下的demo.txt文件
            raf = new RandomAccessFile("D:/demo.txt", "rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        byte[] strByte = new byte[0];
        try {
            //--写入文件内容为：中国
            strByte = "中国".getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            //--写入UTF-8编码的中文
            raf.write(strByte);
            //--关闭文件
            raf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改文件内容
     *
     * @param filename   文件名称
     * @param oldstr     原来的内容
     * @param replaceStr 新的内容
     * @return
     */
    private static boolean modifyFileContent(String filename, String oldstr, String replaceStr) {
        RandomAccessFile raf = null;
        // 文件路径
        String path = "D:" + "\\" + filename;
        try {
            raf = new RandomAccessFile(path, "rw");
            // position keeps the offset where the current line began and point the offset after
            // it, so seek(position) rewrites from the start of the line that matched.
            String temp = "";
            // 文件刚开始读写的位置
            long position = 0;
            while ((temp = raf.readLine()) != null) {
                // 文件的当前读写的位置
                long point = raf.getFilePointer();
                if (temp.contains(oldstr)) {
                    // 用新的内容替换旧的内容
                    temp = temp.replace(oldstr, replaceStr);
                    System.out.println(temp);
                    // 将文件的读写指针移动到该行的初始位置
                    raf.seek(position);
                    // 执行修改
                    raf.writeBytes(temp);
                }

                // 文件的下一行读写的起始位置
                position = point;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                raf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The result is true even when the file could not be opened or changed.
        return true;
    }

    /**
     * 替换字符
     * @param filepath
     * @param original
     * @param newstr
     */
    private static void  autoReplace(String filepath, String original, String newstr) {
        PrintWriter out = null;
        FileInputStream fi = null;

        try {
            File file = new File(filepath);
            // The whole file is read at once into an array sized from its length in bytes, then
            // decoded as UTF-8.
            byte[] fiContent = new byte[Long.valueOf(file.length()).intValue()];

            fi = new FileInputStream(filepath);
            fi.read(fiContent);

            String str = new String(fiContent, "utf-8");
            // String.replace swaps every literal occurrence, not a regular expression: "a" to "bb"
            // turns "aXa" into "bbXbb".
            String content = str.replace(original, newstr);

            // PrintWriter truncates the file before writing the new content in the default
            // charset.
            out = new PrintWriter(filepath);
            out.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                out.flush();
                out.close();
                fi.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 拷贝文件到公共下载目录
     * @param context
     * @param filePath 源文件路径
     * @param fileName 下载目录中的文件名
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void copyPrivateToDownload(@NonNull Context context, @NonNull String filePath, @NonNull String fileName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.Downloads.MIME_TYPE, "text/plain");
        contentValues.put(MediaStore.Downloads.TITLE,fileName);
        // The entry goes under Download/Test as plain text, with the file name used for both title
        // and display name.
        contentValues.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/Test");
        Uri external = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        // The MediaStore row is inserted first; if insert returns null, no stream is opened and
        // nothing is copied.
        Uri insertUri = resolver.insert(external, contentValues);
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // The source is opened after the insert, so a missing source file leaves an empty
            // entry; the IOException is printed.
            inputStream = new FileInputStream(new File(filePath));
            if (insertUri != null) {
                outputStream = resolver.openOutputStream(insertUri);
            }
            if (outputStream != null) {
                byte[] buff = new byte[1024*4];
                int read;
                // Copies in 4 KiB chunks until the source reports -1, and both streams are closed
                // in the finally block.
                while ((read = inputStream.read(buff)) != -1) {
                    outputStream.write(buff, 0, read);
                }
            }
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } finally {
            try {

                if(inputStream!= null){

                    inputStream.close();
                }

                if (outputStream != null){
                    outputStream.close();
                }


            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }
    }
}
