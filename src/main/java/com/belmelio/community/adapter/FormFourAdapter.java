/*
 * Binds each map in the inherited list to one item_train row that shows participant count, title,
 * date and a two-value state label, with row backgrounds alternating by position. The row's look
 * button opens TrainDetailsActivity for its trainingId. A ViewHolder stored as the row tag caches
 * the views, and the button tag keeps the currently bound position for the click listener to read.
 */
package com.belmelio.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmelio.community.activity.TrainDetailsActivity;
import com.belmelio.community.utils.CheckUtil;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

/**
 * 消防培训台帐 adapter
 */
public class FormFourAdapter extends RootBaseAdapter {

    /**
     * Passes context and list to RootBaseAdapter, which supplies mContext, mList and mInflater.
     */
    public FormFourAdapter(Context mContext, List<Map<String, Object>> mList) {
        super(mContext, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_train, parent, false);
            holder = new ViewHolder();
            holder.ll_item_train = (LinearLayout) convertView.findViewById(R.id.ll_item_train);
            holder.train_num = (TextView) convertView.findViewById(R.id.tv_trainlist_num);
            holder.train_title = (TextView) convertView.findViewById(R.id.tv_trainlist_title);
            holder.train_time = (TextView) convertView.findViewById(R.id.tv_trainlist_time);
            holder.train_state = (TextView) convertView.findViewById(R.id.tv_trainlist_state);
            holder.btn_train_look = (Button) convertView.findViewById(R.id.btn_train_look);
            //给查看添加事件处理
            holder.btn_train_look.setTag(position);
            holder.btn_train_look.setOnClickListener(new MyOnClickListener(holder));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.btn_train_look.setTag(position);
        }
        if (mList.size() == 0) {
            // INVISIBLE keeps the row's space while hiding its content.
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
            // Even positions get text_color_white and odd ones gray_9, so position 3 turns gray;
            // the colour is set on every bind because a recycled row would otherwise keep its old
            // background.
            if (position % 2 == 0) {
                holder.ll_item_train.setBackgroundColor(mContext.getResources().getColor(R.color.text_color_white));
            } else {
                holder.ll_item_train.setBackgroundColor(mContext.getResources().getColor(R.color.gray_9));
            }
            notifyObservers();
            // Text fields default to "" when keys are missing; a present key must map to a
            // non-null value for toString().
            final Map<String, Object> mMap = mList.get(position);
            //消防培训记录参与人数 personCount
            String num = "";
            if (mMap.containsKey("personCount")) {
                num = mMap.get("personCount").toString();
            }
            //培训主题 trainingTitle
            String title = "";
            if (mMap.containsKey("trainingTitle")) {
                title = mMap.get("trainingTitle").toString();
            }
            //培训日期 trainingDate
            String time = "";
            if (mMap.containsKey("trainingDate")) {
                time = mMap.get("trainingDate").toString();
            }
            //状态 trainingStatu
            String state = "已发送";
            if (mMap.containsKey("trainingStatu")) {
                String flag = mMap.get("trainingStatu").toString();
                if (flag.equals("1")) {
                    state = "已备案";
                }
            }
            holder.train_num.setText(num);
            holder.train_title.setText(title);
            holder.train_time.setText(time);
            holder.train_state.setText(state);
        }
        return convertView;
    }

    /**
     * 相关组件的注解
     */
    private class ViewHolder {
        /**
         * Row container whose background getView alternates by position.
         */
        LinearLayout ll_item_train;

        TextView train_num;//培训人数
        TextView train_title;//培训主题
        TextView train_time;//培训日期
        TextView train_state;//状态
        Button btn_train_look;
    }

    /**
     * 查看按钮点击事件
     */
    class MyOnClickListener implements View.OnClickListener {
        private ViewHolder mHolder;

        public MyOnClickListener(ViewHolder holder) {
            this.mHolder = holder;
        }

        @Override
        public void onClick(View v) {
            // Unboxes the Integer position that getView last set on this row's button.
            int position = (int) mHolder.btn_train_look.getTag();
            doFilter(position);
        }

        private void doFilter(int position) {
            // The trainingId value goes through CheckUtil.reform and is sent to the detail screen
            // under the extra name "id".
            String seq = CheckUtil.reform(mList.get(position).get("trainingId"));
            //查看培训详情
            Intent intent = new Intent(mContext, TrainDetailsActivity.class);
            intent.putExtra("id", seq);
            mContext.startActivity(intent);
        }
    }
}
