/*
 * Small replacement for the map point search library (com.baidu.mapapi), written for this project
 * from its callers (activity.BaiDuPOIActivity). Not the vendor's code: no remote service; points come
 * from search/poi/points.json shipped beside the classes.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/** Answer of a city search: the points of the asked page, or cities to try instead. */
public class PoiResult extends SearchResult {
    private final List<PoiInfo> allPoi;
    private final List<CityInfo> suggestCityList;

    PoiResult(ERRORNO error, List<PoiInfo> allPoi, List<CityInfo> suggestCityList) {
        this.error = error;
        this.allPoi = allPoi;
        this.suggestCityList = suggestCityList;
    }

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    public List<CityInfo> getSuggestCityList() {
        return suggestCityList;
    }
}
