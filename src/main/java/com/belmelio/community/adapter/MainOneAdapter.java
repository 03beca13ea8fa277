/*
 * Lists inspection records with alternating background colors and shows each record's checkDate as
 * date and time on two lines. A commit label on each row carries the row's position as a tag.
 * Tapping it looks up that record's "recId" and opens AddSuperviseRectActivity with it as an
 * extra.
 */
package com.belmelio.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmelio.community.activity.AddSuperviseRectActivity;
import com.belmelio.community.utils.CheckUtil;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

public class MainOneAdapter extends RootBaseAdapter {

    public MainOneAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder=null;
        if(convertView==null){
            convertView = mInflater.inflate(R.layout.item_main_one1, parent, false);
            holder=new viewHolder();
            holder.ll_item_main_zg=(LinearLayout)convertView.findViewById(R.id.ll_item_main_zg);
            holder.tv_mainOne_zgTime=(TextView)convertView.findViewById(R.id.tv_mainOne_zgTime);
            holder.tv_mainOne_zgCommit=(TextView)convertView.findViewById(R.id.tv_mainOne_zgCommit);

            // The listener is created once per inflated view and reads this tag when clicked; the
            // recycle branch re-tags it so the tap opens the record currently shown.
            holder.tv_mainOne_zgCommit.setTag(position);
            class MyOnClickListener implements View.OnClickListener{
                private viewHolder mHolder;

                public MyOnClickListener(viewHolder holder) {
                    mHolder = holder;
                }

                @Override
                public void onClick(View v) {
                    int position = (int) mHolder.tv_mainOne_zgCommit.getTag();
                    doFilter(position);
                }
                private void doFilter(int pos) { //打开该条记录的整改页面
                    // recId is passed as a string through CheckUtil.reform, under the extra key
                    // "recId".
                    String seq=CheckUtil.reform(mList.get(pos).get("recId"));

                    Intent intent = new Intent(mContext, AddSuperviseRectActivity.class);
                    intent.putExtra("recId",seq);
                    mContext.startActivity(intent);
                }
            }
            holder.tv_mainOne_zgCommit.setOnClickListener(new MyOnClickListener(holder));
            convertView.setTag(holder);
        }else {
            holder = (viewHolder) convertView.getTag();
            holder.tv_mainOne_zgCommit.setTag(position);
        }
        if (mList.size()==0){
            convertView.setVisibility(View.INVISIBLE);
        }else{
            convertView.setVisibility(View.VISIBLE);
            notifyObservers();
            // Even positions are white and odd positions gray_9, so rows alternate by position
            // rather than by content.
            if (position%2==0){
                holder.ll_item_main_zg.setBackgroundColor(mContext.getResources().getColor(R.color.text_color_white));
            }else{
                holder.ll_item_main_zg.setBackgroundColor(mContext.getResources().getColor(R.color.gray_9));
            }
            Map<String,Object> mMap = mList.get(position);

            //时间
            String checkDate="";
            if (mMap.containsKey("checkDate")){
                // The value must have at least 11 characters. The first 10 go on the first line,
                // the character at index 10 is dropped as the separator, and the rest goes on the
                // second line. For example, a 19-character value yields 10 characters, a newline,
                // then the last 8.
                String time = mMap.get("checkDate").toString();
                String time1 = time.substring(0,10);
                String time2 = time.substring(11);
                checkDate = time1+"\n"+time2;
            }
            holder.tv_mainOne_zgTime.setText(checkDate);
        }
        return convertView;
    }

    private class viewHolder {
        LinearLayout ll_item_main_zg;
        TextView tv_mainOne_zgTime,tv_mainOne_zgCommit;
    }
}
