package com.amap.api.maps.model;

/**
 * Stand-in for a circle on AMap's map (Circle, drawn by the native renderer): its centre and radius.
 */
public class Circle {
    private final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }

    public LatLng getCenter() {
        return options.getCenter();
    }

    public double getRadius() {
        return options.getRadius();
    }
}
