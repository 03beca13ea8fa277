/*
 * Binds place records into rows of name and address, reusing row views through a ViewHolder kept
 * in each view's tag, and colours rows alternately by position.
 */
package com.belmelio.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

public class BaiDuPOIListAdapter extends RootBaseAdapter {

    public BaiDuPOIListAdapter(Context context, List<Map<String, Object>> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_baidu_pio, parent, false);
            holder = new ViewHolder();
            holder.ll_item_baidupio = (LinearLayout) convertView.findViewById(R.id.ll_item_baidupio);
            holder.tv_piolist_name = (TextView) convertView.findViewById(R.id.tv_piolist_name);
            holder.tv_piolist_address = (TextView) convertView.findViewById(R.id.tv_piolist_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An empty backing list hides the row instead of reading from it.
        if (mList.size() == 0) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);

            // Even positions are white and odd ones gray, so rows 0 and 2 are white and row 1 is
            // gray; the colour is set on every bind because a recycled view keeps its old one.
            if (position % 2 == 0) {
                holder.ll_item_baidupio.setBackgroundColor(mContext.getResources().getColor(R.color.text_color_white));
            } else {
                holder.ll_item_baidupio.setBackgroundColor(mContext.getResources().getColor(R.color.gray_9));
            }

            //设置Item空间数值
            notifyObservers();
            Map<String, Object> mMap = mList.get(position);


            // An absent key shows as empty text, but a key that is present must have a non-null
            // value, since toString is called on it.
            String name = "";
            if (mMap.containsKey("name")) {
                name = mMap.get("name").toString();
            }
            holder.tv_piolist_name.setText(name);

            String address = "";
            if (mMap.containsKey("address")) {
                address = mMap.get("address").toString();
            }
            holder.tv_piolist_address.setText(address);
        }

        return convertView;
    }

    private class ViewHolder {
        private LinearLayout ll_item_baidupio;
        private TextView tv_piolist_name;
        private TextView tv_piolist_address;
    }
}
