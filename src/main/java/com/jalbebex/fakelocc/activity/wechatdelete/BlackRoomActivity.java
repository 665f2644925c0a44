/*
 * Shows a read-only list of user name strings that arrive in the launching intent under the
 * "blackUsers" extra. setLayout sets the content view and fills the inherited header fields.
 * initView then reads the extra and attaches an adapter that renders each string into an
 * item_wechat_people row. The adapter reads the activity's blackUsers list directly, so that list
 * must be assigned before the adapter is attached.
 */
package com.jalbebex.fakelocc.activity.wechatdelete;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbebex.fakelocc.R;
import com.jalbebex.fakelocc.base.BaseBackActivity;

import java.util.ArrayList;

public class BlackRoomActivity extends BaseBackActivity {

    private ListView black_member_list;
    /**
     * The launching intent must carry this extra, because the adapter calls size() and get() on it
     * without a null check.
     */
    private ArrayList<String> blackUsers;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_black_room);
        headId = R.id.headerView;
        title = "我的好友";
    }

    @Override
    public void initView() {
        black_member_list = findViewById(R.id.black_member_list);
        blackUsers = getIntent().getStringArrayListExtra("blackUsers");
        black_member_list.setAdapter(new BlackAdapter());
    }

    class BlackAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return blackUsers.size();
        }

        @Override
        public Object getItem(int position) {
            return blackUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled. Only a new row is inflated and has its TextView looked up. A
            // reused row gets that view back from its tag, so nothing is searched again on rebind.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflating with a null parent means the item layout's own root layout params are
                // not applied to the row.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wechat_people, null);
                viewHolder.wechat_name = convertView.findViewById(R.id.wechate_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Concatenating with "" makes a null entry show as the text "null" instead of passing
            // null to setText.
            viewHolder.wechat_name.setText(blackUsers.get(position)+"");
            return convertView;
        }

    }

    /**
     * Caches the row's name TextView so getView can rebind a recycled row without findViewById.
     */
    class ViewHolder {
        private TextView wechat_name;
    }
}
