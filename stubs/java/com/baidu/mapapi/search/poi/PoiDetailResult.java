/*
 * Small replacement for the map point search library (com.baidu.mapapi), written for this project
 * from its callers (activity.BaiDuPOIActivity). Not the vendor's code: no remote service; points come
 * from search/poi/points.json shipped beside the classes.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/** Answer type of a point detail search (this replacement runs only city searches). */
public class PoiDetailResult extends SearchResult {
}
