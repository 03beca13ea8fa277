/*
 * Renders one inspection-result row per map in the inherited list, filling index, item name,
 * chosen answer, photos and description from the row map's keys, with fallback texts when keys are
 * missing. getView reuses row views through a ViewHolder kept in the view's tag, and stores the
 * current row position on the photo grid's tag. The photo grid's click listener reads that tag
 * when tapped, rebuilds the row's photo URL list into the shared list field, and opens
 * BigPictureActivity on the tapped picture.
 */
package com.belmelio.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.community.activity.BigPictureActivity;
import com.belmelio.community.model.SlidingDrawerGridView;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

public class RegulatoryInspectionAdapter extends RootBaseAdapter {
    public RegulatoryInspectionAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById; one instance is stored as
     * the tag of each inflated row view.
     */
    private class ViewHolder {
        TextView tvItemId;
        TextView tvItemName;
        TextView tvAnswercontent;
        TextView tvDescription;
        LinearLayout remarkLayout;
        TextView tvNrom;
        SlidingDrawerGridView gvPhoto;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
            // The tag is refreshed on every reuse because the click listener is bound only once,
            // at inflation, and reads the row position from this tag when tapped.
            holder.gvPhoto.setTag(position);
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_checkdetail, viewGroup, false);
            holder = new ViewHolder();
            holder.tvItemId = (TextView) convertView.findViewById(R.id.tv_checkDetail_item_index);
            holder.tvItemName = (TextView) convertView.findViewById(R.id.tv_checkDetail_item_name);
            holder.tvAnswercontent = (TextView) convertView.findViewById(R.id.tv_checkDetail_answerContent);
            holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_checkDetail_description);
            holder.tvNrom = (TextView) convertView.findViewById(R.id.tv_checkDetail_norm);
            holder.gvPhoto = (SlidingDrawerGridView) convertView.findViewById(R.id.gv_checkDetail_photoContainer);
            holder.remarkLayout = (LinearLayout) convertView.findViewById(R.id.remarkLayout);
            // These visibilities and the grid listener are set only at inflation, since nothing in
            // a later bind changes them.
            holder.remarkLayout.setVisibility(View.VISIBLE);
            holder.tvNrom.setVisibility(View.GONE);
            holder.gvPhoto.setOnItemClickListener(new ClickOnItemClickListener(holder));
            holder.gvPhoto.setTag(position);
            holder.tvNrom.setTag(position);
            convertView.setTag(holder);
        }
        final Map<String, Object> tempMap = mList.get(position);
        // The shown index is one-based, so position 0 displays "1".
        holder.tvItemId.setText(String.valueOf(position + 1));
        if (tempMap.containsKey("ItemName")) {
            holder.tvItemName.setText(tempMap.get("ItemName").toString());
        } else {
            holder.tvItemName.setText("暂无项目名");
        }
        // The answer text is found by matching OptionId against each Contents entry's answer_id.
        // If several entries match, the last one wins. If none matches, the no-selection text is
        // shown.
        if (tempMap.containsKey("OptionId") && tempMap.containsKey("Contents")) {
            // The no-selection text is set before the search so that a recycled row never keeps
            // the previous row's answer when nothing matches.
            holder.tvAnswercontent.setText("暂无选择项");
            String answerId = tempMap.get("OptionId").toString();
            List<Map<String, Object>> mListData = (List<Map<String, Object>>) tempMap.get("Contents");
            for (int i = 0; i < mListData.size(); i++) {
                String str = mListData.get(i).get("answer_id").toString();
                if (answerId.equals(str)) {
                    holder.tvAnswercontent.setText(mListData.get(i).get("answer_content").toString());
                }
            }
        } else {
            holder.tvAnswercontent.setText("暂无选择项");
        }
        // The grid is hidden when PhotoUrl is absent; otherwise a new ImageGridAdapter is built
        // from the raw PhotoUrl string on each bind.
        if (tempMap.containsKey("PhotoUrl")) {
            String mPhotoUrl = tempMap.get("PhotoUrl").toString();
            holder.gvPhoto.setVisibility(View.VISIBLE);
            holder.gvPhoto.setAdapter(new ImageGridAdapter(mContext, mPhotoUrl));
        } else {
            holder.gvPhoto.setVisibility(View.GONE);
        }

        String description = "";
        if (tempMap.containsKey("Description")) {
            description = tempMap.get("Description").toString();
        }
        // A missing description and one that CheckUtil.isBlank rejects both fall back to the
        // placeholder text.
        if (CheckUtil.isBlank(description)) {
            holder.tvDescription.setText("无");
        } else {
            holder.tvDescription.setText(description);
        }


        return convertView;
    }

    /**
     * Scratch list reused by every click on any row's photo grid; each click clears and refills it
     * before it is serialized.
     */
    private List<Map<String, Object>> list = Lists.newArrayList();

    /**
     * Holds the ViewHolder instead of a position, so the listener follows whatever row its view is
     * currently bound to.
     */
    private class ClickOnItemClickListener implements AdapterView.OnItemClickListener {
        private ViewHolder holder;

        public ClickOnItemClickListener(ViewHolder holder) {
            this.holder = holder;
        }


        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            int num = (int) (holder.gvPhoto.getTag());
            list.clear();
            // The row's PhotoUrl is passed through CheckUtil.reform, split on commas and stripped
            // of spaces, so "a.jpg, b.jpg" becomes entries "a.jpg" and "b.jpg", each under the
            // TrainPic key.
            for (String string : CheckUtil.reform(mList.get(num).get("PhotoUrl").toString()).split(",")) {
                Map<String, Object> map = Maps.newHashMap();
                string = string.replace(" ", "");
                map.put("TrainPic", string);
                list.add(map);
            }
            // The intent carries the whole list serialized by Converter, the key to read URLs
            // from, and the URL at the tapped grid position, so the grid must show pictures in the
            // same order as the split string.
            Intent it = new Intent(mContext, BigPictureActivity.class);
            it.putExtra("list", Converter.listMap2String(list));
            it.putExtra("urlKey", "TrainPic");
            it.putExtra("descKey", "null");
            it.putExtra("url", list.get(position).get("TrainPic").toString());
            mContext.startActivity(it);
        }
    }
}
