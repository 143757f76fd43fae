/*
 * Mutable holder for one album entry. Setters store the path, size, date and photo flag, but only
 * the path has a getter; the view that shows the entry sits in a public field.
 */
package com.fh.lib;

import android.widget.ImageView;

import java.util.Date;

/**
 * 相册里的一个文件: 路径、大小、时间、是否照片, 及它的缩略图控件
 */
public class Album {

    public ImageView image_view;
    private String path;
    private long size;
    private Date date;
    private boolean image;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setImage(boolean image) {
        this.image = image;
    }
}
