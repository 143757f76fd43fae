/*
 * Parcelable command value made of a topic, an operation and a string-to-string parameter map.
 * setParams(key, value) adds to the current map, while setParams(map) replaces it, so later single
 * puts go into the map the caller passed in.
 */
package com.jieli.lib.dv.control.json.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.ArrayMap;

/**
 * 命令信息: 主题(topic)、操作(PUT/GET/NOTIFY)和参数
 */
public class CmdInfo implements Parcelable {

    private String topic;
    private String operation;
    /**
     * Starts empty so that setParams(key, value) works without any setup.
     */
    private ArrayMap<String, String> params = new ArrayMap<>();

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public ArrayMap<String, String> getParams() {
        return params;
    }

    /**
     * Stores the given map itself; passing null makes any later setParams(key, value) throw.
     */
    public void setParams(ArrayMap<String, String> params) {
        this.params = params;
    }

    public void setParams(String key, String value) {
        params.put(key, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in CREATOR must match this write order: topic, operation, then the map.
        dest.writeString(topic);
        dest.writeString(operation);
        dest.writeMap(params);
    }

    public static final Creator<CmdInfo> CREATOR = new Creator<CmdInfo>() {
        @Override
        public CmdInfo createFromParcel(Parcel in) {
            CmdInfo info = new CmdInfo();
            info.topic = in.readString();
            info.operation = in.readString();
            // Reads into the new instance's empty map; the String class loader is enough because
            // keys and values are strings.
            in.readMap(info.params, String.class.getClassLoader());
            return info;
        }

        @Override
        public CmdInfo[] newArray(int size) {
            return new CmdInfo[size];
        }
    };
}
