/*
 * Fixed icon and title resource ids with changeable icon text and selection flag; the
 * three-argument constructor passes null icon text.
 */
package com.zenmeno.bean;

/**
 * 功能菜单的一项: 图标, 图标上的文字 (可无), 标题, 是否选中
 */
public class GridItem {
    /**
     * Null when built with the three-argument constructor, until setIconText gives it a value.
     */
    private String iconText;
    private final int iconRes;
    private final int titleID;
    private boolean selected;

    public GridItem(int iconRes, int titleID, boolean selected) {
        this(null, iconRes, titleID, selected);
    }

    public GridItem(String iconText, int iconRes, int titleID, boolean selected) {
        this.iconText = iconText;
        this.iconRes = iconRes;
        this.titleID = titleID;
        this.selected = selected;
    }

    public String getIconText() {
        return iconText;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleID() {
        return titleID;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
