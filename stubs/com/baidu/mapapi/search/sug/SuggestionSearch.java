// Stand-in for the Baidu search SDK's SuggestionSearch, answering from the stand-in's place data:
// the names and the addresses of the city's places that hold the keyword, with their city and
// district. Answers come later, through the main Looper.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        String keyword = option.keyword == null ? "" : option.keyword.trim();
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (String[] row : Places.inCity(option.city)) {
            for (String text : new String[]{row[0], row[3]}) {
                if (!keyword.isEmpty() && text.contains(keyword) && seen.add(text)) {
                    SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                    info.key = text;
                    info.city = row[1];
                    info.district = row[2];
                    found.add(info);
                }
            }
        }
        final SuggestionResult result = new SuggestionResult();
        if (found.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.suggestions = found;
        }
        Places.later(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
