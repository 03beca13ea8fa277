/*
 * Binds a fixed dashboard of six fire-facility categories (FAS, water pressure, standalone smoke,
 * combustible gas, electrical fire, monitoring) into list rows, one row per adapter position 0–5.
 * The constructor fills two parallel lists that give each position its icon and title. getView
 * inflates or reuses a row, shows or hides five status sub-rows with labels for that category, and
 * fills counts and progress bars from the matching data map. Each sub-row stores the current
 * adapter position as its tag. A click combines the clicked sub-row's id with that tag to choose
 * which list activity to start and with which filter extras.
 */
package com.belmelio.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.belmelio.community.activity.FasDeviceListActivity;
import com.belmelio.community.activity.NoopsycheListActivity;
import com.belmelio.community.activity.VideoListActivity;
import com.belmelio.community.activity.WateraListActivity;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

/**
 * 主界面三Adapter: 消防设施
 *
 */
public class MainThreeAdapter2 extends RootBaseAdapter {

    /**
     * Icon resources indexed by adapter position; index i must line up with the title at index i
     * in textList.
     */
    private List<Integer> imgList = Lists.newArrayList();

    /**
     * Category titles indexed by adapter position, parallel to imgList.
     */
    private List<String> textList = Lists.newArrayList();

    /**
     * Fills imgList and textList in the same order, so position 0 is FAS and position 5 is
     * monitoring devices. These six entries are the only positions getView can render, because
     * both lists are read by position.
     */
    public MainThreeAdapter2(Context context, List<Map<String, Object>> data) {
        super(context, data);
        imgList.add(R.drawable.facility_1);
        imgList.add(R.drawable.facility_2);
        imgList.add(R.drawable.facility_4);
        imgList.add(R.drawable.facility_5);
        imgList.add(R.drawable.facility_6);
        imgList.add(R.drawable.facility_7);

        textList.add("FAS设备统计");
        textList.add("水压设备统计");
        textList.add("独立烟感统计");
        textList.add("可燃气体统计");
        textList.add("电气火灾探测");
        textList.add("监控设备统计");
    }

    /**
     * Reuses a recycled row through its ViewHolder or inflates a new one, sets the icon, title and
     * sub-row layout for the category, then binds counts from mList when it has data. position
     * must be 0–5; a larger value makes imgList.get throw IndexOutOfBoundsException.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New rows are inflated without attaching to parent, because the ListView attaches them
        // itself.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_main_three3, parent, false);
            holder = new ViewHolder();
            holder.img_facility_icon = (ImageView) convertView.findViewById(R.id.img_facility_icon);
            holder.tv_facility_name = (TextView) convertView.findViewById(R.id.tv_facility_name);
            holder.tv_facility_sum = (TextView) convertView.findViewById(R.id.tv_facility_sum);
            holder.tv_facility_name1 = (TextView) convertView.findViewById(R.id.tv_facility_name1);
            holder.tv_facility_name2 = (TextView) convertView.findViewById(R.id.tv_facility_name2);
            holder.tv_facility_name3 = (TextView) convertView.findViewById(R.id.tv_facility_name3);
            holder.tv_facility_name4 = (TextView) convertView.findViewById(R.id.tv_facility_name4);
            holder.tv_facility_name5 = (TextView) convertView.findViewById(R.id.tv_facility_name5);
            holder.tv_facility_num1 = (TextView) convertView.findViewById(R.id.tv_facility_num1);
            holder.tv_facility_num2 = (TextView) convertView.findViewById(R.id.tv_facility_num2);
            holder.tv_facility_num3 = (TextView) convertView.findViewById(R.id.tv_facility_num3);
            holder.tv_facility_num4 = (TextView) convertView.findViewById(R.id.tv_facility_num4);
            holder.tv_facility_num5 = (TextView) convertView.findViewById(R.id.tv_facility_num5);

            holder.pro_facility_1 = (ProgressBar) convertView.findViewById(R.id.pro_facility_1);
            holder.pro_facility_2 = (ProgressBar) convertView.findViewById(R.id.pro_facility_2);
            holder.pro_facility_3 = (ProgressBar) convertView.findViewById(R.id.pro_facility_3);
            holder.pro_facility_4 = (ProgressBar) convertView.findViewById(R.id.pro_facility_4);
            holder.pro_facility_5 = (ProgressBar) convertView.findViewById(R.id.pro_facility_5);

            holder.tr_facility_1 = (TableRow) convertView.findViewById(R.id.tr_facility_1);
            holder.tr_facility_2 = (TableRow) convertView.findViewById(R.id.tr_facility_2);
            holder.tr_facility_3 = (TableRow) convertView.findViewById(R.id.tr_facility_3);
            holder.tr_facility_4 = (TableRow) convertView.findViewById(R.id.tr_facility_4);
            holder.tr_facility_5 = (TableRow) convertView.findViewById(R.id.tr_facility_5);

            // All five sub-rows carry the same tag, the adapter position, not their own row index.
            // The listener finds the row from the view id and the category from this tag.
            holder.tr_facility_1.setTag(position);
            holder.tr_facility_2.setTag(position);
            holder.tr_facility_3.setTag(position);
            holder.tr_facility_4.setTag(position);
            holder.tr_facility_5.setTag(position);

            // Local listener class built only once per inflated view. It keeps the holder rather
            // than a position, so a click reads whatever position the sub-row tags hold at that
            // moment.
            class MyOnClickListener implements View.OnClickListener {
                private ViewHolder mHolder;

                public MyOnClickListener(ViewHolder holder) {
                    this.mHolder = holder;
                }

                @Override
                public void onClick(View v) {
                    // First picks the clicked sub-row by view id, then the category from that
                    // row's tag. Example: a click on tr_facility_4 when its tag is 3 opens
                    // NoopsycheListActivity with SysType "6" and state "3".
                    switch (v.getId()) {
                        case R.id.tr_facility_1:
                            // The tag is read from the holder's own tr_facility_1, which is the
                            // same view as v here, so it matches the row that was clicked.
                            int position1 = (Integer) mHolder.tr_facility_1.getTag();
                            switch (position1) {
                                case 0:// FAS 火警
                                    startActivity("type", "火警", FasDeviceListActivity.class);
                                    break;
                                case 1:// 水压设备统计 低压报警
                                    startActivity("state", "2", WateraListActivity.class);
                                    break;
                                case 2:// 独立烟感统计 火警
                                    startActivity_two("SysType", "1", "state", "4", NoopsycheListActivity.class);
                                    break;
                                case 3:// 可燃气体统计 报警
                                    startActivity_two("SysType", "6", "state", "2", NoopsycheListActivity.class);
                                    break;
                                case 4:// 电气火灾探测 报警
                                    startActivity_two("SysType", "7", "state", "2", NoopsycheListActivity.class);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        // Sub-row 2 only has targets for categories 0–2; for 3 and 4 it is GONE
                        // and no branch exists, so other tags fall to the no-op default.
                        case R.id.tr_facility_2:
                            int position2 = (Integer) mHolder.tr_facility_2.getTag();
                            switch (position2) {
                                case 0:// FAS 报警
                                    startActivity("type", "报警", FasDeviceListActivity.class);
                                    break;
                                case 1:// 水压设备统计 高压报警
                                    startActivity("state", "4", WateraListActivity.class);
                                    break;
                                case 2:// 独立烟感统计 未确认报警
                                    startActivity_two("SysType", "1", "state", "2", NoopsycheListActivity.class);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        // Sub-row 4 is the fault row for categories 0–4. Categories 3 and 4 reuse
                        // NoopsycheListActivity and differ only in the SysType extra.
                        case R.id.tr_facility_4:
                            int position4 = (Integer) mHolder.tr_facility_4.getTag();
                            switch (position4) {
                                case 0:// FAS 故障
                                    startActivity("type", "故障", FasDeviceListActivity.class);
                                    break;
                                case 1:// 水压设备统计 故障
                                    startActivity("state", "1", WateraListActivity.class);
                                    break;
                                case 2:// 独立烟感统计 故障
                                    startActivity_two("SysType", "1", "state", "3", NoopsycheListActivity.class);
                                    break;
                                case 3:// 可燃气体统计 故障
                                    startActivity_two("SysType", "6", "state", "3", NoopsycheListActivity.class);
                                    break;
                                case 4:// 电气火灾探测 故障
                                    startActivity_two("SysType", "7", "state", "3", NoopsycheListActivity.class);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        // Sub-row 5 is visible only for categories 0–2, so only those cases start
                        // an activity.
                        case R.id.tr_facility_5:
                            int position5 = (Integer) mHolder.tr_facility_5.getTag();
                            switch (position5) {
                                case 0:// FAS 误报
                                    startActivity("type", "误报", FasDeviceListActivity.class);
                                    break;
                                case 1:// 水压设备统计 失去连接
                                    startActivity("state", "3", WateraListActivity.class);
                                    break;
                                case 2:// 独立烟感统计 误报
                                    startActivity_two("SysType", "1", "state", "5", NoopsycheListActivity.class);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        // Sub-row 3 is the only row visible for every category. It is also the
                        // only path for position 5, which opens the video list with no filter
                        // extras.
                        case R.id.tr_facility_3:
                            int position3 = (Integer) mHolder.tr_facility_3.getTag();
                            switch (position3) {
                                case 0:// FAS 正常
                                    startActivity("type", "正常", FasDeviceListActivity.class);
                                    break;
                                case 1:// 水压设备统计 正常
                                    startActivity("state", "0", WateraListActivity.class);
                                    break;
                                case 2:// 独立烟感统计 正常
                                    startActivity_two("SysType", "1", "state", "1", NoopsycheListActivity.class);
                                    break;
                                case 3:// 可燃气体统计 正常
                                    startActivity_two("SysType", "6", "state", "1", NoopsycheListActivity.class);
                                    break;
                                case 4:// 电气火灾探测 正常
                                    startActivity_two("SysType", "7", "state", "1", NoopsycheListActivity.class);
                                    break;
                                case 5:// 监控设备统计 视频列表
                                    startActivity_three(VideoListActivity.class);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                }

                /**
                 * Starts toClass with one string filter extra. The "from" extra carries this
                 * listener's Class object, stored as a Serializable.
                 */
                private void startActivity(String strKey, String str, Class<?> toClass) {
                    Intent intent = new Intent(mContext, toClass);
                    intent.putExtra("from", this.getClass());
                    intent.putExtra(strKey, str);
                    mContext.startActivity(intent);
                }

                /**
                 * Same as startActivity but adds two filter extras. All callers pass a system type
                 * and a state code for NoopsycheListActivity.
                 */
                private void startActivity_two(String strKey, String str, String strKey2, String str2, Class<?> toClass) {
                    Intent intent = new Intent(mContext, toClass);
                    intent.putExtra("from", this.getClass());
                    intent.putExtra(strKey, str);
                    intent.putExtra(strKey2, str2);
                    mContext.startActivity(intent);
                }

                /**
                 * Starts toClass with only the "from" extra.
                 */
                private void startActivity_three(Class<?> toClass) {
                    Intent intent = new Intent(mContext, toClass);
                    intent.putExtra("from", this.getClass());
                    mContext.startActivity(intent);
                }
            }

            // Each sub-row gets its own listener instance, but all five share one holder. Only the
            // view id tells them apart in onClick.
            holder.tr_facility_1.setOnClickListener(new MyOnClickListener(holder));
            holder.tr_facility_2.setOnClickListener(new MyOnClickListener(holder));
            holder.tr_facility_3.setOnClickListener(new MyOnClickListener(holder));
            holder.tr_facility_4.setOnClickListener(new MyOnClickListener(holder));
            holder.tr_facility_5.setOnClickListener(new MyOnClickListener(holder));
            // Stores the holder on the row so a recycled convertView can skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            // Recycled path: the listeners from first inflation are kept, so the tags must be
            // rewritten here. Without this, a view recycled from position 2 and shown at position
            // 0 would still open the smoke-detector list.
            holder = (ViewHolder) convertView.getTag();
            holder.tr_facility_1.setTag(position);
            holder.tr_facility_2.setTag(position);
            holder.tr_facility_3.setTag(position);
            holder.tr_facility_4.setTag(position);
            holder.tr_facility_5.setTag(position);
        }

        // Icon and title come from the constructor lists, not from mList, so they show even when
        // mList is empty.
        holder.img_facility_icon.setImageResource(imgList.get(position));
        holder.tv_facility_name.setText(textList.get(position));

        // Every case sets all five visibilities explicitly. A recycled view may come from a
        // category with hidden sub-rows, and any row left GONE would stay hidden.
        switch (position) {
            case 0:
                holder.tr_facility_1.setVisibility(View.VISIBLE);
                holder.tr_facility_2.setVisibility(View.VISIBLE);
                holder.tr_facility_3.setVisibility(View.VISIBLE);
                holder.tr_facility_4.setVisibility(View.VISIBLE);
                holder.tr_facility_5.setVisibility(View.VISIBLE);
                holder.tv_facility_name1.setText("设备火警");
                holder.tv_facility_name2.setText("未确认报警");
                holder.tv_facility_name3.setText("设备正常");
                holder.tv_facility_name4.setText("设备故障");
                holder.tv_facility_name5.setText("设备误报");
                break;
            case 1:
                holder.tr_facility_1.setVisibility(View.VISIBLE);
                holder.tr_facility_2.setVisibility(View.VISIBLE);
                holder.tr_facility_3.setVisibility(View.VISIBLE);
                holder.tr_facility_4.setVisibility(View.VISIBLE);
                holder.tr_facility_5.setVisibility(View.VISIBLE);
                holder.tv_facility_name1.setText("低压报警");
                holder.tv_facility_name2.setText("高压报警");
                holder.tv_facility_name3.setText("设备正常");
                holder.tv_facility_name4.setText("设备故障");
                holder.tv_facility_name5.setText("失去连接");
                break;
            case 2:
                holder.tr_facility_1.setVisibility(View.VISIBLE);
                holder.tr_facility_2.setVisibility(View.VISIBLE);
                holder.tr_facility_3.setVisibility(View.VISIBLE);
                holder.tr_facility_4.setVisibility(View.VISIBLE);
                holder.tr_facility_5.setVisibility(View.VISIBLE);
                holder.tv_facility_name1.setText("设备火警");
                holder.tv_facility_name2.setText("未确认报警");
                holder.tv_facility_name3.setText("设备正常");
                holder.tv_facility_name4.setText("设备故障");
                holder.tv_facility_name5.setText("设备误报");
                break;
            case 3:
                holder.tr_facility_1.setVisibility(View.VISIBLE);
                // Categories 3 and 4 show only the alarm, normal and fault sub-rows. name2 and
                // name5 keep old text, but their rows are GONE.
                holder.tr_facility_2.setVisibility(View.GONE);
                holder.tr_facility_3.setVisibility(View.VISIBLE);
                holder.tr_facility_4.setVisibility(View.VISIBLE);
                holder.tr_facility_5.setVisibility(View.GONE);
                holder.tv_facility_name1.setText("设备报警");
                holder.tv_facility_name3.setText("设备正常");
                holder.tv_facility_name4.setText("设备故障");
                break;
            case 4:
                holder.tr_facility_1.setVisibility(View.VISIBLE);
                holder.tr_facility_2.setVisibility(View.GONE);
                holder.tr_facility_3.setVisibility(View.VISIBLE);
                holder.tr_facility_4.setVisibility(View.VISIBLE);
                holder.tr_facility_5.setVisibility(View.GONE);
                holder.tv_facility_name1.setText("设备报警");
                holder.tv_facility_name3.setText("设备正常");
                holder.tv_facility_name4.setText("设备故障");
                break;
            case 5:
                // Monitoring devices show only sub-row 3, which matches the single video-list
                // branch in onClick.
                holder.tr_facility_1.setVisibility(View.GONE);
                holder.tr_facility_2.setVisibility(View.GONE);
                holder.tr_facility_3.setVisibility(View.VISIBLE);
                holder.tr_facility_4.setVisibility(View.GONE);
                holder.tr_facility_5.setVisibility(View.GONE);
                holder.tv_facility_name3.setText("设备正常");
                break;
        }

        // Counts and progress bars are set only when mList has data. When it is empty, those
        // widgets keep whatever a recycled view last held. A non-empty mList must have an entry at
        // position.
        if (mList.size() != 0) {
            convertView.setVisibility(View.VISIBLE);
            Map<String, Object> mMap = mList.get(position);
            // Progress bar maximum, defaulting to 100 when "total" is absent or "0". Example:
            // total "40" with key "1" = "10" gives a bar at 10 of 40. Total "0" with "1" = "0"
            // gives 0 of 100.
            int intSum = 100;
            if (mMap.containsKey("total")) {
                String sum = mMap.get("total").toString();
                holder.tv_facility_sum.setText(sum);
                // A total of "0" is shown as text but not used as the maximum, so the bars never
                // get a max of 0. Any other value must parse as an int or Integer.parseInt throws
                // NumberFormatException.
                if (!sum.equals("0")) {
                    intSum = Integer.parseInt(sum);
                }
            }

            // Map keys "1" to "5" fill sub-rows 1 to 5 by the same index. A missing key leaves
            // that row's text and bar unchanged from any earlier bind.
            if (mMap.containsKey("1")) {
                String num = mMap.get("1").toString();
                holder.tv_facility_num1.setText(num);
                // Both branches set the same max. The "0" branch just avoids parsing, and a
                // non-"0" value must be an integer string.
                if (!num.equals("0")) {
                    int intNum = Integer.parseInt(num);
                    holder.pro_facility_1.setMax(intSum);
                    holder.pro_facility_1.setProgress(intNum);
                } else {
                    holder.pro_facility_1.setMax(intSum);
                    holder.pro_facility_1.setProgress(0);
                }
            }
            if (mMap.containsKey("2")) {
                String num = mMap.get("2").toString();
                holder.tv_facility_num2.setText(num);
                if (!num.equals("0")) {
                    int intNum = Integer.parseInt(num);
                    holder.pro_facility_2.setMax(intSum);
                    holder.pro_facility_2.setProgress(intNum);
                } else {
                    holder.pro_facility_2.setMax(intSum);
                    holder.pro_facility_2.setProgress(0);
                }
            }
            if (mMap.containsKey("3")) {
                String num = mMap.get("3").toString();
                holder.tv_facility_num3.setText(num);
                if (!num.equals("0")) {
                    int intNum = Integer.parseInt(num);
                    holder.pro_facility_3.setMax(intSum);
                    holder.pro_facility_3.setProgress(intNum);
                } else {
                    holder.pro_facility_3.setMax(intSum);
                    holder.pro_facility_3.setProgress(0);
                }
            }
            if (mMap.containsKey("4")) {
                String num = mMap.get("4").toString();
                holder.tv_facility_num4.setText(num);
                if (!num.equals("0")) {
                    int intNum = Integer.parseInt(num);
                    holder.pro_facility_4.setMax(intSum);
                    holder.pro_facility_4.setProgress(intNum);
                } else {
                    holder.pro_facility_4.setMax(intSum);
                    holder.pro_facility_4.setProgress(0);
                }
            }
            if (mMap.containsKey("5")) {
                String num = mMap.get("5").toString();
                holder.tv_facility_num5.setText(num);
                if (!num.equals("0")) {
                    int intNum = Integer.parseInt(num);
                    holder.pro_facility_5.setMax(intSum);
                    holder.pro_facility_5.setProgress(intNum);
                } else {
                    holder.pro_facility_5.setMax(intSum);
                    holder.pro_facility_5.setProgress(0);
                }
            }
        }
        // Returns the same view whether it was inflated or recycled; when mList is empty only the
        // icon, title and sub-row labels were updated.
        return convertView;
    }

    /**
     * Caches the row's child views so a rebind avoids findViewById. The five sub-row, label, count
     * and bar fields share the suffixes 1–5 that getView and onClick use.
     */
    private class ViewHolder {

        ImageView img_facility_icon;

        TextView tv_facility_name;
        TextView tv_facility_sum;

        TextView tv_facility_name1;
        TextView tv_facility_name2;
        TextView tv_facility_name3;
        TextView tv_facility_name4;
        TextView tv_facility_name5;

        TextView tv_facility_num1;
        TextView tv_facility_num2;
        TextView tv_facility_num3;
        TextView tv_facility_num4;
        TextView tv_facility_num5;

        ProgressBar pro_facility_1;
        ProgressBar pro_facility_2;
        ProgressBar pro_facility_3;
        ProgressBar pro_facility_4;
        ProgressBar pro_facility_5;

        TableRow tr_facility_1;
        TableRow tr_facility_2;
        TableRow tr_facility_3;
        TableRow tr_facility_4;
        TableRow tr_facility_5;
    }
}
