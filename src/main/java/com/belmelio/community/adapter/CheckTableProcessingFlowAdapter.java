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
 * Processing flow of a check table: one row per step with its name, time and person, read by
 * the same keys as the device work flows ("FlowName", "checkdate", "checkman").
 */
public class CheckTableProcessingFlowAdapter extends RootBaseAdapter {

    public CheckTableProcessingFlowAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_check_flow, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_check_flow_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_check_flow_time);
            holder.tvPerson = (TextView) convertView.findViewById(R.id.tv_check_flow_person);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> itemMap = mList.get(position);
        holder.tvName.setText(CheckUtil.reform(itemMap.get("FlowName")));
        holder.tvTime.setText(CheckUtil.reform(itemMap.get("checkdate")));
        holder.tvPerson.setText(CheckUtil.reform(itemMap.get("checkman")));
        return convertView;
    }

    private class ViewHolder {
        TextView tvName;
        TextView tvTime;
        TextView tvPerson;
    }
}
