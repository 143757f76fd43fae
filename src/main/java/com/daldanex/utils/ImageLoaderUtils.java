/*
 * Static helpers that load local files, content Uris and URL strings into ImageViews through
 * Glide. Each displayLoaction* method builds RequestOptions with a placeholder, an error image,
 * RGB_565 decoding and a bounded target size, then starts the load through Glide.with(context).
 * The displayPic and displayerBg overloads fill in defaultType 0 and a null listener. They then
 * pass a RequestManager and a context down to one private method per family, which handles the
 * empty-uri case.
 */
package com.daldanex.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.zenmeno.rxdrone.R;

import java.io.File;

public class ImageLoaderUtils {
    private static final String TAG = "ImageLoaderUtils";

    /**
     * 显示视频本地获取的缓存图片
     */
    public static void displayLoactionVideoCover(Context context, Uri uri, ImageView imageView) {

        //@formatter:off
        RequestOptions options=new RequestOptions()
                .centerCrop()										//指定图片的缩放类型为centerCrop  (等比例缩放图片，直到图片的狂高都大于等于ImageView的宽度，然后截取中间的显示)。  
                .placeholder(R.mipmap.bg_thumbnail_default)			//占位图
                .error(R.mipmap.camera_defaut)                      //加载失败
                .format(DecodeFormat.PREFER_RGB_565)                //Bitmap格式
                .fitCenter()										//指定图片的缩放类型为fitCenter (等比例缩放图片，宽或者是高等于ImageView的宽或者是高)。
				.override(320, 180)							//重设大小
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);	//缓存

        // Glide keeps one transformation per resource class, so the fitCenter call replaces the
        // earlier centerCrop. Images are therefore scaled to fit inside 320×180 rather than
        // cropped. A full 320×180 bitmap at RGB_565 takes 320 × 180 × 2 = 115,200 bytes, half the
        // ARGB_8888 size. setDefaultRequestOptions changes the defaults of the RequestManager
        // returned for this context, so later loads through that manager inherit them too.
        Glide.with(context)
                .setDefaultRequestOptions(options)
                .load(uri)
                .apply(options)
                .into(imageView);
    }

    /**
     * 显示图片
     */
    public static void displayLoactionPic(Context context, File file, ImageView imageView) {

        //@formatter:off
        RequestOptions options=new RequestOptions()
                .centerCrop()										//指定图片的缩放类型为centerCrop  (等比例缩放图片，直到图片的狂高都大于等于ImageView的宽度，然后截取中间的显示)。
                .placeholder(R.mipmap.loading)                      //占位图
                .error(R.mipmap.camera_defaut)                      //加载失败
                .format(DecodeFormat.PREFER_RGB_565)                //Bitmap格式
                .fitCenter()										//指定图片的缩放类型为fitCenter (等比例缩放图片，宽或者是高等于ImageView的宽或者是高)。
                .override(320, 180)							//重设大小
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);	//缓存

        // Same pipeline as the video cover loader, but for a File and with the loading mipmap as
        // placeholder.
        Glide.with(context)
                .setDefaultRequestOptions(options)
                .load(file)
                .apply(options)
                .into(imageView);
    }

    /**
     * 显示图片
     */
    public static void displayLoactionPic(Context context, Uri uri, ImageView imageView) {

        //@formatter:off
        RequestOptions options=new RequestOptions()
                .centerCrop()										//指定图片的缩放类型为centerCrop  (等比例缩放图片，直到图片的狂高都大于等于ImageView的宽度，然后截取中间的显示)。
                .placeholder(R.mipmap.loading)                      //占位图
                .error(R.mipmap.camera_defaut)                      //加载失败
                .format(DecodeFormat.PREFER_RGB_565)                //Bitmap格式
                .fitCenter()										//指定图片的缩放类型为fitCenter (等比例缩放图片，宽或者是高等于ImageView的宽或者是高)。
                .override(320, 180)							//重设大小
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);	//缓存

        // This is the Uri form of the File method above, with identical options, so both show an
        // image within the same 320×180 bound.
        Glide.with(context)
                .setDefaultRequestOptions(options)
                .load(uri)
                .apply(options)
                .into(imageView);
    }

    /**
     * 显示图片 缩放
     */
    public static void displayLoactionPicS(Context context, Uri uri, ImageView imageView,int viewWidth, int viewHeight) {
        //@formatter:off
        RequestOptions options=new RequestOptions()
                .centerCrop()										//指定图片的缩放类型为centerCrop  (等比例缩放图片，直到图片的狂高都大于等于ImageView的宽度，然后截取中间的显示)。
                .placeholder(R.mipmap.loading)                      //占位图
                .error(R.mipmap.camera_defaut)                      //加载失败
                .format(DecodeFormat.PREFER_RGB_565)                //Bitmap格式
                .centerInside()										//指定图片的缩放类型为centerInside 缩放图片，宽和高都等于或者小于ImageView的宽或者是高
                .override(viewWidth, viewHeight)					//重设大小
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);	//缓存

        // centerInside comes after centerCrop and replaces it, so the image is only shrunk, never
        // enlarged, to fit viewWidth × viewHeight. For example, a 4000×3000 picture with 400 and
        // 400 decodes to 400×300. Both sizes must be positive or Glide's SIZE_ORIGINAL.
        Glide.with(context)
                .setDefaultRequestOptions(options)
                .load(uri)
                .apply(options)
                .into(imageView);
    }

    /**
     * Convenience overloads: defaultType falls back to 0, then the listener to null, before a
     * RequestManager is obtained.
     */
    public static void displayPic(Context context, String uri, ImageView imageView) {
        displayPic(context, uri, imageView, 0);
    }

    public static void displayPic(Activity activity, String uri, ImageView imageView) {
        displayPic(activity, uri, imageView, 0);
    }

    public static void displayPic(Fragment fragment, String uri, ImageView imageView) {
        displayPic(fragment, uri, imageView, 0);
    }

    public static void displayPic(Context context, String uri, ImageView imageView, int defaultType) {
        displayPic(context, uri, imageView, defaultType, null);
    }

    public static void displayPic(Activity activity, String uri, ImageView imageView, int defaultType) {
        displayPic(activity, uri, imageView, defaultType, null);
    }

    public static void displayPic(Fragment fragment, String uri, ImageView imageView, int defaultType) {
        displayPic(fragment, uri, imageView, defaultType, null);
    }

    public static void displayPic(Context context, String uri, ImageView imageView, int defaultType, ImageLoadingListener imageLoadingListener) {
        RequestManager glideInstance = Glide.with(context);
        displayPic(glideInstance, context, uri, imageView, defaultType, imageLoadingListener);

    }

    public static void displayPic(Activity activity, String uri, ImageView imageView, int defaultType, ImageLoadingListener imageLoadingListener) {
        RequestManager glideInstance = Glide.with(activity);
        // The RequestManager is bound to the Activity's lifecycle, while the context handed down
        // is the application context.
        displayPic(glideInstance, activity.getApplicationContext(), uri, imageView, defaultType, imageLoadingListener);
    }

    private static void displayPic(RequestManager glideInstance, Context applicationContext, String uri, final ImageView imageView, int defaultType, final ImageLoadingListener imageLoadingListener) {

        // TextUtils.isEmpty treats null and "" alike. Either one clears the foreground drawable
        // and shows music_11 as the view background.
        if (TextUtils.isEmpty(uri)) {
            imageView.setImageDrawable(null);
            imageView.setBackgroundResource(R.mipmap.music_11);
            return;
        }
    }

    public static void displayerBg(Context context, String uri, ImageView imageView) {
        displayerBg(context, uri, imageView, 0);
    }

    public static void displayerBg(Activity activity, String uri, ImageView imageView) {
        displayerBg(activity, uri, imageView, 0);
    }


    public static void displayerBg(Fragment fragment, String uri, ImageView imageView) {
    }

    /**
     * Same shape as the displayPic chain. The Context variant uses Glide.with(context); the
     * Activity variant binds the manager to the Activity and passes its application context.
     */
    public static void displayerBg(Context context, String uri, ImageView imageView, int defaultType) {
        RequestManager glideInstance = Glide.with(context);
        displayerBg(glideInstance, context, uri, imageView, defaultType, null);

    }

    public static void displayerBg(Activity activity, String uri, ImageView imageView, int defaultType) {
        RequestManager glideInstance = Glide.with(activity);
        displayerBg(glideInstance, activity.getApplicationContext(), uri, imageView, defaultType, null);
    }

    public static void displayerBg(Fragment fragment, String uri, ImageView imageView, int defaultType) {
    }

    private static void displayerBg(RequestManager glideInstance, Context applicationContext, String uri, final ImageView imageView, final int defaultType, final ImageLoadingListener imageLoadingListener) {

        // Same empty-uri handling as displayPic: null or "" leaves only the music_11 background on
        // the view.
        if (TextUtils.isEmpty(uri)) {
            imageView.setImageDrawable(null);
            imageView.setBackgroundResource(R.mipmap.music_11);
            return;
        }
    }

    private static GlideUrl wrapUrl(String uri) {
        GlideUrl glideUrl;
        if (uri.startsWith("http")) {
            LazyHeaders.Builder builder = new LazyHeaders.Builder();
            builder.addHeader("Keep-Alive", "timeout=60");
            glideUrl = new GlideUrl(uri, builder.build());
        } else {
            glideUrl = new GlideUrl(uri);
        }
        return glideUrl;
    }


    private static void displayHead(RequestManager glideInstance, Context applicationContext, String uri, ImageView imageView, final int defaultType) {
    }


    public static void displayPic(Fragment fragment, String uri, ImageView imageView, int defaultType, ImageLoadingListener imageLoadingListener) {
    }


    /**
     * Callback a caller can hand to the five-argument displayPic overloads. onLoadingFailed
     * carries a message string alongside the uri and the view.
     */
    public interface ImageLoadingListener {

        void onLoadingComplete(String imageUri, View view);

        void onLoadingFailed(String imageUri, View view, String msg);

    }
}
