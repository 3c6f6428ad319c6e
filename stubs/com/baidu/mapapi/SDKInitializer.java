// Stand-in for Baidu's com.baidu.mapapi.SDKInitializer: the map stand-ins need no setup.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    /**
     * Empty here; Baidu's sets up its map engine.
     */
    public static void initialize(Context context) {
    }
}
