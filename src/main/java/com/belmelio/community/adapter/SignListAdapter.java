/*
 * Binds each row of a sign-in list from its map. getView inflates item_sign only for new rows and
 * caches the four child views in a ViewHolder kept as the view's tag. It then fills the name,
 * address and time, showing placeholder text when a key is absent, and alternates the row
 * background by position parity.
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

public class SignListAdapter extends RootBaseAdapter {

    public SignListAdapter(Context context, List<Map<String, Object>> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Only a freshly inflated view needs its children looked up. A recycled convertView
        // already carries its holder in its tag, which the else branch reads back.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_sign, parent, false);
            holder = new ViewHolder();
            holder.ll_item_sign = (LinearLayout) convertView.findViewById(R.id.ll_item_sign);
            holder.tv_sign_name = (TextView) convertView.findViewById(R.id.tv_sign_name);
            holder.tv_sign_addr = (TextView) convertView.findViewById(R.id.tv_sign_addr);
            holder.tv_sign_time = (TextView) convertView.findViewById(R.id.tv_sign_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With an empty list the row stays in the layout but is hidden instead of filled, because
        // there is no map to read.
        if (mList.size() == 0) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
            notifyObservers();

            // Alternate row background colours
            if (position % 2 == 0) {
                // Even positions get the white colour and odd ones gray_9, so positions 0, 1 and 2
                // come out white, gray and white.
                holder.ll_item_sign.setBackgroundColor(mContext.getResources().getColor(R.color.text_color_white));
            } else {
                holder.ll_item_sign.setBackgroundColor(mContext.getResources().getColor(R.color.gray_9));
            }
            Map<String, Object> dataMap = mList.get(position);
            // The placeholder is used only when the key is missing; when the key is present, its
            // value is shown through toString.
            String name = "暂无";
            if (dataMap.containsKey("userName")) {
                name = dataMap.get("userName").toString();
            }
            holder.tv_sign_name.setText(name);

            dataMap = mList.get(position);
            String addr = "暂无";
            if (dataMap.containsKey("signAddress")) {
                addr = dataMap.get("signAddress").toString();
            }
            holder.tv_sign_addr.setText(addr);

            dataMap = mList.get(position);
            String time = "暂无";
            if (dataMap.containsKey("signTime")) {
                time = dataMap.get("signTime").toString();
            }
            holder.tv_sign_time.setText(time);
        }
        return convertView;
    }

    /**
     * Holds the row's looked-up child views so that a recycled row skips findViewById.
     */
    private class ViewHolder {
        LinearLayout ll_item_sign;
        TextView tv_sign_name;
        TextView tv_sign_addr;
        TextView tv_sign_time;
    }
}
