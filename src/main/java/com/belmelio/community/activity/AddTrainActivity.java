/*
 * Collects a new safety-training record (date, title, head count, content) plus uploaded photos,
 * and posts it to supervise/saveTrainingPlan. Each photo comes from the camera or the gallery and
 * is scaled, written to a file and uploaded on its own. The server's returned fileName is wrapped
 * as a map under "Url" and added through the grid adapter. On submit, the fields are checked in
 * order, and the Url values in mList are joined with commas as trainPic. initView relies on the
 * views from findView and the list from initData, so those must already have run; on success the
 * screen returns RESULT_OK and finishes.
 */
package com.belmelio.community.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.community.adapter.GridPictureAdapter;
import com.belmelio.community.model.Params;
import com.belmelio.community.model.SlidingDrawerGridView;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.belmelio.community.utils.DateUtil;
import com.belmelio.community.utils.ImageTools;
import com.belmelio.community.utils.OkHttpUtils;
import com.quasarel.community.R;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 安全培训
 */
public class AddTrainActivity extends RootActivity {

    private EditText etTitle, etContent, etNum;
    private TextView tvDate, tvSubmit;
    /**
     * Holds one map per uploaded picture under the key "Url". It is the list handed to
     * GridPictureAdapter, and getUrl and the grid click handler read it to find the uploaded
     * pictures.
     */
    private List<Map<String, Object>> mList;
    private GridPictureAdapter mAdapter;

    /**
     * Each value is both the item index in the picker dialog, matching the order "拍照", "相册", and
     * the request code checked in onActivityResult, so the two must stay in step.
     */
    public static final int TAKE_PICTURE = 0;//照相
    public static final int CHOOSE_PICTURE = 1;//选择相册

    private SlidingDrawerGridView gv_addtrain_picture;

    // ----------------------------------- 初始化 -----------------------------------//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_addtrain);
    }

    @Override
    protected void initData() {
        setTitle("新增安全培训");
        mList = Lists.newArrayList();
        MyApp.activityList.add(this);
    }

    @Override
    protected boolean receiveData() {
        return true;
    }

    @Override
    protected void findView() {
        etTitle = (EditText) findViewById(R.id.et_AddTrain_Title);
        etContent = (EditText) findViewById(R.id.et_AddTrain_Content);
        etNum = (EditText) findViewById(R.id.et_AddTrain_Num);
        tvDate = (TextView) findViewById(R.id.tv_AddTrain_Date);
        tvSubmit = (TextView) findViewById(R.id.tv_AddTrain_Submit);
        gv_addtrain_picture = (SlidingDrawerGridView) findViewById(R.id.gv_addtrain_picture);
    }

    @Override
    protected void addListener() {
        myOnClickListener onClickListener = new myOnClickListener();
        tvDate.setOnClickListener(onClickListener);
        tvSubmit.setOnClickListener(onClickListener);
        gv_addtrain_picture.setOnItemClickListener(new myOnItemClickListener());
    }

    @Override
    protected void initView() {
        // Prefills today's date in the same formatDate_three form that the date picker bounds use.
        tvDate.setText(DateUtil.formatDate_three(new Date()));
        // The adapter is built over mList itself; pictures are added later with mAdapter.addAll
        // rather than directly here.
        mAdapter = new GridPictureAdapter(mContext, mList);
        gv_addtrain_picture.setAdapter(mAdapter);
    }

    // ----------------------------------- 上传+返回 -----------------------------------//
    private void GainRequest(String date, String title, String num, String content, String trainPic) {
        showLoading();
        String url = "supervise/saveTrainingPlan";
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        map.put("trainingTitle", title);
        map.put("trainingDate", date);
        map.put("trainingContent", content);
        map.put("trainNum", num);
        map.put("trainpic", trainPic);
        List<Params> params = Converter.listAddSign(map);
        mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody) {
                // Dismisses the loading dialog first, so it closes whatever the outcome.
                AddTrainActivity.this.dismissProgressDialog();
                switch (responseMode) {
                    case RequestHelper.RESPONSE_SUCCESS:
                        mDialogHelper.toastStr("提交成功!");
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        intent.putExtra("add", "1");
                        finish();
                        break;
                    default:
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

    // ----------------------------------- 工具 -----------------------------------//
    private String getUrl() {
        String str = "";
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).containsKey("Url")) {
                str += (CheckUtil.reform(mList.get(i).get("Url")) + ",");
            }
        }
        // Strips the last character only when something was appended, since every appended value
        // ends with a comma.
        if (!CheckUtil.isEmpty(str)) {
            str = str.substring(0, str.length() - 1);
        }
        logger.i(str);
        return str;
    }

    // ----------------------------------- 图片 -----------------------------------//
    private void showPicturePicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("图片来源");
        builder.setNegativeButton("取消", null);
        builder.setItems(new String[]{"拍照", "相册"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case TAKE_PICTURE:
                                // Without an output extra, the camera app returns a small
                                // thumbnail Bitmap in the "data" extra, which saveCameraImage
                                // reads.
                                Intent openCameraIntent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                startActivityForResult(openCameraIntent,
                                        TAKE_PICTURE);
                                break;

                            case CHOOSE_PICTURE:
                                Intent openAlbumIntent = new Intent(
                                        Intent.ACTION_GET_CONTENT);
                                // Limits the chooser to images; the selected content Uri comes
                                // back in the result Intent.
                                openAlbumIntent.setType("image/*");
                                startActivityForResult(openAlbumIntent,
                                        CHOOSE_PICTURE);
                                break;
                        }
                    }
                });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers are ignored, so nothing is uploaded and no loading dialog is
        // shown.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case TAKE_PICTURE:
                    saveCameraImage(data);
                    break;

                case CHOOSE_PICTURE:
                    ContentResolver resolver = getContentResolver();
                    Uri originalUri = data.getData();
                    // Gallery images are read from their Uri through the ContentResolver, while
                    // camera images go through a saved file name; both end in the Bitmap upload
                    // overload.
                    Bitmap bitmap2 = ImageTools.ratio_Bitmap(null, originalUri, resolver);
                    GainRequest(bitmap2);
                    break;
            }
        }
    }

    /**
     * Takes the thumbnail Bitmap from the camera result, saves it to the gallery and reloads it
     * from that file through ImageTools.ratio_Bitmap before uploading.
     */
    private void saveCameraImage(Intent data) {
        Bitmap bmp = (Bitmap) data.getExtras().get("data");
        String fileName = ImageTools.saveImageToGallery(this, bmp);
        Bitmap bitmap = ImageTools.ratio_Bitmap(fileName, null, null);
        GainRequest(bitmap);
    }

    /**
     * Wraps one uploaded file name as a single-item list holding a map under "Url", the key that
     * getUrl and the grid click handler look up.
     */
    private List<Map<String, Object>> addListMap(String url) {
        Map<String, Object> map = Maps.newHashMap();
        map.put("Url", url);
        List<Map<String, Object>> lists = Lists.newArrayList();
        lists.add(map);
        return lists;
    }

    // ----------------------------------- 网络 -----------------------------------//
    private void GainRequest(Bitmap bitmap) {
        showLoading();
        File dirFile = null;
        try {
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
            // The token, appkey and sign travel in the query string; the sign is computed from a
            // map holding only accesstoken and appkey.
            String url = mPrefHelper.getserverURL()
                    + "/app/v1/user/uploadFile?appkey=1&accesstoken="
                    + mPrefHelper.getAccesstoken() + "&sign="
                    + Converter.addSign(map);
            logger.i(url);
            OkHttpUtils.post_two(url,
                    new OkHttpUtils.ResultCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            dismissProgressDialog();
                            logger.i("响应:" + response);
                            Map<String, Object> map = Converter.string2Map(response);
                            // Defaults to "" so a response without "status" falls through to the
                            // retry toast instead of failing on the compare.
                            String status = "";
                            if (map.containsKey("status")) {
                                status = map.get("status").toString();
                            }
                            // Only status "10000" with a "fileName" inside "data" counts as
                            // success; the name is then added to the grid through the adapter.
                            if (status.equals("10000")) {
                                Map<String, Object> data = (Map<String, Object>) map.get("data");
                                if (data.containsKey("fileName")) {
                                    String url = data.get("fileName").toString();
                                    mAdapter.addAll(addListMap(url));
                                } else {
                                    mDialogHelper.toastStr("请稍后重试");
                                }
                            } else {
                                mDialogHelper.toastStr("请稍后重试");
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // Network failures also dismiss the dialog, so the screen is not left
                            // in the loading state.
                            dismissProgressDialog();
                            e.printStackTrace();
                            mDialogHelper.toastStr("请稍后重试");
                        }
                    }, dirFile);
        }
    }

    // ----------------------------------- 监听 -----------------------------------//
    private class myOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Handles the date field and the submit button; any other view id does nothing.
            switch (v.getId()) {
                case R.id.tv_AddTrain_Date:
                    String maxDate = DateUtil.formatDate_three(new Date());
                    // Sets the picker bounds: the latest date is today, and the earliest keeps the
                    // first eight characters of today's string and appends "01". For a yyyy-MM-dd
                    // string, that is the first day of the current month.
                    String minDate = DateUtil.formatDate_three(new Date()).substring(0, 8) + "01";
                    DateUtil.doSelectDate(tvDate, 1, AddTrainActivity.this, maxDate, minDate);
                    break;
                // Validates in the order date, title, head count, content, pictures. The first
                // empty field shows its toast and breaks out of the switch, so no request is sent.
                case R.id.tv_AddTrain_Submit:
                    String date = "";
                    try {
                        date = tvDate.getText().toString().trim();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (date.equals("")) {
                        mDialogHelper.toastStr("请输入日期");
                        break;
                    }
                    String title = "";
                    try {
                        title = etTitle.getText().toString().trim();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (title.equals("")) {
                        mDialogHelper.toastStr("请输入标题");
                        break;
                    }
                    String num = "";
                    try {
                        num = etNum.getText().toString().trim();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The count is compared as text, so only empty input or exactly "0" is
                    // rejected here.
                    if (num.equals("") || num.equals("0")) {
                        mDialogHelper.toastStr("请输入大于0的培训人数");
                        break;
                    }
                    String content = "";
                    try {
                        content = etContent.getText().toString().trim();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (content.equals("")) {
                        mDialogHelper.toastStr("请输入培训内容");
                        break;
                    }

                    // At least one uploaded picture is required before the form is sent.
                    String trainPic = "";
                    try {
                        trainPic = getUrl();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (trainPic.equals("")) {
                        mDialogHelper.toastStr("请添加培训图片");
                        break;
                    }

                    GainRequest(date, title, num, content, trainPic);
                    break;
                default:
                    break;
            }
        }
    }

    private class myOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Position 0 opens the picture picker unless mList already holds six or more entries.
            // Any other position opens BigPictureActivity with the whole list serialized and the
            // Url taken from mList at that same position.
            if (position == 0) {
                if (mList.size() >= 6) {
                    mDialogHelper.toastStr("只能上传5张图片");
                } else {
                    showPicturePicker();
                }
            } else {
                Intent intent = new Intent(mContext, BigPictureActivity.class);
                intent.putExtra("list", Converter.listMap2String(mList));
                intent.putExtra("urlKey", "Url");
                intent.putExtra("descKey", "Null");
                String url = String.valueOf(mList.get(position).get("Url"));
                intent.putExtra("url", url);
                logger.i(url);
                startActivity(intent);
            }
        }
    }


}
