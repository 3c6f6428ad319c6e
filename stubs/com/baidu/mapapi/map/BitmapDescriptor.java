// Stand-in for Baidu's com.baidu.mapapi.map.BitmapDescriptor: a marker icon, kept as its resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    public final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
