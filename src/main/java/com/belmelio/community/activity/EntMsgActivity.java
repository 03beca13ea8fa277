/*
 * Shows the current organisation's profile and lets the user edit it field by field. On start it
 * fetches the detail from "alarm/companyDetail", keeps the returned map in mMap and fills the
 * views registered in gsBasic_Views, each under a view key. Tapping a row opens an editor suited
 * to that field: a text dialog, an action sheet, or another activity whose result comes back
 * through onActivityResult under a request code. Each accepted edit is posted to
 * "alarm/updateCompany" by the four-argument GainRequest or by GainRequest_2. The view and mMap
 * change only when the server answers with success, so mMap follows what was last saved.
 */
package com.belmelio.community.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.BitmapCache;
import com.belmelio.community.presenter.CustomDialog;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.presenter.SelectHelper;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.belmelio.community.utils.RegularUtil;
import com.belmelio.community.utils.Utils;
import com.quasarel.community.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zhangphil.iosdialog.widget.ActionSheetDialog;

/** 
 * 单位信息
 */ 
 
public class EntMsgActivity extends RootActivity implements View.OnClickListener { 
    
    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_entmsg);
        
        // Registers this screen in the application-wide activity list kept by MyApp.
        MyApp.activityList.add(this);
    }
    
    /**
     * Organisation detail as returned by the server, keyed by server field name. Loading replaces
     * it with the "companyDetail" map, successful updates patch single keys, and onClick reads the
     * raw date, picture and description values from it.
     */
    private Map<String, Object> mMap;
    
    /**
     * Built in initData over the shared request queue with a BitmapCache; getImageRequest uses it
     * to load the organisation picture.
     */
    private ImageLoader mImageLoader;
    
    @Override 
    protected void initData() {
        // findView fills these collections, so this method has to run first or the put and add
        // calls there would hit null.
        mMap = Maps.newHashMap();
        gsBasic_Views = Maps.newHashMap();
        gsBasic_rl = Lists.newArrayList();
        
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache (mContext));
    }
    
    @Override
    protected boolean receiveData() {
        return true;
    }
    
    @Override 
    protected void findView() {
        // View keys are the names that setText and the update callbacks use to find a view. Most
        // match a server field; the "integrityNum" view shows the server's "Grade" field.
        // "Picture" is an ImageView and every other entry is a TextView.
        gsBasic_Views.put("OrgName", findViewById(R.id.tv_company_OrgName));
        gsBasic_Views.put("OrgType", findViewById(R.id.tv_company_OrgType));
        gsBasic_Views.put("OrgPhone", findViewById(R.id.tv_company_OrgPhone));
        gsBasic_Views.put("OrgEmail", findViewById(R.id.tv_company_OrgEmail));
        gsBasic_Views.put("Address", findViewById(R.id.tv_company_Address));
        gsBasic_Views.put("integrityNum", findViewById(R.id.tv_company_integrityNum));
        gsBasic_Views.put("EstablishDate", findViewById(R.id.tv_company_EstablishDate));
        gsBasic_Views.put("BusinessLicence", findViewById(R.id.tv_company_BusinessLicence));
        gsBasic_Views.put("EmpNum", findViewById(R.id.tv_company_EmpNum));
        gsBasic_Views.put("FloorSpace", findViewById(R.id.tv_company_FloorSpace));
        gsBasic_Views.put("BuildingArea", findViewById(R.id.tv_company_BuildingArea));
        gsBasic_Views.put("WHArea", findViewById(R.id.tv_company_WHArea));
        gsBasic_Views.put("SupBrName", findViewById(R.id.tv_company_SupBrName));
        gsBasic_Views.put("IndTypeName", findViewById(R.id.tv_company_IndTypeName));
        gsBasic_Views.put("Picture", findViewById(R.id.iv_company_Picture));
        
        // Sixteen clickable rows, collected only so addListener can attach the click handler; the
        // description row has no entry in gsBasic_Views because its text is never shown on this
        // screen.
        gsBasic_rl.add((RelativeLayout) findViewById(R.id.rl_company_OrgName));
        gsBasic_rl.add((RelativeLayout) findViewById(R.id.rl_company_OrgType));
        gsBasic_rl.add((RelativeLayout) findViewById(R.id.rl_company_OrgPhone));
        gsBasic_rl.add((RelativeLayout) findViewById(R.id.rl_company_OrgEmail));
        gsBasic_rl.add((RelativeLayout) findViewById(R.id.rl_company_Address));
        gsBasic_rl.add((RelativeLayout) findViewById(R.id.rl_company_integrityNum));
        gsBasic_rl.add((RelativeLayout) findViewById(R.id.rl_company_EstablishDate));
        gsBasic_rl.add((RelativeLayout) findViewById(R.id.rl_company_BusinessLicence));
        gsBasic_rl.add((RelativeLayout) findViewById(R.id.rl_company_EmpNum));
        gsBasic_rl.add((RelativeLayout) findViewById(R.id.rl_company_FloorSpace));
        gsBasic_rl.add((RelativeLayout) findViewById(R.id.rl_company_BuildingArea));
        gsBasic_rl.add((RelativeLayout) findViewById(R.id.rl_company_WHArea));
        gsBasic_rl.add((RelativeLayout) findViewById(R.id.rl_company_SupBrName));
        gsBasic_rl.add((RelativeLayout) findViewById(R.id.rl_company_IndTypeName));
        gsBasic_rl.add((RelativeLayout) findViewById(R.id.rl_company_Picture));
        gsBasic_rl.add((RelativeLayout) findViewById(R.id.rl_company_Desc));
    }
    
    /**
     * View key to the view that displays that field; setText and the update callbacks cast the
     * entries to TextView or ImageView.
     */
    private Map<String, View> gsBasic_Views;// 替换视图
    
    /**
     * All tappable rows; onClick tells them apart by view id, so their order in the list does not
     * matter.
     */
    private List <RelativeLayout> gsBasic_rl;
    @Override 
    protected void addListener() {
        
        // One shared handler serves all rows, and onClick switches on the row id.
        for (int i = 0; i < gsBasic_rl.size(); i++) {
            gsBasic_rl.get(i).setOnClickListener(this);
        }
    }
    
    @Override 
    protected void initView() {
        setTitle("单位信息");
        
        // The profile is loaded each time the view is initialised; nothing is shown until the
        // callback fills the views.
        GainRequest();
    }
    
    /* 获取接口 */
    private void GainRequest() {
        // Loading request: the token and organisation id come from preferences, the literal appkey
        // is sent as is, and Converter.listAddSign turns the map into the signed parameter list.
        showLoading();
        String url = "alarm/companyDetail";
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        map.put("companyId", mPrefHelper.getOrgIDStr());
        List<Params> params = Converter.listAddSign(map);
        // The progress dialog is dismissed before the response mode is checked, so it closes on
        // failure as well as on success.
        mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
            @Override public void resultHandle(int responseMode, Map<String, Object> mBody) {
                dismissProgressDialog();
                switch (responseMode) {
                case RequestHelper.RESPONSE_SUCCESS:
                    // With no "companyDetail" key nothing is filled in and mMap keeps its previous
                    // value, which on first load is the empty map from initData.
                    if (mBody.containsKey("companyDetail")) {
                        mMap = (Map<String, Object>) mBody.get("companyDetail");
                        setText("OrgName", "OrgName");// 单位名称
                        setText("OrgType", "OrgType");// 单位性质
                        setText("OrgPhone", "OrgPhone");// 单位电话
                        setText("OrgEmail", "OrgEmail");// 单位邮箱
                        setText("Address", "Address");// 单位地址
                        // The view key and the server field differ here: the "Grade" value is
                        // shown in the integrity view.
                        setText("integrityNum", "Grade");// 诚信值
                        setText("EstablishDate", "EstablishDate");// 成立时间
                        setText("BusinessLicence", "BusinessLicence");// 营业执照
                        setText("EmpNum", "EmpNum");// 职工人数
                        setText("FloorSpace", "FloorSpace");// 占地面积
                        setText("BuildingArea", "BuildingArea");// 建筑面积
                        setText("WHArea", "WHArea");// 仓库面积
                        setText("SupBrName", "SupBrName");// 上级单位
                        setText("IndTypeName", "IndTypeName");// 行业分类
                        setText("Picture", "Picture");// 单位图片
                    }
                    break;
                default:
                    // Failures show the server's "info" message if there is one, otherwise a
                    // generic retry prompt.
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
    
    /**
     * Copies one server field (textKey) into one view (viewKey). A field missing from mMap is
     * skipped, so its view keeps whatever text it already had. The switch picks the formatting by
     * field name, and the default case writes the reformed value directly.
     */
    private void setText(String viewKey, String textKey) {
        if (mMap == null) {
            return;
        }
        
        if (mMap.containsKey(textKey)) {
            String text;
            
            switch (textKey) {
            // The organisation type is stored as a code: "0", "1" and "3" each map to a label, for
            // example "1" shows "一般单位". Any other code leaves the view as it was.
            case "OrgType":
                text = CheckUtil.reform(mMap.get(textKey));
                TextView tv = (TextView) gsBasic_Views.get(viewKey);
                
                if (text.equals("0")) {
                    tv.setText("重点单位");
                } else if (text.equals("1")) {
                    tv.setText("一般单位");
                } else if (text.equals("3")) {
                    tv.setText("三小场所");
                }
                break;
            case "Grade":
                // A percent sign is appended, so a reformed value of "85" shows as "85%".
                text = CheckUtil.reform(mMap.get(textKey)) + "%";
                tv = (TextView) gsBasic_Views.get(viewKey);
                tv.setText(text);
                break;
            // The picture field holds an image path, which is loaded into the ImageView instead of
            // being shown as text.
            case "Picture":
                text = CheckUtil.reform(mMap.get(textKey));
                ImageView iv = (ImageView) gsBasic_Views.get(viewKey);
                getImageRequest(iv, text);
                break;
                
            default:
                text = CheckUtil.reform(mMap.get(textKey));
                tv = (TextView) gsBasic_Views.get(viewKey);
                tv.setText(text);
                break;
            }
        }
    }
    
    /** 
     * 图片接口 
     * @param iv
     * @param url
     */ 
    private void getImageRequest(ImageView iv, String url) {
        // An empty path clears the image and makes no request.
        if (url.equals("")) {
            iv.setImageBitmap(null);
        } else {
            // The same loading drawable is used both while loading and when loading fails.
            ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(iv, R.drawable.img_load_loading, R.drawable.img_load_loading);
            // After Utils.getNewUrl the value is split on commas and only the first entry is used,
            // with its spaces removed and the image base URL from preferences put in front. For
            // example, if that gives "a.jpg, b.jpg", only base + "a.jpg" is requested.
            String[] urls = Utils.getNewUrl(url).split(",");
            String newurl = mPrefHelper.getimgURL() + urls[0].replace(" ", "");
            mImageLoader.get(newurl, imageListener);
        }
    }
    
    @Override 
    public void onClick(View v) {
        // Text fields go to next with the text currently on screen as the starting value. The two
        // numbers are passed to CustomDialog unchanged as its num and type arguments and differ
        // from field to field, for example 40 for the address and 10 for counts and areas. Other
        // fields open screens whose results return under request codes 1006 to 1015.
        switch (v.getId()) {
        
        case R.id.rl_company_OrgName:// 单位名称
            next("OrgName", "单位名称", 20, 262144, ((TextView) gsBasic_Views.get("OrgName")).getText().toString());
            break;
        case R.id.rl_company_OrgType:// 单位性质
            next_two("OrgType", "单位性质");
            break;
        case R.id.rl_company_OrgPhone:// 单位电话
            next("OrgPhone", "单位电话", 20, 3, ((TextView) gsBasic_Views.get("OrgPhone")).getText().toString());
            break;
        case R.id.rl_company_OrgEmail:// 单位邮箱
            next("OrgEmail", "单位邮箱", 20, 32, ((TextView) gsBasic_Views.get("OrgEmail")).getText().toString());
            break;
        case R.id.rl_company_Address:// 单位地址
            next("Address", "单位地址", 40, 1, ((TextView) gsBasic_Views.get("Address")).getText().toString());
            break;
        case R.id.rl_company_integrityNum:
            // Opens the integrity screen without expecting a result back.
            startActivity(IntegrityNumActivity.class);
            break;
        case R.id.rl_company_EstablishDate:// 成立时间
            // The date is read from mMap rather than from the view and is passed to the filter
            // screen as its preset; the chosen date returns under 1006.
            doFilter_time(CheckUtil.reform(mMap.get("EstablishDate")), 1006);
            break;
        case R.id.rl_company_BusinessLicence:// 营业执照注册号
            next("BusinessLicence", "营业执照注册号", 20, 1, ((TextView) gsBasic_Views.get("BusinessLicence")).getText().toString());
            break;
        case R.id.rl_company_EmpNum:// 职工人数
            next("EmpNum", "职工人数", 10, 2, ((TextView) gsBasic_Views.get("EmpNum")).getText().toString());
            break;
        case R.id.rl_company_FloorSpace:// 占地面积
            next("FloorSpace", "占地面积", 10, 2, ((TextView) gsBasic_Views.get("FloorSpace")).getText().toString());
            break;
        case R.id.rl_company_BuildingArea:// 建筑面积
            next("BuildingArea", "建筑面积", 10, 2, ((TextView) gsBasic_Views.get("BuildingArea")).getText().toString());
            break;
        case R.id.rl_company_WHArea:// 仓库面积
            next("WHArea", "仓库面积", 10, 2, ((TextView) gsBasic_Views.get("WHArea")).getText().toString());
            break;
        case R.id.rl_company_SupBrName:// 上级单位
            doFilter(1012);
            break;
        case R.id.rl_company_IndTypeName:// 行业分类
            // The industry picker gets an empty extra; its result under 1013 carries the node name
            // and id.
            doFilter_Avtivity("", "", AddIndTypeActivity.class, 1013);
            break;
        case R.id.rl_company_Picture:// 相册
            // The raw picture value from mMap is handed over; the new image path comes back under
            // 1014.
            doFilter_Picture(mMap.get("Picture"), 1014);
            break;
        case R.id.rl_company_Desc:// 单位简介
            // The description has no view, so its current value is taken from mMap, with an empty
            // string if the key is absent.
            String str = "";
            if (mMap.containsKey("Desc")) {
                str = mMap.get("Desc").toString();
            }
            doFilter_Avtivity("synopsis", str, SynopsisActivity.class, 1015);
            break;
        
        default:
            break;
        }
    }
    
    /**
     * Opens a text dialog for the field named by str and, on confirm, posts the entered text as
     * both the stored value and the displayed text. The shown placeholder "暂无" is turned into an
     * empty string so the dialog starts blank.
     */
    private void next(final String str, String title, int num, int type, String content) {
        if (content.equals("暂无")) {
            content = "";
        }
        
        final CustomDialog customDialog = new CustomDialog(this, title, "确定", "取消", num, type, content);
        customDialog.show();
        customDialog.setClicklistener(new CustomDialog.ClickListenerInterface() {
            
            @Override 
            public void doConfirm(String content) {
                // The dialog closes before validation, so rejected input is lost and the row must
                // be tapped again.
                customDialog.dismiss();
                
                // Empty input is rejected with a toast and no request is sent.
                if (CheckUtil.isEmptyForJson(content)) {
                    mDialogHelper.toastStr("请输入值");
                    return;
                }
                
                if (str.equals ("OrgName")) {
                    String key = "OrgName";
                    GainRequest(key, content, content, gsBasic_Views.get(key));
                    
                } else if (str.equals ("OrgPhone")) {
                    String key = "OrgPhone";
                    GainRequest(key, content, content, gsBasic_Views.get(key));
                    
                } else if (str.equals ("OrgEmail")) {
                    String key = "OrgEmail";
                    
                    // Only the email field is checked for format; a malformed address shows a
                    // toast and nothing is sent.
                    if (RegularUtil.isEmail (content)) {
                        GainRequest(key, content, content, gsBasic_Views.get(key));
                    } else {
                        mDialogHelper.toastStr("邮箱格式不正确");
                    }
                    
                } else if (str.equals ("Address")) {
                    String key = "Address";
                    GainRequest(key, content, content, gsBasic_Views.get(key));
                    
                } else if (str.equals ("BusinessLicence")) {
                    String key = "BusinessLicence";
                    GainRequest(key, content, content, gsBasic_Views.get(key));
                    
                } else if (str.equals ("EmpNum")) {
                    String key = "EmpNum";
                    GainRequest(key, content, content, gsBasic_Views.get(key));
                    
                } else if (str.equals ("FloorSpace")) {
                    String key = "FloorSpace";
                    GainRequest(key, content, content, gsBasic_Views.get(key));
                    
                } else if (str.equals ("BuildingArea")) {
                    String key = "BuildingArea";
                    GainRequest(key, content, content, gsBasic_Views.get(key));
                    
                } else if (str.equals ("WHArea")) {
                    String key = "WHArea";
                    GainRequest(key, content, content, gsBasic_Views.get(key));
                    
                }
            }
            
            @Override 
            public void doCancel() {
                customDialog.dismiss();
            }
        });
    }
    
    /**
     * Only "OrgType" is handled. Each sheet item sends its code with the matching label, and these
     * are the same codes setText maps back to labels when the profile loads.
     */
    private void next_two(final String str, String title) {
        if (str.equals ("OrgType")) {
            new ActionSheetDialog(EntMsgActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(true).setTitle(title).addSheetItem("重点单位", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override 
                public void onClick(int which) {
                    String key = "OrgType";
                    String str = "0";
                    GainRequest(key, str, "重点单位", gsBasic_Views.get(key));
                }
            }).addSheetItem("一般单位", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override 
                public void onClick(int which) {
                    String key = "OrgType";
                    String str = "1";
                    GainRequest(key, str, "一般单位", gsBasic_Views.get(key));
                }
            }).addSheetItem("三小场所", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override 
                public void onClick(int which) {
                    String key = "OrgType";
                    String str = "3";
                    GainRequest(key, str, "三小场所", gsBasic_Views.get(key));
                }
            }).show();
        }
    }
    
    /**
     * Starts toClass for a result with a single string extra under strKey; an empty key and value
     * are still put.
     */
    private void doFilter_Avtivity(String strKey, String str, Class<?> toClass, int requestCode) {
        Intent intent = new Intent(mContext, toClass);
        intent.putExtra(strKey, str);
        startActivityForResult(intent, requestCode);
    }
    
    /** 
     * @Title: doFilter_Picture 
     * @Description: 相册查看 
     * @param obj 
     * @param requestCode  
     */ 
    private void doFilter_Picture(Object obj, int requestCode) {
        // Passes the reformed picture value as "url" together with a count of 1 to the picture
        // screen.
        String str = CheckUtil.reform(obj);
        Intent intent = new Intent(mContext, PictureActivity.class);
        intent.putExtra("url", str);
        intent.putExtra("num", 1);
        startActivityForResult(intent, requestCode);
    }
    
    /** 
     * 筛选接口 
     * @param requestCode
     */ 
    private void doFilter(int requestCode) {
        // 数据准备
        SelectHelper.preparedData();
        // The selection data is read right after preparedData. It is cast to ArrayList so that the
        // Serializable overload of putExtra is used. The "ShownRegion" flag tells the screen which
        // picker to show.
        Intent intent = new Intent(mContext, ScreenActivity.class);
        intent.putExtra("from", EntMsgActivity.class);
        intent.putExtra("response", (ArrayList) SelectHelper.getData());
        intent.putExtra("ShownRegion", true);
        startActivityForResult(intent, requestCode);
    }
    
    /** 
     * 筛选接口 
     * @param time
     * @param requestCode
     */ 
    private void doFilter_time(String time, int requestCode) {
        // 数据准备
        SelectHelper.preparedData();
        // Same setup as doFilter, but the current date is passed as "ItemDate" and the
        // "ShownDuration" flag is set instead of the region flag.
        Intent intent = new Intent(mContext, ScreenActivity.class);
        intent.putExtra("response", (ArrayList) SelectHelper.getData());
        intent.putExtra("from", EntMsgActivity.class);
        intent.putExtra("ItemDate", time);
        intent.putExtra("ShownDuration", true);
        startActivityForResult(intent, requestCode);
    }
    
    @SuppressWarnings ("unchecked") 
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code handles only RESULT_OK; cancelled or failed results fall through and
        // change nothing. On OK, data and its extras are used without null checks.
        Map<String, String> paramMap;
        
        logger.i(requestCode);
        switch (requestCode) {
        
        case 1006:// 成立时间
            switch (resultCode) {
            case Activity.RESULT_OK:
                paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
                logger.i("筛选条件：" + paramMap.toString());
                // Only "startdate" is used from the filter result, and it is both sent and
                // displayed as returned.
                String date = paramMap.get("startdate");
                String key = "EstablishDate";
                GainRequest(key, date, date, gsBasic_Views.get(key));
                break;
            default:
                break;
            }
            break;
        case 1012:// 上级单位
            switch (resultCode) {
            case Activity.RESULT_OK:
                paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
                logger.i("筛选条件：" + paramMap.toString());
                final String UserName = paramMap.get("UserName");
                final String OrgId = paramMap.get("OrgId");
                
                // The parent organisation needs two fields, the shown name and its id, so the
                // two-field update is used and only the name is displayed.
                GainRequest_2("SupBrName", UserName, "SupBrId", OrgId, UserName, gsBasic_Views.get("SupBrName"));
                break;
            default:
                break;
            }
            break;
        case 1013:// 行业分类
            switch (resultCode) {
            case Activity.RESULT_OK:
                final String indTypeName = data.getStringExtra("nodename");
                final String indTypeId = data.getStringExtra("nodeid");
                logger.i("筛选条件：" + indTypeName);
                GainRequest_2("IndTypeName", indTypeName, "IndTypeId", indTypeId, indTypeName, gsBasic_Views.get("IndTypeName"));
                break;
            default:
                break;
            }
            break;
        case 1014:// 单位图片
            switch (resultCode) {
            case Activity.RESULT_OK:
                String headUrl = data.getStringExtra("headUrl");
                String key = "Picture";
                // The literal "Picture" passed as show makes the update callback load headUrl into
                // the ImageView instead of setting text.
                GainRequest(key, headUrl, "Picture", gsBasic_Views.get(key));
                break;
            default:
                break;
            }
            break;
        case 1015:
            switch (resultCode) {
            case Activity.RESULT_OK:
                String desc = data.getStringExtra("desc");
                logger.i("筛选条件：" + desc);
                String key = "Desc";
                // A null view means only mMap is updated, which the next tap on the description
                // row reads.
                GainRequest(key, desc, desc, null);
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
        // The base class is called after this handling for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Posts one field to the update endpoint. A blank value returns at once, with no request and
     * no message. On success the view gets show, or when show is "Picture" the image is reloaded
     * from str; then mMap is updated.
     */
    private void GainRequest(final String key, final String str, final String show, final View view) {
        if(CheckUtil.isBlank(str)){
            return;
        }
        
        showLoading();
        String url = "alarm/updateCompany";
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        map.put("orgId", mPrefHelper.getOrgIDStr());
        map.put(key, str);
        List<Params> params = Converter.listAddSign(map);
        mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
            @Override 
            public void resultHandle(int responseMode, Map<String, Object> mBody) {
                dismissProgressDialog();
                switch (responseMode) {
                case RequestHelper.RESPONSE_SUCCESS:
                    if (view != null) {
                        if (!show.equals("Picture")) {
                            TextView tv = (TextView) view;
                            tv.setText(show);
                        } else {
                            ImageView iv = (ImageView) view;
                            getImageRequest(iv, str);
                        }
                    }
                    // Keeping mMap in step means later taps pick up the saved date, picture or
                    // description instead of the loaded ones.
                    mMap.put(key, str);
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
    
    /**
     * Posts two fields in one update, for a name with its id. Unlike the single-field version it
     * does not check for blank values. On success only the first field's display text is shown,
     * and both pairs are stored in mMap.
     */
    private void GainRequest_2(final String key_1, final String str_1, final String key_2, final String str_2, final String show, final View view) {
        showLoading();
        String url = "alarm/updateCompany";
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        map.put("orgId", mPrefHelper.getOrgIDStr());
        map.put(key_1, str_1);
        map.put(key_2, str_2);
        List<Params> params = Converter.listAddSign(map);
        mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
            @Override 
            public void resultHandle(int responseMode, Map<String, Object> mBody) {
                dismissProgressDialog();
                switch (responseMode) {
                case RequestHelper.RESPONSE_SUCCESS:
                    if (view != null) {
                        TextView tv = (TextView) view;
                        tv.setText(show);
                    }
                    mMap.put(key_1, str_1);
                    mMap.put(key_2, str_2);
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
}
