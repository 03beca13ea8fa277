package com.belmelio.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/**
 * Processing flow of a check table. Its one caller gives it no rows, so it never makes a row view.
 */
public class CheckTableProcessingFlowAdapter extends RootBaseAdapter {

    public CheckTableProcessingFlowAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
