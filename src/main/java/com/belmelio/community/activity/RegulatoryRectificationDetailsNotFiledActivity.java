/*
 * Shows one supervision fire-rectification record and lets the user attach photos to each
 * rectification item and submit it. Values from the launching Intent fill a header of summary
 * fields. On the first onStart the detail request fetches the item list, and only a non-empty list
 * attaches the header and the footer that holds the inspector-name field and the submit button.
 * Camera or gallery photos come back through onActivityResult and are uploaded. The returned file
 * name is appended to photo_urls of the item at index num in mList. Submit turns each mList item
 * into a JSON array and posts it with the record id and inspector name, closing the screen on
 * success.
 */
package com.belmelio.community.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.community.adapter.RegulatoryRectificationDetailsNotFiledAdapter;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.CustomDialog;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.belmelio.community.utils.ImageTools;
import com.belmelio.community.utils.OkHttpUtils;
import com.quasarel.community.R;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监督检查---消防整改表
 */

public class RegulatoryRectificationDetailsNotFiledActivity extends RootActivity {
    /**
     * Guards onStart so the detail list is requested once. Later starts, such as returning from
     * the camera or gallery, keep the item data and photo URLs gathered so far and do not add the
     * header and footer a second time.
     */
    private boolean isFirstIn=true;

    private Button btnFilter;

    /**
     * Filled from Intent extras in receiveData. seqId holds the "recId" extra and is sent both as
     * the detail query id and as recId on submit.
     */
    private String endDate,score,jgOrgName,rectificatState,seqId,ComfirmDate,comfirmDate,EndDate,zgEndDate,suggestion;
    private View tvNotice,view_regulatory_inspection_top;
    private TextView tv_time,tv_score,tv_rectify_time,tv_rectify_idea,tv_unit,add_name;
    private ListView mListView;
    /**
     * Items behind the adapter. submit reads each map through SeqId, photo_urls and comment, and
     * the upload callback writes photo_urls into it.
     */
    private List<Map<String, Object>> mList;
    private RegulatoryRectificationDetailsNotFiledAdapter mAdapter;

    /**
     * Footer panel with the inspector name and submit button, attached to the list only after a
     * non-empty detail response.
     */
    private LinearLayout llInfo;
    public static final int TAKE_PICTURE = 0; // 拍照
    public static final int CHOOSE_PICTURE = 1; // 相册
    /**
     * Static, so it is shared by every instance. The upload callback indexes mList with it, so it
     * must lie in 0..mList.size()-1 when an upload succeeds.
     */
    public static int num; // 当前上传图片所属整改项的下标

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        // Passes the layout to RootActivity's two-argument onCreate instead of the one-argument
        // super method, which is why the MissingSuperCall lint check is suppressed.
        super.onCreate(savedInstanceState, R.layout.activity_universal_two);
    }

    @Override
    protected void initData() {
        setTitle("消防整改表");

        mList = Lists.newArrayList();
        // Registers this screen in the application-wide activity list held by MyApp.
        MyApp.activityList.add(this);
    }

    @Override
    protected boolean receiveData() {
        // The record id arrives under the key "recId". A missing extra leaves it null, and it is
        // still sent to the server.
        seqId = getIntent().getStringExtra("recId");
        score = getIntent().getStringExtra("score");
        jgOrgName = getIntent().getStringExtra("jgOrgName");
        endDate = getIntent().getStringExtra("endDate");
        rectificatState = getIntent().getStringExtra("rectificatState");
        zgEndDate = getIntent().getStringExtra("zgEndDate");
        suggestion = getIntent().getStringExtra("suggestion");
        comfirmDate = getIntent().getStringExtra("comfirmDate");
        // Returns true unconditionally, so no extra is treated as required.
        return true;
    }

    @Override
    protected void findView() {
        tvNotice = findViewById(R.id.iv_universal_nodata);
        mListView = (ListView) findViewById(R.id.lv_universal_list_two);


        // Header inflated without a parent. It is kept in a field and added to the list only in
        // the detail callback.
        view_regulatory_inspection_top = mInflater.inflate(R.layout.view_regulatory_inspection_top, null);

        RelativeLayout censorateLayout = (RelativeLayout) view_regulatory_inspection_top.findViewById(R.id.censorateLayout);
        RelativeLayout rectificationTableLayout = (RelativeLayout) view_regulatory_inspection_top.findViewById(R.id.rectificationTableLayout);
        RelativeLayout rectificationTableTimeLayout = (RelativeLayout) view_regulatory_inspection_top.findViewById(R.id.rectificationTableTimeLayout);
        RelativeLayout rectifyStateLayout = (RelativeLayout) view_regulatory_inspection_top.findViewById(R.id.rectifyStateLayout);
        RelativeLayout unitLayout = (RelativeLayout) view_regulatory_inspection_top.findViewById(R.id.unitLayout);
        RelativeLayout titleLayout = (RelativeLayout) view_regulatory_inspection_top.findViewById(R.id.titleLayout);
        RelativeLayout essentialLayout = (RelativeLayout) view_regulatory_inspection_top.findViewById(R.id.essentialLayout);


        tv_unit = (TextView) view_regulatory_inspection_top.findViewById(R.id.tv_unit);
        tv_time = (TextView) view_regulatory_inspection_top.findViewById(R.id.tv_time);
        tv_score = (TextView) view_regulatory_inspection_top.findViewById(R.id.tv_score);
        tv_rectify_time = (TextView) view_regulatory_inspection_top.findViewById(R.id.tv_rectify_time);
        tv_rectify_idea = (TextView) view_regulatory_inspection_top.findViewById(R.id.tv_rectify_idea);

        TextView view_rectification_table = (TextView) view_regulatory_inspection_top.findViewById(R.id.view_rectification_table);
        TextView view_rectification_table_time = (TextView) view_regulatory_inspection_top.findViewById(R.id.view_rectification_table_time);
        TextView view_rectify_state = (TextView) view_regulatory_inspection_top.findViewById(R.id.view_rectify_state);

        // Hides these three labels and, below, every row layout except unitLayout.
        view_rectification_table.setVisibility(View.GONE);
        view_rectification_table_time.setVisibility(View.GONE);
        view_rectify_state.setVisibility(View.GONE);


        //特有布局
        censorateLayout.setVisibility(View.GONE);
        rectificationTableLayout.setVisibility(View.GONE);
        rectificationTableTimeLayout.setVisibility(View.GONE);
        rectifyStateLayout.setVisibility(View.GONE);
        //共有布局
        unitLayout.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.GONE);
        essentialLayout.setVisibility(View.GONE);


        // Footer layout. Only its ll_check_informations1 panel is kept, and the name field and
        // submit button are looked up inside it.
        View view = mInflater.inflate(R.layout.sublayout_checkdetail_bottom, null);
        LinearLayout llInfo_two = (LinearLayout) view.findViewById(R.id.ll_check_informations1);
        add_name = (TextView) llInfo_two.findViewById(R.id.tv_addcheck_checkman);

        btnFilter = (Button) llInfo_two.findViewById(R.id.btn_addcheck_submit);

        llInfo = (LinearLayout) llInfo_two;

    }

    @Override
    protected void addListener() {
        myOnClickListener listener = new myOnClickListener();
        // One listener serves both views and dispatches on the view id.
        btnFilter.setOnClickListener(listener);
        add_name.setOnClickListener(listener);
    }

    /**
     * 点击事件
     * 
     */
    private class myOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The name field opens an input dialog instead of being edited in place. The submit
            // button validates and then posts.
            switch (v.getId()) {
                //检查人员姓名
                case R.id.tv_addcheck_checkman:
                    setCustomDialog();
                    break;
                // 提交  
                case R.id.btn_addcheck_submit:
                    submit();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void initView() {
        // The adapter gets the same mList instance that submit and the upload callback read and
        // change.
        mAdapter = new RegulatoryRectificationDetailsNotFiledAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        
        tv_score.setText(score);
        tv_time.setText(endDate);
        tv_rectify_idea.setText(suggestion);
        tv_unit.setText(jgOrgName);
        tv_time.setText(endDate);
        tv_rectify_time.setText(zgEndDate);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isFirstIn) {
            isFirstIn = false;
            GainRequest();
        }
    }

    /**
     * 从服务器得到数据请求
     * 
     */
    private void GainRequest() {
        showLoading();
        String url = "supervise/getSupRectifDetail";
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        map.put("seqId", seqId);
        // Builds the request Params from the map, so every parameter must be in the map before
        // this call.
        List<Params> params = Converter.listAddSign(map);
        mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody) {
                dismissProgressDialog();
                switch (responseMode) {
                    case RequestHelper.RESPONSE_SUCCESS:
                        if(mBody.containsKey("zgMap")){
                            try {
                                Converter.string2Map(mBody.get("zgMap").toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // ZGList is normalised with CheckUtil.reform and parsed into item maps. An
                        // empty list shows the no-data view and leaves the header and footer off,
                        // so the submit button never appears.
                        List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get("ZGList")));
                        if (resultList.size() == 0) {
                            tvNotice.setVisibility(View.VISIBLE);
                        } else {
                            tvNotice.setVisibility(View.GONE);
                            //加载数据
                            mAdapter.update(resultList);
                            // Header and footer are added only here, after data arrives, and
                            // isFirstIn keeps this from running twice.
                            mListView.addHeaderView(view_regulatory_inspection_top);
                            mListView.addFooterView(llInfo);

                        }
                        break;
                    // Any non-success mode shows the no-data view and a retry toast.
                    default:
                        tvNotice.setVisibility(View.VISIBLE);
                        mDialogHelper.toastStr("请稍后重试");
                        break;
                }
            }
        });

    }

    /** 
     * 提交 
     * 
     */
    private void submit() {
        // name starts empty, so a failure reading the field falls through to the missing-name
        // toast.
        String name = "";
        try {
            name = add_name.getText().toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!(name.equals(""))) {

            // 检查图片
            for (int i=0; i<mList.size(); i++) {
                // The first item whose photo_urls is empty per CheckUtil.isEmptyForJson stops
                // submission with a toast, so every item must already carry photos.
                String str = CheckUtil.reform(mList.get(i).get("photo_urls"));
                if (CheckUtil.isEmptyForJson(str)) {
                    mDialogHelper.toastStr("请给整改项添加图片");
                    return;
                }
            }

            JSONArray obj_list = new JSONArray();
            try {

                for (int i = 0; i < mList.size(); i++) {
                    JSONObject tmpObj = new JSONObject();
                    Map<String, Object> item = mList.get(i);
                    // Missing photo_urls or comment keys are written back into the item as empty
                    // strings, so each JSON object gets afterPhotoUrl and remark. SeqId has no
                    // default, so an item without it gets no detailId.
                    if (!item.containsKey("photo_urls")) {
                        item.put("photo_urls", "");
                    }
                    if (!item.containsKey("comment")) {
                        item.put("comment", "");
                    }
                    // Renames keys for the server: SeqId to detailId, photo_urls to afterPhotoUrl,
                    // comment to remark; other keys are dropped. E.g. {SeqId:7,
                    // photo_urls:"a.jpg,b.jpg", comment:""} becomes {detailId:7,
                    // afterPhotoUrl:"a.jpg,b.jpg", remark:""}.
                    for (String key : item.keySet()) {
                        if(key.equals("SeqId")) {
                            tmpObj.put("detailId", item.get(key));
                        }
                        if (key.equals("photo_urls")) {
                            tmpObj.put("afterPhotoUrl", item.get(key));
                        }
                        if (key.equals("comment")) {
                            tmpObj.put("remark", item.get(key));
                        }

                    }
                    obj_list.put(tmpObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GainRequest_two(obj_list, name, seqId, ComfirmDate, EndDate);
        } else {
            mDialogHelper.toastStr("请输入检查人员姓名");
        }
    }

    /**
     * 自定义的Dialog
     * 
     */
    private void setCustomDialog() {
        String name = "";
        try {
            name = add_name.getText().toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pre-fills the dialog with the current name so it can be edited.
        final CustomDialog customDialog = new CustomDialog(mContext, "检查人员姓名", "确定", "取消", 20, 1, name);
        customDialog.show();
        customDialog.setClicklistener(new CustomDialog.ClickListenerInterface() {
            @Override
            public void doConfirm(String content) {
                customDialog.dismiss();
                // An empty entry only toasts and leaves the previous name in place.
                if(CheckUtil.isEmptyForJson(content)) {
                    mDialogHelper.toastStr("请输入值");
                }else{
                    add_name.setText(content);
                }
            }

            @Override
            public void doCancel() {
                customDialog.dismiss();
            }
        });
    }

    /**
     * 上传审核数据请求
     */
    private void GainRequest_two(JSONArray obj_list, String name, String seqId, String ComfirmDate, String EndDate) {
        showLoading();
        // contents is the item array, recId the record id and person the inspector name. The whole
        // object goes in as the single "param" value.
        JSONObject obj = new JSONObject();
        try {
            obj.put("contents", obj_list);
            obj.put("recId", seqId);
            obj.put("person",name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "supervise/updateSuperviseOverFlow";
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        map.put("param", obj);
        List<Params> params = Converter.listAddSign(map);
        mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody) {
                dismissProgressDialog();
                switch (responseMode) {
                    case RequestHelper.RESPONSE_SUCCESS:
                        mDialogHelper.toastStr("提交成功!");
                        // Closes the screen after a successful submit.
                        finish();
                        break;
                    default:
                        // Prefers the server's info message, falling back to a generic retry
                        // toast.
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

    //
    //===========================处理图片======================================
    //

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled camera or picker does nothing. Request codes 0
        // and 1 match TAKE_PICTURE and CHOOSE_PICTURE.
        if (resultCode == -1) {
            // 调用相机或相册后返回
            switch (requestCode) {
                case 0: // 拍照
                    saveCameraImage(data);
                    break;
                case 1: // 本地相册
                    ContentResolver resolver = getContentResolver();
                    Uri originalUri = data.getData(); // 获得图片的uri
                    // The gallery image is read by URI through the content resolver, scaled by
                    // ImageTools.ratio_Bitmap, and uploaded.
                    Bitmap bitmap2 = ImageTools.ratio_Bitmap(null, originalUri, resolver);
                    GainRequest(bitmap2);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 拍照
     * 
     */
    private void saveCameraImage(Intent data) {
        // The bitmap comes from the result extras under "data". It is saved to the gallery, then
        // reloaded by file name and scaled before upload.
        Bitmap bmp = (Bitmap) data.getExtras().get("data");
        String fileName = ImageTools.saveImageToGallery(this, bmp);
        Bitmap bitmap = ImageTools.ratio_Bitmap(fileName, null, null);
        GainRequest(bitmap);
    }

    /** 
     * 上传图片
     * 
     * @param bitmap
     */
    private void GainRequest(Bitmap bitmap) {
        showLoading();
        File dirFile = null;
        try {
             // Each upload is written to the same file name, 01.jpg. A failed save leaves dirFile
             // null, which ends the upload with a retry toast.
             dirFile = ImageTools.saveFile(bitmap, "01.jpg");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if (dirFile == null) {
            dismissProgressDialog();
            mDialogHelper.toastStr("请稍后重试");
        } else {
            Map<String, Object> map = Maps.newHashMap();
            map.put("accesstoken", mPrefHelper.getAccesstoken());
            map.put("appkey", "1");
            // The upload URL carries appkey, accesstoken and the sign from Converter.addSign over
            // those two values in its query string.
            final String url = mPrefHelper.getserverURL() + "/app/v1/user/uploadFile?appkey=1&accesstoken="
                    + mPrefHelper.getAccesstoken() + "&sign=" + Converter.addSign(map);
            logger.i(mPrefHelper.getserverURL() + "/app/v1/user/uploadFile");
            OkHttpUtils.post_two(url, new OkHttpUtils.ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    dismissProgressDialog();
                    logger.i("响应:" + response);
                    Map<String, Object> map = Converter.string2Map(response);
                    String status = "";
                    if (map.containsKey("status")) {
                        status = map.get("status").toString();
                    }
                    // Only status "10000" with a fileName in data counts as success. Anything else
                    // shows a retry toast and changes no item.
                    if (status.equals("10000")) {
                        Map<String, Object> data = (Map<String, Object>) map.get("data");
                        if (data.containsKey("fileName")) {
                            String url = data.get("fileName").toString();

                            // Appends the returned file name to the item's comma-separated
                            // photo_urls. "a.jpg" plus "b.jpg" gives "a.jpg,b.jpg", and a blank or
                            // absent value is replaced by "b.jpg" alone.
                            if (mList.get(num).containsKey("photo_urls")) {
                                logger.i(mList.get(num));
                                String str = mList.get(num).get("photo_urls").toString();
                                if (CheckUtil.isBlank(str)) {
                                    mList.get(num).put("photo_urls", url);
                                } else {
                                    str = str + "," + url;
                                    mList.get(num).put("photo_urls", str);
                                }
                            } else {
                                mList.get(num).put("photo_urls", url);
                            }
                            // Hands the changed list back to the adapter.
                            mAdapter.replace(mList);
                        } else {
                            mDialogHelper.toastStr("请稍后重试");
                        }
                    } else {
                        mDialogHelper.toastStr("请稍后重试");
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    dismissProgressDialog();
                    e.printStackTrace();
                    mDialogHelper.toastStr("请稍后重试");
                }
            }, dirFile);
        }
    }
}
