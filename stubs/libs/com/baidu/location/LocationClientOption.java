package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's client options (the SDK is not served here): GPS or network, the
 * coordinate type and the scan span. The stand-in client always reports every fix with its bearing, so the
 * other options change nothing.
 */
public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    public enum BDLocationPurpose {
        Transport
    }

    boolean openGps;
    String coorType = "wgs84";
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setOpenAutoNotifyMode(int minTimeInterval, int minDistance, int sensitivity) {
    }

    public void setLocationPurpose(BDLocationPurpose purpose) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setNeedDeviceDirect(boolean need) {
    }
}
