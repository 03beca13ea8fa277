/*
 * Adapter for a list of industry maps: getView inflates item_indtype only when no recycled row is
 * passed in, then writes the row's "industryName" value, passed through CheckUtil.reform, into its
 * name TextView.
 */
package com.belmelio.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmelio.community.utils.CheckUtil;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

/**
 * Industry list for AddIndTypeActivity; each row shows "industryName".
 */
public class IndTypeAdapter extends RootBaseAdapter {

    public IndTypeAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false: the list attaches the row itself, while parent still supplies
            // its layout params.
            convertView = mInflater.inflate(R.layout.item_indtype, parent, false);
        }
        TextView tv_indtype_name = (TextView) convertView.findViewById(R.id.tv_indtype_name);
        tv_indtype_name.setText(CheckUtil.reform(mList.get(position).get("industryName")));
        return convertView;
    }
}
