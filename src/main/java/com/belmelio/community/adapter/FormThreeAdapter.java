/*
 * Fills each row of a list of assessment records, one Map per row, into the item_assess layout,
 * and opens AssessDetailsActivity from the row's button. getView reuses rows through a viewHolder
 * kept as the view's tag. It shows the total score, time, grade and a two-way state label. The
 * row's position reaches the click listener through the button's tag, which getView resets every
 * time a row is reused.
 */
package com.belmelio.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmelio.community.activity.AssessDetailsActivity;
import com.belmelio.community.utils.CheckUtil;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

public class FormThreeAdapter extends RootBaseAdapter{

	public FormThreeAdapter(Context context,List<Map<String,Object>> list) {
		super(context,list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final viewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_assess, parent, false);
			holder = new viewHolder();
			holder.ll_item_assess = (LinearLayout) convertView.findViewById(R.id.ll_item_assess);
			holder.tv_assess_scoretotal = (TextView) convertView.findViewById(R.id.tv_assess_scoretotal);
			holder.assess_time = (TextView) convertView.findViewById(R.id.tv_assess_time);
			holder.assess_state = (TextView) convertView.findViewById(R.id.tv_assess_state);
			holder.assess_grade = (TextView) convertView.findViewById(R.id.tv_assess_grade);
			holder.btn_assess_look = (Button) convertView.findViewById(R.id.btn_assess_look);
			// The listener is attached only when a row is inflated and reads this tag when
			// clicked, so the reuse branch must reset it.
			holder.btn_assess_look.setTag(position);
			holder.btn_assess_look.setOnClickListener(new MyOnClickListener(holder));
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
			holder.btn_assess_look.setTag(position);
		}
		if(mList.size()==0){
			convertView.setVisibility(View.INVISIBLE);
		}else{
			convertView.setVisibility(View.VISIBLE);
			notifyObservers();
			// Even positions get white and odd ones gray_9, which gives alternating row colours.
			if(position%2 ==0){
				holder.ll_item_assess.setBackgroundColor(mContext.getResources().getColor(R.color.text_color_white));
			}else{
				holder.ll_item_assess.setBackgroundColor(mContext.getResources().getColor(R.color.gray_9));
			}
			Map<String, Object> mMap = mList.get(position);

			// Each field is written only when its key is present.
			if(mMap.containsKey("scoretotal")){
				holder.tv_assess_scoretotal.setText(mMap.get("scoretotal").toString());
			}
			if(mMap.containsKey("ctime")){
				holder.assess_time.setText(mMap.get("ctime").toString());
			}
			if(mMap.containsKey("grade")){
				String grade = mMap.get("grade").toString();
				// Only A, B and C are shown, in green, orange and red. Any other grade clears
				// the text.
				if(grade.equals("A")){
					holder.assess_grade.setText(grade);
					holder.assess_grade.setTextColor(mContext.getResources().getColor(R.color.text_color_green));
				}else if(grade.equals("B")){
					holder.assess_grade.setText(grade);
					holder.assess_grade.setTextColor(mContext.getResources().getColor(R.color.text_color_orange));
				}else if(grade.equals("C")){
					holder.assess_grade.setText(grade);
					holder.assess_grade.setTextColor(mContext.getResources().getColor(R.color.text_color_red));
				}else{
					holder.assess_grade.setText("");
				}
			}
			// Every state other than "1", including a missing key, shows "已发送"; only the string
			// "1" gives "已备案".
			String state = "已发送";
			if(mMap.containsKey("state")){
					if(mMap.get("state").toString().equals("1")){
						state = "已备案";
					}
			}
			holder.assess_state.setText(state);
		}
		return convertView;
	}
	private class viewHolder{
		LinearLayout ll_item_assess;
		TextView tv_assess_scoretotal;
		TextView assess_time,assess_grade,assess_state;
		Button btn_assess_look;
	}
	private class MyOnClickListener implements View.OnClickListener {
		private viewHolder mHolder;
		public MyOnClickListener(viewHolder holder) {
			this.mHolder = holder;
		}

		@Override
		public void onClick(View arg0) {
			// The click always opens the detail screen, with no check of the button text.
			int position = (Integer) mHolder.btn_assess_look.getTag();
			doFilter(position);
		}
		private void doFilter(int position) {
			// seqId goes through CheckUtil.reform and is passed as SeqId, together with a fixed
			// state of "1".
			String seq = CheckUtil.reform(mList.get(position).get("seqId"));
			Intent intent = new Intent(mContext, AssessDetailsActivity.class);
			intent.putExtra("SeqId", seq);
			intent.putExtra("state", "1");
			mContext.startActivity(intent);
		}
	}
}
