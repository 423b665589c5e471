package com.amap.api.maps.model;

import java.util.List;

/**
 * Stand-in for a marker on AMap's map (Marker, drawn by the native renderer): its options and position, kept by
 * the map until removed.
 */
public class Marker {
    private final MarkerOptions options;
    private final List<Marker> onMap;

    public Marker(MarkerOptions options, List<Marker> onMap) {
        this.options = options;
        this.onMap = onMap;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public void remove() {
        onMap.remove(this);
    }
}
