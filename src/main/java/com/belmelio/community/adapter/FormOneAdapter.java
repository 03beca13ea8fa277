/*
 * Fills each row of a list of inspection records, one Map per row, into the item_chevk layout, and
 * routes the row's button to a detail screen or a re-check screen. getView reuses rows through a
 * ViewHolder kept as the view's tag. It then turns the map's numeric codes for level, review
 * status and spot-check status into labels and colours. The button text that getView sets is what
 * MyOnClickListener reads on click, so both label strings must match in both places. The row
 * position reaches the listener through the button's tag.
 */
package com.belmelio.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.belmelio.community.activity.AddCheckActivity;
import com.belmelio.community.activity.CheckDetailActivity;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.DateUtil;
import com.quasarel.community.R;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class FormOneAdapter extends RootBaseAdapter{
	/**
	 * Formatted once when the adapter is built and compared with the first seven characters of
	 * each row's checkDate; a list kept open after the formatted value changes keeps comparing
	 * against the old one.
	 */
	private String date = DateUtil.formatDate_four(new Date());
	public FormOneAdapter(Context context,List<Map<String,Object>> list) {
		super(context,list);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_chevk, parent, false);
			holder = new ViewHolder();
			holder.ll_item_chevk = (LinearLayout) convertView.findViewById(R.id.ll_item_chevk);
			holder.tv_chevk_time = (TextView) convertView.findViewById(R.id.tv_chevk_time);
			holder.tv_chevk_grade = (TextView) convertView.findViewById(R.id.tv_chevk_grade);
			holder.tv_chevk_score = (TextView) convertView.findViewById(R.id.tv_chevk_score);
			holder.tv_chevk_fh_state = (TextView) convertView.findViewById(R.id.tv_chevk_fh_state);
			holder.tv_chevk_cc_state = (TextView) convertView.findViewById(R.id.tv_chevk_cc_state);
			holder.tr_chevk_cc_state = (TableRow) convertView.findViewById(R.id.tr_chevk_cc_state);
			holder.tv_chevk_yj = (TextView) convertView.findViewById(R.id.tv_chevk_yj);
			holder.tr_chevk_yj = (TableRow) convertView.findViewById(R.id.tr_chevk_yj);
	
			holder.btn_chevk_look = (Button) convertView.findViewById(R.id.btn_chevk_look);
			// The listener is attached only when a row is inflated and reads this tag at click
			// time, so the reuse branch must reset the tag as well.
			holder.btn_chevk_look.setTag(position);
			holder.btn_chevk_look.setOnClickListener(new MyOnClickListener(holder));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row may now show a different position; without this the click would act
			// on the record the row held before.
			holder.btn_chevk_look.setTag(position);
		}
		if(mList.size()==0){
			convertView.setVisibility(View.INVISIBLE);
		}else{
			convertView.setVisibility(View.VISIBLE);
			notifyObservers();
			// Rows alternate background: even positions such as 0 and 2 get white, odd ones such
			// as 1 and 3 get gray_9.
			if(position%2 ==0){
				holder.ll_item_chevk.setBackgroundColor(mContext.getResources().getColor(R.color.text_color_white));
			}else{
				holder.ll_item_chevk.setBackgroundColor(mContext.getResources().getColor(R.color.gray_9));
			}
			Map<String, Object> dataMap = mList.get(position);

			// A missing score clears the field so a recycled row does not keep the previous
			// record's score.
			if(dataMap.containsKey("score")){
				holder.tv_chevk_score.setText(dataMap.get("score").toString());
			}else{
				holder.tv_chevk_score.setText("");
			}
			// fireLevel 1, 2 and 3 map to green, orange and red labels; for example 2 shows "一般"
			// in orange. Any other value leaves the label empty.
			int grade = CheckUtil.checkInt(dataMap.get("fireLevel"));
			switch (grade) {
			case 1:
				holder.tv_chevk_grade.setText("正常");
				holder.tv_chevk_grade.setTextColor(mContext.getResources().getColor(R.color.text_color_green));
				break;
			case 2:
				holder.tv_chevk_grade.setText("一般");
				holder.tv_chevk_grade.setTextColor(mContext.getResources().getColor(R.color.text_color_orange));
				break;
			case 3:
				holder.tv_chevk_grade.setText("严重");
				holder.tv_chevk_grade.setTextColor(mContext.getResources().getColor(R.color.text_color_red));
				break;
			default:
				holder.tv_chevk_grade.setText("");
				break;
			}
			// reviewStatu is kept in state because it also decides the button label and whether
			// the suggestion row shows.
			int state = CheckUtil.checkInt(dataMap.get("reviewStatu"));

			switch (state) {
			case 0:
				holder.tv_chevk_fh_state.setText("驳回");
				break;
			case 1:
				holder.tv_chevk_fh_state.setText("确认");
				break;
			case 2:
				holder.tv_chevk_fh_state.setText("等待复核");
				break;
			default:
				holder.tv_chevk_fh_state.setText("");
				break;
			}

			// randomStatu 2 and 3 append randomOrgName after a slash; 1 and any other or missing
			// value show "待抽查". The spot-check row is made visible in every branch.
			String randomStatus = "";
			if (dataMap.containsKey("randomStatu")) {
				randomStatus = dataMap.get("randomStatu").toString();
			}
			if (randomStatus.equals("1")) {
				holder.tr_chevk_cc_state.setVisibility(View.VISIBLE);
				holder.tv_chevk_cc_state.setText("待抽查");
			} else if (randomStatus.equals("2")) {
				holder.tr_chevk_cc_state.setVisibility(View.VISIBLE);
				String name = CheckUtil.reform(dataMap.get("randomOrgName"));
				holder.tv_chevk_cc_state.setText("抽查确认/" + name);
			} else if (randomStatus.equals("3")) {
				holder.tr_chevk_cc_state.setVisibility(View.VISIBLE);
				String name = CheckUtil.reform(dataMap.get("randomOrgName"));
				holder.tv_chevk_cc_state.setText("抽查驳回/" + name);
			} else {
				holder.tr_chevk_cc_state.setVisibility(View.VISIBLE);
				holder.tv_chevk_cc_state.setText("待抽查");
			}
			// checkDate must hold at least ten characters; the first ten are shown as the date.
			String CheckDate = CheckUtil.reform(dataMap.get("checkDate")).substring(0, 10);
			holder.tv_chevk_time.setText(CheckDate);
			

			// The button offers "重新检查" only when the check date's first seven characters match
			// date and the review state is 0 or 2; for example state 1 in the matching month still
			// shows "查看".
			if (date.equals(CheckDate.substring(0, 7))) {
				if (state == 0 || state == 2) {
					holder.btn_chevk_look.setText("重新检查");
				} else {
					holder.btn_chevk_look.setText("查看");
				}
			} else {
				holder.btn_chevk_look.setText("查看");
			}

			// The suggestion row appears only for state 0 with a suggestion key; otherwise it is
			// GONE and takes no space.
			if (dataMap.containsKey("suggestion")&& state == 0) {
					holder.tr_chevk_yj.setVisibility(View.VISIBLE);
					holder.tv_chevk_yj.setText(dataMap.get("suggestion").toString());
				
			} else {
				holder.tr_chevk_yj.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	private class ViewHolder {
		LinearLayout ll_item_chevk;
		TextView tv_chevk_time;
		TextView tv_chevk_grade;
		TextView tv_chevk_score;
		TextView tv_chevk_fh_state;
		TextView tv_chevk_cc_state;	
		TextView tv_chevk_yj;
		Button btn_chevk_look;
		TableRow tr_chevk_cc_state,tr_chevk_yj;
	}
	private class MyOnClickListener implements View.OnClickListener {
		private ViewHolder mHolder;
		public MyOnClickListener(ViewHolder holder) {
			this.mHolder = holder;
		}
		@Override
		public void onClick(View arg0) {
			// The tag was refreshed by getView, so it holds the position the row shows now.
			int position = (Integer) mHolder.btn_chevk_look.getTag();
			String str = (String) mHolder.btn_chevk_look.getText().toString();
			// Any text other than the two labels does nothing on click.
			if(str.equals("查看")){
				doFilter(position);
			}else if(str.equals("重新检查")){
				doFilter_two(position);
			}
		}
		/**
		 * Both targets get checkId passed through CheckUtil.reform: the detail screen as checkSeq,
		 * the re-check screen as SeqId together with type "2".
		 */
		private void doFilter(int position){
			String seq = CheckUtil.reform(mList.get(position).get("checkId"));
			Intent intent = new Intent(mContext, CheckDetailActivity.class);
			intent.putExtra("checkSeq", seq);
			mContext.startActivity(intent);
		}
		private void doFilter_two(int position){
			String seq = CheckUtil.reform(mList.get(position).get("checkId"));
			Intent intent = new Intent(mContext, AddCheckActivity.class);
			intent.putExtra("type", "2");
			intent.putExtra("SeqId", seq);
			mContext.startActivity(intent);
		}
	}
}
