package com.zenmeno.adapter;

import android.view.View;

/**
 * 列表项点击监听
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
