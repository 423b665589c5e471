package com.amap.api.navi;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.enums.PathPlanningErrCode;
import com.amap.api.navi.enums.TravelStrategy;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;
import com.amap.api.navi.model.StraightRide;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import standin.amap.Phone;

/**
 * Stand-in for AMap's navigation engine (AMapNavi, which runs on the native libAMapSDK_NAVI that a JVM can't load):
 * a ride is planned from the start, or from where the phone is ({@link Phone}), to the end as a straight line in
 * steps (StraightRide); while navigating, each move of the phone is reported to the listeners as the current step's
 * turn icon and the distances left, until the end is reached.
 */
public class AMapNavi {
    /** Closer than this (metres) to the end counts as arrived. */
    private static final int ARRIVED = 10;

    private static AMapNavi instance;

    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();
    private final HashMap<Integer, AMapNaviPath> paths = new HashMap<>();
    private int nextRouteId = 1;
    private AMapNaviPath selected;
    private int naviType = NaviType.NONE;
    private boolean speaking;
    private boolean innerVoice;
    private boolean travelView;

    private final Function1<LatLng, Unit> follow = at -> {
        onPhoneMoved(at);
        return Unit.INSTANCE;
    };

    /**
     * The context is not used in this stub.
     */
    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /**
     * callbackText is ignored here; in AMap it decides whether navigation text still reaches the
     * listeners.
     */
    public void setUseInnerVoice(boolean use, boolean callbackText) {
        innerVoice = use;
    }

    public void setIsNaviTravelView(boolean travel) {
        travelView = travel;
    }

    /**
     * Only sets a flag; nothing is spoken in this stub, unlike AMap's built-in voice.
     */
    public void startSpeak() {
        speaking = true;
    }

    public void stopSpeak() {
        speaking = false;
    }

    /**
     * The strategy is ignored, and listeners are told before this returns, not later as when AMap
     * plans the ride on its servers.
     */
    public boolean calculateRideRoute(NaviPoi from, NaviPoi to, TravelStrategy strategy) {
        paths.clear();
        selected = null;
        LatLng start = from != null ? from.getCoordinate() : Phone.INSTANCE.getLatLng();
        LatLng end = to != null ? to.getCoordinate() : null;
        if (start == null || end == null) {
            AMapCalcRouteResult result = new AMapCalcRouteResult();
            result.setErrorCode(start == null ? PathPlanningErrCode.ERROR_STARTPOINT : PathPlanningErrCode.ERROR_ENDPOINT);
            for (AMapNaviListener listener : listeners) {
                listener.onCalculateRouteFailure(result);
            }
            return false;
        }
        int routeId = nextRouteId++;
        AMapNaviPath path = StraightRide.plan(new NaviLatLng(start.latitude, start.longitude),
                new NaviLatLng(end.latitude, end.longitude));
        paths.put(routeId, path);
        selected = path;
        AMapCalcRouteResult result = new AMapCalcRouteResult();
        result.setRouteid(new int[]{routeId});
        for (AMapNaviListener listener : listeners) {
            listener.onCalculateRouteSuccess(result);
        }
        return true;
    }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return paths;
    }

    public boolean selectRouteId(int routeId) {
        AMapNaviPath path = paths.get(routeId);
        if (path == null) {
            return false;
        }
        selected = path;
        return true;
    }

    /**
     * The type is only stored; an emulator type drives no simulated ride here as it does in AMap,
     * so positions come only from the phone.
     */
    public boolean startNavi(int type) {
        if (selected == null) {
            return false;
        }
        naviType = type;
        for (AMapNaviListener listener : listeners) {
            listener.onStartNavi(type);
        }
        Phone.INSTANCE.listen(follow);
        LatLng at = Phone.INSTANCE.getLatLng();
        onPhoneMoved(at != null ? at : new LatLng(selected.getStartPoint().getLatitude(), selected.getStartPoint().getLongitude()));
        return true;
    }

    public void stopNavi() {
        naviType = NaviType.NONE;
        Phone.INSTANCE.unlisten(follow);
    }

    /** Where the phone is along the selected ride: the step it is in, that step's turn and the distances left. */
    private void onPhoneMoved(LatLng at) {
        AMapNaviPath path = selected;
        if (path == null || naviType == NaviType.NONE) {
            return;
        }
        NaviLatLng here = new NaviLatLng(at.latitude, at.longitude);
        int left = (int) Math.round(StraightRide.distance(here, path.getEndPoint()));
        if (left <= ARRIVED) {
            stopNavi();
            for (AMapNaviListener listener : listeners) {
                listener.onArriveDestination();
            }
            return;
        }
        int done = Math.max(0, path.getAllLength() - left);
        List<AMapNaviStep> steps = path.getSteps();
        int index = Math.min(steps.size() - 1, done / StraightRide.STEP_LENGTH);
        NaviInfo info = new NaviInfo();
        info.setIconType(steps.get(index).getIconType());
        info.setPathRetainDistance(left);
        info.setCurStepRetainDistance(Math.min(left, (index + 1) * StraightRide.STEP_LENGTH - done));
        for (AMapNaviListener listener : listeners) {
            listener.onNaviInfoUpdate(info);
        }
    }
}
