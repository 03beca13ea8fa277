/*
 * Binds each map in the inherited list to one item_fire_gas row that shows MAC address, status
 * name, modification time, manager, location, position and a validity label, and opens
 * FlowCapacityActivity for the row's "DevId" from its look button. Views are cached in a
 * ViewHolder kept as the row's tag. The look button's tag carries the currently bound position and
 * is read only when the button is clicked. Whether the look area appears is decided by the numeric
 * DevStatus, while the visible status text comes separately from StatusName.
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
 * 物联网可燃气体设备 adapter
 *
 */
public class FireGasListAdapter extends RootBaseAdapter {

    /**
     * Passes context and list to RootBaseAdapter, which supplies the mContext, mList and mInflater
     * fields used here.
     */
    public FireGasListAdapter(Context mContext, List<Map<String, Object>> mList) {
        super(mContext, mList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated against parent so its layout params apply, but attached later by the list
            // itself.
            convertView = mInflater.inflate(R.layout.item_fire_gas, parent, false);
            holder = new ViewHolder();

            holder.tv_fire_gas_address = (TextView) convertView.findViewById(R.id.tv_fire_gas_address);
            holder.tv_fire_gas_state = (TextView) convertView.findViewById(R.id.tv_fire_gas_state);
            holder.tv_fire_gas_mtime = (TextView) convertView.findViewById(R.id.tv_fire_gas_mtime);
            holder.tv_fire_gas_fhname = (TextView) convertView.findViewById(R.id.tv_fire_gas_fhname);
            holder.tv_fire_gas_bname = (TextView) convertView.findViewById(R.id.tv_fire_gas_bname);
            holder.tv_fire_gas_localdesc = (TextView) convertView.findViewById(R.id.tv_fire_gas_localdesc);
            holder.tv_fire_gas_isvalid = (TextView) convertView.findViewById(R.id.tv_fire_gas_isvalid);

            holder.rl_fire_gas_look = (RelativeLayout) convertView.findViewById(R.id.rl_fire_gas_look);
            holder.btn_fire_gas_look = (Button) convertView.findViewById(R.id.btn_fire_gas_look);
            // Tags the button with the position for a new row; the else branch re-tags recycled
            // rows so clicks follow the row's current position.
            holder.btn_fire_gas_look.setTag(position);
            //给设备查看添加事件处理
            holder.btn_fire_gas_look.setOnClickListener(new MyOnClickListener(holder));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.btn_fire_gas_look.setTag(position);
        }
        if (mList.size() == 0) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            // Reset every bind because a recycled row could still be INVISIBLE from an empty-list
            // pass.
            convertView.setVisibility(View.VISIBLE);
            notifyObservers();
            // Text fields below default to "" when their key is missing; present keys must hold
            // non-null values because they are read with toString().
            final Map<String, Object> mMap = mList.get(position);

            //状态 DevStatus 为 0 或 -102 时隐藏查看按钮
            if (mMap.containsKey("DevStatus")) {
                // The comparison is on the value's string form, so a numeric 0 or -102 stored in
                // the map matches as "0" or "-102".
                String mState = mMap.get("DevStatus").toString();
                // Hidden for "0" and "-102" and shown for anything else, such as "1"; with no
                // DevStatus key it is hidden too, and every path sets visibility so recycled rows
                // never keep a stale state.
                if (mState.equals("0") || mState.equals("-102")) {
                    holder.rl_fire_gas_look.setVisibility(View.GONE);
                } else {
                    holder.rl_fire_gas_look.setVisibility(View.VISIBLE);
                }
            } else {
                holder.rl_fire_gas_look.setVisibility(View.GONE);
            }

            //地址
            String address = "";
            if (mMap.containsKey("DevMac")) {
                // The address view shows the DevMac value, not a postal address.
                address = mMap.get("DevMac").toString();
            }
            holder.tv_fire_gas_address.setText(address);

            //状态 StatusName
            String state = "";
            if (mMap.containsKey("StatusName")) {
                state = mMap.get("StatusName").toString();
            }
            holder.tv_fire_gas_state.setText(state);
            //修改时间
            String mtime = "";
            if (mMap.containsKey("MTime")) {
                mtime = mMap.get("MTime").toString();
            }
            holder.tv_fire_gas_mtime.setText(mtime);
            //防火负责人名称
            String fhname = "";
            if (mMap.containsKey("EstateMg")) {
                fhname = mMap.get("EstateMg").toString();
            }
            holder.tv_fire_gas_fhname.setText(fhname);
            //楼栋名称
            String bname = "";
            if (mMap.containsKey("Location")) {
                // The building view is filled from the "Location" key.
                bname = mMap.get("Location").toString();
            }
            holder.tv_fire_gas_bname.setText(bname);
            //位置描述
            String localdesc = "";
            if (mMap.containsKey("Pos")) {
                localdesc = mMap.get("Pos").toString();
            }
            holder.tv_fire_gas_localdesc.setText(localdesc);
            //是否有效 IsValid
            String isvalid = "";
            if (mMap.containsKey("IsValid")) {
                isvalid = mMap.get("IsValid").toString();
                // Maps IsValid "0" to "有效" and "1" to "调试中"; any other value, for example "2", is
                // shown unchanged, and a missing key leaves the view empty.
                if (isvalid.equals("0")) {
                    isvalid = "有效";
                } else if (isvalid.equals("1")) {
                    isvalid = "调试中";
                }
            }
            holder.tv_fire_gas_isvalid.setText(isvalid);
        }
        return convertView;
    }

    /**
     * 相关组件的注解
     */
    private class ViewHolder {
        TextView tv_fire_gas_address;//设备地址
        TextView tv_fire_gas_state;//设备状态
        TextView tv_fire_gas_mtime;//修改时间
        TextView tv_fire_gas_fhname;//防火负责人
        TextView tv_fire_gas_bname;//楼栋名称
        TextView tv_fire_gas_localdesc;//位置描述
        TextView tv_fire_gas_isvalid;//是否有效

        /**
         * Container whose visibility getView switches on DevStatus; hiding it removes the look
         * button with it.
         */
        RelativeLayout rl_fire_gas_look;//查看按钮显示隐藏
        Button btn_fire_gas_look;//查看
    }

    /**
     * 设备按钮点击事件
     */
    class MyOnClickListener implements View.OnClickListener {
        private ViewHolder mHolder;

        public MyOnClickListener(ViewHolder holder) {
            this.mHolder = holder;
        }

        @Override
        public void onClick(View v) {
            // Unboxes the Integer position set by getView on this row's button.
            int position = (int) mHolder.btn_fire_gas_look.getTag();
            doFilter(position);
        }

        private void doFilter(int position) {
            // Requires a "DevId" key on the row; its string is sent under the extra name "devId",
            // note the lower-case d.
            String id = mList.get(position).get("DevId").toString();
            //查看设备详情
            Intent intent = new Intent(mContext, FlowCapacityActivity.class);
            intent.putExtra("devId", id);
            mContext.startActivity(intent);
        }
    }
}
