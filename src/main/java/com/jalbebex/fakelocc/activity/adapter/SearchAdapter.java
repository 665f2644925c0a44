package com.jalbebex.fakelocc.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalbebex.fakelocc.R;
import com.jalbebex.fakelocc.activity.SearchActivity;

import java.util.List;

/**
 * Shows suggestion results, with key as the main line and district as the detail line.
 */
public class SearchAdapter extends BaseAdapter {
    private List<SearchActivity.MySuggestionResult> searchResults;

    public SearchAdapter(List<SearchActivity.MySuggestionResult> searchResults) {
        this.searchResults = searchResults;
    }

    /**
     * Does not call notifyDataSetChanged. The caller must do that, or the list keeps showing the
     * old rows.
     */
    public void setSearchResults(List<SearchActivity.MySuggestionResult> searchResults) {
        this.searchResults = searchResults;
    }

    @Override
    public int getCount() {
        // A null list counts as 0 rows, so getItem and getView are never reached.
        return searchResults == null ? 0 : searchResults.size();
    }

    @Override
    public Object getItem(int position) {
        return searchResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item, parent, false);
        }
        SearchActivity.MySuggestionResult result = searchResults.get(position);
        ((TextView) convertView.findViewById(R.id.search_item_text)).setText(result.key);
        ((TextView) convertView.findViewById(R.id.search_item_text_detail)).setText(result.district);
        return convertView;
    }
}
