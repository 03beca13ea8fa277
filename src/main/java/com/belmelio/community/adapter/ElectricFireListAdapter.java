/*
 * Renders a device list, one row per map in the inherited mList, showing the values of keys such
 * as "DevMac", "DevTypeName", "StatusName", "MTime", "Location", "Pos" and "IsValid". Each text
 * falls back to an empty string when its key is missing. The look button carries its row position
 * as a tag, refreshed on every getView, so the single listener created per view opens
 * FlowCapacityActivity for the device now shown in that row.
 */
package com.belmelio.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmelio.community.activity.FlowCapacityActivity;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

public class ElectricFireListAdapter extends RootBaseAdapter {

	public ElectricFireListAdapter(Context mContext,
                                   List<Map<String, Object>> mListData) {
		super(mContext, mListData);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_electric_fire,parent, false);
			holder = new ViewHolder();

			holder.tv_lectrice_fire_address = (TextView) convertView
					.findViewById(R.id.tv_lectrice_fire_address);
			holder.tv_lectrice_fire_type = (TextView) convertView
					.findViewById(R.id.tv_lectrice_fire_type);
			holder.tv_lectrice_fire_state = (TextView) convertView
					.findViewById(R.id.tv_lectrice_fire_state);
			holder.tv_lectrice_fire_mtime = (TextView) convertView
					.findViewById(R.id.tv_lectrice_fire_mtime);
			holder.tv_lectrice_fire_fhname = (TextView) convertView
					.findViewById(R.id.tv_lectrice_fire_fhname);
			holder.tv_lectrice_fire_bname = (TextView) convertView
					.findViewById(R.id.tv_lectrice_fire_bname);
			holder.tv_lectrice_fire_localdesc = (TextView) convertView
					.findViewById(R.id.tv_lectrice_fire_localdesc);
			holder.tv_lectrice_fire_isvalid = (TextView) convertView
					.findViewById(R.id.tv_lectrice_fire_isvalid);

			holder.rl_lectrice_fire_look = (RelativeLayout) convertView
					.findViewById(R.id.rl_lectrice_fire_look);
			holder.btn_lectrice_fire_look = (Button) convertView
					.findViewById(R.id.btn_lectrice_fire_look);
			// The button's tag holds the row position that the click listener reads to pick the
			// device.
			holder.btn_lectrice_fire_look.setTag(Integer.valueOf(position));

			MyOnClickListener onClickListener = new MyOnClickListener(holder);

			holder.btn_lectrice_fire_look.setOnClickListener(onClickListener);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
			// On reuse only the tag moves to the new position; the listener stays attached and
			// follows it.
			holder.btn_lectrice_fire_look.setTag(Integer.valueOf(position));
		}
		if (mList.size() == 0) {
			convertView.setVisibility(View.INVISIBLE);
		} else {
			convertView.setVisibility(View.VISIBLE);
			// 注册一个内容观察者
			notifyObservers();

			// 获得map集合
			Map<String, Object> mMap = mList.get(position);

			// Every field follows the same pattern: empty text when the key is absent, so a
			// recycled row never keeps the previous device's value.
			String address = "";
			if (mMap.containsKey("DevMac")) {
				address = mMap.get("DevMac").toString();
			}
			holder.tv_lectrice_fire_address.setText(address);

			String devTypeName = "";
			if (mMap.containsKey("DevTypeName")) {
				devTypeName = mMap.get("DevTypeName").toString();
			}
			holder.tv_lectrice_fire_type.setText(devTypeName);

			String state = "";
			if (mMap.containsKey("StatusName")) {
				state = mMap.get("StatusName").toString();
			}
			holder.tv_lectrice_fire_state.setText(state);

			String mtime = "";
			if (mMap.containsKey("MTime")) {
				mtime = mMap.get("MTime").toString();
			}
			holder.tv_lectrice_fire_mtime.setText(mtime);

			String fhname = "";
			if (mMap.containsKey("EstateMg")) {
				fhname = mMap.get("EstateMg").toString();
			}
			holder.tv_lectrice_fire_fhname.setText(fhname);

			String bname = "";
			if (mMap.containsKey("Location")) {
				bname = mMap.get("Location").toString();
			}
			holder.tv_lectrice_fire_bname.setText(bname);

			String localdesc = "";
			if (mMap.containsKey("Pos")) {
				localdesc = mMap.get("Pos").toString();
			}
			holder.tv_lectrice_fire_localdesc.setText(localdesc);

			// IsValid codes are mapped to labels: "0" shows 有效, "1" shows 调试中, and any other value
			// is shown as it stands.
			String isvalid = "";
			if (mMap.containsKey("IsValid")) {
				isvalid = mMap.get("IsValid").toString();
				if (isvalid.equals("0")) {
					isvalid = "有效";
				} else if (isvalid.equals("1")) {
					isvalid = "调试中";
				}
			}
			holder.tv_lectrice_fire_isvalid.setText(isvalid);

		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_lectrice_fire_address, tv_lectrice_fire_type,
				tv_lectrice_fire_state, tv_lectrice_fire_mtime,
				tv_lectrice_fire_fhname, tv_lectrice_fire_bname,
				tv_lectrice_fire_localdesc, tv_lectrice_fire_isvalid;
		RelativeLayout rl_lectrice_fire_look;
		Button btn_lectrice_fire_look;
	}

	/**
	 * Handles the look button; the row is found from the button's position tag at click time, not
	 * when the listener was built.
	 */
	private class MyOnClickListener implements OnClickListener {
		private ViewHolder mHolder;

		public MyOnClickListener(ViewHolder mHolder) {
			this.mHolder = mHolder;
		}

		@Override
		public void onClick(View v) {
			int position = (Integer) mHolder.btn_lectrice_fire_look.getTag();
			doFilter(position);
		}

		/**
		 * Passes the row's "DevId" as the "devId" extra, so every row map the button can reach
		 * must contain that key.
		 */
		private void doFilter(int position) {

			String id = mList.get(position).get("DevId").toString();
			Intent intent = new Intent(mContext,
					FlowCapacityActivity.class);
			intent.putExtra("devId", id);
			mContext.startActivity(intent);
		}
	}

}
