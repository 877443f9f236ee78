// Stand-in for the older AMap search SDK (com.amap.api.services.poisearch.PoiSearch): no search
// service here. searchPOIAsyn answers on the main looper with code 0 and an empty result (no POI,
// no suggested city) for the query asked.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    /**
     * Keyword, category, city, page size and page number are all dropped in this stub, while AMap
     * searches and pages by them.
     */
    public static class Query {
        public Query(String keyword, String category, String city) {
        }

        public void setPageSize(int pageSize) {
        }

        public void setPageNum(int pageNum) {
        }
    }

    public static class SearchBound {
        public SearchBound(LatLonPoint center, int radiusInMeters) {
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The bound is ignored here; AMap limits the search to the given circle.
     */
    public void setBound(SearchBound bound) {
    }

    public void searchPOIAsyn() {
        final Query asked = query;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(new PoiResult(asked, new ArrayList<PoiItem>(), new ArrayList<SuggestionCity>()), 0);
                }
            }
        });
    }
}
