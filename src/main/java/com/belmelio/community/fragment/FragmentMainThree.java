/*
 * Shows six rows of device statistics in a pull-to-refresh list, filled by two chained POST
 * requests. onCreateView first seeds every row with zero counts, builds both URLs and binds the
 * adapter to the shared mList. It then calls lazyLoad, which sends requests only once the view is
 * prepared and visible. GainRequest_One writes rows 0, 1, 2 and 5 from its response and then, in
 * each status branch and on failure, calls GainRequest_Two. GainRequest_Two writes rows 3 and 4,
 * hands the list to the adapter and ends the refresh animation. Pulling down repeats the chain;
 * pulling up only ends the animation.
 */
package com.belmelio.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.community.activity.LoginActivity;
import com.belmelio.community.adapter.MainThreeAdapter2;
import com.belmelio.community.model.Params;
import com.belmelio.community.utils.Converter;
import com.belmelio.community.utils.OkHttpUtils;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

/**
 * 智能监测Fragment
 */

public class FragmentMainThree extends LazyFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private View view;
    private PullToRefreshListView mListView;
    /**
     * Six row maps, addressed by position 0 to 5; each holds "total" plus slot keys "1" to "5" as
     * strings. Both requests change these same maps in place.
     */
    private List<Map<String, Object>> mList;
    private MainThreeAdapter2 mAdapter;
    /**
     * Set true only at the end of onCreateView; lazyLoad returns early until then, so it never
     * reaches the list view or the URLs before they exist.
     */
    private boolean isPrepared;

    private String url1;
    private String url2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_universal_list, container, false);
        initData();
        findView();
        addListener();
        initView();
        // The flag must be set before lazyLoad is called here, or this first call would return
        // without loading.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    private void initData() {
        mList = Lists.newArrayList();
        Map<String, Object> map;
        // Seeds all six rows so the fixed indexes used by both requests always exist; a row whose
        // section is missing from a response keeps "0".
        for (int i = 0; i < 6; i++) {
            map = Maps.newHashMap();
            map.put("total", "0");
            map.put("1", "0");
            map.put("2", "0");
            map.put("3", "0");
            map.put("4", "0");
            map.put("5", "0");
            mList.add(map);
        }


        // Both URLs are built once from the stored server address, so a changed address only takes
        // effect when the view is created again.
        url1 = mPrefHelper.getserverURL() + "/app/v1/device/deviceStat";
        url2 = mPrefHelper.getserverURL() + "/app/v1/device/smartDeviceStat";
    }

    private void findView() {
        DrawerLayout drawerLayout = (DrawerLayout) view.findViewById(R.id.drawerLayout);
        // Keeps the layout's drawer closed and stops the user from opening it on this screen.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mListView = (PullToRefreshListView) view.findViewById(R.id.lv_universal_list);
    }

    private void addListener() {
        mListView.setOnRefreshListener(this);
    }

    private void initView() {
        mAdapter = new MainThreeAdapter2(mContext, mList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void lazyLoad() {
        // Loads only when the view is built and the fragment is visible; otherwise the call does
        // nothing.
        if (!isPrepared || !isVisible) {
            return;
        }
        setTitle("智能监测");
        GainRequest_One();
    }

    /**
     * 请求FAS、IFAS、水系统和摄像头设备统计数据，完成后请求智能设备统计
     */
    private void GainRequest_One() {
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");

        // Converter.listAddSign turns the token and app key map into the Params list that is
        // posted with the request.
        List<Params> params = Converter.listAddSign(map);

        OkHttpUtils.post(url1, new OkHttpUtils.ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                logger.i("响应:" + response);
                Map<String, Object> map = Converter.string2Map(response);
                // A response with no "status" leaves the empty string, which falls through to the
                // final else branch and only shows a toast.
                String status = "";
                if (map.containsKey("status")) {
                    status = map.get("status").toString();
                }
                // Status "10000" parses the "data" field; "1000186" opens LoginActivity with this
                // class passed as "from"; any other value only toasts.
                if (status.equals("10000")) {
                    Map<String, Object > mBody = Converter.string2Map(map.get("data").toString());
                    Map<String, Object> mMap = Maps.newHashMap();

                    // Each section is optional, and each counter in it is copied only if present,
                    // so a missing key keeps the previous value (the seeded "0" or the last
                    // refresh). Row 0 maps fire, alarm, normal, broken and mistake to slots "1" to
                    // "5".
                    if (mBody.containsKey("fasDeviceRs")) {
                        mMap = (Map<String, Object>) mBody.get("fasDeviceRs");

                        if (mMap.containsKey("total")) {
                            mList.get(0).put("total", mMap.get("total").toString());
                        }
                        if (mMap.containsKey("fire")) {
                            mList.get(0).put("1", mMap.get("fire").toString());
                        }
                        if (mMap.containsKey("alarm")) {
                            mList.get(0).put("2", mMap.get("alarm").toString());
                        }
                        if (mMap.containsKey("normal")) {
                            mList.get(0).put("3", mMap.get("normal").toString());
                        }
                        if (mMap.containsKey("broken")) {
                            mList.get(0).put("4", mMap.get("broken").toString());
                        }
                        if (mMap.containsKey("mistake")) {
                            mList.get(0).put("5", mMap.get("mistake").toString());
                        }

                    }

                    // This section fills row 2 with the same slot mapping as row 0.
                    if (mBody.containsKey("ifasDevicers")) {
                        mMap = (Map<String, Object>) mBody.get("ifasDevicers");

                        if (mMap.containsKey("total")) {
                            mList.get(2).put("total", mMap.get("total").toString());
                        }
                        if (mMap.containsKey("fire")) {
                            mList.get(2).put("1", mMap.get("fire").toString());
                        }
                        if (mMap.containsKey("alarm")) {
                            mList.get(2).put("2", mMap.get("alarm").toString());
                        }
                        if (mMap.containsKey("normal")) {
                            mList.get(2).put("3", mMap.get("normal").toString());
                        }
                        if (mMap.containsKey("broken")) {
                            mList.get(2).put("4", mMap.get("broken").toString());
                        }
                        if (mMap.containsKey("mistake")) {
                            mList.get(2).put("5", mMap.get("mistake").toString());
                        }
                    }

                    // Water counters fill row 1: low to "1", high to "2", normal to "3", broken to
                    // "4", loss to "5".
                    if (mBody.containsKey("waterDeviceRs")) {

                        mMap = (Map<String, Object>) mBody.get("waterDeviceRs");

                        if (mMap.containsKey("total")) {
                            mList.get(1).put("total", mMap.get("total").toString());
                        }
                        if (mMap.containsKey("low")) {
                            mList.get(1).put("1", mMap.get("low").toString());
                        }
                        if (mMap.containsKey("high")) {
                            mList.get(1).put("2", mMap.get("high").toString());
                        }
                        if (mMap.containsKey("normal")) {
                            mList.get(1).put("3", mMap.get("normal").toString());
                        }
                        if (mMap.containsKey("broken")) {
                            mList.get(1).put("4", mMap.get("broken").toString());
                        }
                        if (mMap.containsKey("loss")) {
                            mList.get(1).put("5", mMap.get("loss").toString());
                        }
                    }
                    // Row 5 receives only total, written to both "total" and slot "3". For
                    // example, a total of 12 sets both to "12" and leaves slots 1, 2, 4 and 5
                    // unchanged.
                    if (mBody.containsKey("cameraDeviceRs")) {
                        mMap = (Map<String, Object>) mBody.get("cameraDeviceRs");

                        if (mMap.containsKey("total")) {
                            mList.get(5).put("total", mMap.get("total").toString());
                            mList.get(5).put("3", mMap.get("total").toString());
                        }
                    }
                }else if (status.equals("1000186")) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("from", getClass());
                    mContext.startActivity(intent);
                } else {
                    mDialogHelper.toastStr("Body值为null");
                }
                // Called after every status branch, so the second request still runs and ends the
                // refresh animation. The rows written here reach the adapter only through the
                // replace call in GainRequest_Two.
                GainRequest_Two();
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                // A network failure here still sends the second request, which is what stops the
                // pull-to-refresh indicator.
                GainRequest_Two();
                mDialogHelper.toastStr("请稍后再试");
            }
        }, params);


    }

    /**
     * 请求智能设备统计数据
     */
    private void GainRequest_Two() {

        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");

        List<Params> params = Converter.listAddSign(map);
        OkHttpUtils.post(url2, new OkHttpUtils.ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                // Posted to the list view before parsing, so the refresh indicator ends whichever
                // branch follows.
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                });
                logger.i("响应:" + response);
                Map<String, Object> map = Converter.string2Map(response);
                String status = "";
                if (map.containsKey("status")) {
                    status = map.get("status").toString();
                }
                if (status.equals("10000")) {
                    Map<String, Object> mBody = Converter.string2Map(map.get("data").toString());
                    // The entries under keys "6" and "7" fill rows 3 and 4: alarm to slot "1",
                    // normal to "3", broken to "4". Slots "2" and "5" keep their earlier values.
                    if (mBody.containsKey("smartDevice")) {

                        Map<String, Object> mMap = Maps.newHashMap();
                        mMap = (Map<String, Object>) mBody.get("smartDevice");

                        Map<String, Object> map1 = Maps.newHashMap();
                        if (mMap.containsKey("6")) {

                            map1 = (Map<String, Object>) mMap.get("6");

                            if (map1.containsKey("total")) {
                                mList.get(3).put("total", map1.get("total").toString());
                            }
                            if (map1.containsKey("normal")) {
                                mList.get(3).put("3", map1.get("normal").toString());
                            }
                            if (map1.containsKey("broken")) {
                                mList.get(3).put("4", map1.get("broken").toString());
                            }
                            if (map1.containsKey("alarm")) {
                                mList.get(3).put("1", map1.get("alarm").toString());
                            }
                        }

                        if (mMap.containsKey("7")) {

                            map1 = (Map<String, Object>) mMap.get("7");

                            if (map1.containsKey("total")) {
                                mList.get(4).put("total", map1.get("total").toString());
                            }
                            if (map1.containsKey("normal")) {
                                mList.get(4).put("3", map1.get("normal").toString());
                            }
                            if (map1.containsKey("broken")) {
                                mList.get(4).put("4", map1.get("broken").toString());
                            }
                            if (map1.containsKey("alarm")) {
                                mList.get(4).put("1", map1.get("alarm").toString());
                            }
                        }

                        // The only place the list is handed to the adapter. It is reached only
                        // when the status is "10000" and "smartDevice" is present.
                        mAdapter.replace(mList);

                    } else {
                        mDialogHelper.toastStr("Body值为null");
                    }
                } else if (status.equals("1000186")) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("from", getClass());
                    mContext.startActivity(intent);
                } else {
                    mDialogHelper.toastStr("Body值为null");
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                // Ends the refresh indicator on failure as well, so the list is never left in the
                // refreshing state.
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                });
                mDialogHelper.toastStr("请稍后再试");
            }
        }, params);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Re-runs the whole two-request chain; the refresh is ended by GainRequest_Two's
        // callbacks.
        GainRequest_One();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up loads nothing, so the indicator is ended at once by posting onRefreshComplete.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.onRefreshComplete();
            }
        });
    }
}
