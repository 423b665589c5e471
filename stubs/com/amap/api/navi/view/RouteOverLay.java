package com.amap.api.navi.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.navi.model.AMapNaviPath;

/**
 * Stand-in for AMap's route overlay (RouteOverLay, drawn by the native navigation engine's renderer): keeps the
 * path it shows and whether it is on the map.
 */
public class RouteOverLay {
    private final AMap map;
    private AMapNaviPath path;
    private boolean trafficLine = true;
    private boolean onMap;

    public RouteOverLay(AMap map, AMapNaviPath path, Context context) {
        this.map = map;
        this.path = path;
    }

    public void setAMapNaviPath(AMapNaviPath path) {
        this.path = path;
    }

    public AMapNaviPath getAMapNaviPath() {
        return path;
    }

    public void setTrafficLine(boolean show) {
        trafficLine = show;
    }

    public void addToMap() {
        onMap = path != null;
    }

    public void removeFromMap() {
        onMap = false;
    }
}
