/*
 * Lists integrity rules in two row styles, chosen by getItemViewType from whether a row's map has
 * a "grade" key. Maps without it are rendered as a single-text heading row. Maps with it are
 * rendered as a row showing item, grade and rule. Any missing field is shown as the same fixed
 * placeholder text.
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

public class IntegrityNumListAdapter extends RootBaseAdapter {
    /**
     * Row types; getItemViewType returns 0 or 1 to match these.
     */
    public static final int VALUE_TIME_1 = 0;
    public static final int VALUE_TIME_2 = 1;

    public IntegrityNumListAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh view and ignores convertView, so a recycled view of the
        // other type cannot be bound to the wrong layout.
        Map<String,Object> mMap = mList.get(position);
        int type = getItemViewType(position);
        switch (type) {
            case VALUE_TIME_1:
                ViewHolder1 holder1=new ViewHolder1();
                convertView = mInflater.inflate(R.layout.item_integrity_1, parent, false);
                holder1.tv_intedrity_1_item = (TextView) convertView.findViewById(R.id.tv_intedrity_1_item);
                String item = "暂无";
                // Only the presence of the key is checked, so a key present with a null value
                // would fail in toString.
                if (mMap.containsKey("item")) {
                    item = mMap.get("item").toString();
                }
                holder1.tv_intedrity_1_item.setText(item);
                convertView.setTag(holder1);
                break;
            case VALUE_TIME_2:
                ViewHolder2 holder2 = new ViewHolder2();
                convertView = mInflater.inflate(R.layout.item_integrity_2, parent, false);
                holder2.tv_intedrity_2_item = (TextView) convertView.findViewById(R.id.tv_intedrity_2_item);
                holder2.tv_intedrity_2_grade = (TextView) convertView.findViewById(R.id.tv_intedrity_2_grade);
                holder2.tv_intedrity_2_rule = (TextView) convertView.findViewById(R.id.tv_intedrity_2_rule);

                // The three fields fall back independently; for example, a map with item and grade
                // but no rule shows the placeholder in the rule column only.
                String item_name = "暂无";
                if (mMap.containsKey("item")) {
                    item_name = mMap.get("item").toString();
                }
                holder2.tv_intedrity_2_item.setText(item_name);

                String grade = "暂无";
                if (mMap.containsKey("grade")) {
                    grade = mMap.get("grade").toString();
                }
                holder2.tv_intedrity_2_grade.setText(grade);

                String rule = "暂无";
                if (mMap.containsKey("rule")) {
                    rule = mMap.get("rule").toString();
                }
                holder2.tv_intedrity_2_rule.setText(rule);
                convertView.setTag(holder2);
                break;
            default:
                break;
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // The type is derived as a string and converted with CheckUtil.checkInt, so a map holding
        // "grade" yields 1 and any other map yields 0.
        String str = "0";
        if (mList.get(position).containsKey("grade")) {
            str = "1";
        }
        int sysType = CheckUtil.checkInt(str);
        return sysType;
    }

    private class ViewHolder2 {
        TextView tv_intedrity_2_item;
        TextView tv_intedrity_2_grade;
        TextView tv_intedrity_2_rule;
    }
    private class ViewHolder1 {
        TextView tv_intedrity_1_item;
    }
}
