/*
 * Shows one name per row, read from the "ItemName" key when type is 1 and from "itemName"
 * otherwise. A missing key or a blank value both show the "(暂无)" placeholder. type is an int field
 * that defaults to 0, so the lowercase key is used unless setType(1) is called before binding.
 */
package com.belmelio.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmelio.community.utils.CheckUtil;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

public class RectifyDetailAdapter2 extends RootBaseAdapter {

	private int type;  //1时取ItemName，否则取itemName
	public RectifyDetailAdapter2(Context context, List<Map<String, Object>> list) {
		super(context, list);
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;	
		if(convertView == null){	
			convertView = mInflater.inflate(R.layout.item_rectifydetail2,parent,false);
			
			holder = new ViewHolder();
			holder.tvItemName = (TextView)convertView.findViewById(R.id.tv_item_rectify_name);
			
			convertView.setTag(holder);
			
		}else{
			
			holder = (ViewHolder) convertView.getTag();
			
		}	
		
		if(mList.size() != 0) {
			notifyObservers();
			Map<String, Object> itemMap = mList.get(position);
			
			// Any type other than 1, including the default 0, falls to the lowercase key.
			if(type == 1) {
				if(itemMap.containsKey("ItemName")) {
					String str = itemMap.get("ItemName").toString();
					// A value that CheckUtil.isBlank reports as blank is replaced with the
					// placeholder, the same text shown when the key is missing.
					if(CheckUtil.isBlank(str)) {
						str = "(暂无)";
					} 
					holder.tvItemName.setText(str);
				} else {
					holder.tvItemName.setText("(暂无)");
				}
			} else {
				if(itemMap.containsKey("itemName")) {
					String str = itemMap.get("itemName").toString();
					if(CheckUtil.isBlank(str)) {
						str = "(暂无)";
					}
					holder.tvItemName.setText(str);
				} else {
					holder.tvItemName.setText("(暂无)");
				}
			}
		}	
		
		
		return convertView;
	}
	
	public int getType() {
		return type;
	}


	/**
	 * The new type is read on the next getView, so after a change notifyDataSetChanged is needed
	 * to redraw rows that are already shown.
	 */
	public void setType(int type) {
		this.type = type;
	}


	private class ViewHolder{
		TextView tvItemName;
		
	}
}
