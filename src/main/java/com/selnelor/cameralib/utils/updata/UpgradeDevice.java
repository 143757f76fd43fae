/*
 * Handles firmware and app upgrades: it lists local firmware files in an "upgrade" folder, fetches
 * the server's file list, downloads files through the system DownloadManager, and installs APKs.
 * It also pushes firmware to the camera as hand-built HTTP multipart POSTs on port 80. The first
 * upload path sends one whole file over a single socket. The second path, started by upload() and
 * run by getChunck(), sends the file as separate block requests and can resume partway. The chunk
 * state (blockLength, chuncks, uploadedCount) and the bCancelUpload flag live on the instance. Set
 * the listener and Handler before an upload starts, since results are reported through them.
 */
package com.selnelor.cameralib.utils.updata;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.selnelor.cameralib.utils.Common;
import com.selnelor.cameralib.utils.GlobalData;
import com.selnelor.cameralib.utils.LogHelper;
import com.selnelor.cameralib.utils.StreamTool;
import com.selnelor.cameralib.utils.Utility;
import com.selnelor.cameralib.utils.net.HttpProxy;
import com.selnelor.cameralib.utils.net.HttpResult;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("all")
public class UpgradeDevice {
	private static final String TAG = "UpgradeDevice";

	private static final String SERVER_BASE_URL = "https://203.0.113.10:8041/firmware/";
	private static final String SERVER_INFO_FILE = "info.json";
	
	/**
	 * Both codes are posted to mHandler after DELAY_TIME ms. MSG_UPLOAD_FAILED is sent when a
	 * chunked upload ends early without a user stop; MSG_SOCKET_TIMEOUT is sent when a block
	 * request times out.
	 */
	private static final int MSG_UPLOAD_FAILED = 0x101; // 与 SettingActivity 的消息码一致
	private static final int MSG_SOCKET_TIMEOUT = 0x108;
	private static final int DELAY_TIME = 100;
	
	public interface UploadListener {
		void onUploadFailed();
		void onUploadSuccess();
		void onUploading(int fileTotalLength, int offset);
	}
	
	private UploadListener mUploadListener;	
	public void setUploadListener(UploadListener listener){
		mUploadListener = listener;
	}

	/**
	 * chuncks is the file length divided by blockLength, rounded up. uploadedCount is the byte
	 * position from which the chunked upload resumes, and it grows as blocks are sent.
	 */
	private int chuncks = 0;
	private long uploadedCount = 0;
	
	private int blockLength = 0;
	/**
	 * bCancelUpload ends every send loop. It is set by stopUpload, by any block failure or non-200
	 * reply, and also when the last block reaches the file length. mUserCancel lets upload() tell
	 * a user stop apart from a failure.
	 */
	private boolean bCancelUpload = false;
	private boolean mUserCancel = false;
	
	private Handler mHandler = null;
	
	/**
	 * Unboxing a null cancel throws NullPointerException after bCancelUpload has already been set.
	 */
	public void stopUpload(Boolean cancel){
		bCancelUpload = true;
		mUserCancel = cancel.booleanValue();
	}
	
	public void setHandler(Handler handler){
		mHandler = handler;
	}
	
	/**
	 * Returns bare file names, not full paths, for every entry ending in "sw". File.list yields
	 * null if the directory cannot be listed.
	 */
	public static String[] getLocalAllFirmware(Context context){
		String localPath = getUpgradePath(context);
		File path = new File(localPath);
		String[] files = path.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				if (filename.endsWith("sw")) {
					return true;
				}
				return false;
			}
		});
		return files;
	}
	
	public static String[] getLocalFirmwareByChip(Context context, final String shortName) {
		String localPath = getUpgradePath(context);
		File path = new File(localPath);
		String[] files = path.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				// shortName may appear anywhere in the name, not only at the start.
				return filename.endsWith("sw") && filename.contains(shortName);
			}
		});

		return files;
	}

	public static String[] getLocalFirmwareByPrefix(Context context, final String prefix) {
		String localPath = getUpgradePath(context);
		File path = new File(localPath);
		String[] files = path.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.startsWith(prefix) && filename.endsWith("sw");
			}
		});

		return files;
	}

	/**
	 * The returned path ends with a slash, so callers append file names directly. It is null when
	 * the folder is missing and cannot be created.
	 */
	public static String getUpgradePath(Context context) {
		String path = Utility.getLocalDataPath(context).getAbsolutePath() + "/upgrade/";
		File file = new File(path);
		if (!file.exists()) {
			if (!file.mkdirs()) {
				return null;
			}
		}
		return path;
	}
	
	public static boolean exists(Context context, String fileName) {
		String fullPath = getUpgradePath(context) + fileName;
		File file = new File(fullPath);
		return file.exists();
	}

	/**
	 * The local build date is the last eight characters of versionName, taken only when a hyphen
	 * appears after position 0. With no hyphen, localDate stays empty, parse throws, and the catch
	 * returns true. Any failure in the comparison therefore reports the server copy as newer,
	 * while equal dates give false.
	 */
	public static boolean serverHaveLatestAPK(Context context, String serverFileName) {
		boolean result = false;
		try {
			PackageManager pManager = context.getPackageManager();
			PackageInfo info = pManager.getPackageInfo(context.getPackageName(), 0);
			String localVersion = info.versionName;
			String localDate = "";
			int index = localVersion.indexOf('-');
			if (index > 0) {
				localDate = localVersion.substring(localVersion.length() - 8);
			}

			ApkInfo serverApk = ApkInfo.getApkInfoFromName(serverFileName);
			String serverDate = serverApk.buildDate;

			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			Date dateA = format.parse(localDate);
			Date dateB = format.parse(serverDate);

			if (dateB.after(dateA)) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = true;
		}

		return result;
	}

	/**
	 * A softVersion starting "hi" selects the chip filter. A name starting "himc" selects a prefix
	 * filter built from the global device's name, not from deviceAttr. Anything else lists all
	 * firmware. The result is sorted in place in natural String order.
	 */
	public static String[] getMatchedFirmware(Context context, Common.DeviceAttr deviceAttr) {
		String[] matchedFirmwares = null;
		if (deviceAttr.softVersion.startsWith("hi")) {
			deviceAttr.softVersion.substring(5, 9);
			
			matchedFirmwares = getLocalFirmwareByChip(context, "3556");
		} else {
			if (deviceAttr.name.startsWith("himc")) {
				matchedFirmwares = getLocalFirmwareByPrefix(context, GlobalData.CAMERA_DEVICE.deviceAttr.name + "_");
			} else {
				matchedFirmwares = getLocalAllFirmware(context);
			}
		}
		Arrays.sort(matchedFirmwares);
		return matchedFirmwares;
	}

	/**
	 * Reports through the listener once per call. A missing or unreadable file fails at once.
	 * Otherwise the finally block decides: success needs every file byte written and a 200 status
	 * line. Failure is reported only if the upload was not cancelled.
	 */
	public void uploadFirmware(String serverIP, String path) {
		bCancelUpload = false;
		File file = null;
		Socket socket = null;
		OutputStream outStream = null;
		BufferedInputStream inStream = null;
		FileInputStream input = null;
		long length = 0;
		long total = 0;
		boolean failureReported = false;
		StringBuilder response = new StringBuilder();
		try {
			file = new File(path);
			if (!file.exists() || !file.isFile() || !file.canRead()) {
				LogHelper.d(TAG, "uploadFirmware() file is wrong");
				if (mUploadListener != null) {
					mUploadListener.onUploadFailed();
				}
				failureReported = true;
				return;
			}
			LogHelper.d(TAG, "upload file " + path);
			length = file.length();

			// Plain HTTP on port 80 with a 6 s read timeout; a timeout while reading the reply is
			// caught, and the reply received so far is still checked.
			socket = new Socket(serverIP, 80);
			input = new FileInputStream(file);
			socket.setSoTimeout(6000);
			outStream = socket.getOutputStream();
			String boundary = UUID.randomUUID().toString();
			int len = 0;
			StringBuilder header = new StringBuilder();
			StringBuilder form = new StringBuilder();
			StringBuilder tail = new StringBuilder();
			header.append("POST /cgi-bin/hi3510/fileupload.cgi HTTP/1.1\r\n");
			header.append("Charset: utf-8\r\n");
			header.append("connection: keep-alive\r\n");
			header.append("Content-Type: multipart/form-data;boundary=" + boundary + "\r\n");
			header.append("User-Agent: " + Build.MODEL + "\r\n");
			header.append("Host: " + GlobalData.DEFAULTE_IP + "\r\n");
			header.append("Accept-Encoding: gzip\r\n");

			form.append("name=\"sd\"; filename=\"" + file.getName() + "\"\r\n");
			form.append("--" + boundary + "\r\n\r\n");

			tail.append("\r\n--" + boundary + "--\r\n");
			// Content-Length covers the form text, the file bytes and the closing boundary, but
			// not the headers written before it.
			header.append("Content-Length:" + ((form.length()) + length + tail.length()) + "\r\n\r\n");
			header.append(form);
			outStream.write(header.toString().getBytes());

			byte[] buf = new byte[1024];
			// The cancel flag is checked before each 1024-byte read, so stopUpload stops the send
			// within one buffer; total then falls short of length.
			while ((!bCancelUpload) && (len = input.read(buf)) != -1) {
				outStream.write(buf, 0, len);
				total += len;
				if (mUploadListener != null) {
					mUploadListener.onUploading((int)length, (int)total);
				}
			}

			/*
			 * read response
			 */
			if (!bCancelUpload) {
				outStream.write(tail.toString().getBytes());

				inStream = new BufferedInputStream(socket.getInputStream());
				// Reads until the server closes the connection or the timeout fires.
				while ((len = inStream.read(buf)) != -1) {
					response.append(new String(buf, 0, len));
					LogHelper.d(TAG, buf.toString());
				}
			}
		} catch (Exception e) {
			LogHelper.d(TAG, e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (outStream != null) {
					outStream.close();
				}
				if (input != null) {
					input.close();
				}
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			// a rejected file has already been reported as failed
			if (!failureReported) {
				// (?s) lets .* span line breaks, so a multi-line reply matches whenever it starts
				// with an HTTP/1.0 or 1.1 200 status.
				if (total == length && response.toString().matches("(?s)HTTP/1\\.[01] 200.*")) {
					if (mUploadListener != null) {
						mUploadListener.onUploadSuccess();
					}
					GlobalData.CAMERA_DEVICE.upgrade();
				} else {
					if ((!bCancelUpload) && (mUploadListener != null)) {
						mUploadListener.onUploadFailed();
					}
				}
			}
		}
	}

	/**
	 * Sends one block as its own POST with a fixed boundary. offset is the file position where the
	 * block starts and only drives progress. Instead of returning a result, it sets bCancelUpload
	 * to stop getChunck's loop on timeout, error, a non-200 reply, or once the file end is
	 * reached. A null block throws when its length is read and lands in the generic catch.
	 */
	private synchronized void uploadFirmware(File file, byte[] block, long offset) {
		Socket socket = null;
		OutputStream out = null;
		ByteArrayInputStream input = null;
		try {
			socket = new Socket(GlobalData.CAMERA_DEVICE.ip, 80);
			socket.setSoTimeout(5000);
			out = socket.getOutputStream();
			StringBuilder header = new StringBuilder();
			StringBuilder tail = new StringBuilder();
			header.append("--------------------------0f063f014f74bfea").append("\r\n");
			header.append("Content-Disposition: form-data; name=\"filename\";").append(" filename=\"").append(file.getName()).append("\"\r\n");
			header.append("Content-Type: application/octet-stream").append("\r\n\r\n");

			tail.append("\r\n--------------------------0f063f014f74bfea").append("--\r\n");

			// The body is written straight away rather than after waiting for the interim reply;
			// the reader below skips that reply if it arrives.
			String header1 = "POST /sd HTTP/1.1\r\n"
					+ "Host: "
					+ GlobalData.CAMERA_DEVICE.ip
					+ "\r\n"
					+ "User-Agent: curl/7.50.3\r\n"
					+ "Accept: */*\r\n"
					+ "Content-Length: "
					+ (header.length() + tail.length() + block.length)
					+ "\r\n"
					+ "Expect: 100-continue\r\n"
					+ "Content-Type: multipart/form-data; boundary=------------------------0f063f014f74bfea\r\n\r\n";
			out.write(header1.getBytes(Charset.defaultCharset()));
			// This text matches the header builder exactly, so the Content-Length computed from
			// header.length() fits the bytes sent.
			out.write(("--------------------------0f063f014f74bfea\r\n" +
					"Content-Disposition: form-data; name=\"filename\"; filename=\"" + file.getName() + "\"\r\n" +
					"Content-Type: application/octet-stream\r\n\r\n").getBytes());

			int len = 0;
			byte[] buf = null;
			input = new ByteArrayInputStream(block);
			// The buffer is at most 1024 bytes, and smaller when the block itself is shorter.
			if (block.length >= 1024) {
			    buf = new byte[1024];
			} else {
			    buf = new byte[block.length];
			}
			while ((!bCancelUpload) && (len = input.read(buf)) != -1) {
				out.write(buf, 0, len);
				offset += len;
				if (mUploadListener != null) {
					mUploadListener.onUploading((int)file.length(), (int)offset);
				}
			}

			if (!bCancelUpload) {
				out.write(tail.toString().getBytes());

				PushbackInputStream inStream = new PushbackInputStream(socket.getInputStream());
				String response = StreamTool.readLine(inStream);
				if (response.startsWith("HTTP/1.1 100")) { // 先跳过 100 Continue 临时回复及其头部
					while (!StreamTool.readLine(inStream).isEmpty()) ;
					response = StreamTool.readLine(inStream);
				}
				LogHelper.d(TAG, "response = " + response);
		        // Only an exact, case-insensitive "HTTP/1.1 200 OK" status line lets the upload go
		        // on.
		        if (!"HTTP/1.1 200 OK".equalsIgnoreCase(response)) {
		        	bCancelUpload = true;
		        }
			}
		} catch (SocketTimeoutException e) {
			if (mHandler != null) {
			    mHandler.sendEmptyMessageDelayed(MSG_SOCKET_TIMEOUT, DELAY_TIME);
			}
			bCancelUpload = true;
		} catch (Exception e) {
			bCancelUpload = true;
		    LogHelper.d(TAG, "Exception " + " " + e.getMessage());
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (input != null) {
					input.close();
				}
				if (socket != null) {
					socket.close();
				}
				// offset has been advanced by every byte sent. Reaching the file length marks the
				// whole file as sent, and setting the flag ends getChunck's loop.
				if (offset == file.length()) {
					bCancelUpload = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
				bCancelUpload = true;
			}
		}
	}
	
	/**
	 * Reads up to blockLength bytes from offset. Near the end of the file it returns a shorter
	 * copy; at end of file or on an IOException it returns null.
	 */
	private synchronized byte[] getBlock(Long offset, File index, int blockLength) {
		RandomAccessFile file = null;
		byte[] block = new byte[blockLength];
		try {
			file = new RandomAccessFile(index, "r");
			file.seek(offset);
			int length = file.read(block);
			if (length == -1) {
				return null;
			}

			if (length != blockLength) {
				byte[] block2 = new byte[length];
				System.arraycopy(block, 0, block2, 0, length);
				return block2;
			}
			return block;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	/**
	 * Both numbers arrive as strings and are parsed outside the try, so bad text throws to the
	 * caller. A blockLength of 0 throws inside the try and is reported as MSG_UPLOAD_FAILED.
	 * Example: 2500 bytes with 1024-byte blocks gives 2500 % 1024 = 452, so chuncks = 2 + 1 = 3.
	 */
	public  synchronized void upload(File index, String upLoadedCount, String blockLength) {
		this.blockLength = Integer.parseInt(blockLength);
		uploadedCount = Long.parseLong(upLoadedCount);
		bCancelUpload = false;
		mUserCancel = false;
		
		try {
			if (0 == index.length() % this.blockLength) {
				chuncks = (int) (index.length() / this.blockLength);
			} else {
				chuncks = (int) (index.length() / this.blockLength + 1);
			}
			
			int pos = 0;
			// A returned index at or past chuncks means every block was sent. Otherwise the
			// outcome depends on whether the user stopped the upload.
			pos = getChunck(pos, index);
			if (pos >= chuncks) {
				if (mUploadListener != null) {
					mUploadListener.onUploadSuccess();
				}
			} else {
				if (mUserCancel) {
					GlobalData.CAMERA_DEVICE.cancelUpgrade();
					LogHelper.d(TAG, "user cancel!");
				} else {
					if (mHandler != null) {
					    mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_FAILED, DELAY_TIME);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			if (mHandler != null) {
			    mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_FAILED, DELAY_TIME);
			}
		}
	}

	/**
	 * Finds the block containing uploadedCount and sends the rest of that block first. Example:
	 * blockLength 1024 and uploadedCount 1500 stop at chunk 2, because 1500 < 2048. That gives
	 * resumeChunk 1 and offsetInChunk 476, so 548 bytes are read from position 1500, uploadedCount
	 * becomes 2048, and whole blocks follow from index 2. The returned index is the block after
	 * the last one sent.
	 */
	private synchronized int getChunck(int chunckStart, File index) {
		long offsetInChunk = 0;
		int resumeChunk = chunckStart;
		for (int chunk = 1; chunk <= chuncks; chunk++) {
			if (uploadedCount < blockLength * chunk) {
				resumeChunk = chunk - 1;
				offsetInChunk = uploadedCount - blockLength * resumeChunk;
				break;
			}
		}
		byte[] firstBlock = getBlock(blockLength * resumeChunk + offsetInChunk, index, (int)(blockLength - offsetInChunk));
		uploadFirmware(index, firstBlock, uploadedCount);
		// Advances by the requested length even if the block was shorter, so at the file's end the
		// count overshoots and the check below ends the loop.
		uploadedCount += blockLength - offsetInChunk;
		
		int i = resumeChunk + 1;
		// Each block is a separate request; bCancelUpload, set by a failure, a user stop or
		// completion, is checked before each one.
		while (i < chuncks && !bCancelUpload) {
			byte[] block = getBlock((long)(blockLength * i), index, blockLength);
			uploadFirmware(index, block, uploadedCount);
			uploadedCount += blockLength;
			i++;
			if (uploadedCount > index.length()) {
				break;
			}
		}
		return i;
	}

	/**
	 * Returns the body only on status 200, otherwise null; the body is meant for
	 * parseServerFileList.
	 */
	public static String getServerInfo() {
		HttpResult httpResult = HttpProxy.doHttpGetForContent(SERVER_BASE_URL + SERVER_INFO_FILE);
		String result = null;
		if (httpResult.statusCode == 200) {
		    result = httpResult.content;
		} else {
			LogHelper.d(TAG, "getServerInfo() failed");
		}

		return result;
	}
	
	/**
	 * Expects a JSON array of objects that each have a "name". A parse error or a missing name
	 * ends parsing, and the names collected so far are still returned.
	 */
	public static List<String> parseServerFileList(String info) {
		List<String> files = new ArrayList();
		try {
			JSONArray array = new JSONArray(info);
			int size = array.length();
			if (size <= 0) {
				return files;
			} else {
				for (int i = 0; i < size; i++) {
					String name = array.getJSONObject(i).getString("name");
					if (name != null) {
						files.add(name);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return files;
	}
	
    //To enqueue a new download. The download will start automatically once the download manager is ready to execute it and connectivity is available.
    public static long download(Context context, String upgradeFile) {
    	DownloadManager downloadManager = (DownloadManager)context.getSystemService(context.DOWNLOAD_SERVICE);//获取下载管理器   
		
		String httpAddress = SERVER_BASE_URL + upgradeFile;
		LogHelper.d(TAG, "download httpAddress = " + httpAddress);
		Uri uri = Uri.parse(httpAddress);//下载地址
		DownloadManager.Request request = new DownloadManager.Request(uri);
		
		String filePath = getUpgradePath(context) + upgradeFile;
		File file = new File(filePath);
		LogHelper.d(TAG, "download savePath = " + filePath);
		
		// Removing an old copy lets the download be written as a fresh file at this exact path.
		if (file.exists()) {
			file.delete();
		}
		
		request.setDestinationUri(Uri.fromFile(file));
	        
		//将下载请求放入队列
		long downloadId = downloadManager.enqueue(request);
		LogHelper.d(TAG, "download reference = " + downloadId);
		return downloadId;
    }
    
    /* return a int array, if the first element is bytesDownloaded, the second element is bytesTotal */
    public static int[] getDownloadProgress(Context context, long downloadId) {
    	// These defaults are returned when no row matches downloadId, for instance after
    	// cancelDownload removed it.
    	int []progress = {0/*bytesDownloaded*/, 100/*bytesTotal*/};
    	
    	DownloadManager downloadManager = (DownloadManager)context.getSystemService(context.DOWNLOAD_SERVICE);//获取下载管理器
    	DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
    	Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
            	progress[0] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            	progress[1] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    	return progress;
    }
    
    public static int cancelDownload(Context context, long downloadId) {
    	DownloadManager downloadManager = (DownloadManager)context.getSystemService(context.DOWNLOAD_SERVICE);//获取下载管理器   
    	// Returns how many downloads DownloadManager removed.
    	return downloadManager.remove(downloadId);
    }
    
    public static void installAPK(Context context, Uri uri) {
		// Only URIs whose encoded path ends in ".apk" start the installer; other URIs are ignored.
		// FLAG_ACTIVITY_NEW_TASK allows a non-Activity context, and a missing installer is only
		// logged.
		if(uri.getEncodedPath().endsWith(".apk")) {
		    Intent intent = new Intent(Intent.ACTION_VIEW); 
		    intent.setDataAndType(uri, "application/vnd.android.package-archive");
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    try {
		        context.startActivity(intent);
		    } catch (ActivityNotFoundException e) {
		        e.printStackTrace();
		    }
		}

	}
}
