/*
 * Binds each map in the inherited list to one item_regulatory row that shows organization, end
 * date, checker, score and rectification state, and opens RegulatoryInspectionActivity with the
 * row's seq and rectification state from its look button. Unlike its sibling adapters, it neither
 * checks for an empty list nor calls notifyObservers, and it inflates through
 * LayoutInflater.from(mContext) instead of the inherited inflater. A ViewHolder cached in the row
 * tag holds the views, and the button tag holds the current position, which the click listener
 * reads later.
 */
package com.belmelio.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belmelio.community.activity.RegulatoryInspectionActivity;
import com.belmelio.community.utils.CheckUtil;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

/**
 *  监管抽查 adapter
 *
 */
public class FormFiveAdapter extends RootBaseAdapter {

    /**
     * Passes context and list to RootBaseAdapter, which provides the mContext and mList fields
     * used here.
     */
    public FormFiveAdapter(Context mContext, List<Map<String, Object>> mList) {
        super(mContext, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_regulatory, parent, false);
            holder = new ViewHolder();
            holder.tv_regulatory_organization = (TextView) convertView.findViewById(R.id.tv_regulatory_organization);
            holder.tv_regulatory_time = (TextView) convertView.findViewById(R.id.tv_regulatory_time);
            holder.tv_regulatory_rummager = (TextView) convertView.findViewById(R.id.tv_regulatory_rummager);
            holder.tv_regulatory_score = (TextView) convertView.findViewById(R.id.tv_regulatory_score);
            holder.tv_regulatory_state = (TextView) convertView.findViewById(R.id.tv_regulatory_state);
            holder.btn_regulatory_look = (Button) convertView.findViewById(R.id.btn_regulatory_look);
            // The listener is attached before the tag is set; that order is harmless because the
            // tag is read only when a click happens.
            holder.btn_regulatory_look.setOnClickListener(new ClickIncident(holder));

            holder.btn_regulatory_look.setTag(position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row gets its button re-tagged so a click opens the item it now shows, not
            // the one it was first built for.
            holder.btn_regulatory_look.setTag(position);
        }
        // Read unconditionally, so this relies on getView only being asked for positions inside
        // mList.
        Map<String, Object> mMap = mList.get(position);

        //组织名称 orgName
        String orgName = "";
        // Each field defaults to "" when its key is absent; a present key must hold a non-null
        // value for toString().
        if (mMap.containsKey("orgName")) {
            orgName = mMap.get("orgName").toString();
        }
        //日期 endDate
        String endDate = "";
        if (mMap.containsKey("endDate")) {
            endDate = mMap.get("endDate").toString();
        }
        //检查人 chkMan
        String chkMan = "";
        if (mMap.containsKey("chkMan")) {
            chkMan = mMap.get("chkMan").toString();
        }
        //分数 score
        String score = "";
        if (mMap.containsKey("score")) {
            score = mMap.get("score").toString();
        }
        //状态 rectificatState
        String rectificatState = "";
        if (mMap.containsKey("rectificatState")) {
            rectificatState = mMap.get("rectificatState").toString();
        }

        holder.tv_regulatory_organization.setText(orgName);
        holder.tv_regulatory_time.setText(endDate);
        holder.tv_regulatory_rummager.setText(chkMan);
        holder.tv_regulatory_score.setText(score);
        holder.tv_regulatory_state.setText(rectificatState);
        return convertView;
    }

    /**
     * 响应类
     */
    private class ClickIncident implements View.OnClickListener {
        private ViewHolder holder;

        public ClickIncident(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            // Switches on the clicked view's id; the only case is the look button, the one view
            // this listener is registered on.
            switch (view.getId()) {
                //查看
                case R.id.btn_regulatory_look:
                    // Recovers the position stored by getView, as an Integer unboxed by the cast.
                    int position = (int) holder.btn_regulatory_look.getTag();
                    Map<String, Object> dataMap = mList.get(position);
                    //主键
                    String seq = CheckUtil.reform(dataMap.get("seq"));
                    //状态
                    String rectificatState = "";
                    if (dataMap.containsKey("rectificatState")) {
                        rectificatState = dataMap.get("rectificatState").toString();
                    }

                    Intent intent = new Intent(mContext, RegulatoryInspectionActivity.class);
                    // The detail screen receives the key as "seq" and the state as
                    // "rectificatState", and the state falls back to "" when missing.
                    intent.putExtra("seq", seq);
                    intent.putExtra("rectificatState", rectificatState);
                    mContext.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * 相关组件的注解
     */
    private class ViewHolder {
        TextView tv_regulatory_organization;//组织名称
        TextView tv_regulatory_time;//日期
        TextView tv_regulatory_rummager;//检查人
        TextView tv_regulatory_score;//分数
        TextView tv_regulatory_state;//状态

        Button btn_regulatory_look;//查看
    }
}
