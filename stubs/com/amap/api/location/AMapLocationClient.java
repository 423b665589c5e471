package com.amap.api.location;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import standin.amap.Phone;

/**
 * Stand-in for AMap's location client (AMapLocationClient, which locates through its native library and AMap's
 * servers): once started, it reports where the phone is ({@link Phone}) to its listener, at the start and at each
 * move, until stopped; a phone with no position yet is reported as a failed fix.
 */
public class AMapLocationClient {
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Function1<LatLng, Unit> follow = at -> {
        report(at);
        return Unit.INSTANCE;
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        Phone.INSTANCE.listen(follow);
        report(Phone.INSTANCE.getLatLng());
    }

    public void stopLocation() {
        started = false;
        Phone.INSTANCE.unlisten(follow);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report(LatLng at) {
        if (listener == null) {
            return;
        }
        AMapLocation location = new AMapLocation("gps");
        if (at == null) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        } else {
            location.setErrorCode(AMapLocation.LOCATION_SUCCESS);
            location.setLatitude(at.latitude);
            location.setLongitude(at.longitude);
        }
        listener.onLocationChanged(location);
    }
}
