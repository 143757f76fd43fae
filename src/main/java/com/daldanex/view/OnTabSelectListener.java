package com.daldanex.view;

/**
 * 分段标签选择监听
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
