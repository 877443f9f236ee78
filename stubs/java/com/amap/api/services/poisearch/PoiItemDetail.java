// Stand-in for the older AMap search SDK (com.amap.api.services.poisearch.PoiItemDetail); the
// stand-in search never looks up a detail.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class PoiItemDetail extends PoiItem {

    public PoiItemDetail(String poiId, LatLonPoint point, String title, String snippet) {
        super(poiId, point, title, snippet);
    }
}
