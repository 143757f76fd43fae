/*
 * Describes one entry of a device menu: mode, command and parent numbers, id, display text, type,
 * selection flag and several image sources. A new entry reports "-404" for both numbers until
 * their setters run, so callers test for that string rather than null.
 */
package com.jieli.lib.stream.beans;

import android.graphics.Bitmap;

/**
 * 设备菜单描述中的一项; 无命令号/父命令号时为 "-404"
 */
public class MenuInfo {
    private String mode;
    /**
     * Compare with equals against "-404" to learn whether a number was set; the setters accept any
     * string, including null.
     */
    private String cmdNumber = "-404";
    private String parentNum = "-404";
    /**
     * Starts at 0, so an unset id cannot be told apart from a real id of 0.
     */
    private int id;
    private boolean selected;
    private String text;
    private int menuType;
    /**
     * The image string and the url fields are independent; setting one does not update any other.
     */
    private String image;
    private String url;
    private String largeImageUrl;
    private String middleImageUrl;
    private String smallImageUrl;
    /**
     * Holds a decoded bitmap separately from the stateImage string; setting either leaves the
     * other unchanged.
     */
    private Bitmap stateBitmap;
    private String stateImage;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getCmdNumber() {
        return cmdNumber;
    }

    public void setCmdNumber(String cmdNumber) {
        this.cmdNumber = cmdNumber;
    }

    public String getParentNum() {
        return parentNum;
    }

    public void setParentNum(String parentNum) {
        this.parentNum = parentNum;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLargeImageUrl(String largeImageUrl) {
        this.largeImageUrl = largeImageUrl;
    }

    public void setMiddleImageUrl(String middleImageUrl) {
        this.middleImageUrl = middleImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public Bitmap getStateBitmap() {
        return stateBitmap;
    }

    public void setStateBitmap(Bitmap stateBitmap) {
        this.stateBitmap = stateBitmap;
    }

    public void setStateImage(String stateImage) {
        this.stateImage = stateImage;
    }
}
