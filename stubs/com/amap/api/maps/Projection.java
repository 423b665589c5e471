package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

/**
 * Stand-in for AMap's projection (Projection, computed by the native renderer): the region the view shows around
 * the camera target, at the camera's zoom (256-pixel Web Mercator tiles).
 */
public class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public VisibleRegion getVisibleRegion() {
        double lat = camera.target.latitude;
        double lng = camera.target.longitude;
        double degreesPerPixel = 360.0 / (256.0 * Math.pow(2, camera.zoom));
        double halfLng = width / 2.0 * degreesPerPixel;
        double halfLat = height / 2.0 * degreesPerPixel * Math.cos(Math.toRadians(lat));
        LatLng nearLeft = new LatLng(lat - halfLat, lng - halfLng);
        LatLng nearRight = new LatLng(lat - halfLat, lng + halfLng);
        LatLng farLeft = new LatLng(lat + halfLat, lng - halfLng);
        LatLng farRight = new LatLng(lat + halfLat, lng + halfLng);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }
}
