/*
 * Shows each entry of mList as one row with number, status, use type, shape type and pressure, on
 * alternating background colors. A look button on each row carries the row's position as its tag.
 * A click turns that row's map into a string with Converter.map2String and starts MhqActivity with
 * it under the "mhq" extra.
 */
package com.belmelio.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmelio.community.activity.MhqActivity;
import com.belmelio.community.utils.Converter;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

/**
 * Mhq列表Adapter，点击查看跳转到MhqActivity
 *
 */
public class MhqListAdapter extends RootBaseAdapter {

    public MhqListAdapter(Context context, List<Map<String, Object>> data) {
        super(context, data);
    }

    /**
     * Inflates or reuses the row, refreshes the button tag so the click matches the shown
     * position, then fills the text fields from mList.get(position) when the list is not empty.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_mhq, parent, false);
            holder = new ViewHolder();
            holder.ll_item_mhq = (LinearLayout) convertView.findViewById(R.id.ll_item_mhq);
            holder.tv_mhqList_useType = (TextView) convertView.findViewById(R.id.tv_mhqList_useType);
            holder.tv_mhqList_shapeType = (TextView) convertView.findViewById(R.id.tv_mhqList_shapeType);
            holder.tv_mhqList_pressure = (TextView) convertView.findViewById(R.id.tv_mhqList_pressure);
            holder.tv_mhqList_status = (TextView) convertView.findViewById(R.id.tv_mhqList_status);
            holder.tv_mhqList_FEGNo = (TextView) convertView.findViewById(R.id.tv_mhqList_FEGNo);
            holder.btn_mhq_look = (Button) convertView.findViewById(R.id.btn_mhq_look);
            // The button tag is the only link between a click and a data row. It is set here for
            // new views and again at the recycle branch below.
            holder.btn_mhq_look.setTag(position);

            class MyOnClickListener implements View.OnClickListener {
                private ViewHolder mHolder;

                public MyOnClickListener(ViewHolder holder) {
                    this.mHolder = holder;
                }

                @Override
                public void onClick(View v) {
                    // Reads the tag when the click happens, not when the listener was built, so a
                    // recycled row opens the entry it currently shows.
                    int position = (Integer) mHolder.btn_mhq_look.getTag();
                    doFilter(position);
                }

                /**
                 * Looks up the map at position and passes it to MhqActivity as a single string
                 * extra. The list must still hold that position when the click happens.
                 */
                private void doFilter(int position) {
                    Map<String, Object> dataMap = mList.get(position);

                    String str = Converter.map2String(dataMap);

                    Intent intent = new Intent(mContext, MhqActivity.class);
                    intent.putExtra("mhq", str);

                    mContext.startActivity(intent);
                }

            }

            holder.btn_mhq_look.setOnClickListener(new MyOnClickListener(holder));
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
            // A recycled view keeps its first listener, so only the tag is updated here.
            holder.btn_mhq_look.setTag(position);

        }

        // An empty list makes the row INVISIBLE, which keeps its space, rather than GONE.
        if (mList.size() == 0) {

            convertView.setVisibility(View.INVISIBLE);

        } else {
            convertView.setVisibility(View.VISIBLE);

            // Called on every bind that has data, before the fields are filled.
            notifyObservers();

            // Even positions use the white color and odd ones gray_9, giving striped rows. Both
            // branches set a color, so a recycled row never keeps the wrong stripe.
            if (position % 2 == 0) {
                holder.ll_item_mhq.setBackgroundColor(mContext.getResources().getColor(R.color.text_color_white));
            } else {
                holder.ll_item_mhq.setBackgroundColor(mContext.getResources().getColor(R.color.gray_9));
            }

            Map<String, Object> mMap = mList.get(position);

            String num = "";
            if (mMap.containsKey("FEGNo")) {
                num = mMap.get("FEGNo").toString();
            }

            String status = "";
            if (mMap.containsKey("Status")) {
                // Only the exact string "0" counts as normal (正常); any other value, such as "1" or
                // "", shows as fault (故障). A missing key leaves the status empty.
                if (mMap.get("Status").toString().equals("0")) {
                    status = "正常";
                } else {
                    status = "故障";
                }
            }

            String useType = "";
            if (mMap.containsKey("UseType")) {
                useType = mMap.get("UseType").toString();
            }

            String shapeType = "";
            if (mMap.containsKey("ShapeType")) {
                shapeType = mMap.get("ShapeType").toString();
            }


            String pressure = "";
            if (mMap.containsKey("Pressure")) {
                // The unit label 兆帕 is appended, so "1.2" shows as "1.2(兆帕)". A missing key gives
                // an empty string with no unit.
                pressure = mMap.get("Pressure").toString() + "(兆帕)";
            }

            holder.tv_mhqList_FEGNo.setText(num);
            holder.tv_mhqList_status.setText(status);
            holder.tv_mhqList_useType.setText(useType);
            holder.tv_mhqList_shapeType.setText(shapeType);
            holder.tv_mhqList_pressure.setText(pressure);


        }

        return convertView;
    }

    /**
     * Caches the row's child views so a rebind reads them from the tag instead of calling
     * findViewById again.
     */
    private class ViewHolder {

        LinearLayout ll_item_mhq;

        Button btn_mhq_look;

        TextView tv_mhqList_FEGNo;

        TextView tv_mhqList_status;

        TextView tv_mhqList_useType;

        TextView tv_mhqList_shapeType;

        TextView tv_mhqList_pressure;
    }

}
