/*
 * Shows a fragment tab listing supervision-check records in pages, with a heading that reports the
 * row count. onCreateView hides both action buttons, builds FormFiveAdapter and a
 * GeneralLoadMoreTask over the list, then calls lazyLoad, which requests data only once the
 * fragment is prepared and visible. GainRequest builds the first-page query with optional filters
 * and hands the same url, key and map to the load-more task before sending. On success it reports
 * the row count back to the task, which pull-up runs for later pages.
 */
package com.belmelio.community.fragment;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.community.adapter.FormFiveAdapter;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.GeneralLoadMoreTask;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

public class MainTab05 extends LazyFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private GeneralLoadMoreTask mLoadMoreTask;
	private FormFiveAdapter mAdapter;
	private View view;
	private PullToRefreshListView mListView;
	private List<Map<String, Object>> mList;


	private View tvNotice;
	private Button btn_monitor_add, btn_monitor_history;
	private LinearLayout operationsBar_top;
	private TextView tv_monitor;

	/**
	 * Set only after views, adapter and load-more task exist; lazyLoad returns early while it is
	 * false.
	 */
	private boolean isPrepared;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_universal_list, container, false);

		findView();
		addListener();
		initView();
		isPrepared = true;
		lazyLoad();

		return view;
	}

	private void findView() {
		//禁止左滑
		DrawerLayout drawerLayout = (DrawerLayout) view.findViewById(R.id.drawerLayout);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		tvNotice = view.findViewById(R.id.iv_universal_nodata);
        mListView = (PullToRefreshListView) view.findViewById(R.id.lv_universal_list);

		operationsBar_top = (LinearLayout) view.findViewById(R.id.ll_universal_top);
		tv_monitor = (TextView) operationsBar_top.findViewById(R.id.tv_monitor);
		btn_monitor_add = (Button) operationsBar_top.findViewById(R.id.btn_monitor_add);
		btn_monitor_history = (Button) operationsBar_top.findViewById(R.id.btn_monitor_history);
		// Both buttons are hidden, so addListener attaches no click listener.
		btn_monitor_add.setVisibility(View.GONE);
		btn_monitor_history.setVisibility(View.GONE);

	}

	private void addListener() {
		mListView.setOnRefreshListener(this);
	}

	private void initView() {

		mList = Lists.newArrayList();
		mAdapter = new FormFiveAdapter(mContext, mList);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setAdapter(mAdapter);
		// The load-more task wraps the same list view and adapter, and GainRequest must not run
		// before it exists.
		mLoadMoreTask = new GeneralLoadMoreTask(mContext, mListView, mAdapter);

		operationsBar_top.setVisibility(View.VISIBLE);
	}

	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible) {
			return;
		}
		setTitle("监督检查");
		// Empty strings and a state of 0 mean no filter, so this loads the unfiltered first page.
		GainRequest("1", "", "", "", "", "", 0);
	}

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		GainRequest("2", "", "", "", "", "", 0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up runs the load-more task and at once posts the end of the refresh animation.
		mLoadMoreTask.execute();
		mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.onRefreshComplete();
            }
        });
	}

	/**
	 * Each empty string and a zero state leave their key out of the query. Example: a non-empty
	 * orgName with state 2 and empty dates adds only orgName and state to the four base keys.
	 */
	public void GainRequest(final String type, String orgName, String checkDate1, String checkDate2, String closingDate1, String closingDate2, int state) {
		if (type.equals("1")) {
			showLoading();
		}
		String url = "supervise/getSuperCheckList";
		Map<String, Object> map = Maps.newHashMap();
		map.put("accesstoken", mPrefHelper.getAccesstoken());
		map.put("appkey", "1");
		// Always the first page of 20. Later pages come from the load-more task.
		map.put("page", 1);
		map.put("pageSize", 20);
		if (!orgName.equals("")) {
			map.put("orgName", orgName);
		}
		if (!checkDate1.equals("")) {
			map.put("checkDate1", checkDate1);
		}
		if (!checkDate2.equals("")) {
			map.put("checkDate2", checkDate2);
		}
		if (!closingDate1.equals("")) {
			map.put("closingDate1", closingDate1);
		}
		if (!closingDate2.equals("")) {
			map.put("closingDate2", closingDate2);
		}
		if (state != 0) {
			map.put("state", state);
		}

		// The task is pointed at the same url, result key and filter map and is restarted before
		// this request, so later pages follow the current filters.
		mLoadMoreTask.replace(url, "superCheckList", map);
		mLoadMoreTask.restart();
		List<Params> params = Converter.listAddSign(map);

		mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody) {
				// The dialog is dismissed for both types; a pull-down also ends its refresh header
				// on a posted runnable.
				dismissProgressDialog();
				if (type.equals("2")) {
					mListView.post(new Runnable() {
						@Override
						public void run() {
							mListView.onRefreshComplete();
						}
					});
				}
				switch (responseMode) {
					case RequestHelper.RESPONSE_SUCCESS:
						List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get("superCheckList")));
						// The first page's row count, including 0, is passed to the load-more
						// task.
						mLoadMoreTask.replace_two(resultList.size());
						if (resultList.size() == 0) {
							tv_monitor.setText("监管监察记录（共0条数据）");
							tvNotice.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						} else {
							tvNotice.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
							mAdapter.update(resultList);
							// Shows the size of this response, not a server total. For example, a
							// full first page of 20 rows reads 共20条数据.
							tv_monitor.setText("监管监察记录（共" + resultList.size() + "条数据）");
						}
						break;
					default:
						// On any non-success mode the list is hidden, the heading is reset to zero
						// rows, and the server's info text or a generic retry message is toasted.
						tvNotice.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
						tv_monitor.setText("监管监察记录（共0条数据）");
						if (mBody.containsKey("info")) {
							mDialogHelper.toastStr(mBody.get("info").toString());
						} else mDialogHelper.toastStr("请稍后重试");
						break;
				}
			}
		});
	}
}
