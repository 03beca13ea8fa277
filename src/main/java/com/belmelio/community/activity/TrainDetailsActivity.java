/*
 * Shows the details of one safety training record. It loads the record from
 * supervise/fireTrainingDetail using the "id" Intent extra. Each missing field shows a
 * placeholder. The comma-separated TRAINPIC string both feeds the image grid and builds list,
 * which a tapped image passes on to the full-screen picture viewer.
 */
package com.belmelio.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.community.adapter.ImageGridAdapter;
import com.belmelio.community.model.Params;
import com.belmelio.community.model.SlidingDrawerGridView;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.utils.Converter;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

/**
 * 安全培训详情
 *
 */
public class TrainDetailsActivity extends RootActivity {
    /**
     * Training id from the "id" extra, sent as trainingId.
     */
    private String seq;

    private TextView tvTitle;

    private TextView tvContent;

    private TextView tvNum;

    private TextView tvTime;

    private SlidingDrawerGridView gvTrainPic;

    /**
     * Picture entries, each {"TrainPic": url}, in the order the TRAINPIC string lists them; the
     * click handler indexes this list by grid position.
     */
    private List<Map<String, Object>> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_traindetails);
        MyApp.activityList.add(TrainDetailsActivity.this);
    }

    @Override
    protected void initData() {
        this.setTitle("安全培训详情");
        list = Lists.newArrayList();
    }

    @Override
    protected boolean receiveData() {
        seq = getIntent().getStringExtra("id");
        return true;
    }

    @Override
    protected void findView() {
        tvTitle = (TextView) findViewById(R.id.tv_traindetails_Title);
        tvContent = (TextView) findViewById(R.id.tv_traindetails_Content);
        tvNum = (TextView) findViewById(R.id.tv_traindetails_Num);
        tvTime = (TextView) findViewById(R.id.tv_traindetails_Time);
        gvTrainPic = (SlidingDrawerGridView) findViewById(R.id.gv_traindetails_TrainPic);
    }

    @Override
    protected void addListener() {
        gvTrainPic.setOnItemClickListener(new myOnItemClickListener());
    }

    @Override
    protected void initView() {
        // The detail request is made once, when the view is set up; nothing else on this screen
        // issues it.
        GainRequest(seq);
    }

    private void GainRequest(String seq) {
        // 显示加载页
        this.showLoading();
        String url = "supervise/fireTrainingDetail";
        // 创建Map用来存放向服务器提交的请求参数
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        map.put("trainingId", seq);
        List<Params> params = Converter.listAddSign(map);
        mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {

            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody) {
                // 请求完成，隐藏对话框
                TrainDetailsActivity.this.dismissProgressDialog();
                switch (responseMode) {
                    //请求服务器成功
                    case RequestHelper.RESPONSE_SUCCESS:
                        // Starts empty so that a body without fireTrainingDetail falls through to
                        // the placeholders.
                        Map<String, Object> mMap = Maps.newHashMap();
                        // 如果返回的数据包含fireTrainingDetail则取出给mMap
                        if (mBody.containsKey("fireTrainingDetail")) {
                            mMap = (Map<String, Object>) mBody.get("fireTrainingDetail");
                        }
                        // Each text field defaults to "(暂无)" and is replaced only when its key is
                        // present.
                        String mTrainDate = "(暂无)";
                        String mTitle = "(暂无)";
                        String mTrainNum = "(暂无)";
                        String mContent = "(暂无)";
                        if (mMap.containsKey("trainingTitle")) {
                            mTitle = mMap.get("trainingTitle").toString();
                        }
                        if (mMap.containsKey("personCount")) {
                            mTrainNum = mMap.get("personCount").toString();
                        }
                        if (mMap.containsKey("trainingContent")) {
                            mContent = mMap.get("trainingContent").toString();
                        }
                        if (mMap.containsKey("trainingDate")) {
                            mTrainDate = mMap.get("trainingDate").toString();
                        }
                        tvTitle.setText(mTitle);
                        tvContent.setText(mContent);
                        tvNum.setText(mTrainNum);
                        tvTime.setText(mTrainDate);
                        // 如果返回的数据包含TRAINPIC则显示图片并存入list
                        if (mMap.containsKey("TRAINPIC")) {
                            // The whole string goes to ImageGridAdapter, and the same string is
                            // split below to build list.
                            String mTrainPic = mMap.get("TRAINPIC").toString();
                            gvTrainPic
                                    .setAdapter(new ImageGridAdapter(mContext,
                                            mTrainPic));
                            // Example: "a.jpg, b.jpg" splits into "a.jpg" and " b.jpg"; after
                            // spaces are removed, list holds two entries, "a.jpg" and "b.jpg".
                            String[] arrSize = mTrainPic.split(",");
                            for (String string : arrSize) {
                                Map<String, Object> map = Maps.newHashMap();
                                string = string
                                        .replace(
                                                " ",
                                                "");
                                map.put(
                                        "TrainPic",
                                        string);
                                list.add(map);
                            }
                        }
                        break;
                    default:
                        // The text fields keep their layout values on failure; only a toast is
                        // shown.
                        if (mBody.containsKey("info")) {
                            // 如果服务器有返回信息，则用来替代“请稍后重试”显示
                            mDialogHelper.toastStr(mBody.get("info").toString());
                        } else {
                            mDialogHelper.toastStr("请稍后重试");
                        }
                        break;
                }
            }

        });
    }

    //点击事件
    private class myOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Opens the picture viewer with the whole list serialized, the key that holds each
            // URL, and the URL of the tapped item.
            Intent it = new Intent(mContext, BigPictureActivity.class);
            it.putExtra("list", Converter.listMap2String(list));
            it.putExtra("urlKey", "TrainPic");
            // The literal string "null" is passed as the description key, not a Java null.
            it.putExtra("descKey", "null");
            it.putExtra("url",
                    list.get(position).get("TrainPic").toString());
            mContext.startActivity(it);
        }

    }
}
