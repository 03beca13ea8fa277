/*
 * Fetches later pages of a list for a pull-to-refresh list view and appends them to its adapter.
 * The caller sets the endpoint, the response key and the parameters with replace, records the
 * first page's size with replace_two, and calls execute on each pull. Paging stops once the first
 * page or the last fetched page held fewer than 20 items. Otherwise execute posts the signed
 * parameters through RequestHelper, and complete ends the refresh.
 */
package com.belmelio.community.presenter;

import android.content.Context;

import com.google.common.collect.Maps;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.community.adapter.RootBaseAdapter;
import com.belmelio.community.model.Params;
import com.belmelio.community.utils.AdLog;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;

import java.util.List;
import java.util.Map;

/**
 * 通过url访问获取数据（加载更多）
 */
public class GeneralLoadMoreTask {
    protected Map<String, Object> map = Maps.newHashMap();
    protected String url;
    protected String listKey;
    private AdLog logger;
    protected SharedPrefHelper mPrefHelper;
    protected RequestHelper mRequestResponse;
    protected DialogHelper mDialogHelper;
    private ProgressDialogHelper mProgressDialogHelper;
    protected PullToRefreshListView mListView;
    protected RootBaseAdapter mAdapter;
    /**
     * Next page to request. It starts at 2 and only advances when a request returns items, so an
     * empty or failed reply asks for the same page again next time.
     */
    private int mPage;
    /**
     * Item count of the last fetched page. The initial 1000 only lets the under-20 check pass
     * before the first fetch.
     */
    protected int mSize;
    /**
     * Size of the first page, set through replace_two. It stays 0 until then, and while it is
     * under 20 execute fetches nothing.
     */
    protected int sSize;

    public GeneralLoadMoreTask(Context context, PullToRefreshListView listView, RootBaseAdapter adapter) {
        this.mDialogHelper = new DialogHelper(context);
        this.mListView = listView;
        this.mAdapter = adapter;
        this.mPrefHelper = new SharedPrefHelper(context);
        this.mRequestResponse = new RequestHelper(context);
        this.mProgressDialogHelper = new ProgressDialogHelper(context);
        this.logger = AdLog.clog();
        this.mPage = 2;
        this.mSize = 1000;
    }

    /**
     * The map is kept by reference, so the page entry that execute writes into it also shows up in
     * the caller's map.
     */
    public void replace(String url, String listKey, Map<String, Object> map) {
        this.url = url;
        this.listKey = listKey;
        this.map = map;
    }

    /**
     * 记录首次加载的条数，达到20条才继续加载更多
     */
    public void replace_two(int size) {
        this.sSize = size;
    }

    /**
     * Starts paging over: the page and the last page's size are reset.
     */
    public void restart() {
        mPage = 2;
        mSize = 1000;
    }

    public void execute() {
        // Example: with sSize 20, a fetched page of 15 items sets mSize to 15 and mPage to 3. The
        // next call sees 15, which is under 20, and only shows the all-loaded toast.
        if (sSize < 20 || mSize < 20) {
            complete("数据全部加载完成！");
        } else {
            mProgressDialogHelper.loading();
            map.put("page", mPage);
            List<Params> params = Converter.listAddSign(map);

            mRequestResponse.verify(params, url, new RequestHelper.OnResultListener() {
                @Override
                public void resultHandle(int responseMode, Map<String, Object> mBody) {
                    mProgressDialogHelper.dismiss();
                    switch (responseMode) {
                        case RequestHelper.RESPONSE_SUCCESS:
                            // The list under listKey in the data body is passed through
                            // CheckUtil.reform and parsed into a list of row maps.
                            List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get(listKey)));
                            mSize = resultList.size();
                            logger.i("size:" + mSize);
                            if (mSize == 0) {
                                complete("数据全部加载完成！");
                            } else {
                                mPage++;
                                mAdapter.addAll(resultList);
                                complete(null);
                            }
                            break;
                        // Network, body and server errors all land here. mPage stays unchanged, so
                        // a later pull retries the same page.
                        default:
                            complete("请稍后重试");
                            break;
                    }
                }
            });
        }
    }

    /**
     * A blank msg ends the refresh at once. Otherwise ending the refresh and showing the toast are
     * queued together on the list view's UI thread through post.
     */
    private void complete(final String msg) {
        if (CheckUtil.isBlank(msg)) {
            mListView.onRefreshComplete();
        } else {
            mListView.post(new Runnable() {

                @Override
                public void run() {
                    mListView.onRefreshComplete();
                    mDialogHelper.toastStr(msg);
                }
            });
        }
    }

}
