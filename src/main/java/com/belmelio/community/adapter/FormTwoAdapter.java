/*
 * Fills each row of a list of rectification records, one Map per row, into the item_rectification
 * layout, and routes the row's button to a detail screen or to AddRectifyActivity. getView reuses
 * rows through a ViewHolder kept as the view's tag. It maps the numeric alertLevel, state and
 * finalState codes to labels, with -1 standing for a missing key, and shows spot-check status. The
 * same state, finalState and cTime month then pick both the button label and the reason text.
 * MyOnClickListener acts on the label getView set and takes the row position from the button's
 * tag.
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

import com.belmelio.community.activity.AddRectifyActivity;
import com.belmelio.community.activity.RectifyDetailActivity;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.DateUtil;
import com.quasarel.community.R;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class FormTwoAdapter extends RootBaseAdapter{
	/**
	 * Formatted once at construction and compared with the first seven characters of cTime; rows
	 * keep matching against this value for as long as the adapter lives.
	 */
	private String date = DateUtil.formatDate_four(new Date());
	public FormTwoAdapter(Context context,List<Map<String,Object>> list) {
		super(context,list);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_rectification, parent, false);
			holder = new ViewHolder();
			holder.ll_item_rectification = (LinearLayout) convertView.findViewById(R.id.ll_item_rectification);
			holder.tv_rectificationlist_name = (TextView) convertView.findViewById(R.id.tv_rectificationlist_name);
			holder.tv_rectificationlist_grade = (TextView) convertView.findViewById(R.id.tv_rectificationlist_grade);
			holder.tv_rectificationlist_cc = (TextView) convertView.findViewById(R.id.tv_rectificationlist_cc);
			holder.tr_rectificationlist_cc = (TableRow) convertView.findViewById(R.id.tr_rectificationlist_cc);
			holder.tv_rectificationlist_yj = (TextView) convertView.findViewById(R.id.tv_rectificationlist_yj);
			holder.tr_rectificationlist_yj = (TableRow) convertView.findViewById(R.id.tr_rectificationlist_yj);
			holder.tv_rectificationlist_fh = (TextView) convertView.findViewById(R.id.tv_rectificationlist_fh);
			holder.tv_rectificationlist_zg = (TextView) convertView.findViewById(R.id.tv_rectificationlist_zg);
			holder.tv_rectificationlist_time = (TextView) convertView.findViewById(R.id.tv_rectificationlist_time);
			holder.btn_rectificationlist_look = (Button) convertView.findViewById(R.id.btn_rectificationlist_look);
			// The listener is made once per inflated row and reads this tag on click, so the reuse
			// branch resets it to the position the row now shows.
			holder.btn_rectificationlist_look.setTag(position);
			holder.btn_rectificationlist_look.setOnClickListener(new MyOnClickListener(holder));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.btn_rectificationlist_look.setTag(position);
		}
		if(mList.size()==0){
			convertView.setVisibility(View.INVISIBLE);
		}else{
			convertView.setVisibility(View.VISIBLE);
			notifyObservers();
			// Even positions get white and odd ones gray_9, giving alternating row colours.
			if(position%2 ==0){
				holder.ll_item_rectification.setBackgroundColor(mContext.getResources().getColor(R.color.text_color_white));
			}else{
				holder.ll_item_rectification.setBackgroundColor(mContext.getResources().getColor(R.color.gray_9));
			}
			Map<String, Object> mMap = mList.get(position);

			if(mMap.containsKey("chkMan")){
				holder.tv_rectificationlist_name.setText(mMap.get("chkMan").toString());
			}
			// -1 marks a missing alertLevel. It falls to the default case and shows "(暂无)".
			int grade = -1;
			if(mMap.containsKey("alertLevel")){
				grade = CheckUtil.checkInt(mMap.get("alertLevel"));
			}
			switch (grade) {
			case 1:
				holder.tv_rectificationlist_grade.setText("正常");
				holder.tv_rectificationlist_grade.setTextColor(mContext.getResources().getColor(R.color.text_color_green));
				break;
			case 2:
				holder.tv_rectificationlist_grade.setText("一般");
				holder.tv_rectificationlist_grade.setTextColor(mContext.getResources().getColor(R.color.text_color_orange));
				break;
			case 3:
				holder.tv_rectificationlist_grade.setText("严重");
				holder.tv_rectificationlist_grade.setTextColor(mContext.getResources().getColor(R.color.text_color_red));
				break;
			default:
				holder.tv_rectificationlist_grade.setText("(暂无)");
				// Copying the name field's colours undoes a green, orange or red colour left on a
				// recycled row.
				holder.tv_rectificationlist_grade.setTextColor(holder.tv_rectificationlist_name.getTextColors());
				break;
			}
			// state and finalState stay -1 when their key is absent; the switches then show
			// "(暂无)", and the button logic below treats a missing state like state 0.
			int state = -1;
			if(mMap.containsKey("state")){
				state = CheckUtil.checkInt(mMap.get("state"));
			}
			switch (state) {
			case 0:
				holder.tv_rectificationlist_fh.setText("驳回");
				break;
			case 1:
				holder.tv_rectificationlist_fh.setText("确认");
				break;
			case 2:
				holder.tv_rectificationlist_fh.setText("等待复核");
				break;
			default:
				holder.tv_rectificationlist_fh.setText("(暂无)");
				break;	
			}
			int finalState = -1;
			if(mMap.containsKey("finalState")){
				finalState = CheckUtil.checkInt(mMap.get("finalState"));
			}
			// Codes 1 to 4 each have a label; code 2 also makes the row eligible for the rectify
			// button and for a reason text.
			switch (finalState) {
			case 1:
				holder.tv_rectificationlist_zg.setText("逾期未改");
				break;
			case 2:
				holder.tv_rectificationlist_zg.setText("驳回");
				break;
			case 3:
				holder.tv_rectificationlist_zg.setText("已整改备案");
				break;
			case 4:
				holder.tv_rectificationlist_zg.setText("等待确认");
				break;
			default:
				holder.tv_rectificationlist_zg.setText("(暂无)");
				break;	
			}
			// ctime stays empty when cTime is missing, and the month prefix built from it below is
			// then empty too.
			String ctime = "";
			if(mMap.containsKey("cTime")){
				ctime = mMap.get("cTime").toString();
				holder.tv_rectificationlist_time.setText(ctime);
			}
			String randomStatus = "";
			if (mMap.containsKey("randomStatu")) {
				randomStatus = mMap.get("randomStatu").toString();
			}
			// Codes 2 and 3 append randomOrgname after a slash; any other or missing code hides
			// the spot-check row with GONE.
			if (randomStatus.equals("1")) {
				holder.tr_rectificationlist_cc.setVisibility(View.VISIBLE);
				holder.tv_rectificationlist_cc.setText("待抽查");
			} else if (randomStatus.equals("2")) {
				holder.tr_rectificationlist_cc.setVisibility(View.VISIBLE);
				String name = CheckUtil.reform(mMap.get("randomOrgname"));
				holder.tv_rectificationlist_cc.setText("抽查确认/" + name);
			} else if (randomStatus.equals("3")) {
				holder.tr_rectificationlist_cc.setVisibility(View.VISIBLE);
				String name = CheckUtil.reform(mMap.get("randomOrgname"));
				holder.tv_rectificationlist_cc.setText("抽查驳回/" + name);
			} else {
				holder.tr_rectificationlist_cc.setVisibility(View.GONE);
			}
			// cTime may be missing or too short to hold a year-month prefix
			String ctimeMonth = ctime.length() >= 7 ? ctime.substring(0, 7) : ctime;
			// The button reads "整改" only when the month matches and state is missing or 0, or
			// finalState is 2. For example, state 1 with finalState 2 in the matching month still
			// gives "整改", while a row from another month always gives "查看".
			if (date.equals(ctimeMonth)) {
				if (state == -1 || state == 0 || finalState == 2) {
					holder.btn_rectificationlist_look.setText("整改");
				} else {
					holder.btn_rectificationlist_look.setText("查看");
				}
			} else {
				holder.btn_rectificationlist_look.setText("查看");
			}
			// Later checks overwrite earlier ones, so precedence runs suggestion, then reviewsugg
			// for state 0, then reviewsugg and policesugg for finalState 2. For example, state 0
			// and finalState 2 with both suggestion and policesugg present show policesugg.
			// Outside the matching month the text stays "(暂无)".
			String reason = "(暂无)";
			if(state == 0 && mMap.containsKey("suggestion")&& date.equals(ctimeMonth)){
				reason = mMap.get("suggestion").toString();
			}
			if(state == 0 && mMap.containsKey("reviewsugg")&& date.equals(ctimeMonth)){
				reason = mMap.get("reviewsugg").toString();
			}
			if(finalState == 2 && mMap.containsKey("reviewsugg")&& date.equals(ctimeMonth)){
				reason = mMap.get("reviewsugg").toString();
			}
			if(finalState == 2 && mMap.containsKey("policesugg")&& date.equals(ctimeMonth)){
				reason = mMap.get("policesugg").toString();
			}
			holder.tv_rectificationlist_yj.setText(reason);
		}
		return convertView;
	}
	private class ViewHolder {
		LinearLayout ll_item_rectification;
		TextView tv_rectificationlist_name;
		TextView tv_rectificationlist_grade;
		TextView tv_rectificationlist_cc;
		TableRow tr_rectificationlist_cc,tr_rectificationlist_yj;
		TextView tv_rectificationlist_yj;	
		TextView tv_rectificationlist_fh,tv_rectificationlist_zg;
		TextView tv_rectificationlist_time;	
		Button btn_rectificationlist_look;
	}
	private class MyOnClickListener implements View.OnClickListener {
		private ViewHolder mHolder;
		public MyOnClickListener(ViewHolder holder) {
			this.mHolder = holder;
		}
		@Override
		public void onClick(View arg0) {
			// The position comes from the tag getView refreshed, so it matches the record the row
			// shows.
			int position = (Integer) mHolder.btn_rectificationlist_look.getTag();
			String str = (String) mHolder.btn_rectificationlist_look.getText().toString();
			// Any label other than these two does nothing on click.
			if(str.equals("查看")){
				doFilter(position);
			}else if(str.equals("整改")){
				doFilter_two(position);
			}
		}
		private void doFilter(int position){
			// seqId goes through CheckUtil.reform and reaches the detail screen as the extra named
			// id.
			String seq = CheckUtil.reform(mList.get(position).get("seqId"));
			Intent intent = new Intent(mContext, RectifyDetailActivity.class);
			intent.putExtra("id", seq);
			mContext.startActivity(intent);
		}	
		private void doFilter_two(int position){
			// The rectify screen is started with no extras from the row.
			Intent intent = new Intent(mContext, AddRectifyActivity.class);
			mContext.startActivity(intent);
		}
	}
}
