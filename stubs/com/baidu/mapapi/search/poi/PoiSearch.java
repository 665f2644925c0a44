// Stand-in for the Baidu search SDK's PoiSearch, answering from the stand-in's place data:
// searchInCity gives the asked page (10 a page) of the places of the city whose name holds the
// keyword (RESULT_NOT_FOUND when none). Answers come later, through the main Looper.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        String keyword = option.keyword == null ? "" : option.keyword.trim();
        List<PoiInfo> found = new ArrayList<>();
        for (String[] row : Places.inCity(option.city)) {
            if (!keyword.isEmpty() && row[0].contains(keyword)) {
                found.add(Places.poi(row));
            }
        }
        found = found.subList(Math.min(found.size(), option.pageNum * 10), Math.min(found.size(), option.pageNum * 10 + 10));
        final PoiResult result = new PoiResult();
        if (found.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.pois = found;
        }
        Places.later(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
