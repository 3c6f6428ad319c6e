// Stand-in for Baidu's com.baidu.mapapi.map.BitmapDescriptorFactory.
package com.baidu.mapapi.map;

/**
 * Keeps only the resource id; nothing is decoded.
 */
public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
