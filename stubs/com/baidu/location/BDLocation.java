// Stand-in for Baidu's com.baidu.location.BDLocation: one position fix.
package com.baidu.location;

/**
 * Holds one fix; every getter returns what the constructor was given.
 */
public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String city;
    private final String cityCode;
    private final String addrStr;

    public BDLocation(double latitude, double longitude, float radius, String city, String cityCode, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.city = city;
        this.cityCode = cityCode;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
