// Stand-in for Umeng's com.umeng.update.UmengUpdateAgent. It keeps the update-only-Wi-Fi choice; the
// update check finds nothing (no dialog, no download).
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    private static boolean updateOnlyWifi = true;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static boolean isUpdateOnlyWifi() {
        return updateOnlyWifi;
    }

    public static void update(Context context) {
    }
}
