/*
 * Horizontal LinearLayout that builds one equal-width TextView per title and tracks the selected
 * index in currentTab. setTabData rebuilds the tabs and reapplies the stored selection. A click
 * reads the tab's index from its tag, then either reports a reselect or restyles and reports the
 * new selection. setCurrentTab only restyles existing children, so calling it before setTabData
 * just stores the index.
 */
package com.daldanex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 分段标签栏: 一排文字标签, 选中的一个高亮
 */
public class SegmentTabLayout extends LinearLayout implements View.OnClickListener {

    private OnTabSelectListener listener;
    private int currentTab;

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(String[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            // The index is stored as the tag, boxed to Integer, and onClick reads it back.
            tab.setTag(i);
            tab.setOnClickListener(this);
            // Width 0 with weight 1 gives every tab an equal share of the bar's width.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Keeps the selection across rebuilds; if the stored index is past the new tab count, no
        // tab is highlighted.
        setCurrentTab(currentTab);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Out-of-range positions are stored too; no child then matches, and every tab gets the
     * unselected style.
     */
    public void setCurrentTab(int position) {
        currentTab = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? Color.BLACK : Color.WHITE);
            tab.setBackgroundColor(i == position ? Color.WHITE : Color.TRANSPARENT);
        }
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        // Tapping the already selected tab only calls onTabReselect; any other tab is restyled
        // first, so the listener sees the updated bar.
        if (position == currentTab) {
            if (listener != null) listener.onTabReselect(position);
        } else {
            setCurrentTab(position);
            if (listener != null) listener.onTabSelect(position);
        }
    }
}
