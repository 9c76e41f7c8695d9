// Stand-in for the Baidu location SDK's LocationClientOption. The scan span and the address settings change
// what the stand-in client hands on; it always hands on BD-09 ("bd09ll", the type every caller sets), and
// the other settings are taken and not kept.
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;
    boolean needAddress;
    boolean needLocationDescribe;

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setIsNeedLocationDescribe(boolean needLocationDescribe) {
        this.needLocationDescribe = needLocationDescribe;
    }

    public void setIsNeedLocationPoiList(boolean needLocationPoiList) {
    }

    public void setLocationMode(LocationMode locationMode) {
    }

    public enum LocationMode { Hight_Accuracy }
}
