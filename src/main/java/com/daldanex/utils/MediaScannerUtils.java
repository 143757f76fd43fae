/*
 * Feeds files to the system media scanner and reads audio, image and video rows from MediaStore
 * into Song and FileInfo lists. scanFile and scanFiles store pending paths and MIME types in
 * fields, then open the MediaScannerConnection. onMediaScannerConnected queues those files, and
 * onScanCompleted counts the callbacks and disconnects after the last one, so these fields are
 * state shared across calls. The list builders each run one content query, filter rows by name,
 * size or duration, and close their cursor.
 */
package com.daldanex.utils;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.Util.FileUtil;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IConstant;
import com.fh.hdutil.PathUtil;
import com.fh.util.Dbug;
import com.fh.util.TimeFormate;
import com.fh.util.ToastUtil;
import com.zenmeno.bean.FileInfo;
import com.zenmeno.rxdrone.R;
import com.daldanex.bean.Song;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 扫描文件
 */
public class MediaScannerUtils implements MediaScannerConnection.MediaScannerConnectionClient,IConstant
{
	private static final String TAG = "MediaScannerUtils";
	/**
	 * Only the first getInstance call constructs this; later calls ignore their context.
	 */
	static MediaScannerUtils mediaScannerUtils;

	Context context;

	/**
	 * With a null context, both context and mediaScanConn stay null.
	 */
	public MediaScannerUtils(Context context) {
		if (context != null) {
			this.context = context;
			mediaScanConn = new MediaScannerConnection(context, this);
		}
	}

	public static synchronized MediaScannerUtils getInstance(Context context) {
		if (mediaScannerUtils == null) {
			mediaScannerUtils = new MediaScannerUtils(context);
		}

		return mediaScannerUtils;
	}

	/**
	 * 扫描单个文件，API 18及以下使用广播
	 */
	public void scanFile(String path)
	{
		if (Build.VERSION.SDK_INT <= 18)
		{
			Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.parse("file://" + path);
			scanIntent.setData(uri);
			context.sendBroadcast(scanIntent);
		}
		else if (Build.VERSION.SDK_INT >= 19) {
			scanFiles(new String[] { path }, new String[] { MimeTypeMap
					.getSingleton().getMimeTypeFromExtension("jpg") });
		}
	}

	/**
	 * Instance initializers run before the constructor body, so this null does not overwrite the
	 * connection created there.
	 */
	private MediaScannerConnection mediaScanConn = null;
	private String[] filePaths;
	private String[] mimeTypes;
	private int scanTimes = 0;
	// 本次连接需要扫描的文件数
	private int scanCount = 0;
	
	/**
	 * 更新某些路径文件
	 */
	public void scanFiles(String[] paths, String[] mimeTypes)
	{
		// onMediaScannerConnected reads these arrays after connect returns, so they must be set
		// first. A second call before that callback replaces them. mimeTypes needs at least as
		// many entries as paths.
		this.filePaths = paths;
		this.mimeTypes = mimeTypes;
		mediaScanConn.connect();
	}

	public void scanFiles(String path,String mimeType)
	{
		filePaths = new String[]{path};
		mimeTypes = new String[]{mimeType};
		mediaScanConn.connect();
	}
	
	@Override
	public void onMediaScannerConnected()
	{
		// Each queued file produces one onScanCompleted, so scanCount is the number of callbacks
		// to wait for. The arrays are cleared once everything is queued.
		scanCount = filePaths.length;
		for (int i = 0; i < filePaths.length; i++)
		{
			mediaScanConn.scanFile(filePaths[i], mimeTypes[i]);
		}
		filePaths = null;
		mimeTypes = null;
	}

	@Override
	public void onScanCompleted(String path, Uri uri)
	{
		scanTimes++;
		// Example: three paths give scanCount 3. The first two callbacks only increment, and the
		// third disconnects and resets the counter for the next connection.
		if (scanTimes == scanCount)
		{
			mediaScanConn.disconnect();
			scanTimes = 0;
		}
	}

	/**
	 * 根据上下文获取所有的音乐
	 **/
	public List<Song> getMusicData(Context context) {
		//获取系统指定音乐
		boolean checkedResult = PermissionUtil.hasSelfPermission(context, PathUtil.PERMISSIONS_STORAGE);

		List<Song> list = new ArrayList<Song>();
		// Without the storage permissions no query runs; a toast asks for them and an empty list
		// is returned.
		if (checkedResult) {
			Cursor cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, null, Media.IS_MUSIC + "!=0", null,
					null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					Song song = new Song();
					// 歌曲名
					song.songName = (cursor.getString(cursor.getColumnIndexOrThrow(Media.TITLE)));
					// 文件名
					song.fileName = (cursor.getString(cursor
							.getColumnIndexOrThrow(Media.DISPLAY_NAME)));
					// 歌手
					song.singer = (cursor.getString(cursor
							.getColumnIndexOrThrow(Media.ARTIST)));
					// 路径
					song.path = (cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA)));
					// 时长
					song.duration = (cursor.getInt(cursor
							.getColumnIndexOrThrow(Media.DURATION)));
					// 大小
					song.size = (cursor.getLong(cursor.getColumnIndexOrThrow(Media.SIZE)));

					//专辑封面id
					int album_id = cursor.getInt(cursor.getColumnIndexOrThrow(Media.ALBUM_ID));
					// song.album_id receives the art path string from getAlbumArt, or null.
					String albumArt = getAlbumArt(album_id);
					song.album_id= albumArt;

					// Keeps only files over 50000 bytes whose display name ends in .mp3 or .MP3;
					// mixed cases such as .Mp3 are dropped.
					if (song.fileName != null
							&& song.size > 50000
							&& (song.fileName.endsWith(".mp3") || song.fileName
							.endsWith(".MP3"))) {
						// A title is split on the hyphen. "A-B" gives singer A and songName B.
						// "A-B-C" gives A and B and drops C. "X-" splits to just ["X"], so only
						// songName becomes X.
						if (song.songName.contains("-")) {
							String[] str = song.songName.split("-");
							if (str.length > 1) {
								song.singer = str[0];
								song.songName = str[1];
							} else if (str.length > 0) {
								song.songName = str[0];
							}
						}

						list.add(song);
					}
				}

				cursor.close();
			}

		}else{
			ToastUtil.show(R.string.request_permissions);
		}

		return list;
	}

	/**
	 * 获取系统里面指定文件夹的歌曲
	 * @return
	 */
	public List<Song> getSystemMusicData(){
		List<Song> list = new ArrayList<>();
		PermissionUtil.hasSelfPermission(context, PathUtil.PERMISSIONS_STORAGE);
		//获取系统里面指定文件夹的歌曲
		List<FileInfo> localMusicList = AppUtils.queryLocalFileMusicList(PathUtil.SD_MUSIC_PATH);
		// Lists the files under PathUtil.SD_MUSIC_PATH instead of querying MediaStore; an empty
		// listing returns the empty list at once.
		if (localMusicList.isEmpty()){
			return list;
		}
		
		for (int i = 0; i < localMusicList.size(); i++) {
			MediaMetadataRetriever mmr =new  MediaMetadataRetriever();
			FileInfo fileInfo = localMusicList.get(i);
			String path = fileInfo.getPath();
			File filePath = new File(path);
			// Missing, non-regular or unreadable files are skipped. A data source that fails to
			// open releases the retriever and moves on to the next file.
			if(path!=null && filePath.exists() && filePath.isFile() && filePath.canRead()){
				try {
						//判断路径是否正确
						Uri srcUri = FileUtil.getUri(context, filePath);
						mmr.setDataSource(context,srcUri);
				}catch (Exception e){
					//该文件无法打开的话，跳过该文件
					try {
						mmr.release();
					} catch (Exception ignored) {
					}
					continue;
				}
			}else{
				continue;
			}
			Song song = new Song();
			//获取歌曲时长
			String duration =mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

			//获取歌曲信息
			song.fileName =  fileInfo.getName();
			// songName is set only when the name contains .mp3, by removing that text.
			if(song.fileName.contains(".mp3")){
				song.songName =  song.fileName.replace(".mp3","");
			}
			// 大小
			song.size = (fileInfo.getSize());

			// 歌手
			song.singer =(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
			 // 路径
			song.path =(fileInfo.getPath());

			// 时长
			if (duration != null && !duration.isEmpty()){
				song.duration=(Integer.parseInt(duration));
			}

			// The duration is in milliseconds, so this keeps .mp3 or .MP3 tracks longer than five
			// seconds. A missing duration leaves 0 and drops the file.
			if (song.duration>5000){
				if (song.fileName.endsWith(".mp3")
						|| song.fileName.endsWith(".MP3")) {
						list.add(song);
				}
			}
			try {
				mmr.release();
			} catch (Exception ignored) {
			}
		}
		return list;
	}

	private static String getAlbumArt(int album_id) {
		if (album_id <= 0) {
			return null;
		}
		String mUriAlbums = "content://media/external/audio/albums";
		String[] projection = new String[] { "album_art" };
		Cursor cur = UIUtils.getContext().getContentResolver().query(
				Uri.parse(mUriAlbums + "/" + Integer.toString(album_id)),projection, null, null, null);
		String album_art = null;
		if (cur.getCount() > 0 && cur.getColumnCount() > 0) {
			cur.moveToNext();
			album_art = cur.getString(0);
		}
		cur.close();
		return album_art;
	}

	/**
	 * 获取本地图片信息
	 */
	public List<FileInfo> getLocalPictureList(Context context) {
		List<FileInfo> list = new ArrayList<FileInfo>();
		final String PROJECTION[] = new String[] {
				Images.Media.DATA,// 路径
				Images.Media._ID,// ID
				Images.Media.TITLE,// 名称
				Images.Media.SIZE,// 大小
				Images.Media.BUCKET_DISPLAY_NAME,// 图片目录名
				Images.Media.DATE_ADDED, //时间
				Images.Media.DATE_MODIFIED
		};

		String[] mimeType = new String[1];
		mimeType[0] = "image/jpeg";
		// Only image/jpeg rows are returned, sorted newest date_modified first.
		String SELECT_FILTER = Images.Media.MIME_TYPE + "=?";

		Cursor cursor = context.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, SELECT_FILTER, mimeType, "date_modified desc ");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// 标题
				String title = cursor.getString(cursor.getColumnIndexOrThrow(Media.TITLE));

				// Of those, only titles containing JPG_ are listed.
				if (title.contains("JPG_")) {
					// 图片路径
					String path = cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA));

					String date_added = cursor.getString(cursor.getColumnIndexOrThrow(Media.DATE_ADDED));

					String date_modified = cursor.getString(cursor.getColumnIndexOrThrow(Media.DATE_MODIFIED));

					// DATE_ADDED 以秒为单位
					long modified = cursor.getLong(cursor.getColumnIndex(Media.DATE_ADDED)) * 1000;

					// 图片大小
					long file_size = cursor.getLong(cursor.getColumnIndex(Media.SIZE));
					Dbug.i(TAG, "TITLE = " + title);
					Dbug.i(TAG, "DATA = " + path);
					Dbug.i(TAG, "_ID = "+ cursor.getString(cursor.getColumnIndexOrThrow(Media._ID)));

					long media_id = cursor.getLong(cursor.getColumnIndex(Media._ID));

					String bucket_display_name = cursor.getString(cursor.getColumnIndex(Images.Media.BUCKET_DISPLAY_NAME));
					// Rows with no folder name are skipped here, and rows of size 0 are skipped
					// below.
					if (TextUtils.isEmpty(bucket_display_name)) {
						continue;
					}

					// The content Uri is built from the row's _ID, so callers can open the image
					// without using the file path.
					Uri imageUri = ContentUris.withAppendedId(Images.Media.EXTERNAL_CONTENT_URI, media_id);
					String dateString = TimeFormate.formatYMD_HMS(modified);

					FileInfo fileInfo = new FileInfo();
					fileInfo.setName(title);
					fileInfo.setUri(imageUri);
					fileInfo.setPath(path);
					fileInfo.setSize(file_size);
					fileInfo.setCreateTime(dateString);
					fileInfo.setVideo(false);
					fileInfo.setSource(1);

					if (file_size != 0)
						list.add(fileInfo);
				}
			}
			cursor.close();
		}

		return list;
	}

	/**
	 * 获取本地视频信息
	 */
	public List<FileInfo> getLocalVideoList(Context ctx){
		List<FileInfo> list = new ArrayList<FileInfo>();
		final String PROJECTION[] = new String[] {
				MediaStore.Video.Media.DATA, // 路径
				MediaStore.Video.Media._ID,
				MediaStore.Video.Media.TITLE,  // 名称
				MediaStore.Video.Media.SIZE,   // 大小
				MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Video.Media.DATE_ADDED,
				MediaStore.Video.Media.DATE_MODIFIED
		};

		Cursor cursor = ctx.getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, "date_modified desc ");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				//标题
				String title = cursor.getString(cursor.getColumnIndexOrThrow(Media.TITLE));
				// Videos are matched on titles containing REC_ with no MIME filter. Unlike
				// pictures, their time comes from DATE_MODIFIED.
				if (title != null && title.contains("REC_") ) {
					// 视频路径
					String path = cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA));
					String date_added = cursor.getString(cursor.getColumnIndexOrThrow(Media.DATE_ADDED));
					String date_modified = cursor.getString(cursor.getColumnIndexOrThrow(Media.DATE_MODIFIED));
					long modified = (cursor.getLong(cursor.getColumnIndexOrThrow(Media.DATE_MODIFIED))*1000);
					// 视频大小
					long file_size = cursor.getLong(cursor.getColumnIndex(Media.SIZE));
					long media_id = cursor.getLong(cursor.getColumnIndex(Media._ID));
					String bucket_display_name = cursor.getString(cursor.getColumnIndex(Video.Media.BUCKET_DISPLAY_NAME));
					if (TextUtils.isEmpty(bucket_display_name)){
						continue;
					}
					Uri videoUri = ContentUris.withAppendedId(Video.Media.EXTERNAL_CONTENT_URI, media_id);
					String dateString = TimeFormate.formatYMD_HMS(modified);

					FileInfo fileInfo=new FileInfo();
					fileInfo.setName(title);
					fileInfo.setUri(videoUri);
					fileInfo.setPath(path);
					fileInfo.setSize(file_size);
					fileInfo.setCreateTime(dateString);
					fileInfo.setVideo(true);
					fileInfo.setSource(1);

					if (file_size!=0)
						list.add(fileInfo);
				}
			}
			cursor.close();
		}

		return list;
	}
}
