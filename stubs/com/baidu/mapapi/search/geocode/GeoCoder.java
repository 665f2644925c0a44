// Stand-in for the Baidu search SDK's GeoCoder, answering from the stand-in's place data:
// geocode finds the place of the city whose name or address holds the text; reverseGeoCode gives
// the address of the nearest place within 50 km. Answers come later, through the main Looper.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        String text = option.address == null ? "" : option.address.trim();
        for (String[] row : Places.inCity(option.city)) {
            PoiInfo p = Places.poi(row);
            if (!text.isEmpty() && (p.name.contains(text) || p.address.contains(text))) {
                result.error = SearchResult.ERRORNO.NO_ERROR;
                result.location = p.location;
                result.address = p.address;
                break;
            }
        }
        Places.later(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        double best = 50000;
        for (String[] row : Places.inCity(null)) {
            PoiInfo p = Places.poi(row);
            double d = option.location == null ? best + 1 : Places.distance(option.location, p.location);
            if (d <= best) {
                best = d;
                result.address = p.address;
                result.error = SearchResult.ERRORNO.NO_ERROR;
            }
        }
        Places.later(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
