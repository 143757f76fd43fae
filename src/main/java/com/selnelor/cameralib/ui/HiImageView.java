/*
 * ImageView subclass with no added behaviour; only the layout-inflation constructor exists, so
 * code cannot build it from a Context alone.
 */
package com.selnelor.cameralib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 文件列表项中的缩略图(ImageLoader 按 id 3 找到它)
 */
public class HiImageView extends ImageView {

    public HiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
