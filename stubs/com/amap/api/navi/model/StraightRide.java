package com.amap.api.navi.model;

import com.amap.api.navi.enums.IconType;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for AMap's navigation engine (com.amap.api.navi.AMapNavi; its route planning runs in the
 * native library and on AMap's servers): a ride planned as the straight line from start to end, split into steps of
 * at most {@link #STEP_LENGTH} metres. In this package because AMapNaviPath's setters are package-private.
 */
public final class StraightRide {
    /** Metres of one step. */
    public static final int STEP_LENGTH = 100;
    /** Riding speed, metres per second (15 km/h). */
    public static final double SPEED = 15 / 3.6;

    private StraightRide() {
    }

    public static AMapNaviPath plan(NaviLatLng start, NaviLatLng end) {
        int length = (int) Math.round(distance(start, end));
        List<NaviLatLng> coords = new ArrayList<>();
        List<AMapNaviStep> steps = new ArrayList<>();
        int count = Math.max(1, (length + STEP_LENGTH - 1) / STEP_LENGTH);
        coords.add(start);
        for (int i = 0; i < count; i++) {
            double to = Math.min(1.0, (i + 1) * (double) STEP_LENGTH / Math.max(length, 1));
            NaviLatLng point = new NaviLatLng(
                    start.getLatitude() + (end.getLatitude() - start.getLatitude()) * to,
                    start.getLongitude() + (end.getLongitude() - start.getLongitude()) * to);
            coords.add(point);
            AMapNaviStep step = new AMapNaviStep();
            step.setStartIndex(i);
            step.setEndIndex(i + 1);
            int stepLength = Math.min(STEP_LENGTH, length - i * STEP_LENGTH);
            step.setLength(stepLength);
            step.setTime((int) Math.round(stepLength / SPEED));
            List<NaviLatLng> stepCoords = new ArrayList<>();
            stepCoords.add(coords.get(i));
            stepCoords.add(point);
            step.setCoords(stepCoords);
            step.setIconType(i == count - 1 ? IconType.ARRIVED_DESTINATION : IconType.STRAIGHT);
            steps.add(step);
        }
        AMapNaviPath path = new AMapNaviPath();
        path.setStartPoint(start);
        path.setEndPoint(end);
        path.setList(coords);
        path.setSteps(steps);
        path.setStepsCount(steps.size());
        path.setAllLength(length);
        path.setAllTime((int) Math.round(length / SPEED));
        return path;
    }

    /** Metres between two points on the earth's surface (haversine). */
    public static double distance(NaviLatLng a, NaviLatLng b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.getLatitude())) * Math.cos(Math.toRadians(b.getLatitude()))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }
}
