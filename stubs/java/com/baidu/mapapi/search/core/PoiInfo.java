/*
 * Small replacement for the map point search library (com.baidu.mapapi), written for this project
 * from its callers (activity.BaiDuPOIActivity). Not the vendor's code: no remote service; points come
 * from search/poi/points.json shipped beside the classes.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/** One named point found by a search. */
public class PoiInfo {
    public String name;
    public String address;
    public LatLng location;
}
