/*
 * Adapts a list of maps to a spinner, showing for each row the value stored under one chosen key.
 * Rows are the maps themselves, ids come from each map's hashCode, and each view is a single
 * TextView that is reused when the spinner offers one.
 */
package com.belmelio.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmelio.community.utils.CheckUtil;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

public class LinkedSpinnerAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private String mShownKey;
    protected List<Map<String, Object>> mRawList;

    /**
     * Leaves context, inflater, key and list unset, so getCount and getView need mRawList and the
     * other fields assigned before use.
     */
    public LinkedSpinnerAdapter() {

    }

    public LinkedSpinnerAdapter(Context context, List<Map<String, Object>> list, String shownKey) {
        System.out.println(shownKey+":"+list.toString());
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mShownKey = shownKey;
        mRawList = list;
    }

    @Override
    public int getCount() {
        return mRawList.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {
        return mRawList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Map.hashCode sums its entries' hashes, so two rows with equal contents get the same id.
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.spinner_checked_text1, parent, false);
        }
        Map<String, Object> map = mRawList.get(position);
        ((TextView) convertView).setText(CheckUtil.reform(map.get(mShownKey)));
        return convertView;
    }
}
