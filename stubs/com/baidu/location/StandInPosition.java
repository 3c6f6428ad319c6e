// Not part of the Baidu SDK: the setting the Baidu stand-ins (LocationClient, GeoCoder) read, in place of
// a device's position fix and a map service's data. A test or the start may change these fields.
package com.baidu.location;

public final class StandInPosition {
    public static double latitude = 39.9042;
    public static double longitude = 116.4074;
    public static float radius = 30f;
    public static String city = "北京";
    public static String cityCode = "131";
    public static String district = "东城区";
    public static String address = "北京市东城区东长安街";

    /** The cities the geocoder can place by name: name, Baidu city code, latitude, longitude. */
    public static final Object[][] CITIES = {
            {"北京", "131", 39.9042, 116.4074},
            {"上海", "289", 31.2304, 121.4737},
            {"广州", "257", 23.1291, 113.2644},
            {"深圳", "340", 22.5431, 114.0579},
    };

    private StandInPosition() {
    }
}
