/*
 * Small replacement for the map point search library (com.baidu.mapapi), written for this project
 * from its callers (activity.BaiDuPOIActivity). Not the vendor's code: no remote service; points come
 * from search/poi/points.json shipped beside the classes.
 */
package com.baidu.mapapi.model;

/** A map position in degrees. */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
