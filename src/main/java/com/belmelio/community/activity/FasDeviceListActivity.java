/*
 * Shows a pull-to-refresh list of FAS devices loaded from the device/fasDevList endpoint, with a
 * right-side drawer of filters. GainRequest builds the request map and registers it with
 * GeneralLoadMoreTask, so later pull-up pages reuse the same filters, then fills the adapter and
 * the total-count bar from the response. The drawer's confirm button turns the site text, the two
 * picked dates and the three type toggles into GainRequest arguments. The date fields are filled
 * through a wheel dialog whose day wheel follows the chosen year and month. The toggle flags, the
 * wheel fields and isOpenOrClose are shared between the listeners and the methods that read them.
 */
package com.belmelio.community.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.community.adapter.FasDeviceListAdapter;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.GeneralLoadMoreTask;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.ui.adapter.NumericWheelAdapter;
import com.belmelio.community.ui.widget.OnWheelChangedListener;
import com.belmelio.community.ui.widget.WheelView;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.quasarel.community.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class FasDeviceListActivity extends RootActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Backing list handed to FasDeviceListAdapter in initView; the adapter is refreshed through
	 * update() rather than by touching this list here.
	 */
	private List<Map<String, Object>> mList;
	private PullToRefreshListView mListView;
	private View tvNotice;
	private GeneralLoadMoreTask mLoadMoreTask;
	/**
	 * Status name from the launching intent, sent as statusName on every request; it may be null
	 * if the intent has no "type" extra.
	 */
	private String type;
	private FasDeviceListAdapter mAdapter;
	private DrawerLayout drawerLayout;
	private LinearLayout rlRight;
	/**
	 * True while the filter drawer is closed; openOrClose and the confirm button keep it in step
	 * with the drawer.
	 */
	private boolean isOpenOrClose = true;
	private View deviceView;
	/**
	 * Assigned inside initDeviceView, so findView must call that before reading its layout params.
	 */
	private LinearLayout contentLayout;
	private TextView count;
	private View view_count;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_universal_list);
		MyApp.activityList.add(this);
	}

	@Override
	protected void initData() {
		mList = Lists.newArrayList();
	}

	@Override
	protected boolean receiveData() {
		type = getIntent().getStringExtra("type");
		return true;
	}

	@Override
	protected void findView() {
		// Placeholder shown instead of the list when a request fails or returns no rows.
		tvNotice = findViewById(R.id.iv_universal_nodata);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_universal_list);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		deviceView = findViewById(R.id.deviceView);
		rlRight = (LinearLayout) findViewById(R.id.rlRight);
		initDeviceView();
		// Locking the drawer closed stops swipe gestures from opening it, so it only opens through
		// openOrClose and isOpenOrClose cannot drift from a swipe.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		setIcon(true);
		// Pushes the drawer content down by the status bar height so its top controls are not
		// drawn under the status bar.
		int statusBarHeight = getStatusBarHeight();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
		lp.setMargins(0, statusBarHeight, 0, 0);
		contentLayout.setLayoutParams(lp);
		view_count = findViewById(R.id.view_count);
		count = (TextView) view_count.findViewById(R.id.count);
	}

	@Override
	protected void addListener() {
		mListView.setOnRefreshListener(this);
		// srarch is a view inherited from RootActivity; tapping it toggles the filter drawer.
		srarch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openOrClose();
			}
		});
	}

	@Override
	protected void initView() {
		setTitle("Fas设备列表");
		// Depends on view_count having been found in findView.
		view_count.setVisibility(View.VISIBLE);
		mAdapter = new FasDeviceListAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

		mLoadMoreTask = new GeneralLoadMoreTask(mContext, mListView, mAdapter);
		// First load with every filter empty, so only the token, org, audit level and statusName
		// are sent.
		GainRequest("", "", "", "");

	}

	/**
	 * Each argument is left out of the request when it is the empty string; arguments must not be
	 * null, since equals is called on them.
	 */
	private void GainRequest(String position, String startDate, String endDate, String terType) {
		showLoading();
		String url = "device/fasDevList";
		Map<String, Object> map = Maps.newHashMap();

		map.put("accesstoken", mPrefHelper.getAccesstoken());
		map.put("appkey", "1");
		map.put("orgId", mPrefHelper.getOrgIDStr());
		map.put("auditLevel", mPrefHelper.getAuditLevelStr());
		map.put("statusName", type);
		if (!position.equals("")) {
			map.put("position", position);
		}

		if (!startDate.equals("")) {
			map.put("startDate", startDate);
		}

		if (!endDate.equals("")) {
			map.put("endDate", endDate);
		}

		if (!terType.equals("")) {
			map.put("terType", terType);
		}

		// Hands the same map to the load-more task, so the next pages use the filters of this
		// request.
		mLoadMoreTask.replace(url, "fasDevList", map);
		List<Params> params = Converter.listAddSign(map);
		mRequestHelper.verify(params, url,
				new RequestHelper.OnResultListener() {
					@Override
					public void resultHandle(int responseMode, Map<String, Object> mBody) {
						dismissProgressDialog();

						switch (responseMode) {
							case RequestHelper.RESPONSE_SUCCESS:
								// The device list arrives under the "fasDevList" key, normalised
								// by CheckUtil.reform before parsing.
								List<Map<String, Object>> resultList = Converter
										.string2ListMap(CheckUtil.reform(mBody.get("fasDevList")));
								if (resultList.size() == 0) {
									count.setText("共有0条数据");
									view_count.setVisibility(View.GONE);
									tvNotice.setVisibility(View.VISIBLE);
									mListView.setVisibility(View.GONE);
								} else {
									String total = CheckUtil.reform(mBody.get("total"));
									// A non-empty list with no total still hides the count bar but
									// keeps the list visible.
									if (total.equals("")) {
										count.setText("共有0条数据");
										view_count.setVisibility(View.GONE);
									} else {
										count.setText("共有" + total + "条数据");
										view_count.setVisibility(View.VISIBLE);
									}
									// Tells the load-more task how many rows the first page
									// returned, so it can continue paging from there.
									mLoadMoreTask.replace_two(resultList.size());
									tvNotice.setVisibility(View.GONE);
									mListView.setVisibility(View.VISIBLE);
									mAdapter.update(resultList);
								}
								break;
							// Any non-success mode empties the screen and toasts the server's
							// "info" text, or a generic retry message when it is absent.
							default:
								count.setText("共有0条数据");
								view_count.setVisibility(View.GONE);
								tvNotice.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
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

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down does not reload; it only ends the refresh indicator, posted so it runs after
		// this callback returns.
		mListView.post(new Runnable() {
			@Override
			public void run() {
				mListView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Fetches the next page with the filters last passed to replace, then ends the indicator.
		mLoadMoreTask.execute();
		mListView.post(new Runnable() {
			@Override
			public void run() {
				mListView.onRefreshComplete();
			}
		});
	}

	/**
	 * Wires the filter drawer: three type toggles, two date pickers, reset and confirm. The views
	 * are captured as final locals for the listeners.
	 */
	private void initDeviceView() {
		contentLayout = (LinearLayout) deviceView.findViewById(R.id.contentLayout);
		final EditText installation_site = (EditText) deviceView.findViewById(R.id.installation_site);
		LinearLayout deviceTypeLayout = (LinearLayout) deviceView.findViewById(R.id.deviceTypeLayout);
		deviceTypeLayout.setVisibility(View.VISIBLE);
		final RelativeLayout thalposisLayout = (RelativeLayout) deviceView.findViewById(R.id.thalposisLayout);
		final ImageView thalposis = (ImageView) deviceView.findViewById(R.id.thalposis);

		final RelativeLayout smokeLauout = (RelativeLayout) deviceView.findViewById(R.id.smokeLauout);
		final ImageView smoke = (ImageView) deviceView.findViewById(R.id.smoke);

		final RelativeLayout handbagsLayout = (RelativeLayout) deviceView.findViewById(R.id.handbagsLayout);
		final ImageView handbags = (ImageView) deviceView.findViewById(R.id.handbags);

		final TextView startTime = (TextView) deviceView.findViewById(R.id.startTime);
		final TextView endTime = (TextView) deviceView.findViewById(R.id.endTime);

		Button reset = (Button) deviceView.findViewById(R.id.reset);
		Button confirm = (Button) deviceView.findViewById(R.id.confirm);
		RelativeLayout startTimeLayout = (RelativeLayout) deviceView.findViewById(R.id.startTimeLayout);
		RelativeLayout endTimeLayout = (RelativeLayout) deviceView.findViewById(R.id.endTimeLayout);

		thalposisLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each toggle flips its check image and the matching flag; the flags, not the
				// images, are what confirm reads.
				if (thalposisShow) {
					thalposis.setVisibility(View.GONE);
					thalposisShow = false;
				} else {
					thalposis.setVisibility(View.VISIBLE);
					thalposisShow = true;
				}
			}
		});

		smokeLauout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (smokeShow) {
					smoke.setVisibility(View.GONE);
					smokeShow = false;
				} else {
					smoke.setVisibility(View.VISIBLE);
					smokeShow = true;
				}
			}
		});

		handbagsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (handbagsShow) {
					handbags.setVisibility(View.GONE);
					handbagsShow = false;
				} else {
					handbags.setVisibility(View.VISIBLE);
					handbagsShow = true;
				}
			}
		});

		startTimeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clears the end date whenever a new start is picked, so an end chosen against an
				// older start cannot survive.
				endTime.setText("");
				showDateDialog(startTime, 1, "");
			}
		});

		endTimeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Passes the current start text so the dialog can reject an end that is not after
				// it.
				showDateDialog(endTime, 2, startTime.getText().toString());
			}
		});

		// Restores the initial state: empty text fields and all three types selected.
		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				installation_site.setText("");
				startTime.setText("");
				endTime.setText("");
				thalposis.setVisibility(View.VISIBLE);
				smoke.setVisibility(View.VISIBLE);
				handbags.setVisibility(View.VISIBLE);
				thalposisShow = true;
				smokeShow = true;
				handbagsShow = true;
			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String installationSiteData = installation_site.getText().toString();
				String startTimeData = startTime.getText().toString();
				String endTimeData = endTime.getText().toString();

				// Builds terType from the selected toggles in the fixed order 7, 6, 8. With all
				// selected it becomes "7,6,8"; with only smoke and handbags it is "6,8"; with none
				// it stays "" and terType is left out of the request.
				StringBuffer stringBuffer = new StringBuffer();
				if (thalposisShow) {
					stringBuffer.append("7,");
				}
				if (smokeShow) {
					stringBuffer.append("6,");
				}
				if (handbagsShow) {
					stringBuffer.append("8,");
				}
				String terType = "";
				if (!stringBuffer.toString().equals("")) {
					// Drops the trailing comma left by the last append.
					terType = stringBuffer.substring(0, stringBuffer.length() - 1);
				}
				GainRequest(installationSiteData, startTimeData, endTimeData, terType);
				drawerLayout.closeDrawers();
				// Keeps the flag in step after the drawer is closed here instead of through
				// openOrClose.
				isOpenOrClose = true;
			}
		});
	}

	/**
	 * Opens a full-screen wheel date picker and writes the picked date as yyyy-MM-dd into
	 * textView. A type of 2 marks an end-date pick, checked against startTime when that is
	 * non-empty.
	 */
	private void showDateDialog(final TextView textView, final int type, final String startTime) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window content is replaced with the picker layout.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.datepicker_layout);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		window.setWindowAnimations(R.style.AnimBottom);

		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;
		int curDate = c.get(Calendar.DATE);

		// The year wheel's index is the year minus 1950, matching the 1950 minimum in initYear;
		// the month index is the month minus 1.
		year = (WheelView) window.findViewById(R.id.year);
		initYear();
		month = (WheelView) window.findViewById(R.id.month);
		initMonth();
		day = (WheelView) window.findViewById(R.id.day);
		// The day wheel starts with the number of days in the current month.
		initDay(curYear, curMonth);

		year.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				NumericWheelAdapter numericWheelAdapter =
						(NumericWheelAdapter) day.getViewAdapter();
				// Resizes the day wheel to the length of the month for the newly selected year.
				numericWheelAdapter.setMaxValue(getDay(newValue + 1950, month.getCurrentItem() + 1));
				day.setViewAdapter(numericWheelAdapter);
			}
		});

		month.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				Log.i("data", "====" + oldValue
						+ "===" + newValue);
				int year_num = year.getCurrentItem() + 1950;
				// 获取所选月份的天数，并使 day中数据随之改变
				NumericWheelAdapter numericWheelAdapter =
						(NumericWheelAdapter) day.getViewAdapter();
				numericWheelAdapter.setMaxValue(getDay(year_num, newValue + 1));

				day.setViewAdapter(numericWheelAdapter);
			}
		});

		// Positions the wheels on today's date using the same index offsets.
		year.setCurrentItem(curYear - 1950);
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);

		year.setVisibleItems(7);
		month.setVisibleItems(7);
		day.setVisibleItems(7);

		Button ok = (Button) window.findViewById(R.id.set);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String yearData = String.valueOf(year.getCurrentItem() + 1950);
				String monthData = String.valueOf(month.getCurrentItem() + 1);
				String dayData = String.valueOf(day.getCurrentItem() + 1);
				// Zero-pads single digits, so month index 2 gives "3" and then "03".
				if (monthData.length() == 1) {
					monthData = "0" + monthData;
				}
				if (dayData.length() == 1) {
					dayData = "0" + dayData;
				}
				String time = yearData + "-" + monthData + "-" + dayData;

				// An end date must be strictly later than the start; an equal or earlier one shows
				// a toast and keeps the dialog open.
				if (type == 2 && !startTime.equals("")) {
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					try {
						Date dateStart = df.parse(startTime);
						Date dateEnd = df.parse(time);
						if (dateStart.getTime() >= dateEnd.getTime()) {
							Toast.makeText(RootActivity.mContext, "结束时间不能小于或等于开始时间", Toast.LENGTH_SHORT).show();
						} else {
							textView.setText(time);
							dialog.cancel();
						}
					} catch (Exception e) {
						// If parsing fails, nothing is written and the dialog stays open.
						e.printStackTrace();
					}
				} else {
					textView.setText(time);
					dialog.cancel();
				}

			}
		});

		LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.view_none);
		// Touching the area outside the picker cancels it; returning false leaves the touch
		// unconsumed.
		cancelLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				dialog.cancel();
				return false;
			}
		});
	}

	/**
	 * Wheels of the currently open date dialog, reassigned each time showDateDialog runs and read
	 * by its listeners.
	 */
	private WheelView year, month, day;

	private void initYear() {

		// Years 1950 to 2050; index 0 is 1950, which is why callers add 1950 to getCurrentItem.
		NumericWheelAdapter numericWheelAdapter =
				new NumericWheelAdapter(this, 1950, 2050);

		numericWheelAdapter.setLabel(" 年");
		year.setViewAdapter(numericWheelAdapter);
		year.setCyclic(true);
	}

	private void initMonth() {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, 12, "%02d");

		numericWheelAdapter.setLabel(" 月");
		month.setViewAdapter(numericWheelAdapter);
		month.setCyclic(true);
	}

	private void initDay(int curYear, int curMonth) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, getDay(curYear, curMonth), "%02d");

		numericWheelAdapter.setLabel(" 日");
		day.setViewAdapter(numericWheelAdapter);
		day.setCyclic(true);
	}

	/**
	 * Returns the day count of a month. Years divisible by 4 count as leap, which agrees with the
	 * calendar across the wheel's 1950–2050 range since 2000 is a leap year. A month outside 1 to
	 * 12 falls back to 30.
	 */
	private int getDay(int year, int month) {
		int day = 30;

		boolean flag = false;
		switch (year % 4) {
			case 0:
				flag = true;
				break;
			default:
				flag = false;
				break;
		}
		switch (month) {
			case 1:
				day = 31;
				break;
			case 2:
				day = flag ? 29 : 28;
				break;
			case 3:
				day = 31;
				break;
			case 4:
				day = 30;
				break;
			case 5:
				day = 31;
				break;
			case 6:
				day = 30;
				break;
			case 7:
				day = 31;
				break;
			case 8:
				day = 31;
				break;
			case 9:
				day = 30;
				break;
			case 10:
				day = 31;
				break;
			case 11:
				day = 30;
				break;
			case 12:
				day = 31;
				break;
		}
		return day;
	}

	/**
	 * Opens the rlRight drawer when it is closed and closes all drawers otherwise, flipping
	 * isOpenOrClose to match.
	 */
	public void openOrClose() {
		if (isOpenOrClose) {
			drawerLayout.openDrawer(rlRight);
			isOpenOrClose = false;
		} else {
			drawerLayout.closeDrawers();
			isOpenOrClose = true;
		}
	}

	/**
	 * Selection state of the three type toggles; all start selected, so confirm sends "7,6,8"
	 * unless the user clears some.
	 */
	private boolean thalposisShow = true;
	private boolean smokeShow = true;
	private boolean handbagsShow = true;
}
