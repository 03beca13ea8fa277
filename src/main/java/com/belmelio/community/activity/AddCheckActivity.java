/*
 * Runs a fire-check form that either creates a new check record (type "1") or edits an existing
 * one (type "2"). On the first onStart it loads either the blank check options or the saved record
 * into the item maps shared with CheckAddAdapter, then adds a footer holding the checker's name
 * and a submit button. Submitting first asks the server for the organisation's check status, then
 * panduan validates every item and builds a JSON payload, which goes to the add or update
 * endpoint. Photos taken or picked through onActivityResult are uploaded and their returned file
 * names are appended to the item at index num.
 */
package com.belmelio.community.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.community.adapter.CheckAddAdapter;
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
 * 功能描述: 新增检查表
 */
public class AddCheckActivity extends RootActivity {
    /**
     * Footer text showing the checker's name. Tapping it opens the name dialog, and its trimmed
     * text must be non-blank before anything is submitted.
     */
    private TextView add_name;
    /**
     * Footer submit button. A click starts the status check in GainRequest_four rather than
     * submitting directly.
     */
    private Button btnFilter;
    private CheckAddAdapter mAdapter ;
    /**
     * Item maps read by panduan and by the photo upload callback. Keys used here: answerCollection
     * (the answer options), order_line (index of the chosen answer), photo_urls (comma-joined file
     * names), comment and item_id.
     */
    private List<Map<String, Object>> mList ;
    private ListView mListView ;
    /**
     * Any value other than "1" or "2" leaves the title unset, loads nothing and makes panduan
     * build a payload without sending it.
     */
    private String type ;//新增 编辑(1 2)
    private String seqId ;
    /**
     * Makes onStart load data only once, so coming back from the camera or gallery does not reload
     * the list or add the footer a second time.
     */
    private boolean isFirstIn = true ;

    private View tvNotice;
    /**
     * Footer container. It is attached to the list only after data arrives, so the name field and
     * submit button stay hidden while the list is empty or loading fails.
     */
    private LinearLayout llInfo ;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_universal_two);
    }

    @Override
    protected void initData() {
        mList = Lists.newArrayList();
        // Registers this screen in the app-wide activity list kept by MyApp.
        MyApp.activityList.add(this);
    }

    @Override protected boolean receiveData() {
        type = getIntent().getStringExtra("type");
        // Only used in edit mode, where it is sent as checkId to fetch the saved record.
        seqId = getIntent().getStringExtra("SeqId");//编辑时传参检查表ID
        return true;
    }

    @Override protected void findView() {
        tvNotice = findViewById(R.id.iv_universal_nodata);
        mListView = (ListView) findViewById(R.id.lv_universal_list_two);

        // Inflated with no parent, so the footer exists but is not in the view tree until
        // addFooterView is called in a load callback.
        View view = mInflater.inflate(R.layout.sublayout_checkdetail_bottom, null);
        View bottomView = view.findViewById(R.id.ll_check_informations1);
        add_name = (TextView) bottomView.findViewById(R.id.tv_addcheck_checkman);
        btnFilter = (Button) bottomView.findViewById(R.id.btn_addcheck_submit);
        llInfo = (LinearLayout) bottomView;
    }

    protected void addListener() {
        // One listener serves both footer views and dispatches on the clicked view's id.
        myOnClickListener listener = new myOnClickListener();
        btnFilter.setOnClickListener(listener);
        add_name.setOnClickListener(listener);
    }

    @Override protected void initView() {
        if (type.equals("1")){
            setTitle("新增检查表");
        }else if (type.equals("2")){
            setTitle("编辑检查表");
        }
        //设置适配器
        mAdapter = new CheckAddAdapter(mContext, mList);
        // The adapter is built over mList, the same list instance that edit-mode loading fills and
        // later passes to replace.
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clearing the flag before the request is sent means a failed load is not retried on a
        // later onStart.
        if(isFirstIn) {
            isFirstIn = false;
            if(type.equals("1")){
                GainRequest();
            }else if (type.equals("2")){
                GainRequest_One();
            }
        }
    }

    /**
     * Add-mode load: fetches the blank check options and shows them with the first answer of each
     * item preselected.
     */
    private void GainRequest() {
        showLoading();
        String url = "supervise/checkOptions";
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        map.put("systemType", "1");
        // Converts the plain parameter map into the Params list that mRequestHelper.verify takes;
        // every request in this class builds its parameters the same way.
        List<Params> params = Converter.listAddSign(map);

        mRequestHelper.verify(params, url,
                new RequestHelper.OnResultListener() {
                    @Override
                    public void resultHandle(int responseMode, Map<String, Object> mBody) {
                        dismissProgressDialog();
                        switch (responseMode){
                            case RequestHelper.RESPONSE_SUCCESS:
                                // The checkOptions value is normalised through CheckUtil.reform
                                // and then parsed into a list of item maps.
                                List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get("checkOptions")));
                                if(resultList.size() == 0){
                                    tvNotice.setVisibility(View.VISIBLE);
                                }else {
                                    tvNotice.setVisibility(View.GONE);

                                    for (int i = 0; i < resultList.size(); i++) {
                                        // Stores the string "0" so each item starts with
                                        // answerCollection[0] as its chosen answer. panduan later
                                        // reads this index through CheckUtil.checkInt.
                                        resultList.get(i).put("order_line", "0");
                                    }
                                    mAdapter.update(resultList);
                                    // The footer is added only when at least one item arrived. An
                                    // empty or failed load shows the no-data notice and gives no
                                    // way to submit.
                                    mListView.addFooterView(llInfo);
                                }
                                    break;
                            default:
                                tvNotice.setVisibility(View.VISIBLE);
                                mDialogHelper.toastStr("请稍后重试");
                                break;
                        }
                    }
                });
    }

    /**
     * Edit-mode load: fetches the saved record for seqId and converts each of its checkProcesses
     * into the same key layout that add mode and panduan use.
     */
    private void GainRequest_One() {
        showLoading();
        String url = "supervise/fireCheckHistoryDetail";
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        map.put("systemType", "1");
        map.put("checkId", seqId);
        List<Params> params = Converter.listAddSign(map);
        mRequestHelper.verify(params, url,
                new RequestHelper.OnResultListener() {
                    @Override
                    public void resultHandle(int responseMode, Map<String, Object> mBody) {
                        dismissProgressDialog();
                        switch (responseMode){
                            case RequestHelper.RESPONSE_SUCCESS:
                                // Without fireCheckDetail, or on a non-success response, only the
                                // progress dialog is dismissed. No notice or toast is shown and no
                                // footer is added.
                                if(mBody.containsKey("fireCheckDetail")) {
                                    Map<String, Object> data = (Map<String, Object>) mBody.get("fireCheckDetail");
                                    List<Map<String, Object>> mListData = (List<Map<String, Object>>) data.get("checkProcesses");
                                    for (int i = 0; i < mListData.size(); i++) {
                                        Map<String, Object> item = mListData.get(i);
                                        List<Map<String, Object>> mContents = (List<Map<String, Object>>) item.get("answerCollection");
                                        // Builds a new map per item and keeps only the listed
                                        // keys. It renames checkImages to photo_urls, itemId to
                                        // item_id and checkRemark to comment, and drops every
                                        // other key.
                                        Map<String, Object> map = Maps.newHashMap();
                                        for (String key : item.keySet()) {
                                            if (key.equals("checkContent")) {
                                                map.put("checkContent", item.get("checkContent"));
                                            } else if (key.equals("description")) {
                                                map.put("description", item.get("description"));
                                            } else if (key.equals("checkImages")) {
                                                map.put("photo_urls", item.get("checkImages"));
                                            } else if (key.equals("itemId")) {
                                                map.put("item_id", item.get("itemId"));
                                            } else if (key.equals("checkRemark")) {
                                                map.put("comment", item.get("checkRemark"));
                                            } else if (key.equals("answerCollection")) {
                                                map.put("answerCollection", item.get("answerCollection"));
                                            } else if (key.equals("answerId")) {
                                                // Turns the saved answerId into the position of that
                                                // answer within answerCollection. For example, if
                                                // the saved id matches the third entry, order_line
                                                // becomes "2". With no match, order_line stays
                                                // absent and panduan falls back to 0.
                                                String answerId = CheckUtil.reform(item.get("answerId"));
                                                for (int j = 0; j < mContents.size(); j++) {
                                                    String answer_id = CheckUtil.reform(mContents.get(j).get("answerId"));
                                                    if (answerId.equals(answer_id)) {
                                                        String num = "" + j;
                                                        map.put("order_line", num);
                                                    }
                                                }
                                            }
                                        }
                                        // Appends to mList itself rather than to a copy, so later
                                        // edits and photo uploads change these same maps.
                                        mList.add(map);
                                    }

                                    // Prefills the checker's name from the saved record, so an
                                    // edit can be resubmitted without typing it again.
                                    final String name = CheckUtil.reform(data.get("checkMan"));
                                    add_name.setText(name);
                                    logger.i(mList);
                                    mAdapter.replace(mList);
                                    mListView.addFooterView(llInfo);

                                }

                                // Non-success responses in edit mode end here silently after the
                                // progress dialog is dismissed.
                                break;
                        }
                    }
                });
    }

    private class myOnClickListener implements View.OnClickListener {
        @Override public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_addcheck_checkman:
                    setCustomDialog();
                    break;
                case R.id.btn_addcheck_submit:
                    GainRequest_four();
                    break;
            }
        }
    }

    /**
     * 输入名字对话框
     */
    private void setCustomDialog() {
        // The current name is read first so the dialog opens prefilled with it.
        String name = "";
        try {
            name = add_name.getText().toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final CustomDialog customDialog = new CustomDialog(mContext, "检查人员姓名", "确定", "取消", 20, 1, name);
        customDialog.show();
        customDialog.setClicklistener(new CustomDialog.ClickListenerInterface() {
            @Override
            public void doConfirm(String content) {
                customDialog.dismiss();
                // Confirming overwrites the name with whatever the dialog returns, and panduan
                // trims it again later.
                add_name.setText(content);
            }

            @Override
            public void doCancel() {
                customDialog.dismiss();
            }
        });
    }

    /**
     * 判断 提交信息 列表 然后 提交
     */
    private void GainRequest_four() {
        // Before any validation, asks for the organisation's current check status. panduan runs
        // when there is no checkRecordId, when it is empty, or when checkStatu is "0" or "2". Any
        // other checkStatu value, or a missing one, only shows a toast. For example, checkRecordId
        // "15" with checkStatu "1" blocks the submit.
        showLoading();
        String url = "alarm/orgAlarmInfo";
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        List<Params> params = Converter.listAddSign(map);

        mRequestHelper.verify(params, url,
                new RequestHelper.OnResultListener() {
                    @Override
                    public void resultHandle(int responseMode, Map<String, Object> mBody) {
                        dismissProgressDialog();
                        switch (responseMode){
                            case RequestHelper.RESPONSE_SUCCESS:
                                // A success response without orgAlarmInfo dismisses the progress
                                // dialog and does nothing else.
                                if(mBody.containsKey("orgAlarmInfo")) {
                                    Map<String, Object> map = Maps.newHashMap();
                                    Map<String, Object> mMap = (Map<String, Object>) mBody.get("orgAlarmInfo");
                                    if (mMap.containsKey("checkRecordId")){
                                        // The record id is converted to a string and tested with
                                        // CheckUtil.isEmptyForJson, which decides between the
                                        // empty-id path and the status path.
                                        if(CheckUtil.isEmptyForJson(mMap.get("checkRecordId").toString())){
                                            panduan();
                                        }else{
                                            if (mMap.containsKey("checkStatu")){
                                                String str = mMap.get("checkStatu").toString();
                                                if (str.equals("2")){
                                                    panduan();
                                                }else if(str.equals("0")){//没更改前 为0 可以编辑
                                                    panduan();
                                                }else{
                                                    mDialogHelper.toastStr("检查表状态已变");
                                                }
                                            }else{
                                                mDialogHelper.toastStr("检查表状态已变");
                                            }
                                        }
                                    }else{
                                        panduan();
                                    }
                                }
                                break;
                            default:
                                mDialogHelper.toastStr("请稍后重试");
                                break;
                        }
                    }
                });
    }

    /**
     * Validates the form and builds the submit payload, in order: name, then chosen answer, then
     * required photo. Only after every check passes does it pick the add or update request by
     * type.
     */
    private void panduan(){
        String name = add_name.getText().toString().trim();
        if (!CheckUtil.isBlank(name)) {
            for (int i=0;i<mList.size();i++){
                // Fills any missing order_line with the Integer 0, so the default first answer is
                // used. Add mode stores "0" as a String instead, and both forms go through
                // CheckUtil.checkInt.
                if (!mList.get(i).containsKey("order_line")){
                    mList.get(i).put("order_line", 0);
                }
            }
            //判断选项
            for (int i=0;i<mList.size();i++){
                Map<String, Object> item = mList.get(i);
                List<Map<String, Object>> data = (List<Map<String, Object>>) mList.get(i).get("answerCollection");
                // Index of the chosen answer inside this item's answerCollection.
                int num = CheckUtil.checkInt(item.get("order_line"));
                if(!data.get(num).containsKey("answerContent")){
                    // Stops at the first item that fails and reports it counted from 1. A failure
                    // at index 1 reports item 2.
                    mDialogHelper.toastStr("您的第" + (i+1)+ "项缺少选择内容");
                    return;
                }
                String str_radio = CheckUtil.reform(data.get(num).get("answerContent"));
                // These answers mean implemented, formulated, meets standard or partly meets
                // standard. Any of them requires at least one photo on the item.
                if (str_radio.equals("已落实")
                        || str_radio.equals("已制定")
                        || str_radio.equals("符合标准")
                        || str_radio.equals("部分符合标准")){
                    String url = CheckUtil.reform(item.get("photo_urls"));
                    if (CheckUtil.isEmptyForJson(url)){
                        mDialogHelper.toastStr("您的第" + (i+1)+ "项选择了符合，请填入图片");
                        return;
                    }
                }
            }
            // Each item becomes an object with photo_urls, comment, item_id and a one-element
            // contlist holding the chosen answer's answer_id and its score as credits.
            JSONArray obj_list = new JSONArray();//逐条数据
            try {
                for (int i = 0; i < mList.size(); i++) {
                    JSONObject tmpObj = new JSONObject();//每条数据
                    JSONArray contlist = new JSONArray();
                    JSONObject contObj = new JSONObject();
                    Map<String, Object> item = mList.get(i);
                    for (String key : item.keySet()) {
                        if (key.equals("photo_urls") || key.equals("comment")) {
                            tmpObj.put(key, item.get(key));
                        }
                        // Accepts either itemId or item_id from the item map and always writes it
                        // out as item_id.
                        if (key.equals("itemId") || key.equals("item_id")) {
                            tmpObj.put("item_id", item.get(key));
                        }
                    }
                    int num = CheckUtil.checkInt(item.get("order_line"));
                    List<Map<String,Object>> data = (List<Map<String, Object>>) item.get("answerCollection");
                    // The chosen answer is the answerCollection entry at order_line, the same
                    // index checked during validation above.
                    contObj.put("answer_id", data.get(num).get("answerId"));
                    contObj.put("credits", data.get(num).get("score"));

                    contlist.put(contObj);
                    tmpObj.put("contlist", contlist);
                    obj_list.put(tmpObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (type.equals("1")){
                GainRequest_two(obj_list, name);
            }else if (type.equals("2")){
                GainRequest_three(obj_list, name);
            }
        }else{
            mDialogHelper.toastStr("请输入检查人员姓名");
        }
    }

    /**
     * 新增检查信息 提交 创建消防检查
     *
     * @param obj_list ,name
     */
    private void GainRequest_two(JSONArray obj_list, String name) {
        // Add-mode submit. The item array is wrapped with the organisation id and checker name,
        // then passed as the checkItem parameter to addCheckHistory.
        showLoading();
        JSONObject obj_body = new JSONObject();
        try {
            obj_body.put("ComId", mPrefHelper.getOrgIDStr());
            obj_body.put("CheckMan", name);
            obj_body.put("CheckItems", obj_list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "supervise/addCheckHistory";
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        map.put("checkItem", obj_body);
        List<Params> params = Converter.listAddSign(map);

        mRequestHelper.verify(params, url,
                new RequestHelper.OnResultListener() {
                    @Override
                    public void resultHandle(int responseMode, Map<String, Object> mBody) {
                        dismissProgressDialog();
                        switch (responseMode){
                            case RequestHelper.RESPONSE_SUCCESS:
                                mDialogHelper.toastStr("提交成功!");
                                // A successful submit closes the screen.
                                finish();
                                break;
                            default:
                                // On failure the server's info message is shown when present,
                                // otherwise a generic retry toast.
                                if (mBody.containsKey("info")){
                                    mDialogHelper.toastStr(mBody.get("info").toString());
                                }else{
                                    mDialogHelper.toastStr("请稍后重试");
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * 编辑检查信息 提交 创建消防检查
     *
     * @param obj_list ,name
     */
    private void GainRequest_three(JSONArray obj_list, String name) {
        // Edit-mode submit. It builds the same body as GainRequest_two and posts it to
        // updateCheckHistory.
        showLoading();
        JSONObject obj_body = new JSONObject();
        try {
            obj_body.put("ComId", mPrefHelper.getOrgIDStr());
            obj_body.put("CheckMan", name);
            obj_body.put("CheckItems", obj_list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "supervise/updateCheckHistory";
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        map.put("checkItem", obj_body);
        List<Params> params = Converter.listAddSign(map);
        mRequestHelper.verify(params, url,
                new RequestHelper.OnResultListener() {
                    @Override
                    public void resultHandle(int responseMode, Map<String, Object> mBody) {
                        dismissProgressDialog();
                        switch (responseMode){
                            case RequestHelper.RESPONSE_SUCCESS:
                                mDialogHelper.toastStr("修改成功!");
                                finish();
                                break;
                            default:
                                if (mBody.containsKey("info")){
                                    mDialogHelper.toastStr(mBody.get("info").toString());
                                }else{
                                    mDialogHelper.toastStr("请稍后重试");
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * Request codes that onActivityResult switches on to tell a camera result from a gallery
     * result.
     */
    public static final int TAKE_PICTURE = 0;              //照相 标志
    public static final int CHOOSE_PICTURE = 1;            //相册 标志
    /**
     * Index into mList of the item that the next uploaded photo is attached to. It is static, so
     * it is shared across instances of this activity.
     */
    public static int num;                                    //第几个的值
    /**
     * 处理选择图片或照相的返回值
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so nothing is uploaded.
        if (resultCode == RESULT_OK) {                          //选择图片返回码
            switch (requestCode) {
                case TAKE_PICTURE:
                    saveCameraImage(data);
                    break;
                case CHOOSE_PICTURE:
                    ContentResolver resolver = getContentResolver();
                    Uri originalUri = data.getData();        //获得图片的uri
                    // Loads a Bitmap from the gallery Uri through the content resolver. The
                    // file-name argument is null on this path, while saveCameraImage passes a file
                    // name instead.
                    Bitmap bitmap2 = ImageTools.ratio_Bitmap(null, originalUri, resolver);        //得到bitmap图片
                    // This calls the Bitmap overload, the upload method, not the no-argument
                    // options loader.
                    GainRequest(bitmap2);
                    break;
            }
        }
    }

    /**
     * 保存相机拍摄的图片
     */
    private void saveCameraImage(Intent data) {
        Bundle extras = data.getExtras();
        Bitmap bmp = (Bitmap) extras.get("data");                     //返回的是一个缩略图
        // The camera bitmap is saved to the gallery first and then reloaded from the saved file,
        // so both photo sources go through ImageTools.ratio_Bitmap before upload.
        String fileName = ImageTools.saveImageToGallery(this, bmp); //保存图片
        Bitmap bitmap = ImageTools.ratio_Bitmap(fileName, null, null);
        GainRequest(bitmap);
    }

    /**
     * 上传图片并追加到当前检查项
     */
    private void GainRequest(Bitmap bitmap) {
        showLoading();
        File dirFile = null ;
        try {
            // Every upload reuses the same file name "01.jpg", overwriting the previous temporary
            // file.
            dirFile = ImageTools.saveFile(bitmap, "01.jpg");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // If the file could not be written, the upload is skipped and a retry toast is shown.
        if (dirFile == null){
            dismissProgressDialog();
            mDialogHelper.toastStr("请稍后重试");
        }else{
            Map<String, Object> map = Maps.newHashMap();
            map.put("accesstoken", mPrefHelper.getAccesstoken());
            map.put("appkey", "1");

            // Credentials go in the query string. The sign is computed from the same two-entry map
            // as the other requests.
            String url = mPrefHelper.getserverURL()+"/app/v1/user/uploadFile?appkey=1&accesstoken="
                    +mPrefHelper.getAccesstoken()+"&sign="+Converter.addSign(map);
            logger.i(url);
            OkHttpUtils.post_two(url,
                    new OkHttpUtils.ResultCallback<String>() {
                        public void onSuccess(String response) {
                            dismissProgressDialog();
                            logger.i("响应:"+response);
                            Map<String, Object> map = Converter.string2Map(response);
                            String status = "";
                            if(map.containsKey("status")) {
                                status = map.get("status").toString();
                            }
                            // Only status "10000" counts as success. A missing status leaves the
                            // empty string and falls through to the retry toast.
                            if(status.equals("10000")){
                                Map<String ,Object> data = (Map<String, Object>) map.get("data");
                                if (data.containsKey("fileName")){
                                    String url = data.get("fileName").toString();
                                    // Appends with a comma separator. For example, existing
                                    // "a.jpg" plus a new "b.jpg" gives "a.jpg,b.jpg". A blank or
                                    // missing value is replaced by the single new name.
                                    if (mList.get(num).containsKey("photo_urls")){
                                        logger.i(mList.get(num));
                                        String str =mList.get(num).get("photo_urls").toString();
                                        if (CheckUtil.isBlank(str)){
                                            mList.get(num).put("photo_urls", url);
                                        }else{
                                            str = str + "," + url;
                                            mList.get(num).put("photo_urls", str);
                                        }
                                    }else{
                                        mList.get(num).put("photo_urls", url);
                                    }
                                    // Pushes the updated list back into the adapter so the new
                                    // photo appears.
                                    mAdapter.replace(mList);
                                }else{
                                    mDialogHelper.toastStr("请稍后重试");
                                }
                            }else{
                                mDialogHelper.toastStr("请稍后重试");
                            }
                        }

                        public void onFailure(Exception e) {
                            dismissProgressDialog();
                            e.printStackTrace();
                            mDialogHelper.toastStr("请稍后重试");
                        }
                    },dirFile);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The floating view exists only if createFloatView ran, so it is removed from the window
        // manager only in that case.
        if(img_Float != null) {
            mWindowManager.removeView(img_Float);
        }

    }

    /**
     * Set by initFloatImage and used by createFloatView and onDestroy.
     */
    private WindowManager mWindowManager = null;        //定义一个WindowManager 对象，用于操作添加/删除窗体
    private WindowManager.LayoutParams wmParams = null; //定义一个Window 窗体需要的LayoutParams 参数属性对象
    private ImageView img_Float;


    /**
     * Prepares the layout for a small floating window, sized and placed from
     * MainActivity.screenWidth. With a width of 1080 the window is 180 by 180 pixels at x 880, y
     * 400.
     */
    private void initFloatImage() {
        mWindowManager = ((WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE));

        wmParams = new WindowManager.LayoutParams();

        // TYPE_PHONE makes this a system-level window rather than one tied to this activity's own
        // window.
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE; // 设置window type
        wmParams.format = PixelFormat.TRANSLUCENT; // 设置图片格式，效果为背景透明

        // 设置 FLAG_NOT_TOUCH_MODAL 不阻塞事件传递到后面的窗口，设置 FLAG_NOT_FOCUSABLE 悬浮窗口不获取焦点
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // 设置x、y初始值
        wmParams.x = MainActivity.screenWidth-200;
        wmParams.y = 400;

        System.out.println("*************"+wmParams.y);
        // 设置悬浮窗口长宽数据 width,height 以像素为单位
        wmParams.width = MainActivity.screenWidth/6;
        wmParams.height = MainActivity.screenWidth/6;
    }

    /**
     * Must run after initFloatImage, which sets mWindowManager and wmParams. Tapping the image
     * only writes a log line.
     */
    private void createFloatView() {
        img_Float = new ImageView(this);
        img_Float.setImageResource(R.drawable.xiaoxi_01);

        img_Float.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View arg0) {
                logger.i("**");
            }
        });

        // 悬浮窗口靠左垂直居中
        wmParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        mWindowManager.addView(img_Float, wmParams);
    }

}
