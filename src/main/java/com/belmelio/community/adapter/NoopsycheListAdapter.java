/*
 * Shows one device per row, filling about a dozen text fields from the row map and mapping a few
 * coded values to display text. A look panel holding a button is shown or hidden from the device
 * status. The button's tag holds the row position and is rewritten on every bind, so the click
 * listener created with the holder always resolves the row currently shown. A click reads that
 * row's DevId and starts FlowCapacityActivity with it as the "devId" extra.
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

public class NoopsycheListAdapter extends RootBaseAdapter{

	public NoopsycheListAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;	
		if(convertView == null){	
			convertView = mInflater.inflate(R.layout.item_noopsyche,parent,false);
				
			holder = new ViewHolder();
			holder.tv_noopsyche_site = (TextView)convertView.findViewById(R.id.tv_noopsyche_site);
			holder.tv_noopsyche_address = (TextView)convertView.findViewById(R.id.tv_noopsyche_address);
			holder.tv_noopsyche_state = (TextView)convertView.findViewById(R.id.tv_noopsyche_state);
			holder.tv_noopsyche_type = (TextView)convertView.findViewById(R.id.tv_noopsyche_type);
			holder.tv_noopsyche_fhname = (TextView)convertView.findViewById(R.id.tv_noopsyche_fhname);
			holder.tv_noopsyche_bname = (TextView)convertView.findViewById(R.id.tv_noopsyche_bname);
			holder.tv_noopsyche_localdesc = (TextView)convertView.findViewById(R.id.tv_noopsyche_localdesc);
			holder.tv_noopsyche_typeofuse = (TextView)convertView.findViewById(R.id.tv_noopsyche_typeofuse);
			holder.tv_noopsyche_isvalid = (TextView)convertView.findViewById(R.id.tv_noopsyche_isvalid);
			holder.tv_noopsyche_ctime = (TextView)convertView.findViewById(R.id.tv_noopsyche_ctime);
			
			holder.rl_noopsyche_look = (RelativeLayout)convertView.findViewById(R.id.rl_noopsyche_look);
			
			holder.btn_noopsyche_look = (Button)convertView.findViewById(R.id.btn_noopsyche_look);
			// The listener is attached only once, when the row is created, and it reads this tag
			// at click time instead of holding a position of its own.
			holder.btn_noopsyche_look.setTag(position);
			holder.btn_noopsyche_look.setOnClickListener(new MyOnClickListener(holder));
					
			convertView.setTag(holder);
				
		}else{
				
			holder = (ViewHolder) convertView.getTag();
			// A recycled row now shows a different position, so the tag must be updated here or
			// the button would open the device of the row it first displayed.
			holder.btn_noopsyche_look.setTag(position);
		}		
		if(mList.size() == 0) {
			convertView.setVisibility(View.INVISIBLE);
		} else {
			convertView.setVisibility(View.VISIBLE);
			notifyObservers();
			Map<String, Object> mMap = mList.get(position);
			
			String site = "";
			if(mMap.containsKey("DevMac")) {
				site = mMap.get("DevMac").toString();
			}
			holder.tv_noopsyche_site.setText(site);
			
			String address = "";
			if(mMap.containsKey("DevNO")) {
				address = mMap.get("DevNO").toString();
			}
			holder.tv_noopsyche_address.setText(address);
			
			String state = "";
			if(mMap.containsKey("StatusName")) {
				state = mMap.get("StatusName").toString();
			}
			holder.tv_noopsyche_state.setText(state);
			
			// DevStatus "0" or "-102" hides the look panel and any other value shows it. For
			// example, "-102" gives GONE, while "1" gives VISIBLE.
			if(mMap.containsKey("DevStatus")) {
				String mState = mMap.get("DevStatus").toString();
				if(mState.equals("0") || mState.equals("-102")) {
					holder.rl_noopsyche_look.setVisibility(View.GONE);
				} else {
					holder.rl_noopsyche_look.setVisibility(View.VISIBLE);
				}
			} else {
				// With no DevStatus the panel is hidden, so a recycled row never keeps the
				// visibility of the row it showed before.
				holder.rl_noopsyche_look.setVisibility(View.GONE);
			}
			
			String fhname = "";
			if(mMap.containsKey("EstateMg")) {
				fhname = mMap.get("EstateMg").toString();
			}
			holder.tv_noopsyche_fhname.setText(fhname);
			
			String bname = "";
			if(mMap.containsKey("Location")) {
				bname = mMap.get("Location").toString();
			}
			holder.tv_noopsyche_bname.setText(bname);
			
			String localdesc = "";
			if(mMap.containsKey("Pos")) {
				localdesc = mMap.get("Pos").toString();
			}
			holder.tv_noopsyche_localdesc.setText(localdesc);
			
			String devTypeName = "";
			if(mMap.containsKey("DevTypeName")) {
				devTypeName = mMap.get("DevTypeName").toString();
			}
			holder.tv_noopsyche_type.setText(devTypeName);
			
			String typeofuse = "";
			if(mMap.containsKey("UseType")) {
				typeofuse = mMap.get("UseType").toString();
			}
			holder.tv_noopsyche_typeofuse.setText(typeofuse);
			
			String isvalid = "";
			if(mMap.containsKey("IsValid")) {
				isvalid = mMap.get("IsValid").toString();
				// Only "0" and "1" are mapped to labels; any other IsValid value is shown as it
				// is, and a missing key leaves the field empty.
				if(isvalid.equals("0")) {
					isvalid = "有效";
				} else if(isvalid.equals("1")){
					isvalid = "调试中";
				}
			}
			holder.tv_noopsyche_isvalid.setText(isvalid);
			
			String ctime = "";
			if(mMap.containsKey("CTime")) {
				ctime = mMap.get("CTime").toString();
			}
			holder.tv_noopsyche_ctime.setText(ctime);
		}

		return convertView;
	}
	
	/**
	 * 查看流量按钮监听器
	 *
	 */
	class MyOnClickListener implements android.view.View.OnClickListener{
		/**
		 * Holds the holder rather than a position because the holder outlives any single binding,
		 * and its button tag always carries the current row.
		 */
		private ViewHolder mHolder;
		public MyOnClickListener(ViewHolder mHolder){
			this.mHolder = mHolder;
		}
		
		@Override
		public void onClick(View v) {
			// The tag was stored as an int and autoboxed, so it is unboxed back here.
			int position = (Integer) mHolder.btn_noopsyche_look.getTag();
			this.doFilter(position);
		}

		//查看流量
		private void doFilter(int position) {
			// The row must contain DevId, because toString is called on the value without a check.
			String id = mList.get(position).get("DevId").toString();
			Intent intent = new Intent(mContext, FlowCapacityActivity.class);
			intent.putExtra("devId", id);
			mContext.startActivity(intent);
		}
	}
			
	/**
	 * Caches the row's child views, so getView skips findViewById when it reuses a row.
	 */
	private class ViewHolder{
		TextView tv_noopsyche_site;
		TextView tv_noopsyche_address;
		TextView tv_noopsyche_state;
		RelativeLayout rl_noopsyche_look;
		Button btn_noopsyche_look;
		TextView tv_noopsyche_type;
		TextView tv_noopsyche_fhname;
		TextView tv_noopsyche_bname;
		TextView tv_noopsyche_localdesc;
		TextView tv_noopsyche_typeofuse;
		TextView tv_noopsyche_isvalid;
		TextView tv_noopsyche_ctime;
	}
}
