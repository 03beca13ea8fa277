/*
 * Binds each map in the inherited list to one item_fas row that shows a device's address, status,
 * type, position, building, drawing, manager and modification time, and opens FlowFasActivity for
 * that row's "Id" when its look button is tapped. getView keeps the row's views in a ViewHolder
 * stored as the row's tag, so recycled rows skip findViewById. The button's tag holds the row's
 * position and is rewritten on every bind. The one listener attached at inflation reads that tag
 * at click time, so it always acts on the row currently shown.
 */
package com.belmelio.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmelio.community.activity.FlowFasActivity;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

/**
 * 场所消防主机设备 adapter
 *
 */
public class FasDeviceListAdapter extends RootBaseAdapter {


    /**
     * Hands the context and list to RootBaseAdapter; mContext, mList and mInflater used below are
     * inherited from it rather than declared here.
     */
    public FasDeviceListAdapter(Context mContext, List<Map<String, Object>> mList) {
        super(mContext, mList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means the list has no recycled row to offer, so one is inflated
        // against parent for its layout params but not attached, since the list attaches it
        // itself.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_fas, parent, false);
            holder = new ViewHolder();

            holder.tv_faslist_site = (TextView) convertView.findViewById(R.id.tv_faslist_site);
            holder.tv_faslist_state = (TextView) convertView.findViewById(R.id.tv_faslist_state);
            holder.tv_faslist_type = (TextView) convertView.findViewById(R.id.tv_faslist_type);
            holder.tv_faslist_localdesc = (TextView) convertView.findViewById(R.id.tv_faslist_localdesc);
            holder.tv_faslist_bname = (TextView) convertView.findViewById(R.id.tv_faslist_bname);
            holder.tv_faslist_dname = (TextView) convertView.findViewById(R.id.tv_faslist_dname);
            holder.tv_faslist_fhname = (TextView) convertView.findViewById(R.id.tv_faslist_fhname);
            holder.tv_faslist_mtime = (TextView) convertView.findViewById(R.id.tv_faslist_mtime);
            holder.rl_faslist_look = (RelativeLayout) convertView.findViewById(R.id.rl_faslist_look);
            holder.btn_faslist_look = (Button) convertView.findViewById(R.id.btn_faslist_look);
            // Set here for a new row, and again in the else branch when a recycled row is reused
            // for another position, so a later click resolves to the position this row now shows.
            holder.btn_faslist_look.setTag(position);
            //给设备查看添加事件处理
            holder.btn_faslist_look.setOnClickListener(new MyOnClickListener(holder));
            // Stores the holder on the row so the else branch can fetch it back when this view is
            // recycled.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.btn_faslist_look.setTag(position);
        }
        if (mList.size() == 0) {
            // INVISIBLE hides the row's content but keeps its space in the layout.
            convertView.setVisibility(View.INVISIBLE);
        } else {
            // Reset on every bind because a recycled row may still be INVISIBLE from an earlier
            // empty-list pass.
            convertView.setVisibility(View.VISIBLE);
            notifyObservers();
            // Each text field below falls back to "" when its key is absent; a present key must
            // hold a non-null value, since it is read with toString().
            final Map<String, Object> mMap = mList.get(position);

            //地址
            String site = "";
            if (mMap.containsKey("Address")) {
                site = mMap.get("Address").toString();
            }
            holder.tv_faslist_site.setText(site);
            //状态
            String state = "";
            if (mMap.containsKey("Status")) {
                state = mMap.get("Status").toString();
            }
            // The look area is hidden for "正常", "初始化" or a missing status and shown for any other
            // status text; both branches set it because a recycled row keeps whatever visibility
            // it had before.
            if (state.equals("正常") || state.equals("初始化") || state.equals("")) {
                holder.rl_faslist_look.setVisibility(View.GONE);
            } else {
                holder.rl_faslist_look.setVisibility(View.VISIBLE);
            }
            holder.tv_faslist_state.setText(state);
            //设备类型
            String type = "";
            if (mMap.containsKey("TerType")) {
                type = mMap.get("TerType").toString();
            }
            holder.tv_faslist_type.setText(type);
            //位置描述
            String localdesc = "";
            if (mMap.containsKey("Position")) {
                localdesc = mMap.get("Position").toString();
            }
            holder.tv_faslist_localdesc.setText(localdesc);
            //楼栋名称
            String bname = "";
            if (mMap.containsKey("Building")) {
                bname = mMap.get("Building").toString();
            }
            holder.tv_faslist_bname.setText(bname);
            //平面图名称
            String dname = "";
            if (mMap.containsKey("Drawing")) {
                dname = mMap.get("Drawing").toString();
            }
            holder.tv_faslist_dname.setText(dname);
            //防火负责人名称
            String fhname = "";
            if (mMap.containsKey("Manager")) {
                fhname = mMap.get("Manager").toString();
            }
            holder.tv_faslist_fhname.setText(fhname);
            //修改时间
            String mtime = "";
            if (mMap.containsKey("Mtime")) {
                mtime = mMap.get("Mtime").toString();
            }
            holder.tv_faslist_mtime.setText(mtime);
        }
        return convertView;
    }

    /**
     * 相关组件的注解
     */
    private class ViewHolder {
        TextView tv_faslist_site;//安装地址
        TextView tv_faslist_state;//设备状态
        TextView tv_faslist_type;//设备类型
        TextView tv_faslist_localdesc;//位置描述
        TextView tv_faslist_bname;//楼栋名称
        TextView tv_faslist_dname;//平面图名称
        TextView tv_faslist_fhname;//防火负责人名称
        TextView tv_faslist_mtime;//时间

        /**
         * Wraps the look button; getView toggles this container, so hiding it also hides the
         * button.
         */
        RelativeLayout rl_faslist_look;
        Button btn_faslist_look;//查看
    }

    /**
     * 设备按钮点击事件
     */
    class MyOnClickListener implements View.OnClickListener {
        /**
         * One listener is made per inflated row and lives as long as that row's holder, so it can
         * read the holder's button tag, which is refreshed on every bind.
         */
        private ViewHolder mHolder;

        public MyOnClickListener(ViewHolder holder) {
            this.mHolder = holder;
        }

        @Override
        public void onClick(View v) {
            // setTag(position) boxed the int into an Integer; the cast unboxes it back to the
            // position last bound to this row.
            int position = (int) mHolder.btn_faslist_look.getTag();
            doFilter(position);
        }

        private void doFilter(int position) {
            // The row must carry an "Id" key; its string form is passed to the detail screen under
            // the extra name "Id".
            String id = mList.get(position).get("Id").toString();
            //查看设备详情
            Intent intent = new Intent(mContext, FlowFasActivity.class);
            intent.putExtra("Id", id);
            mContext.startActivity(intent);
        }
    }
}
