/*
 * Builds a filter form from item descriptions passed in the launching intent, with an optional
 * date field and an optional six-level chain of region spinners, and returns the chosen values to
 * the caller as a HashMap result. receiveData reads the extras, and findView uses them to show or
 * hide the fixed sections before inflateItems adds one row per item; each row's input view is
 * recorded in mViewHolder. initView loads the top region level, and each region selection requests
 * the children of the chosen area for the next spinner down. On commit, the deepest real region
 * selection and every recorded input are merged into one map under their tags.
 */
package com.belmelio.community.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.community.adapter.LinkedSpinnerAdapter;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.quasarel.community.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 筛选
 */
public class ScreenActivity extends RootActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener{
    /**
     * Tag on the date view; on commit the chosen date text is returned under this key.
     */
    private static final String RETURN_TAG_BEGIN_DATE = "startdate";
    private static final String VIEW_INDEX = "IndexView";
    private static final String VIEW_CONTENT = "ContentView";
    /**
     * Joins returnKey, returnTag and shownKey into a spinner row's tag, which onClick splits back
     * into exactly those three parts.
     */
    private static final String SEPARATOR = "##";
    /**
     * LEFT and RIGHT pick the date picker's starting day in doSelectDate: first day of the month,
     * or today.
     */
    private static final int LEFT = 1;
    private static final int RIGHT = 2;

    /**
     * Row descriptions from the "response" extra; each map is read for ItemLayoutId, IndexString,
     * InputType, ItemData, ShownKey, ReturnKey and ReturnTag.
     */
    private List<Map<String, Object>> mList;
    private LinearLayout mLlytContainer;
    /**
     * One entry per form input, mapping VIEW_INDEX to its label and VIEW_CONTENT to the view whose
     * value is returned on commit; the date entry has only VIEW_CONTENT.
     */
    private List<Map<String, View>> mViewHolder;
    private TextView tvDate;
    private LinearLayout mLlytTime;
    private SparseArray<RelativeLayout> lLayouts;
    /**
     * Region spinners ordered from the deepest level at index 0 to the top level at index 5, the
     * reverse of the lLayouts order.
     */
    private List<Spinner> spinners;
    private LinkedSpinnerAdapter mRegionAdapters;
    private Button btnCommit;
    /**
     * Area id and name of the latest region selection; both may be replaced on commit by the
     * deepest selection or by the stored organisation defaults.
     */
    private String mOrgId;
    private String userName;
    private String time;
    /**
     * Last loaded region level, including the placeholder row at position 0.
     */
    private List<Map<String, Object>> indexList;
    /** 是否显示时间 */
    private boolean shownDuration;
    /** 是否显示区域 */
    private boolean shownRegion;
    private LinearLayout mLlyScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_screen);
        MyApp.activityList.add(this);
    }

    @Override
    protected void initData() {
        // These collections must exist before findView, which fills spinners and lLayouts and may
        // add the date entry to mViewHolder.
        spinners = Lists.newArrayList();
        lLayouts = new SparseArray<RelativeLayout>();
        mViewHolder = Lists.newArrayList();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected boolean receiveData() {
        // The flags, date and row list read here drive findView, so they must be read before it
        // runs.
        mList = (ArrayList<Map<String, Object>>) getIntent().getSerializableExtra("response");
        shownDuration = getIntent().getBooleanExtra("ShownDuration", false);
        shownRegion = getIntent().getBooleanExtra("ShownRegion", false);
        time = getIntent().getStringExtra("ItemDate");
        return true;
    }

    @Override
    protected void findView() {
        mLlyScreen = (LinearLayout) findViewById(R.id.lll_area_screen);
        mLlytContainer = (LinearLayout) findViewById(R.id.lll_select_container);
        mLlytTime = (LinearLayout) findViewById(R.id.lll_time);
        tvDate = (TextView) findViewById(R.id.tvv_select_date);
        lLayouts.append(0, (RelativeLayout) findViewById(R.id.rl_comAdd_br));
        lLayouts.append(1, (RelativeLayout) findViewById(R.id.rl_comAdd_sb));
        lLayouts.append(2, (RelativeLayout) findViewById(R.id.rl_comAdd_pd));
        lLayouts.append(3, (RelativeLayout) findViewById(R.id.rl_comAdd_pf));
        lLayouts.append(4, (RelativeLayout) findViewById(R.id.rl_comAdd_ar));
        lLayouts.append(5, (RelativeLayout) findViewById(R.id.rl_comAdd_one));
        // Added deepest level first, so spinners.get(5) is the top level that initView fills and
        // spinners.get(0) is the last level in the chain.
        spinners.add((Spinner) findViewById(R.id.spp_comAdd_one));
        spinners.add((Spinner) findViewById(R.id.spp_comAdd_ar));
        spinners.add((Spinner) findViewById(R.id.spp_comAdd_pf));
        spinners.add((Spinner) findViewById(R.id.spp_comAdd_pd));
        spinners.add((Spinner) findViewById(R.id.spp_comAdd_sb));
        spinners.add((Spinner) findViewById(R.id.spp_comAdd_br));
        btnCommit = (Button) findViewById(R.id.btn_dialog_commit);

        // The date entry goes into mViewHolder before any inflated rows, so a row tagged with the
        // same key overwrites the date on commit.
        if (shownDuration) {
            mLlytTime.setVisibility(View.VISIBLE);
            tvDate.setTag(RETURN_TAG_BEGIN_DATE);
            // A passed-in date is shown as is; otherwise the layout's default text stays, and
            // onClick does not return it if it reads "--请选择--".
            if (!CheckUtil.isBlank(time)) {
                tvDate.setText(time);
            }
            Map<String, View> leftMap = Maps.newHashMap();
            leftMap.put(VIEW_CONTENT, tvDate);
            mViewHolder.add(leftMap);
        }
        if (!shownRegion) {
            //不显示区域
            mLlyScreen.setVisibility(View.GONE);
        }

        // Runs after the fixed views are set up; each row is appended to mLlytContainer in the
        // order of mList.
        inflateItems();
    }

    @Override
    protected void addListener() {
        tvDate.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
        // Every region spinner shares this activity as listener; onItemSelected tells the levels
        // apart by view id.
        for (int i = 0; i < spinners.size(); i++) {
            spinners.get(i).setOnItemSelectedListener(this);
        }
    }

    @Override
    protected void initView() {
        // parentId "0" requests the top-level areas into spinners.get(5), which starts the chain;
        // without the region section no request is made.
        if (shownRegion) {
            GainRequest("0", spinners.get(5));
        }
    }

    /**
     * 获取下属区域
     * @param OrgId
     *      父区域id
     */
    private void GainRequest(final String OrgId, final Spinner spin) {
        // "-1|-2" is the areaID this code gives the placeholder row, so choosing the placeholder
        // loads no child level.
        if(!OrgId.equals("-1|-2")){
            showLoading();
            String url = "supervise/areaList";
            Map<String, Object> map = Maps.newHashMap();
            map.put("accesstoken", mPrefHelper.getAccesstoken());
            map.put("appkey", "1");
            map.put("parentId", OrgId);
            // The request carries the access token, a fixed appkey of "1" and the parent id, and
            // the list is signed by Converter.listAddSign before sending.
            List<Params> params = Converter.listAddSign(map);
            mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
                @Override
                public void resultHandle(int responseMode, Map<String, Object> mBody) {
                    dismissProgressDialog();
                    switch (responseMode) {
                        case RequestHelper.RESPONSE_SUCCESS:
                            // The orgAreas value is normalised by CheckUtil.reform and parsed into
                            // a list of area maps, each expected to hold areaID and areaName.
                            List<Map<String, Object>> mListData = Converter.string2ListMap(CheckUtil.reform(mBody.get("orgAreas")));
                            int totalCount =  mListData.size();
                            // When the parent has no children the target spinner keeps whatever
                            // adapter it had.
                            if (totalCount == 0) {
                                // 没有数据
                            } else {
                                indexList = new ArrayList<Map<String,Object>>();
                                // The placeholder is put at position 0, so a freshly loaded
                                // spinner starts on "请选择" with the sentinel id until the user
                                // picks a real area.
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("areaName", "请选择");
                                map.put("areaID", "-1|-2");
                                indexList.add(map);
                                for(int i = 0;i < mListData.size();i++){
                                    indexList.add(mListData.get(i));
                                }
                                adapterData(indexList, spin, "areaName");
                            }
                            break;
                        default:
                            // On failure the server's info text is shown if present, otherwise a
                            // generic retry message.
                            if (mBody.containsKey("info")) {
                                mDialogHelper.toastStr(mBody.get("info").toString());
                            } else {
                                mDialogHelper.toastStr("请稍后重试");
                            }
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Every region item, including the placeholder, must have non-null areaID and areaName, or
        // toString throws here.
        mOrgId = ((Map<String, Object>) parent.getItemAtPosition(position)).get("areaID").toString();
        userName = ((Map<String, Object>) parent.getItemAtPosition(position)).get("areaName").toString();
        // Each level loads its children into the next spinner down and disables the spinner one
        // level above it, fixing the parent while a child is chosen; the top level disables
        // nothing and the deepest loads nothing.
        switch (parent.getId()) {
            case R.id.spp_comAdd_br:
                GainRequest(mOrgId, spinners.get(4));
                break;

            case R.id.spp_comAdd_sb:
                GainRequest(mOrgId, spinners.get(3));
                spinners.get(5).setEnabled(false);
                break;

            case R.id.spp_comAdd_pd:
                GainRequest(mOrgId, spinners.get(2));
                spinners.get(4).setEnabled(false);
                break;

            case R.id.spp_comAdd_pf:
                GainRequest(mOrgId, spinners.get(1));
                spinners.get(3).setEnabled(false);
                break;

            case R.id.spp_comAdd_ar:
                GainRequest(mOrgId, spinners.get(0));
                spinners.get(2).setEnabled(false);
                break;

            case R.id.spp_comAdd_one:
                spinners.get(1).setEnabled(false);
                break;

            default:
                break;
        }
    }

    /**
     * A new adapter is created for each load and replaces the spinner's previous items.
     */
    private void adapterData(List<Map<String, Object>> list, Spinner spin, String shownKey) {
        mRegionAdapters = new LinkedSpinnerAdapter(this, list, shownKey);
        spin.setAdapter(mRegionAdapters);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvv_select_date:
                doSelectDate(tvDate,RIGHT);
                break;
            case R.id.btn_dialog_commit:
                // getOrgIds and getUserName overwrite mOrgId and userName with the deepest
                // non-placeholder selection; an exception from either is only printed, and the
                // commit goes on.
                try {
                    getOrgIds();
                    getUserName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Map<String, String> paramMap = Maps.newHashMap();
                for (Map<String, View> map : mViewHolder) {
                    View contentView = map.get(VIEW_CONTENT);
                    Map<String, String> _map = Maps.newHashMap();
                    // EditText is checked before TextView because an EditText is also a TextView
                    // and would otherwise take the date branch; empty text fields are left out.
                    if (contentView instanceof EditText) {
                        String value = ((EditText) contentView).getText().toString();
                        if (!CheckUtil.isBlank(value)) {
                            _map.put(CheckUtil.reform(contentView.getTag()), value);
                        }
                    } else if (contentView instanceof TextView) {
                        String value = ((TextView) contentView).getText().toString();
                        if (!value.equals("--请选择--")) {
                            _map.put(CheckUtil.reform(contentView.getTag()), value);
                        }
                    } else if (contentView instanceof Spinner) {
                        Spinner sp = (Spinner) contentView;
                        @SuppressWarnings("unchecked")
                        Map<String, Object> itemMap = (Map<String, Object>) sp.getSelectedItem();
                        String[] tagStrings = CheckUtil.reform(sp.getTag()).split(SEPARATOR);
                        String returnKey = tagStrings[0];
                        String returnTag = tagStrings[1];
                        String showTag = tagStrings[2];
                        if (itemMap != null) {
                            _map.put(returnTag, CheckUtil.reform(itemMap.get(returnKey)));
                            _map.put("ShownKey", CheckUtil.reform(itemMap.get(showTag)));
                        }
                    }
                    // Rows are merged in order, so a later row with the same tag replaces an
                    // earlier value.
                    paramMap.putAll(_map);
                }
                // With no real region chosen, the organisation id and name stored in preferences
                // are returned instead.
                if (CheckUtil.isEmptyForJson(mOrgId) || mOrgId.equals("-1|-2")) {
                    mOrgId = mPrefHelper.getOrgIDStr();
                }
                if (CheckUtil.isEmptyForJson(userName) || userName.equals("请选择")) {
                    userName = mPrefHelper.getOrgName();
                }
                logger.i(mOrgId);
                // Only the part before the first "|" is sent; an id of the form "a|b" returns "a".
                String orgId = mOrgId.split("\\|")[0];
                paramMap.put("OrgId", orgId);
                paramMap.put("UserName", userName);
                Intent intent = new Intent();
                logger.i("paramMap = " + Converter.mapStr2String(paramMap));
                // The HashMap cast holds because Maps.newHashMap returns a HashMap, which is
                // Serializable and can go into the Intent.
                intent.putExtra("SearchResult", (HashMap<String, String>) paramMap);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @SuppressWarnings("deprecation")
    private void doSelectDate(final TextView tv, int direction) {
        logger.d();
        Calendar calendar = Calendar.getInstance();
        int day;
        switch (direction) {
            case LEFT:
                day = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
                break;
            case RIGHT:
                day = calendar.get(Calendar.DAY_OF_MONTH);
                break;
            default:
                day = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
                break;
        }
        DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                tv.setText(getDateStr(year, monthOfYear, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), day);
        // mContext is cast to this activity here, so it must refer to a ScreenActivity.
        dialog.setOwnerActivity((ScreenActivity) mContext);
        dialog.show();
    }

    /**
     * 获取选择的区域ID
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    private void getOrgIds() throws Exception {
        logger.d();
        // Walking from index 5 down to 0 makes the deepest level with a real selection the last
        // one written, so it wins. All six indices are handled in the switch.
        for (int i = spinners.size() - 1; i >= 0; i--) {
            Map<String, Object> itemMap = (Map<String, Object>) spinners.get(i).getSelectedItem();
            String key = "areaID";
            switch (i) {
                case 0:
                    if (itemMap != null && itemMap.get(key) != null && !itemMap.get(key).toString().equals("-1|-2")) {
                        mOrgId = itemMap.get(key).toString();
                    }
                    break;

                case 1:
                    if (itemMap != null && itemMap.get(key) != null && !itemMap.get(key).toString().equals("-1|-2")) {
                        mOrgId = itemMap.get(key).toString();
                    }
                    break;

                case 2:
                    if (itemMap != null && itemMap.get(key) != null && !itemMap.get(key).toString().equals("-1|-2")) {
                        mOrgId = itemMap.get(key).toString();
                    }
                    break;

                case 3:
                    if (itemMap != null && itemMap.get(key) != null && !itemMap.get(key).toString().equals("-1|-2")) {
                        mOrgId = itemMap.get(key).toString();
                    }
                    break;

                case 4:
                case 5:
                    if (itemMap != null && itemMap.get(key) != null && !itemMap.get(key).toString().equals("-1|-2")) {
                        mOrgId = itemMap.get(key).toString();
                    }
                    break;
                    
                default:
                    break;
            }
        }
    }

    /**
     * 获取选择的区域名
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    private void getUserName() throws Exception {
        // Same deepest-wins walk as getOrgIds, but it skips the placeholder by its name instead of
        // its id.
        logger.d();
        for (int i = spinners.size() - 1; i >= 0; i--) {
            Map<String, Object> itemMap = (Map<String, Object>) spinners.get(i).getSelectedItem();
            String key = "areaName";
            if (itemMap != null && itemMap.get(key) != null && !itemMap.get(key).equals("请选择")) {
                userName = itemMap.get(key).toString();
            }
        }
    }

    /**
     * 时间格式化
     *
     * @param year
     * @param month
     * @param day
     * @return
     */
    private String getDateStr(int year, int month, int day) {
        // DatePicker months are zero-based, so 1 is added; month and day are zero-padded to two
        // digits, so (year, 0, 7) gives year-01-07.
        StringBuffer sb = new StringBuffer();
        sb.append(year);
        sb.append("-");
        if (month + 1 < 10) {
            sb.append(0);
        }
        sb.append(month + 1);
        sb.append("-");
        if (day < 10) {
            sb.append(0);
        }
        sb.append(day);
        return sb.toString();
    }

    /**
     * 动态生成布局
     */
    private void inflateItems() {
        logger.d();
        // Each description becomes one inflated row; an unknown ItemLayoutId makes
        // getLayoutIdByIndex throw IllegalArgumentException and stops the loop.
        for (Map<String, Object> map : mList) {
            int layoutIndex = Converter.object2Integer(map.get("ItemLayoutId"));
            String indexStr = CheckUtil.reform(map.get("IndexString"));
            int inputType = -1;
            try {
                // If InputType cannot be parsed the error is only printed, and -1 is passed on as
                // the input type.
                inputType = CheckUtil.checkInt(map.get("InputType"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Object data=map.get("ItemData");
            String shownKey = null;
            String returnKey = null;
            // The key pair is read only when ShownKey is present; otherwise both stay null.
            if (map.containsKey("ShownKey")) {
                shownKey = CheckUtil.reform(map.get("ShownKey"));
                returnKey = CheckUtil.reform(map.get("ReturnKey"));
            }
            String returnTag = CheckUtil.reform(map.get("ReturnTag"));
            // Inflated without attaching, then added explicitly, so the row gets the container's
            // layout params and is attached exactly once.
            View layout = mInflater.inflate(getLayoutIdByIndex(layoutIndex), mLlytContainer, false);
            mLlytContainer.addView(layout);
            holdViews(layoutIndex, layout, indexStr, data, shownKey, returnKey, returnTag, inputType);
        }
    }

    private int getLayoutIdByIndex(int layoutIndex) {
        logger.d();
        int i;
        // Index 0 maps to the text-entry row and index 1 to the spinner row, matching the two
        // cases in holdViews.
        switch (layoutIndex) {
            case 0:
                i = R.layout.item_search_1;
                break;
            case 1:
                i = R.layout.item_search_2;
                break;
            default:
                throw new IllegalArgumentException("不存在与该index（" + layoutIndex + "）对应的布局");
        }
        return i;
    }

    @SuppressWarnings("unchecked")
    private void holdViews(int layoutIndex, View layout, String indexStr, Object data, String shownKey, String returnKey, String returnTag, int inputType) {
        logger.d();
        Map<String, View> map = Maps.newHashMap();
        // Case 0 builds an EditText row prefilled with ItemData and tagged with returnTag; case 1
        // builds a Spinner row whose items are ItemData, which must then be a list of maps.
        switch (layoutIndex) {
            case 0:
                map.put(VIEW_INDEX, (TextView) layout.findViewById(R.id.tv_searchItem1_index));
                map.put(VIEW_CONTENT, (EditText) layout.findViewById(R.id.et_searchItem1_content));
                ((EditText)map.get(VIEW_CONTENT)).setText(CheckUtil.reform(data));
                map.get(VIEW_CONTENT).setTag(returnTag);
                ((EditText) map.get(VIEW_CONTENT)).setInputType(inputType);
                ((EditText) map.get(VIEW_CONTENT)).addTextChangedListener(new TextWatcher() {
                    
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                    
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Reaching 50 characters only shows a warning; the text is neither
                        // truncated nor blocked from commit.
                        if (s.toString().length() >= 50) {
                            mDialogHelper.toastStr("字符不能超过50个");
                        }
                    }
                });
                break;
            case 1:
                map.put(VIEW_INDEX, (TextView) layout.findViewById(R.id.tv_searchItem2_index));
                map.put(VIEW_CONTENT, (Spinner) layout.findViewById(R.id.sp_searchItem2_content));
                ((Spinner) map.get(VIEW_CONTENT)).setAdapter(new LinkedSpinnerAdapter(mContext
                        , (List<Map<String, Object>>) data, shownKey));
                // Tag layout is returnKey##returnTag##shownKey, the order that onClick uses when
                // it splits the tag.
                map.get(VIEW_CONTENT).setTag(new String(returnKey + SEPARATOR + returnTag + SEPARATOR + shownKey));
                break;
            default:
                throw new IllegalArgumentException("没有index(" + layoutIndex + ")对应的布局文件");
        }
        // 以下适用于所有布局
        ((TextView)map.get(VIEW_INDEX)).setText(indexStr);
        // Registering the row here is what includes its value in the commit result; a row that is
        // inflated but not added to mViewHolder returns nothing.
        mViewHolder.add(map);
    }
}
