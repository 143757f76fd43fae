/*
 * Callback for taps on list items; long presses are optional and do nothing by default.
 */
package com.zenmeno.adapter;

import android.view.View;

/**
 * 列表项点击监听
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);

    /** 长按, 默认不处理 */
    default void onItemLongClick(View view, int position) {
    }
}
