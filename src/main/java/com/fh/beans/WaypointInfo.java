/*
 * Holds one waypoint's flight settings and its position. Hover time, hover height, drop height,
 * radius and speed start from the defaults given below, and a constructor or setter can change
 * them. Position is stored three ways: raw latitude/longitude doubles, a Baidu LatLng and a Google
 * LatLng. These are separate fields, and no code here copies one into another, so callers must
 * keep them consistent.
 */
package com.fh.beans;

import com.baidu.mapapi.model.LatLng;

/* *
 * @Use : 航点的飞行信息
 */

public class WaypointInfo {
    public String id="-1"; // 航点的id
    public int num; // 航点的序号
    /**
     * The tuning fields are bytes, so each holds only -128 to 127.
     */
    public byte standTime=1; //悬停的时间
    public byte standHeight=10; //悬停的高度
    public byte selfHeight=10; // [航点]航点下压高度
    public byte selfR=5; // [航点]航点半径
    public byte selfSpeed=1; // [航点]航点飞行速度

    public double latitude; //航点的纬度
    public double longitude; //航点的经度
    public LatLng bdMarkerLatlon;  //百度地图的Latlon
    public com.google.android.gms.maps.model.LatLng gMarkerLatlon; //谷歌Marker

    public byte getStandTime() {
        return standTime;
    }

    public void setStandTime(byte standTime) {
        this.standTime = standTime;
    }

    public byte getStandHeight() {
        return standHeight;
    }

    public void setStandHeight(byte standHeight) {
        this.standHeight = standHeight;
    }


    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns only the stored Baidu object. It is not built from latitude/longitude, so it stays
     * null until setLatlng or a direct field write sets it.
     */
    public LatLng getLatlng() {
        return bdMarkerLatlon;
    }

    public void setLatlng(LatLng bdMarkerLatlon) {
        this.bdMarkerLatlon = bdMarkerLatlon;
    }
    public WaypointInfo() {
    }

    /**
     * Both constructors set the same five fields. Only the parameter order tells them apart: (int,
     * byte, byte, double, double) here, and (int, double, double, byte, byte) below. id,
     * selfHeight, selfR and selfSpeed keep their defaults.
     */
    public WaypointInfo(int num, byte standTime, byte standHeight, double latitude, double longitude) {
        this.num = num;
        this.standTime = standTime;
        this.standHeight = standHeight;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public WaypointInfo(int num, double latitude, double longitude, byte standTime, byte standHeight) {
        this.num = num;
        this.latitude = latitude;
        this.longitude = longitude;
        this.standTime = standTime;
        this.standHeight = standHeight;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
