package com.daldanex.bean;

/**
 * 歌曲信息
 */
public class Song {
}
