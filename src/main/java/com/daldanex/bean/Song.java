/*
 * Plain song record that is passed between components through a Parcel. The Parcel constructor and
 * writeToParcel must handle the fields in the same order and types: five strings, then an int,
 * then a long. A new field must go at the same position in both, or values shift onto the wrong
 * fields. CREATOR is the factory Android uses to rebuild instances and arrays.
 */
package com.daldanex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 歌曲信息
 */
public class Song implements Parcelable {
    /* 歌曲名 */
    public String songName;
    /* 文件名 */
    public String fileName;
    /* 歌手 */
    public String singer;
    /* 路径 */
    public String path;
    /* 专辑封面 */
    public String album_id;
    /* 时长(毫秒) */
    public int duration;
    /* 大小(字节) */
    public long size;

    public Song() {
    }

    protected Song(Parcel in) {
        songName = in.readString();
        fileName = in.readString();
        singer = in.readString();
        path = in.readString();
        album_id = in.readString();
        duration = in.readInt();
        size = in.readLong();
    }

    public long getSize() {
        return size;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(songName);
        dest.writeString(fileName);
        dest.writeString(singer);
        dest.writeString(path);
        dest.writeString(album_id);
        dest.writeInt(duration);
        dest.writeLong(size);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
}
