package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.StraightRide;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import standin.amap.Places;

/**
 * Stand-in for AMap's poi search (PoiSearch, which asks AMap's search servers with the SDK's key): it searches the
 * places that {@link Places} holds, those whose name holds the query's keyword (any place for an empty one), in the
 * query's city when the city limit is on, within the bound's circle when one is set, nearest to the query's location
 * first when asked, a page of the query's size; the result comes to the listener on the main thread.
 */
public class PoiSearch {
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public Query getQuery() {
        return query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void searchPOIAsyn() {
        final Query asked = query;
        final SearchBound within = bound;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                // Always reports 1000, AMap's success code, since these results come from Places
                // without any server call.
                listener.onPoiSearched(search(asked, within), 1000);
            }
        });
    }

    private static PoiResult search(Query query, SearchBound bound) {
        ArrayList<PoiItem> found = new ArrayList<>();
        for (PoiItem place : Places.INSTANCE.getAll()) {
            boolean named = query.getQueryString().isEmpty() || place.getTitle().contains(query.getQueryString());
            boolean inCity = !query.getCityLimit() || query.getCity().isEmpty() || query.getCity().equals(place.getCityName());
            boolean inBound = bound == null || metres(bound.getCenter(), place.getLatLonPoint()) <= bound.getRange();
            if (named && inCity && inBound) {
                found.add(place);
            }
        }
        LatLonPoint from = query.getLocation() != null ? query.getLocation() : bound != null ? bound.getCenter() : null;
        if (from != null && (query.isDistanceSort() || bound != null)) {
            Collections.sort(found, Comparator.comparingDouble(place -> metres(from, place.getLatLonPoint())));
        }
        int first = (Math.max(query.getPageNum(), 1) - 1) * query.getPageSize();
        ArrayList<PoiItem> page = new ArrayList<>(found.subList(Math.min(first, found.size()), Math.min(first + query.getPageSize(), found.size())));
        int pageCount = (found.size() + query.getPageSize() - 1) / query.getPageSize();
        return PoiResult.createPagedResult(query, bound, new ArrayList<>(), new ArrayList<>(), query.getPageSize(), pageCount, page);
    }

    private static double metres(LatLonPoint a, LatLonPoint b) {
        return StraightRide.distance(new NaviLatLng(a.getLatitude(), a.getLongitude()), new NaviLatLng(b.getLatitude(), b.getLongitude()));
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private final String queryString;
        private final String city;
        private int pageNum = 1;
        private int pageSize = 20;
        private boolean cityLimit;
        private boolean distanceSort = true;
        private boolean special;
        private LatLonPoint location;
        private String extensions = "base";

        /**
         * The category is ignored here, whereas AMap uses it to narrow the results by place type.
         */
        public Query(String query, String category, String city) {
            this.queryString = query == null ? "" : query;
            this.city = city == null ? "" : city;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCity() {
            return city;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public boolean getCityLimit() {
            return cityLimit;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        public boolean isDistanceSort() {
            return distanceSort;
        }

        public void setDistanceSort(boolean distanceSort) {
            this.distanceSort = distanceSort;
        }

        public boolean isSpecial() {
            return special;
        }

        /**
         * The special and extensions settings are only stored and this search never reads them,
         * while AMap's servers use extensions to choose how much detail each place carries.
         */
        public void setSpecial(boolean special) {
            this.special = special;
        }

        public LatLonPoint getLocation() {
            return location;
        }

        public void setLocation(LatLonPoint location) {
            this.location = location;
        }

        public String getExtensions() {
            return extensions;
        }

        public void setExtensions(String extensions) {
            this.extensions = extensions;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;

        public SearchBound(LatLonPoint center, int range) {
            this.center = center;
            this.range = range;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return range;
        }
    }
}
