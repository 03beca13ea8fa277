/*
 * Binds each row of a list of string-keyed maps to a water-pressure item layout, filling address,
 * current value, status, area, building name, location description, normal range, validity and
 * time. Row views are recycled through a ViewHolder kept in the view's tag. The look button's tag
 * holds the row's current position, which its click listener reads to take that row's "id" and
 * open FlowCapacityActivity with it as the "devId" extra. Missing keys fall back to empty text or
 * a placeholder, and the look area is shown only for some DEV_STATUS values.
 */
package com.belmelio.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmelio.community.activity.FlowCapacityActivity;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

/**
 * 类说明：水压监控Listview
 */
public class WaterListAdapter extends RootBaseAdapter{
    /**
     * The list given here is read by index both in getView and in the click handler, so adapter
     * positions must match list indexes.
     */
    public WaterListAdapter(Context mContext, List<Map<String, Object>> mList) {
        super(mContext, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its listener created only when no recycled view is passed in;
        // reused rows keep the listener built for their holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_water,parent, false);
            holder = new ViewHolder();
            holder.tv_water_address = (TextView) convertView.findViewById(R.id.tv_water_address);
            holder.tv_water_nowvalue = (TextView) convertView.findViewById(R.id.tv_water_nowvalue);
            holder.tv_water_state = (TextView) convertView.findViewById(R.id.tv_water_state);
            holder.tv_water_fhname = (TextView) convertView.findViewById(R.id.tv_water_fhname);
            holder.tv_water_bname = (TextView) convertView.findViewById(R.id.tv_water_bname);
            holder.tv_water_localdesc = (TextView) convertView.findViewById(R.id.tv_water_localdesc);
            holder.tv_water_zcvalue = (TextView) convertView.findViewById(R.id.tv_water_zcvalue);
            holder.tv_water_isvalid = (TextView) convertView.findViewById(R.id.tv_water_isvalid);
            holder.tv_water_mtime = (TextView) convertView.findViewById(R.id.tv_water_mtime);
            holder.rl_water_look = (RelativeLayout) convertView.findViewById(R.id.rl_water_look);
            holder.btn_water_look = (Button) convertView.findViewById(R.id.btn_water_look);
            // The position goes in the button's tag rather than into the listener, because the
            // listener outlives this call and the row may later show another position; the reuse
            // branch rewrites this tag.
            holder.btn_water_look.setTag(position);

            // The listener holds the holder, not a position, so one instance stays valid across
            // recycling.
            class MyOnClickListener implements View.OnClickListener {
                private ViewHolder mHolder;

                public MyOnClickListener(ViewHolder mHolder) {
                    this.mHolder = mHolder;
                }

                @Override
                public void onClick(View v) {
                    // Reading the tag at click time means a recycled row opens the device it
                    // currently shows, not the one it was first built for.
                    int position = (int) mHolder.btn_water_look.getTag();
                    doFilter(position);
                }

                private void doFilter(int position) {
                    // Expects each row to carry an "id" entry, whose string form is sent as the
                    // device id.
                    String id=(String)(mList.get(position).get("id").toString());
                    Intent intent = new Intent(mContext, FlowCapacityActivity.class);
                    intent.putExtra("devId", id);
                    mContext.startActivity(intent);
                }
            }

            holder.btn_water_look.setOnClickListener(new MyOnClickListener(holder));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.btn_water_look.setTag(position);
        }
        //数据源为空时，屏蔽所有item上的控件
        if (mList.size() == 0) {
            // With no data the row is kept but made invisible.
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
            notifyObservers();
            Map<String,Object> mMap = mList.get(position);
            String address = "";
            if(mMap.containsKey("address")) {
                address = mMap.get("address").toString();
            }
            holder.tv_water_address.setText(address);
            // The unit is appended to the raw value, so a value of 0.35 shows "0.35Mpa"; a missing
            // key shows the placeholder text instead.
            if(mMap.containsKey("nowValue")){
                String nowvalue= mMap.get("nowValue").toString();
                holder.tv_water_nowvalue.setText(nowvalue+"Mpa");
            }else {
                holder.tv_water_nowvalue.setText("(暂无)");
            }
            String state= "";
            if(mMap.containsKey("STATUS_NAME")){
                state =  mMap.get("STATUS_NAME").toString();
            }
            holder.tv_water_state.setText(state);
            if(mMap.containsKey("DEV_STATUS")){
                String mState =  mMap.get("DEV_STATUS").toString();
                // The look area is hidden when DEV_STATUS is "0" or "-102" or the key is absent;
                // any other value, such as "1", shows it.
                if (mState.equals("0")||mState.equals("-102")) {
                    holder.rl_water_look.setVisibility(View.GONE);
                } else {
                    holder.rl_water_look.setVisibility(View.VISIBLE);
                }
            }else{
                holder.rl_water_look.setVisibility(View.GONE);
            }

            String fhname ="";
            if(mMap.containsKey("area")){
                fhname = mMap.get("area").toString();
            }
            holder.tv_water_fhname.setText(fhname);

            String bname ="";
            if(mMap.containsKey("bname")){
                bname = mMap.get("bname").toString();
            }
            holder.tv_water_bname.setText(bname);

            String localdesc ="";
            if(mMap.containsKey("localdesc")){
                localdesc = mMap.get("localdesc").toString();
            }
            holder.tv_water_localdesc.setText(localdesc);

            String upvalue ="";
            if(mMap.containsKey("upValue")){
                upvalue = mMap.get("upValue").toString()+"Mpa";
            }

            String downvalue ="";
            if(mMap.containsKey("downValue")){
                downvalue = mMap.get("downValue").toString()+"Mpa";
            }
            // Shows the range as low-high, so downValue 0.1 and upValue 0.6 give "0.1Mpa-0.6Mpa";
            // with both keys missing only "-" is shown.
            holder.tv_water_zcvalue.setText(downvalue+"-"+upvalue);

            String isvalid ="";
            if(mMap.containsKey("isValid")){
                isvalid = mMap.get("isValid").toString();
                // Only "0" and "1" are mapped to labels; any other isValid value is shown as it
                // arrives.
                if(isvalid.equals("0")){
                    isvalid = "有效";
                }else if(isvalid.equals("1")){
                    isvalid = "调试中";
                }
            }
            holder.tv_water_isvalid.setText(isvalid);

            String mtime ="";
            if(mMap.containsKey("mtime")){
                mtime = mMap.get("mtime").toString();
            }
            holder.tv_water_mtime.setText(mtime);
        }
        return convertView;
    }



    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    private class ViewHolder {
        TextView tv_water_address,
                tv_water_nowvalue,
                tv_water_state,
                tv_water_fhname,
                tv_water_bname,
                tv_water_localdesc,
                tv_water_zcvalue,
                tv_water_isvalid,
                tv_water_mtime;
        RelativeLayout rl_water_look;
        Button btn_water_look;
    }
}
