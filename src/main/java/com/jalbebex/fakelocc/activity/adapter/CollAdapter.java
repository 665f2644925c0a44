package com.jalbebex.fakelocc.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalbebex.fakelocc.R;

import java.util.List;

/** 收藏名称列表 */
public class CollAdapter extends BaseAdapter {
    private List<String> names;

    /**
     * The list is kept, not copied. A null list shows as empty.
     */
    public CollAdapter(List<String> names) {
        this.names = names;
    }

    public void setNames(List<String> names) {
        this.names = names;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as 0 rows, so getItem and getView are never asked for a row.
        return names == null ? 0 : names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated once and then reused through convertView.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.alert_item_text)).setText(names.get(position));
        return convertView;
    }
}
