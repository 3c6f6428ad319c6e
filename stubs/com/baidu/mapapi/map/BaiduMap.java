// Stand-in for Baidu's com.baidu.mapapi.map.BaiduMap, a map renderer's model: it keeps the overlays,
// the centre and the my-location data it is given. Nothing is rendered.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private LatLng center;
    private MyLocationData myLocationData;

    BaiduMap() {
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        return overlay;
    }

    public void clear() {
        overlays.clear();
    }

    public void setMapStatus(MapStatusUpdate update) {
        center = update.target;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // Moves at once here; Baidu's map animates the move.
        center = update.target;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public LatLng getCenter() {
        return center;
    }

    public MyLocationData getMyLocationData() {
        return myLocationData;
    }
}
