/*
 * Builds a form screen that collects the details of one fire extinguisher and sends them to the
 * server as a new device record. Tapping the date fields opens a date picker, and tapping the type
 * and shape fields opens an action sheet; each choice is written into the TextView, and the sheets
 * also store it in a field. Pressing the submit button runs panduan. It first rebuilds AppScope
 * from the four check boxes and then checks each input in a fixed order, stopping at the first
 * failure with a toast. Only when every check passes does GainRequest post the values and close
 * the screen on success.
 */
package com.belmelio.community.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.collect.Maps;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.belmelio.community.utils.DateUtil;
import com.quasarel.community.R;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import zhangphil.iosdialog.widget.ActionSheetDialog;
import zhangphil.iosdialog.widget.ActionSheetDialog.OnSheetItemClickListener;
import zhangphil.iosdialog.widget.ActionSheetDialog.SheetItemColor;

public class AddMhqActivity extends RootActivity implements View.OnClickListener {
	/**
	 * Direction flags for doSelectDate: LEFT opens the picker on the first day of the current
	 * month and RIGHT on today's day.
	 */
	private final static int LEFT=1;
	private final static int RIGHT=2;
	private EditText et_addmhq_FEGNo,et_addmhq_LicenceNo,et_addmhq_MaintOrg,et_addmhq_MaintOrgAddr,et_addmhq_CheckMan,
	et_addmhq_MaintPhone,et_addmhq_Pressure;
	private TextView tv_addmhq_MaintDate,tv_addmhq_NMaintDate,tv_addmhq_UseType,tv_addmhq_ShapeType;
	private Button bt_addmhq_tijiao;
	/**
	 * Both stay null until the user picks an item from the matching action sheet, so the empty
	 * checks in panduan catch a form where nothing was chosen.
	 */
	private String useType,shapeType;
	/**
	 * Rebuilt by setCheckBox on every submit attempt rather than on each check box change, so it
	 * reflects the boxes only as they stand when the button is pressed.
	 */
	private String AppScope;
	private CheckBox cb_addmhq_a,cb_addmhq_b,cb_addmhq_c,cb_addmhq_e;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_addmhq);
	}

	@Override
	protected void initData() {
		// Registers this screen in the shared static activity list held by MyApp.
		MyApp.activityList.add(this);
	}

	@Override
	protected boolean receiveData() {
		return true;
	}

	@Override
	protected void findView() {
		et_addmhq_FEGNo=(EditText)findViewById(R.id.et_addmhq_FEGNo);
		et_addmhq_LicenceNo=(EditText)findViewById(R.id.et_addmhq_LicenceNo);
		et_addmhq_MaintOrg=(EditText)findViewById(R.id.et_addmhq_MaintOrg);
		et_addmhq_MaintOrgAddr=(EditText)findViewById(R.id.et_addmhq_MaintOrgAddr);
		et_addmhq_CheckMan=(EditText)findViewById(R.id.et_addmhq_CheckMan);
		et_addmhq_MaintPhone=(EditText)findViewById(R.id.et_addmhq_MaintPhone);
		et_addmhq_Pressure=(EditText)findViewById(R.id.et_addmhq_Pressure);
		tv_addmhq_MaintDate=(TextView)findViewById(R.id.tv_addmhq_MaintDate);
		tv_addmhq_NMaintDate=(TextView)findViewById(R.id.tv_addmhq_NMaintDate);
		tv_addmhq_UseType=(TextView)findViewById(R.id.tv_addmhq_UseType);
		tv_addmhq_ShapeType=(TextView)findViewById(R.id.tv_addmhq_ShapeType);
		cb_addmhq_a=(CheckBox)findViewById(R.id.cb_addmhq_a);
		cb_addmhq_b=(CheckBox)findViewById(R.id.cb_addmhq_b);
		cb_addmhq_c=(CheckBox)findViewById(R.id.cb_addmhq_c);
		cb_addmhq_e=(CheckBox)findViewById(R.id.cb_addmhq_e);
		
		bt_addmhq_tijiao=(Button)findViewById(R.id.bt_addmhq_tijiao);
	}

	@Override
	protected void addListener() {
		tv_addmhq_MaintDate.setOnClickListener(this);
		tv_addmhq_NMaintDate.setOnClickListener(this);
		tv_addmhq_UseType.setOnClickListener(this);
		tv_addmhq_ShapeType.setOnClickListener(this);
		bt_addmhq_tijiao.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		setTitle("新增灭火器");
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; each case handles one of the five views given this
		// listener in addListener.
		switch (v.getId()) {
		case R.id.tv_addmhq_UseType:
			// Each sheet item sets useType and shows the same label, so the text sent to the
			// server is exactly the label the user picked.
			new ActionSheetDialog(this).builder()
			.setCancelable(true)
			.setTitle("选择种类")
			.setCanceledOnTouchOutside(true)
			.addSheetItem("干粉", SheetItemColor.Gray,new OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					useType="干粉";
					tv_addmhq_UseType.setText(useType);
				}
			}).addSheetItem("二氧化碳", SheetItemColor.Gray,new OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					useType="二氧化碳";
					tv_addmhq_UseType.setText(useType);
				}
			}).addSheetItem("1211", SheetItemColor.Gray,new OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					useType="1211";
					tv_addmhq_UseType.setText(useType);
				}
			}).addSheetItem("泡沫", SheetItemColor.Gray,new OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					useType="泡沫";
					tv_addmhq_UseType.setText(useType);
				}
			}).show();
			break;
		case R.id.tv_addmhq_ShapeType:
			new ActionSheetDialog(this).builder()
			.setCancelable(true)
			.setTitle("选择外形")
			.setCanceledOnTouchOutside(true)
			.addSheetItem("手提", SheetItemColor.Gray,new OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					shapeType="手提";
					tv_addmhq_ShapeType.setText(shapeType);
				}
			}).addSheetItem("推车", SheetItemColor.Gray,new OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					shapeType="推车";
					tv_addmhq_ShapeType.setText(shapeType);
				}
			}).show();
			break;
		case R.id.tv_addmhq_MaintDate:
			doSelectDate(tv_addmhq_MaintDate,LEFT);
			break;
		case R.id.tv_addmhq_NMaintDate:
			// This field also passes LEFT, so its picker opens on the first day of the current
			// month, the same as the maintenance date picker.
			doSelectDate(tv_addmhq_NMaintDate,LEFT);
			break;
		case R.id.bt_addmhq_tijiao:
			panduan();
			break;

		default:
			break;
		}
	}

	// Validates the form fields in order and submits when all are filled in
	private void panduan() {
		// Must run before the AppScope check below, because AppScope is only filled in here from
		// the current check box states.
		setCheckBox();
		String FEGNo=et_addmhq_FEGNo.getText().toString();
		if(CheckUtil.isEmptyForJson(FEGNo)){
			mDialogHelper.toastStr("请输入编号");
			return;
		}
		String LicenceNo=et_addmhq_LicenceNo.getText().toString();
		if(CheckUtil.isEmptyForJson(LicenceNo)){
			mDialogHelper.toastStr("请输入许可证号");
			return;
		}
		// The dates are read back from the TextViews, so they hold whatever string getDateStr last
		// wrote, in yyyy-MM-dd form.
		String MaintDate=tv_addmhq_MaintDate.getText().toString();
		if(CheckUtil.isEmptyForJson(MaintDate)){
			mDialogHelper.toastStr("请输入维修日期");
			return;
		}
		String NMaintDate=tv_addmhq_NMaintDate.getText().toString();
		if(CheckUtil.isEmptyForJson(NMaintDate)){
			mDialogHelper.toastStr("请输入下次维修日期");
			return;
		}
		// A result of -1 or 0 blocks submission; only a later next date lets the dates through.
		if(DateUtil.compare_date(NMaintDate, MaintDate)<1){
			mDialogHelper.toastStr("下次维修日期应比维修日期大");
			return;
		}
		logger.i(DateUtil.compare_date(NMaintDate, MaintDate));
		String MaintOrg=et_addmhq_MaintOrg.getText().toString();
		if(CheckUtil.isEmptyForJson(MaintOrg)){
			mDialogHelper.toastStr("请输入维修单位");
			return;
		}
		String MaintOrgAddr=et_addmhq_MaintOrgAddr.getText().toString();
		if(CheckUtil.isEmptyForJson(MaintOrgAddr)){
			mDialogHelper.toastStr("请输入维修单位地址");
			return;
		}
		String MaintPhone=et_addmhq_MaintPhone.getText().toString();
		if(CheckUtil.isEmptyForJson(MaintPhone)){
			mDialogHelper.toastStr("请输入电话");
			return;
		}
		String Pressure=et_addmhq_Pressure.getText().toString();
		if(CheckUtil.isEmptyForJson(Pressure)){
			mDialogHelper.toastStr("请输入压力");
			return;
		}
		// The raw Pressure string, not this parsed value, is what gets sent to the server; the
		// number is used only for the range check.
		Float mPressure=CheckUtil.checkFloat(Pressure);
		// Both limits are inclusive: "2.5" passes, while "2.6" or "-0.1" shows the range toast and
		// stops the submit.
		if(mPressure<0||mPressure>2.5){
			mDialogHelper.toastStr("压力值范围在0-2.5兆帕之间");
			return;
		}
		String CheckMan=et_addmhq_CheckMan.getText().toString();
		if(CheckUtil.isEmptyForJson(CheckMan)){
			mDialogHelper.toastStr("请输入检验员");
			return;
		}
		if(CheckUtil.isEmptyForJson(useType)){
			mDialogHelper.toastStr("请选择使用种类");
			return;
		}
		if(CheckUtil.isEmptyForJson(shapeType)){
			mDialogHelper.toastStr("请选择外形分类");
			return;
		}
		if(CheckUtil.isEmptyForJson(AppScope)){
			mDialogHelper.toastStr("请选择适用范围");
			return;
		}
		// Reached only after all eleven inputs pass their checks, so every argument is non-empty
		// at this point.
		GainRequest(FEGNo,LicenceNo,MaintDate,NMaintDate,
				MaintOrg,MaintOrgAddr,MaintPhone,Pressure,CheckMan,useType,
				shapeType,AppScope);
	}

	private void GainRequest(String fEGNo, String licenceNo,
			String maintDate, String nMaintDate, String maintOrg,
			String maintOrgAddr, String maintPhone, String pressure,
			String checkMan, String useType2, String shapeType2, String appScope2) {
		showLoading();
		String url="device/addExtinguisher";
		Map<String, Object> map=Maps.newHashMap();
		// The access token and org id come from the stored preferences, and appkey is always the
		// constant "1".
		map.put("accesstoken", mPrefHelper.getAccesstoken());
		map.put("appkey", "1");
		map.put("orgId", mPrefHelper.getOrgIDStr());
		map.put("FEGNo", fEGNo);
		map.put("licenceNo", licenceNo);
		map.put("pressure", pressure);
		map.put("useType", useType2);
		map.put("shapeType", shapeType2);
		map.put("appScope", appScope2);
		map.put("maintDate", maintDate);
		map.put("NMaintDate", nMaintDate);
		map.put("maintOrg", maintOrg);
		map.put("maintOrgAddr", maintOrgAddr);
		map.put("checkMan", checkMan);
		map.put("maintPhone", maintPhone);
		// Converter.listAddSign turns the map into the Params list that mRequestHelper.verify
		// takes, along with the relative url.
		List<Params> params=Converter.listAddSign(map);
		mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody) {
				// Closes the loading dialog on every response mode before branching, so a failed
				// request does not leave the spinner showing.
				dismissProgressDialog();
				switch (responseMode) {
				case RequestHelper.RESPONSE_SUCCESS:
					mDialogHelper.toastStr("新增成功");
					// Closes the form only on success; on any other mode the screen stays open
					// with its inputs kept, so the user can correct them and submit again.
					finish();
					break;

				default:
					// Shows the server's own "info" message when the body has one and falls back
					// to a generic retry toast otherwise.
					if(mBody.containsKey("info")){
						mDialogHelper.toastStr(mBody.get("info").toString());
					}else{
						mDialogHelper.toastStr("请稍后重试");
					}
					break;
				}
			}
		});
	}
	
	private void doSelectDate(final TextView tv, int direction) {
		logger.d();
		Calendar calendar = Calendar.getInstance();
		int day;
		// Only the starting day of the picker changes with direction; year and month always come
		// from the current calendar.
		switch (direction) {
		case LEFT:
			day = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
			break;
		case RIGHT:
			day = calendar.get(Calendar.DAY_OF_MONTH);
			break;
		default:
			day = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
			break;
		}
		DatePickerDialog dialog = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// The picker's month is zero-based, so getDateStr adds one before writing
						// the text the validation later reads.
						tv.setText(getDateStr(year, monthOfYear, dayOfMonth));
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), day);
		dialog.show();
	}

	/**
	 * 时间转换字符串
	 */
	private String getDateStr(int year, int month, int day) {
		StringBuffer sb = new StringBuffer();
		sb.append(year);
		sb.append("-");
		// Pads to two digits. Month index 8 becomes "09" and day 7 becomes "07", while index 9
		// becomes "10" with no padding.
		if (month + 1 < 10) {
			sb.append(0);
		}
		sb.append(month + 1);
		sb.append("-");
		if (day < 10) {
			sb.append(0);
		}
		sb.append(day);
		return sb.toString();
	}
	
	private void setCheckBox() {
		boolean cb_a=cb_addmhq_a.isChecked();
		boolean cb_b=cb_addmhq_b.isChecked();
		boolean cb_c=cb_addmhq_c.isChecked();
		boolean cb_e=cb_addmhq_e.isChecked();
		logger.i(cb_a+","+cb_b+","+cb_c+","+cb_e);
		
		// Each checked box adds its letter, and an unchecked box adds nothing.
		String a=cb_a?"A":"";
		String b=cb_b?"B":"";
		String c=cb_c?"C":"";
		String e=cb_e?"E":"";
		
		// The letters are always joined in A, B, C, E order: checking a and c gives "AC", checking
		// all four gives "ABCE", and checking none gives an empty string.
		AppScope=a+b+c+e;
	}
}
