/*
 * Feeds a ViewPager from a fixed list of prebuilt ScrollView pages: page 0 summarises the
 * assessment and each later page k shows project entry k-1 of detailsData. The state string sets
 * the mode on every bind, with "1" filling pages from stored data and locking the input fields,
 * and "2" unlocking the responsible-person field and stamping the current time. On project pages,
 * a text watcher copies edits to the two deduction fields into static per-project fields of
 * AssessDetailsActivity. Pages stay in viewList across destroyItem, so the same widgets are bound
 * again when a page returns.
 */
package com.belmelio.community.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.belmelio.community.activity.AssessDetailsActivity;
import com.belmelio.community.presenter.SharedPrefHelper;
import com.belmelio.community.utils.AdLog;
import com.belmelio.community.utils.DateUtil;
import com.quasarel.community.R;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AssessPagerAdapter extends PagerAdapter {

    private List<View> viewList;
    private List<Map<String,Object>> detailsData;
    private List<String> titleList;
    private AdLog logger = AdLog.clog();
    /**
     * Summary values for page 0 in state "1"; the first constructor leaves this map empty, so only
     * the organisation name from preferences shows.
     */
    private Map<String, Object> data;
    /**
     * Per-project deduction texts split on "::", with page k reading index k-1; null with the
     * first constructor, which leaves the project fields blank.
     */
    private String[] deduction;
    private String[] reason;
    private SharedPrefHelper mPrefHelper;
    /**
     * Compared with equals on every bind, so it must be non-null.
     */
    private String state; // 标志当前是第一次填报，还是详情页面

    public AssessPagerAdapter(Context context, List<View> viewList,List<Map<String,Object>> detailsData,
                              String state) {
        this.viewList = viewList;
        this.state = state;
        this.detailsData = detailsData;
        mPrefHelper = new SharedPrefHelper(context);
        titleList = Lists.newArrayList();
        data = Maps.newHashMap();
        // Title 0 is the summary page and one project title follows per view, so with 3 views the
        // list is 评估详情, 项目一, 项目二, 项目三 and pages 0 to 2 use the first three; views past the seventh
        // add no title.
        titleList.add(0, "评估详情");
            for(int i = 0; i<viewList.size();i++){
                switch (i){
                    case 0:
                        titleList.add("项目一");
                        break;
                    case 1:
                        titleList.add("项目二");
                        break;
                    case 2:
                        titleList.add("项目三");
                        break;
                    case 3:
                        titleList.add("项目四");
                        break;
                    case 4:
                        titleList.add("项目五");
                        break;
                    case 5:
                        titleList.add("项目六");
                        break;
                    case 6:
                        titleList.add("项目七");
                        break;
                }

            }
    }

    //用于详情之后的版本（即第一次填报后的详情页面）
    public AssessPagerAdapter(Context context, List<View> viewList,List<Map<String,Object>> detailsData,
                              Map<String,Object> data, String state) {
        this.viewList = viewList;
        this.state = state;
        this.detailsData = detailsData;
        this.data = data;
        // Needs non-null "deduction" and "reason" entries in data, or toString throws. Trailing
        // empty pieces are dropped by split, so "2::::" gives just ["2"].
        deduction = data.get("deduction").toString().split("::");
        reason = data.get("reason").toString().split("::");
        mPrefHelper = new SharedPrefHelper(context);
        titleList = Lists.newArrayList();
        titleList.add(0, "评估详情");
        for(int i = 0; i<viewList.size();i++){
            switch (i){
                case 0:
                    titleList.add("项目一");
                    break;
                case 1:
                    titleList.add("项目二");
                    break;
                case 2:
                    titleList.add("项目三");
                    break;
                case 3:
                    titleList.add("项目四");
                    break;
                case 4:
                    titleList.add("项目五");
                    break;
                case 5:
                    titleList.add("项目六");
                    break;
                case 6:
                    titleList.add("项目七");
                    break;
            }

        }
    }



    // 获取数量
    @Override
    public int getCount() {
        return viewList.size();
    }

    // 是否来自同一个对象
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == object;
    }

    // 实例化item
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each view must be a ScrollView; the cast comes after addView, so a failed cast leaves
        // the view attached.
        container.addView(viewList.get(position));
        ScrollView itemLayout = (ScrollView) viewList.get(position);
        logger.i("position=" + position+"  class="+itemLayout.getClass());
        if (position == 0) {

            // Reassigned on each bind, so these refer to the summary page bound last.
            companyName = (TextView) itemLayout.findViewById(R.id.tv_viewpager_selfassess_companyName);
            fengshu = (TextView) itemLayout.findViewById(R.id.tv_viewpager_selfassess_score);
            zerenren = (EditText) itemLayout.findViewById(R.id.tv_viewpager_selfassess_commitPerson);
            dengji = (TextView) itemLayout.findViewById(R.id.tv_viewpager_selfassess_grade);
            shijian = (TextView) itemLayout.findViewById(R.id.tv_viewpager_selfassess_commitTime);
            companyName.setText(mPrefHelper.getOrgName());
            // Each summary field is overwritten only when its key exists, so a missing key keeps
            // the layout text or the organisation name.
            if (state.equals("1"))
            {  logger.i("state:"+state);
                zerenren.setEnabled(false);
                if(data.containsKey("cname"))        companyName.setText(data.get("cname").toString());
                if(data.containsKey("scoretotal"))   fengshu.setText(data.get("scoretotal").toString());
                if(data.containsKey("responsible"))  zerenren.setText(data.get("responsible").toString());
                if(data.containsKey("grade")) dengji.setText(data.get("grade").toString());
                if(data.containsKey("ctime")) shijian.setText(data.get("ctime").toString());

            }
            // A new report: the person is editable and the time shown is the moment of binding,
            // not a stored value.
            if (state.equals("2")) {
                zerenren.setEnabled(true);
                shijian.setText(DateUtil.formatDate_three(new Date()));
            }
        } else{
            title = (TextView) itemLayout.findViewById(R.id.tv_viewpager_selfassess_project);
            content = (TextView) itemLayout.findViewById(R.id.tv_viewpager_selfassess_content);
            norm = (TextView) itemLayout.findViewById(R.id.tv_viewpager_selfassess_norm);
            method = (TextView) itemLayout.findViewById(R.id.tv_viewpager_selfassess_method);
            koufenQK =(EditText) itemLayout.findViewById(R.id.tv_assess_xm1_koufenQK);
            koufenYY =(EditText) itemLayout.findViewById(R.id.tv_assess_xm1_koufenYY);

            // Page k shows entry k-1 because page 0 is the summary, so detailsData needs at least
            // getCount()-1 entries.
            Map<String, Object> Item = detailsData.get(position-1);
            if(Item.containsKey("title"))  title.setText(Item.get("title").toString());
            if(Item.containsKey("content"))content.setText(Item.get("content").toString());
            if(Item.containsKey("norm"))   norm.setText(Item.get("norm").toString());
            if(Item.containsKey("method")) method.setText(Item.get("method").toString());

            if (state.equals("1")) {
                koufenQK.setEnabled(false);
                koufenYY.setEnabled(false);
                // With deduction "5::0" and reason "late::ok", page 2 shows 0 and ok. A short
                // deduction array leaves both fields empty; a short reason array still shows the
                // deduction, since qk is assigned first.
                if (deduction!=null && reason!=null) {
                String qk = "";
                String yy = "";
                try {
                     qk = deduction[position - 1];
                     yy = reason[position - 1];
                } catch (Exception e) {
                    e.printStackTrace();
                }
                            koufenQK.setText(qk);
                            koufenYY.setText(yy);
                }
            }

            class MyTextWatcher implements TextWatcher {
                private String state;
                public MyTextWatcher(String state){
                    this.state =state;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text is stored too, so clearing a field clears the stored value.
                    if (s != null) {
                        // The slot written is chosen by the activity's static index at edit time,
                        // not by the page that owns this field; an index outside 1 to 7 stores
                        // nothing.
                        int index = AssessDetailsActivity.index;
                        if(state.equals("koufenQK"))
                        {   if(index==1)  AssessDetailsActivity.xm1_qk = s.toString();
                            if(index==2)  AssessDetailsActivity.xm2_qk = s.toString();
                            if(index==3)  AssessDetailsActivity.xm3_qk = s.toString();
                            if(index==4)  AssessDetailsActivity.xm4_qk = s.toString();
                            if(index==5)  AssessDetailsActivity.xm5_qk = s.toString();
                            if(index==6)  AssessDetailsActivity.xm6_qk = s.toString();
                            if(index==7)  AssessDetailsActivity.xm7_qk = s.toString();

                        }
                        if(state.equals("koufenYY"))
                        {   if(index==1)  AssessDetailsActivity.xm1_yy = s.toString();
                            if(index==2)  AssessDetailsActivity.xm2_yy = s.toString();
                            if(index==3)  AssessDetailsActivity.xm3_yy = s.toString();
                            if(index==4)  AssessDetailsActivity.xm4_yy = s.toString();
                            if(index==5)  AssessDetailsActivity.xm5_yy = s.toString();
                            if(index==6)  AssessDetailsActivity.xm6_yy = s.toString();
                            if(index==7)  AssessDetailsActivity.xm7_yy = s.toString();

                        }
                    }

                }
            }
            // Each EditText gets its watcher only once, on its first bind. A page that is
            // re-instantiated after destroyItem keeps that single watcher.
            if (watchedFields.add(koufenQK)) koufenQK.addTextChangedListener(new MyTextWatcher("koufenQK"));
            if (watchedFields.add(koufenYY)) koufenYY.addTextChangedListener(new MyTextWatcher("koufenYY"));
        }

        return viewList.get(position);
    }

    // 删除
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in viewList with its text and watchers and is
        // re-attached as is by the next instantiateItem for that position.
        container.removeView(viewList.get(position));
    }



    /**
     * 此方法用来显示tab上的名字
     */
    @Override
    public CharSequence getPageTitle(int position) {

        // The modulo keeps the lookup in range past seven views: nine views give eight titles, so
        // position 8 shows 评估详情 again.
        return titleList.get(position % titleList.size());
    }


    /**
     * Public and static so code outside the adapter can read the responsible person; it holds the
     * page-0 field bound last.
     */
    public static EditText zerenren;
    private TextView shijian,dengji,companyName,fengshu;
    private TextView title;
    private TextView content;
    private TextView norm;
    private TextView method;
    private EditText koufenQK;
    private EditText koufenYY;
    /**
     * Lives as long as the adapter and holds at most two fields per project page.
     */
    private Set<EditText> watchedFields = Sets.newHashSet();
}
