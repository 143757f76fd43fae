/*
 * Adapts a list of Song to the three parallel lists AddMusicAdapter takes: raw durations, song
 * names and display durations. setList can be called again later to replace the data.
 */
package com.daldanex.adapter;

import android.app.Activity;

import com.daldanex.bean.Song;
import com.daldanex.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐库的歌曲列表: 与 AddMusicAdapter 同一个列表, 数据是歌曲
 */
public class LocationMusicAdapter extends AddMusicAdapter {

    public LocationMusicAdapter(Activity activity, List<Song> list, OnItemClickListener onItemClickListener) {
        super(onItemClickListener);
        setList(list);
    }

    public void setList(List<Song> list) {
        List<Integer> durations = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<String> durValues = new ArrayList<>();
        // A null list is treated as empty, leaving all three lists empty.
        for (Song song : list == null ? new ArrayList<Song>() : list) {
            durations.add(song.duration);
            names.add(song.songName);
            // Song durations are milliseconds, so dividing by 1000 gives seconds; for example
            // 185000 ms becomes 185 before DateUtil formats it.
            durValues.add(DateUtil.getTime(song.duration / 1000));
        }
        setList(durations, names, durValues);
    }
}
