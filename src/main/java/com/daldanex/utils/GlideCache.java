/*
 * Gives Glide a DiskLruCache under PathUtil.CACHE_IMAGE_PATH capped at 1024 × 1024 × 1024 =
 * 1,073,741,824 bytes (1 GiB). registerComponents leaves the registry untouched, so Glide's
 * default components stay in place.
 */
package com.daldanex.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.fh.hdutil.IConstant;
import com.fh.hdutil.PathUtil;

public class GlideCache implements GlideModule,IConstant {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 缓存地址，缓存大小
        builder.setDiskCache(new DiskLruCacheFactory(PathUtil.CACHE_IMAGE_PATH, 1024 * 1024 * 1024));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {}
}
