/*
 * Decodes, scales, rotates, flips and re-encodes Android bitmaps, converts between packed ARGB
 * ints, RGB byte triplets and NV21 YUV data, and rotates OpenCV matrices. The byte-array entry
 * points decode with BitmapFactory and pass the bitmap to the matrix-based scaling helpers; when
 * bytes are wanted, the result then goes to a JPEG compressor. Many of the bitmap-taking methods
 * recycle their input, so callers must treat the passed bitmap as consumed and use only the
 * returned one. Every method is static and no state is shared between calls.
 */
package com.fh.hdutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;

import com.jieli.lib.stream.util.Dbug;
import com.zenmeno.rxdrone.MainApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.imgproc.Imgproc;

public class BitmapUtil {

	/**
	 * Decodes the encoded image and returns it at exactly w by h. A decoded image already at that
	 * size is returned untouched, and any other size goes through the matrix scaler. Null, empty
	 * or undecodable input, or any exception, yields null.
	 */
	public static Bitmap zoomImg(byte[] data , int w , int h){
		if (data != null && data.length > 0) {
			try{
				Bitmap resBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				if(resBitmap != null){
					if(resBitmap.getWidth() == w && resBitmap.getHeight() == h){
						return resBitmap;
					}else{
						Bitmap zoomedBitmap = zoomImg(resBitmap, w, h) ;
						// The scaler already recycles its input when it makes a new bitmap, so the
						// isRecycled check keeps this from recycling twice.
						if(!resBitmap.isRecycled())resBitmap.recycle();
						return zoomedBitmap;
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
				return null;
			}
		}
		return null;
	}

	/**
	 * Decodes, scales to w by h and re-encodes as JPEG through bitmapCompress, which recycles the
	 * scaled bitmap. Returns null when the input is empty or undecodable, or when an exception
	 * occurs.
	 */
	public static byte[] zoomImg2Byte(byte[] data , int w , int h){
		byte[] dataCompress = null;
		if (data != null && data.length > 0) {
			try{
				Bitmap resBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				if(resBitmap != null){
					Bitmap zoomedBitmap = zoomImg(resBitmap, w, h) ;
					dataCompress = bitmapCompress(zoomedBitmap);
					resBitmap.recycle();
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return dataCompress;
	}

	/**
	 * Exceptions are not caught here, unlike the other byte-array variants, so a decoder or scaler
	 * exception reaches the caller.
	 */
	public static Bitmap zoomImg2Bitmap(byte[] data , int w , int h){
		if (data != null && data.length > 0) {
			Bitmap resBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if(resBitmap != null){
				return zoomImg(resBitmap, w, h) ;
			}
		}
		return null;
	}

	/**
	 * Scales by independent x and y factors, so the aspect ratio follows w/h: 1920x1080 to 640x480
	 * gives factors 0.333 and 0.444. The last createBitmap argument turns on filtering. The source
	 * is recycled whenever createBitmap returned a different object.
	 */
	public static Bitmap zoomImg(Bitmap bitmap ,int w , int h){
		if(null == bitmap)return null;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
				true);
		if(bitmap != null && !bitmap.isRecycled() && newbmp != bitmap){
			bitmap.recycle();
		}
		return newbmp;
	}


	/**
	 * Draws the source through a scale matrix onto a new ARGB_8888 canvas, so the supplied paint
	 * controls filtering. The canvas size truncates w and h to ints, but the scale factors keep
	 * the fractions. The source is recycled after drawing.
	 */
	public static Bitmap zoomImgByC(Bitmap bitmap ,float w , float h,Paint paint){
		if(null == bitmap)return null;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap out = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888);
		Matrix matrix = new Matrix();
		float scaleWidth = w / width;
		float scaleHeight = h / height;
		matrix.postScale(scaleWidth, scaleHeight);
		Canvas canvas = new Canvas(out);
		canvas.drawBitmap(bitmap, matrix, paint);
		bitmap.recycle();
		return out;
	}

	/**
	 * Encodes as JPEG at quality 89 and then recycles the bitmap, so the argument must not be used
	 * after this call.
	 */
	public static byte[] bitmapCompress(Bitmap bmp){
		if(null == bmp){
			return null ;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 89;
		Dbug.i("zzc", "bitmap2Bytes start.");
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		bmp.recycle();
		return baos.toByteArray();
	}
	/**
	 * 压缩图片
	 */
	public static byte[] bitmap2bytes(Bitmap bmp) {
		if (bmp == null) {
			return null;
		}
		// Same as bitmapCompress but at JPEG quality 99 and without logging; the bitmap is
		// recycled after encoding.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 99;
		bmp.compress(Bitmap.CompressFormat.JPEG, quality , baos);
		bmp.recycle();
		return baos.toByteArray();
	}

	/**
	 * Encodes at JPEG quality 90. Closing a ByteArrayOutputStream has no effect, so toByteArray
	 * still returns the encoded data after close.
	 */
	public static byte[] bitmap2bytesJ(Bitmap bmp)
	{
		if (bmp == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 90;
		bmp.compress(Bitmap.CompressFormat.JPEG, quality , baos);
		try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		bmp.recycle();
		return baos.toByteArray();
	}



	/**
	 * Rotates about the bitmap centre by orientationDegree. The finally block recycles the input
	 * whenever the result is a different object, including on failure while the result is still
	 * null. When createBitmap hands back the input itself, it is kept.
	 */
	public static Bitmap adjustPhotoRotation(Bitmap bm , int orientationDegree) {
		Matrix m = new Matrix();
		int width = bm.getWidth();
		int height = bm.getHeight();
		m.setRotate(orientationDegree,
				(float) width / 2, (float) height / 2);
		Bitmap bm1 = null;
		try {
			bm1 = Bitmap.createBitmap(bm, 0, 0, width, height, m, true);
			return bm1; 
		} catch (java.lang.OutOfMemoryError ex) {
			ex.printStackTrace();
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			if (bm1 != bm) {
				bm.recycle();
			}
		}
		return null;
	}

	/**
	 * Mirrors the image vertically onto a new ARGB_8888 bitmap; the source is not recycled here.
	 */
	public static Bitmap adjustPhotoFlip(Bitmap source,Paint paint) {
		try {
			Bitmap rBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
			Matrix matrix = new Matrix();

			// The pre-translate and pre-scale compose to y' = height - y, so the top row lands at
			// the bottom: with height 100, y 0 maps to 100 and y 100 maps to 0.
			matrix.preTranslate(0, source.getHeight());
			matrix.preScale(1.0f, -1.0f, 0f,0f);

			Canvas canvas = new Canvas(rBitmap);
			canvas.drawBitmap(source, matrix, paint);

			return rBitmap;
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}


	/**
	 * Does the same vertical mirror over a black background. The source is recycled once drawing
	 * succeeds; on failure null is returned and the source is left alone.
	 */
	public static Bitmap adjustTran(Bitmap source,Paint paint) {
		Bitmap rBitmap = null;
		try {
			rBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
			Matrix matrix = new Matrix();

			matrix.preTranslate(0, source.getHeight());
			matrix.preScale(1.0f, -1.0f, 0f,0f);

			Canvas canvas = new Canvas(rBitmap);
			canvas.drawColor(Color.BLACK);
			canvas.drawBitmap(source, matrix, paint);

			if (!source.isRecycled()){
				source.recycle();
			}

		} catch (OutOfMemoryError ex) {
			rBitmap = null;
			ex.printStackTrace();
		} catch (Exception ex) {
			rBitmap = null;
			ex.printStackTrace();
		} finally {
			// Runs after either outcome to request a garbage collection of the discarded pixel
			// memory.
			System.gc();
		}
		return rBitmap;
	}



	/**
	 * Builds a dWidth by dHeight ARGB_8888 frame over a black background. The source is scaled by
	 * scaleWidth and scaleHeight, mirrored vertically when isFlip is set. It is then zoomed by
	 * scaleSize about the frame centre, shifted, and rotated by degree about the centre. The
	 * source is recycled in every outcome.
	 */
	public static Bitmap adjustPhotoSizeByC(Bitmap source ,
			int dWidth , int dHeight,float x,float y,int degree,float scaleSize,float scaleWidth,float scaleHeight,Paint paint,boolean isFlip){
		Bitmap newBitmap = null ;
		long startTime = System.currentTimeMillis();
		try {
			newBitmap = Bitmap.createBitmap(dWidth, dHeight,
					Bitmap.Config.ARGB_8888);
			Matrix m = new Matrix();
			if(isFlip){
				// Translating by the destination height makes the flip land inside the frame after
				// the negative y scale: y' = dHeight - scaleHeight * y.
				m.preTranslate(0, dHeight);
				m.preScale(scaleWidth, -scaleHeight, 0f, 0f);
			}else{
				m.preScale(scaleWidth, scaleHeight, 0f, 0f);
			}

			// Integer division happens before the float conversion, so an odd width of 641 gives a
			// half-width of 320.
			float dwh = dWidth/2 ;
			float dhh = dHeight/2 ;
			//修改坐标
			float offX = 0 ;
			float offY = 0 ;
			// The focus point, measured from the centre, is clamped to the half-size and
			// multiplied by (scaleSize - 1). For dWidth 640, x 400 and scaleSize 2, offX is 320 *
			// 1 = 320. With scaleSize 1 the offset is zero.
			if(x > dwh){
				offX = dwh*(scaleSize-1) ;
			}else if(x < -dwh){
				offX = -dwh*(scaleSize-1) ;
			}else{
				offX = x *(scaleSize-1) ;
			}
			
			if(y > dhh){
				offY = dhh*(scaleSize-1) ;
			}else if(y < -dhh){
				offY = -dhh*(scaleSize-1) ;
			}else{
				offY = y *(scaleSize-1) ;
			}

			// Post-operations apply after the pre-scale, so zoom, shift and rotation work in frame
			// coordinates. Swapping the translate and rotate changes whether the offset itself
			// gets rotated.
			m.postScale(scaleSize, scaleSize, dWidth/2.0f, dHeight/2.0f);
			m.postTranslate(offX, offY);
			m.postRotate(degree, dWidth/2.0f, dHeight/2.0f);
			Canvas canvas = new Canvas(newBitmap);
			canvas.drawColor(Color.BLACK);
			canvas.drawBitmap(source, m, paint);
			Dbug.i("BitmapUtil", "adjustBitmapSizeByC 0= " + (  System.currentTimeMillis() -  startTime) );
		} catch (java.lang.OutOfMemoryError ex) {
			newBitmap = null ;
			ex.printStackTrace();
		}catch(Exception ex){
			newBitmap = null ;
			ex.printStackTrace();
		}finally{
			if(!source.isRecycled()){
				source.recycle();
			}
			System.gc();
		}
		return newBitmap;
	}

	/**
	 * 返回调整大小的位图 
	 */
	public static Bitmap adjustBitmapSizeByC(Bitmap source ,
			int dWidth , int dHeight,float x,float y,int degree,float scaleSize,Paint paint,boolean isFlip){
		// Runs the same pipeline as adjustPhotoSizeByC, but computes the fit scale itself and
		// takes x and y in screen coordinates. It draws with no black fill, and a null paint is
		// replaced by a filtering, dithering, anti-aliased one.
		Bitmap newBitmap = null ;
		// Fit scales are truncated to three decimals: a 1920-wide source into 1280 gives 666.67,
		// cut to 666, so 0.666.
		float scaleWidth = ((float)((int)(dWidth * 1000.0f / source.getWidth())))/1000.0f;
		float scaleHeight = ((float)((int)(dHeight * 1000.0f / source.getHeight())))/1000.0f ;

		// Converts the focus point from screen to frame pixels: with a 1080-wide screen and dWidth
		// 1280, x 540 becomes 640.
		x = x * dWidth / MainApplication.screenWidth ;
		y = y * dHeight / MainApplication.screenHeight ;
		try {
			newBitmap = Bitmap.createBitmap(dWidth, dHeight,
					Bitmap.Config.ARGB_8888);
			Matrix m = new Matrix();
			if(isFlip){
				m.preTranslate(0, dHeight);
				m.preScale(scaleWidth, -scaleHeight, 0f, 0f);
			}else{
				m.preScale(scaleWidth, scaleHeight, 0f, 0f);
			}

			float dwh = dWidth/2 ;
			float dhh = dHeight/2 ;
			//修改坐标
			float offX = 0 ;
			float offY = 0 ;
			if(x > dwh){
				offX = dwh*(scaleSize-1) ;
			}else if(x < -dwh){
				offX = -dwh*(scaleSize-1) ;
			}else{
				offX = x *(scaleSize-1) ;
			}

			if(y > dhh){
				offY = dhh*(scaleSize-1) ;
			}else if(y < -dhh){
				offY = -dhh*(scaleSize-1) ;
			}else{
				offY = y *(scaleSize-1) ;
			}

			m.postScale(scaleSize, scaleSize, dWidth/2.0f, dHeight/2.0f);
			m.postTranslate(offX, offY);
			m.postRotate(degree, dWidth/2.0f, dHeight/2.0f);
			Canvas canvas = new Canvas(newBitmap);
			if(paint == null){
				paint = new Paint();
				paint.setFilterBitmap(true);
				paint.setDither(true);
				paint.setAntiAlias(true);
			}
			canvas.drawBitmap(source, m, paint);
		} catch (java.lang.OutOfMemoryError ex) {
			newBitmap = null ;
			ex.printStackTrace();
		}catch(Exception ex){
			newBitmap = null ;
			ex.printStackTrace();
		}finally{
			if(!source.isRecycled()){
				source.recycle();
			}
			System.gc();
		}
		return newBitmap;
	}

	/**
	 * Follows adjustPhotoSizeByC, but x and y are a plain translation applied after zoom and
	 * rotation rather than a clamped focus offset.
	 */
	public static Bitmap adjustPhotoRotationByC(Bitmap source ,
			int dWidth , int dHeight,float x,float y,float scaleWidth,float scaleHeight,int degree,float scaleSize,Paint paint,boolean isFlip){
		Bitmap newBitmap = null ;
		int sW = source.getWidth();
		int sH = source.getHeight();
		long startTime = System.currentTimeMillis();
		// The frame is allocated before the try, so an allocation failure reaches the caller and
		// the source is not recycled.
		newBitmap = Bitmap.createBitmap(dWidth, dHeight,
				Bitmap.Config.ARGB_8888);
		// Both factors must be -1 for the fit-to-frame scale to be computed.
		if(scaleWidth == -1 && scaleHeight == -1){
			scaleWidth = ((float)((int)(dWidth * 1000.0f / sW)))/1000.0f;
			scaleHeight = ((float)((int)(dHeight * 1000.0f / sH)))/1000.0f ;
		}
	
		try {
			Matrix m = new Matrix();
			if(isFlip){
				m.preTranslate(0, dHeight);
				m.preScale(scaleWidth, -scaleHeight, 0f, 0f);
			}else{
				m.preScale(scaleWidth, scaleHeight, 0f, 0f);
			}

			//修改坐标
			m.postScale(scaleSize, scaleSize, dWidth/2.0f, dHeight/2.0f);
			m.postRotate(degree, dWidth/2.0f, dHeight/2.0f);
			m.postTranslate(x, y);
			Canvas canvas = new Canvas(newBitmap);
			canvas.drawColor(Color.BLACK);
			canvas.drawBitmap(source, m, paint);
			Dbug.i("BitmapUtil", "adjustBitmapSizeByC 1= " + (  System.currentTimeMillis() -  startTime) );
		} catch (java.lang.OutOfMemoryError ex) {
			newBitmap = null ;
			ex.printStackTrace();
		}catch(Exception ex){
			newBitmap = null ;
			ex.printStackTrace();
		}finally{
			if(!source.isRecycled()){
				source.recycle();
			}
		}


		return newBitmap;
	}

	/**
	 * @param filePath
	 * @return
	 * @Description 将本地sd卡中的图片文件进行缩略，解决大图片加载时oom漏洞
	 */
	public static final Bitmap lessenUriImage(String filePath) {
		// Reads only the bounds first, then decodes with inSampleSize set to outHeight / 256,
		// truncated: a 1000-pixel-tall file gives 3. A non-positive result, as when the bounds
		// read fails, falls back to 1. Returns null if the full decode fails.
		int oHeight = 256;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true; // 读取宽高
		BitmapFactory.decodeFile(filePath, opts);
		opts.inJustDecodeBounds = false;
		int scale = (int) (opts.outHeight / (float) oHeight);
		opts.inSampleSize = scale > 0 ? scale : 1;
		Bitmap bmp = BitmapFactory.decodeFile(filePath, opts);
		if (bmp == null) {
			return null;
		}
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		return bmp;
	}

	/**
	 * 获取指定大小的位图
	 */
	public static Bitmap getBitmapSizeByC(Bitmap src,float dWidth , float dHeight) {
		// Scales the source into a new RGB_565 bitmap, so alpha is dropped; the source is not
		// recycled. Allocation happens before the try, so its failure reaches the caller.
		float scaleWidth = dWidth / src.getWidth();
		float scaleHeight = dHeight / src.getHeight();
		Bitmap newBitmap =  Bitmap.createBitmap((int) dWidth, (int) dHeight,
				Bitmap.Config.RGB_565);
		try {
			// 创建操作图片用的matrix对象
			Matrix matrix = new Matrix();
			// 缩放图片动作
			matrix.postScale(scaleWidth, scaleHeight , 0.0f,0.0f);
			Canvas canvas = new Canvas(newBitmap);
			Paint btPaint = new Paint();
			canvas.drawBitmap(src, matrix, btPaint);
		}catch(java.lang.OutOfMemoryError ex){
			newBitmap = null ;
			ex.printStackTrace();
		} catch (Exception e) {
			newBitmap = null ;
			e.printStackTrace();
		} finally {
			// 在返回（return）、break、continue、抛出异常（throw）之前都会执行
			System.gc();
		}
		return newBitmap;
	}

	/**
	 * Adds an optional 180-degree turn about the source centre, applied before scaling. src_w/2 is
	 * integer division, so the centre rounds down for odd sizes.
	 */
	public static Bitmap getBitmapSizeByC(Bitmap src,float dWidth , float dHeight , boolean isRotation) {
		int src_w = src.getWidth();
		float scaleWidth = dWidth / src_w;
		int src_h = src.getHeight();
		float scaleHeight = dHeight / src_h;
		Bitmap newBitmap =  Bitmap.createBitmap((int) dWidth, (int) dHeight,
				Bitmap.Config.RGB_565);
		try {
			// 创建操作图片用的matrix对象
			Matrix matrix = new Matrix();
			if(isRotation){
				matrix.postRotate(180, src_w/2, src_h/2);
			}
			// 缩放图片动作
			matrix.postScale(scaleWidth, scaleHeight , 0.0f,0.0f);
			Canvas canvas = new Canvas(newBitmap);
			Paint btPaint = new Paint();
			canvas.drawBitmap(src, matrix, btPaint);
		}catch(java.lang.OutOfMemoryError ex){
			newBitmap = null ;
			ex.printStackTrace();
		} catch (Exception e) {
			newBitmap = null ;
			e.printStackTrace();
		} finally {
			// 在返回（return）、break、continue、抛出异常（throw）之前都会执行
			System.gc();
		}
		return newBitmap;
	}

	/**
	 * Scales into an ARGB_8888 bitmap with a filtering, dithering, anti-aliased paint, and
	 * recycles the source only after a successful draw.
	 */
	public static Bitmap getBitmapByC(Bitmap src,float dWidth , float dHeight) {
		Paint btPaint = new Paint();
		btPaint.setFilterBitmap(true);
		btPaint.setDither(true);
		btPaint.setAntiAlias(true);
		float scaleWidth = dWidth / src.getWidth();
		float scaleHeight = dHeight / src.getHeight();
		Bitmap newBitmap =  Bitmap.createBitmap((int) dWidth, (int) dHeight,
				Bitmap.Config.ARGB_8888);
		try {
			// 创建操作图片用的matrix对象
			Matrix matrix = new Matrix();
			// 缩放图片动作
			matrix.postScale(scaleWidth, scaleHeight , 0.0f,0.0f);
			Canvas canvas = new Canvas(newBitmap);
			canvas.drawBitmap(src, matrix, btPaint);
			if(!src.isRecycled()){
				src.recycle();
			}
		}catch(java.lang.OutOfMemoryError ex){
			newBitmap = null ;
			ex.printStackTrace();
		} catch (Exception e) {
			newBitmap = null ;
			e.printStackTrace();
		} finally {
			// 在返回（return）、break、continue、抛出异常（throw）之前都会执行
			System.gc();
		}
		return newBitmap;
	}
	/**
	 * Image in YUV mode is converted into Mat matrix data in RGB mode and rotated.
	 */
	public static Mat yuv2Mat(Mat srcData , Point centerPoint ,float angle , float scale){
		// Converts colour into a new Mat, then rotates it. rotateMat subtracts the angle from 360
		// again, so OpenCV receives 360 - (360 - angle) = angle.
		long starttime = System.currentTimeMillis();
		Mat mat = new Mat();
		// 颜色转换代码 100：YUV 转 RGB
		Imgproc.cvtColor(srcData, mat, 100);
		starttime = System.currentTimeMillis() - starttime;
		return rotateMat(mat, centerPoint, 360 - angle, scale);
	}

	/**
	 * 按照角度进行旋转
	 * @param src
	 * @param centerPoint
	 * @param angle
	 * @param scale
	 * @return
	 */
	public static Mat rotateMat(Mat src , Point centerPoint ,float angle , float scale){
		// OpenCV treats a positive angle as counter-clockwise. The output keeps the source size,
		// so content rotated past the edges is cut off and uncovered areas take the default
		// border.
		Mat dst = new Mat();
		Mat rot_mat = Imgproc.getRotationMatrix2D(centerPoint, 360 - angle,scale);
		Imgproc.warpAffine(src, dst, rot_mat, src.size());
		return dst ;

	}



	/**
	 * 将图像按照像素转换为RGB字节数组
	 */
	public static byte[] getRGBByBitmap(Bitmap mBmpOut) {
		if (mBmpOut == null) {
			return null;
		}
		// 得到位图字节流数据大小
		int width = mBmpOut.getWidth();
		int height = mBmpOut.getHeight();

		// Holds one int per pixel with a row stride equal to width. The result has three bytes per
		// pixel with alpha dropped, so 100x50 gives 15000 bytes.
		int[] RGBpixels = new int[width * height];
		mBmpOut.getPixels(RGBpixels, 0, width, 0, 0, width, height);
		com.fh.util.Dbug.i("dgpdgp","RGBpixels.length = "+RGBpixels.length);
		byte[] RGB = convertColorToByte(RGBpixels);
		com.fh.util.Dbug.i("dgpdgp","RGB.length = "+RGB.length);
		return RGB;
	}

	/**
	 * 把int转为byte
	 * 
	 * @param colors
	 * @return
	 */
	public static byte[] convertColorToByte(int[] colors) {
		if (colors == null) {
			return null;
		}
		// Writes R, G, B in that order and discards alpha: 0xFF112233 becomes 0x11, 0x22, 0x33.
		byte[] data = new byte[colors.length * 3];
		for (int i = 0; i < colors.length; i++) {
			data[i * 3] = (byte) ((colors[i] >> 16) & 0xFF);
			data[i * 3 + 1] = (byte) ((colors[i] >> 8) & 0xFF);
			data[i * 3 + 2] = (byte) ((colors[i]) & 0xFF);
		}
		return data;
	}

	public static Bitmap createMyBitmap(byte[] array, int width, int height) {

		// Expects array to hold width * height RGB triplets. Returns null for an empty array or if
		// createBitmap throws; a null array makes convertByteToColor throw.
		long start = SystemClock.currentThreadTimeMillis();
		int[] color = convertByteToColor(array);
		if (color == null) {
			return null;
		}
		Dbug.i("Decodec测试", "convertByteToColor time = "+ (SystemClock.currentThreadTimeMillis() - start));

		Bitmap bmp = null;
		try {
			bmp = Bitmap.createBitmap(color, 0, width, width, height,
					Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			return null;
		}
		Dbug.i("Decodec测试", "createMyBitmap time = "+ (SystemClock.currentThreadTimeMillis() - start));
		return bmp;

	}

	/**
	 * 将byte转换成int
	 * 
	 * @param data
	 *            需要转换成int数组的原始字节数组
	 * @return int数组
	 */
	private static int[] convertByteToColor(byte[] data) {
		int size = data.length;
		if (size == 0) {
			return null;
		}

		// 理论上data的长度应该是3的倍数，这里做个兼容
		int arg = 0;
		// A length that is not a multiple of three gets one extra opaque black pixel, and leftover
		// bytes are ignored. For example, 7 bytes give 3 pixels: two from bytes 0 to 5 and one
		// black, with byte 6 unused.
		if (size % 3 != 0) {
			arg = 1;
		}

		// 一般RGB字节数组的长度应该是3的倍数，
		// 不排除有特殊情况，多余的RGB数据用黑色0XFF000000填充
		int[] color = new int[size / 3 + arg];
		int red, green, blue;

		if (arg == 0) {
			for (int i = 0; i < color.length; ++i) {
				// Java bytes are signed, so each component is masked after shifting to drop
				// sign-extension bits, then alpha is forced to 0xFF.
				red = data[i * 3];
				green = data[i * 3 + 1];
				blue = data[i * 3 + 2];

				// 获取RGB分量值通过按位或生成int的像素值
				color[i] = (red << 16) & 0x00FF0000 | (green << 8) & 0x0000FF00
						| (blue & 0x000000FF) | 0xFF000000;
			}
		} else {
			for (int i = 0; i < color.length - 1; ++i) {
				red = data[i * 3];
				green = data[i * 3 + 1];
				blue = data[i * 3 + 2];
				color[i] = (red << 16) & 0x00FF0000 | (green << 8) & 0x0000FF00
						| (blue & 0x000000FF) | 0xFF000000;
			}

			color[color.length - 1] = 0xFF000000;
		}

		return color;
	}

	/**
	 * YUV420_NV21转为ARGB8888，返回色值数组
	 * 
	 */
	public static int[] convertYUV420_NV21toARGB8888(byte[] data, int width,
			int height) {  
		// NV21 holds width * height luma bytes followed by interleaved V,U pairs, one pair per 2x2
		// block. So data needs at least width * height * 3 / 2 bytes, and width and height should
		// be even.
		int size = width * height;
		int offset = size;
		int[] pixels = new int[size];
		int u, v, y1, y2, y3, y4;

		// 每次处理2x2像素块，行末跳过已处理的下一行
		for (int i = 0, k = 0; i < size; i += 2, k += 2) {
			// i is the top-left luma index of a 2x2 block; k steps through the chroma pairs two
			// bytes at a time.
			y1 = data[i] & 0xff;
			y2 = data[i + 1] & 0xff;
			y3 = data[width + i] & 0xff;
			y4 = data[width + i + 1] & 0xff;

			v = data[offset + k] & 0xff;
			u = data[offset + k + 1] & 0xff;
			// Centres chroma on zero before the colour conversion.
			v = v - 128;
			u = u - 128;

			pixels[i] = convertYUVtoARGB(y1, v, u);
			pixels[i + 1] = convertYUVtoARGB(y2, v, u);
			pixels[width + i] = convertYUVtoARGB(y3, v, u);
			pixels[width + i + 1] = convertYUVtoARGB(y4, v, u);

			// After the last block of a row pair, i jumps past the second row. With width 4,
			// blocks start at 0 and 2, then i becomes 6 and the loop step makes it 8.
			if (i != 0 && (i + 2) % width == 0) {
				i += width;
			}
		}

		return pixels ;
	}

	/**
	 * Converts one YUV sample with centred chroma, clamps each channel to 0..255 and packs it as
	 * opaque ARGB.
	 */
	private static int convertYUVtoARGB(int y, int v, int u) {
		int r, g, b;

		r = y + (int) (1.370705f * v);
		g = y - (int) (0.344f * u + 0.714f * v);
		b = y + (int) (1.732446f * u);
		r = r > 255 ? 255 : r < 0 ? 0 : r;
		g = g > 255 ? 255 : g < 0 ? 0 : g;
		b = b > 255 ? 255 : b < 0 ? 0 : b;
		return 0xff000000 | (r << 16) | (g << 8) | b;
	}
}
