/*
 * Lets the user edit a decoration filing: it reads the current approval type and a comma-separated
 * list of picture URLs from the launching intent, shows the type as one of three radio buttons and
 * the pictures in a grid, and lets the user add a picture from the camera or gallery. Each new
 * picture is written to a local file and uploaded, and the server's returned file name is appended
 * to the grid. Submitting joins the collected URLs, posts them with the chosen type to
 * alarm/updateCompany, and hands both values back as the activity result. mList is the shared
 * picture list; initData must create it before receiveData fills it.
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
import android.widget.Button;
import android.widget.RadioButton;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.community.adapter.GridPictureAdapter;
import com.belmelio.community.model.Params;
import com.belmelio.community.model.SlidingDrawerGridView;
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

/**
 * TODO 添加装修备案
 */
public class AddAcceptanceActivity extends RootActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Button btn_add_submit;
    private RadioButton radio_accept1,radio_accept2,radio_accept3;

    private SlidingDrawerGridView mGridView;

    /**
     * Picture entries, each a map holding its address under "Url"; the same list is given to
     * mAdapter and read back when submitting and when opening the viewer.
     */
    private List<Map<String, Object>> mList;
    private GridPictureAdapter mAdapter;
    private String type;//审批type
    private String mAcceptPic;//截图
    /**
     * This value is 0 and CHOOSE_PICTURE is 1; each serves both as the picker dialog's item index
     * and as the request code, so the dialog's switch and onActivityResult stay in step only while
     * the item order matches these values.
     */
    public static final int TAKE_PICTURE = 0x000000;
    public static final int CHOOSE_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_addacceptance);
    }

    @Override
    protected void initData() {
        mList = Lists.newArrayList();

        MyApp.activityList.add(this);
    }

    @Override
    protected boolean receiveData() {
        type = getIntent().getStringExtra("Acceptance");
        mAcceptPic = getIntent().getStringExtra("AcceptPic");
        // When the extra holds pictures, it is split on commas and each piece becomes one map. For
        // example, "a.jpg,b.jpg" becomes two entries; an empty extra leaves the list empty.
        if(!CheckUtil.isEmptyForJson(mAcceptPic)){
            String [] urls = mAcceptPic.split(",");
            for(int i = 0;i<urls.length;i++){
                Map<String, Object> map = Maps.newHashMap();
                map.put("Url", urls[i]);
                mList.add(map);
            }
        }
        return true;
    }

    @Override
    protected void findView() {
        mGridView = (SlidingDrawerGridView) findViewById(R.id.gv_addacceptpic_picture);
        btn_add_submit = (Button) findViewById(R.id.btn_add_submit);
        radio_accept1 =(RadioButton) findViewById(R.id.radio_accept1);
        radio_accept2 =(RadioButton) findViewById(R.id.radio_accept2);
        radio_accept3 =(RadioButton) findViewById(R.id.radio_accept3);
    }

    @Override
    protected void addListener() {
        btn_add_submit.setOnClickListener(this);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    protected void initView() {
        setTitle("");
        // Only "1", "2" and "3" preselect a button; any other type leaves all three unchecked.
        if(type.equals("1")) {
            radio_accept1.setChecked(true);
        }else if(type.equals("2")){
            radio_accept2.setChecked(true);
        }else if(type.equals("3")){
            radio_accept3.setChecked(true);
        }
        mAdapter = new GridPictureAdapter(mContext, mList);
        mGridView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_submit:
                // Builds the comma-joined URL string by adding a trailing comma after each Url
                // entry and then cutting the last one off. For example, a.jpg and b.jpg give
                // "a.jpg,b.jpg," and then "a.jpg,b.jpg".
                String str = "";
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).containsKey("Url"))
                        str = str + CheckUtil.reform(mList.get(i).get("Url")) + ",";
                }
                if (!CheckUtil.isEmpty(str)) {
                    str = str.substring(0, str.length() - 1);
                }
                // Types 1 and 2 need at least one picture and stop with a toast when none is
                // present. Type 3 submits without pictures. If no button is checked, the type
                // received in the intent is kept.
                if(radio_accept1.isChecked()){
                    type = "1";
                    if (CheckUtil.isBlank(str)) {
                        mDialogHelper.toastStr("");
                        return;
                    }
                }else if(radio_accept2.isChecked()){
                    type = "2";
                    if (CheckUtil.isBlank(str)) {
                        mDialogHelper.toastStr("");
                        return;
                    }
                }else if(radio_accept3.isChecked()){
                    type = "3";
                }

                dotijiao(type, str);
                break;
        }
    }

    /**
     * TODO 弹出照片选择框
     */
    private void showPicturePicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setNegativeButton("", null);
        builder.setItems(new String[]{"",
                ""}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped item's index, matched against the request-code constants.
                switch (which) {
                    // 相机拍摄
                    case TAKE_PICTURE:
                        Intent openCameraIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(openCameraIntent, TAKE_PICTURE);
                        break;
                    case CHOOSE_PICTURE:
                        Intent openAlbumIntent = new Intent(
                                Intent.ACTION_GET_CONTENT);
                        openAlbumIntent.setType("image/*");
                        // 打开相册
                        startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
                        break;
                }
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picker results are ignored, so nothing is uploaded.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    saveCameraImage(data);
                    break;
                case CHOOSE_PICTURE:
                    ContentResolver resolver = getContentResolver();
                    // 照片的原始资源地址
                    Uri originalUri = data.getData();
                    // A null bitmap from the gallery URI shows a toast instead of uploading.
                    if (ImageTools.ratio_Bitmap(null, originalUri, resolver) != null) {
                        // 使用ContentProvider通过URI获取原始图片
                        Bitmap bitmap = ImageTools.ratio_Bitmap(null, originalUri, resolver);
                        GainRequest(bitmap);
                    } else {
                        mDialogHelper.toastStr("");
                    }
                    break;

            }
        }
    }

    /**
     * TODO 保存拍摄后的图片
     */
    private void saveCameraImage(Intent data) {
        // Takes the bitmap from the camera result's "data" extra, saves it to the gallery, then
        // reloads it from the saved file name through ratio_Bitmap before uploading.
        Bitmap bmp = (Bitmap) data.getExtras().get("data");
        String fileName = ImageTools.saveImageToGallery(this, bmp);
        Bitmap bitmap = ImageTools.ratio_Bitmap(fileName, null, null);
        GainRequest(bitmap);
    }

    /**
     * TODO 添加图片
     */
    private List<Map<String, Object>> addListMap(String url) {
        Map<String, Object> map = Maps.newHashMap();
        map.put("Url", url);
        List<Map<String, Object>> lists = Lists.newArrayList();
        lists.add(map);
        return lists;
    }


    /**
     * TODO 上传图片
     */
    private void GainRequest(Bitmap bitmap) {
        showLoading();
        File dirFile = null;
        try {
            // Every upload is written to the same file name, "01.jpg", so each new picture
            // replaces the previous temporary file. An IOException leaves dirFile null, which is
            // handled just below.
            dirFile = ImageTools.saveFile(bitmap, "01.jpg");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (dirFile == null) {
            dismissProgressDialog();
            mDialogHelper.toastStr("");
        } else {
            Map<String, Object> map = Maps.newHashMap();
            map.put("accesstoken", mPrefHelper.getAccesstoken());
            map.put("appkey", "1");
            // The URL carries the appkey and access token, plus a sign computed by
            // Converter.addSign over a map of those same two values.
            final String url = mPrefHelper.getserverURL() + "/app/v1/user/uploadFile?appkey=1&accesstoken=" + mPrefHelper.getAccesstoken() + "&sign=" + Converter.addSign(map);
            OkHttpUtils.post_two(url, new OkHttpUtils.ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    dismissProgressDialog();
                    logger.i("" + response);
                    Map<String, Object> map = Converter.string2Map(response);
                    String status = "";
                    if (map.containsKey("status")) {
                        status = map.get("status").toString();
                    }
                    // Only status "10000" counts as success. A reply without a status is treated
                    // as "" and ends in the failure toast.
                    if (status.equals("10000")) {
                        Map<String, Object> data = (Map<String, Object>) map.get("data");
                        if (data.containsKey("fileName")) {
                            String url = data.get("fileName").toString();
                            // addListMap wraps the returned file name in a one-element list, the
                            // shape that addAll takes.
                            mAdapter.addAll(addListMap(url));
                        } else {
                            mDialogHelper.toastStr("");
                        }
                    } else {
                        mDialogHelper.toastStr("");
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    dismissProgressDialog();
                    e.printStackTrace();
                    mDialogHelper.toastStr("");
                }
            }, dirFile);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 opens the camera/gallery picker unless the list already holds two or more
        // entries. Every other position opens BigPictureActivity.
        if (position == 0) {
            if (mList.size() >= 2) {
                mDialogHelper.toastStr("只能上传1张图片");
                return;
            }
            showPicturePicker();
        } else {
            // Passes the whole serialized list to the viewer, together with the key names to read
            // from it and the tapped entry's URL, which is looked up in mList at the same
            // position.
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

    /**
     * TODO 提交
     */
    public void dotijiao(final String mAcceptance,String mAcceptPic) {
        showLoading();
        String url = "alarm/updateCompany";
        // Request parameters are the token, appkey, organisation id, type and joined picture
        // string. Converter.listAddSign turns them into a signed Params list.
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        map.put("orgId", mPrefHelper.getOrgIDStr());
        map.put("Acceptance", mAcceptance);
        map.put("AcceptPic", mAcceptPic);

        final List<Params> params = Converter.listAddSign(map);
        mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody) {
                dismissProgressDialog();
                switch (responseMode) {
                    case RequestHelper.RESPONSE_SUCCESS:
                        mDialogHelper.toastStr("编辑装修备案成功");
                        Intent intent = new Intent();
                        // mAcceptPic here is the method parameter, which shadows the field, so the
                        // result carries exactly the string that was submitted. The caller
                        // receives both values under the same keys that receiveData reads.
                        intent.putExtra("Acceptance", mAcceptance);
                        intent.putExtra("AcceptPic", mAcceptPic);

                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    default:
                        mDialogHelper.toastStr("");
                        break;
                }
            }
        });
    }


}
