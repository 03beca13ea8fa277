/*
 * Small replacement for the map point search library (com.baidu.mapapi), written for this project
 * from its callers (activity.BaiDuPOIActivity). Not the vendor's code: no remote service; points come
 * from search/poi/points.json shipped beside the classes.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Searches the shipped points by city and keyword (in the name or the address) and answers each
 * search once through the listener on the main thread, as the remote service's answer would
 * arrive: NO_ERROR with the asked page of matches; AMBIGUOUS_KEYWORD with the cities that have
 * matches when the asked city has none; RESULT_NOT_FOUND otherwise.
 */
public class PoiSearch {
    private static final String POINTS_FILE = "points.json";
    private static final int PAGE_SIZE = 10;

    private static List<Point> points;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private static class Point {
        final String city;
        final String name;
        final String address;
        final double latitude;
        final double longitude;

        Point(JSONObject o) throws JSONException {
            city = o.getString("city");
            name = o.getString("name");
            address = o.getString("address");
            latitude = o.getDouble("latitude");
            longitude = o.getDouble("longitude");
        }
    }

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Starts a search; false when there is no listener or the option lacks a city or keyword. */
    public boolean searchInCity(PoiCitySearchOption option) {
        if (listener == null || option == null || isBlank(option.city) || isBlank(option.keyword)
                || option.pageNum < 0) {
            return false;
        }
        final PoiResult result = search(cityKey(option.city), option.keyword.trim().toLowerCase(Locale.ROOT),
                option.pageNum);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    /** Drops the listener; answers not yet delivered are not delivered. */
    public void destroy() {
        listener = null;
    }

    private static PoiResult search(String city, String keyword, int pageNum) {
        List<PoiInfo> inCity = new ArrayList<PoiInfo>();
        Map<String, String> otherCities = new LinkedHashMap<String, String>();
        for (Point p : points()) {
            if (!p.name.toLowerCase(Locale.ROOT).contains(keyword)
                    && !p.address.toLowerCase(Locale.ROOT).contains(keyword)) {
                continue;
            }
            if (cityKey(p.city).equals(city)) {
                PoiInfo info = new PoiInfo();
                info.name = p.name;
                info.address = p.address;
                info.location = new LatLng(p.latitude, p.longitude);
                inCity.add(info);
            } else {
                otherCities.put(cityKey(p.city), p.city);
            }
        }
        int from = pageNum * PAGE_SIZE;
        if (from < inCity.size()) {
            List<PoiInfo> page = new ArrayList<PoiInfo>(
                    inCity.subList(from, Math.min(from + PAGE_SIZE, inCity.size())));
            return new PoiResult(SearchResult.ERRORNO.NO_ERROR, page, new ArrayList<CityInfo>());
        }
        List<CityInfo> cities = new ArrayList<CityInfo>();
        if (inCity.isEmpty()) {
            for (String name : otherCities.values()) {
                CityInfo c = new CityInfo();
                c.city = name;
                cities.add(c);
            }
        }
        SearchResult.ERRORNO error = cities.isEmpty()
                ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
        return new PoiResult(error, new ArrayList<PoiInfo>(), cities);
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** "深圳" and "深圳市" name the same city. */
    private static String cityKey(String city) {
        String c = city.trim();
        return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
    }

    private static synchronized List<Point> points() {
        if (points == null) {
            List<Point> list = new ArrayList<Point>();
            try (InputStream in = PoiSearch.class.getResourceAsStream(POINTS_FILE)) {
                if (in == null) {
                    throw new IllegalStateException(POINTS_FILE + " is not on the class path");
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                JSONArray array = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
                for (int i = 0; i < array.length(); i++) {
                    list.add(new Point(array.getJSONObject(i)));
                }
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("cannot read " + POINTS_FILE, e);
            }
            points = list;
        }
        return points;
    }
}
