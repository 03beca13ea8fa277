/*
 * Shows a company's fire-safety record and lets the user edit it one field at a time. The
 * RootActivity hooks set up the collections (initData), bind the rows and value labels (findView),
 * attach click handling (addListener), and start loading (initView). The load fetches
 * "alarm/companyDetail", stores the "companyDetail" map in mMap and fills each label through
 * setText. A row tap opens one of three editors: an action sheet, a numeric CustomDialog, or a
 * child activity whose result arrives in onActivityResult. Edits go to "alarm/updateCompany"
 * through GainRequest or GainRequest_2, and only a success response updates the label and mMap, so
 * later taps reopen editors with the confirmed value.
 */
package com.belmelio.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.CustomDialog;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

import zhangphil.iosdialog.widget.ActionSheetDialog;

/**
 * 消防信息
 */
public class FireMsgActivity extends RootActivity implements View.OnClickListener {
	/**
	 * The 21 tappable rows. Four of them (evacuation plan, key-part picture, fire structure
	 * picture, emergency plan) have no value label and only open a picture viewer. Order does not
	 * matter because onClick dispatches by view id.
	 */
	private List<RelativeLayout> firecontrol_rl;
	/**
	 * Value labels keyed by field name; 17 entries. Every key equals the server field name except
	 * "TvCDMList", so setText and the 1029 result handler look that label up by "TvCDMList" rather
	 * than "CDMList".
	 */
	private Map<String, View> firecontrol_Views;
	/**
	 * Local copy of the company detail. It starts as an empty map, is replaced wholesale when the
	 * load succeeds with a "companyDetail" entry, and afterwards gets single keys put in after
	 * each successful update.
	 */
	private Map<String, Object> mMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_firemsg);
		MyApp.activityList.add(this);
	}

	@Override
	protected void initData() {
		// These must exist before findView runs, since findView fills firecontrol_Views and
		// firecontrol_rl directly.
		mMap = Maps.newHashMap();
		firecontrol_Views = Maps.newHashMap();
		firecontrol_rl = Lists.newArrayList();
	}

	@Override
	protected boolean receiveData() {
		// No Intent extras are read; the company id comes from mPrefHelper instead.
		return true;
	}

	@Override
	protected void findView() {
		// Each lookup is stored as a plain View and cast to TextView at use, so the layout ids
		// must keep pointing at TextViews.
		firecontrol_Views.put("IsPerConcentrated", findViewById(R.id.tv_company_IsPerConcentrated));
		firecontrol_Views.put("IsWorkConcentrated", findViewById(R.id.tv_company_IsWorkConcentrated));
		firecontrol_Views.put("IsHypogee", findViewById(R.id.tv_company_IsHypogee));
		firecontrol_Views.put("IsTallBuilding", findViewById(R.id.tv_company_IsTallBuilding));
		firecontrol_Views.put("HasPaintCoatoven", findViewById(R.id.tv_company_HasPaintCoatoven));
		firecontrol_Views.put("PassageCount", findViewById(R.id.tv_company_PassageCount));
		firecontrol_Views.put("FireliftCount", findViewById(R.id.tv_company_FireliftCount));
		firecontrol_Views.put("StairwayCount", findViewById(R.id.tv_company_StairwayCount));
		firecontrol_Views.put("ExitCount", findViewById(R.id.tv_company_ExitCount));
		firecontrol_Views.put("ExtinguisherNum", findViewById(R.id.tv_company_ExtinguisherNum));
		firecontrol_Views.put("PriBiz", findViewById(R.id.tv_company_PriBiz));
		firecontrol_Views.put("FireFacility", findViewById(R.id.tv_company_FireFacility));
		firecontrol_Views.put("DustType", findViewById(R.id.tv_company_DustType));
		firecontrol_Views.put("RiskGas", findViewById(R.id.tv_company_RiskGas));
		firecontrol_Views.put("Acceptance", findViewById(R.id.tv_company_Acceptance));
		firecontrol_Views.put("TvCDMList", findViewById(R.id.tv_company_CDMList));
		firecontrol_Views.put("IsHighRiskSrc", findViewById(R.id.tv_company_IsHighRiskSrc));

		firecontrol_rl.add((RelativeLayout) findViewById(R.id.rl_company_IsPerConcentrated));
		firecontrol_rl.add((RelativeLayout) findViewById(R.id.rl_company_IsWorkConcentrated));
		firecontrol_rl.add((RelativeLayout) findViewById(R.id.rl_company_IsHypogee));
		firecontrol_rl.add((RelativeLayout) findViewById(R.id.rl_company_IsTallBuilding));
		firecontrol_rl.add((RelativeLayout) findViewById(R.id.rl_company_HasPaintCoatoven));
		firecontrol_rl.add((RelativeLayout) findViewById(R.id.rl_company_PassageCount));
		firecontrol_rl.add((RelativeLayout) findViewById(R.id.rl_company_FireliftCount));
		firecontrol_rl.add((RelativeLayout) findViewById(R.id.rl_company_StairwayCount));
		firecontrol_rl.add((RelativeLayout) findViewById(R.id.rl_company_ExitCount));
		firecontrol_rl.add((RelativeLayout) findViewById(R.id.rl_company_ExtinguisherNum));
		firecontrol_rl.add((RelativeLayout) findViewById(R.id.rl_company_PriBiz));
		firecontrol_rl.add((RelativeLayout) findViewById(R.id.rl_company_FireFacility));
		firecontrol_rl.add((RelativeLayout) findViewById(R.id.rl_company_DustType));
		firecontrol_rl.add((RelativeLayout) findViewById(R.id.rl_company_RiskGas));
		firecontrol_rl.add((RelativeLayout) findViewById(R.id.rl_company_Acceptance));
		firecontrol_rl.add((RelativeLayout) findViewById(R.id.rl_company_CDMList));
		firecontrol_rl.add((RelativeLayout) findViewById(R.id.rl_company_IsHighRiskSrc));
		firecontrol_rl.add((RelativeLayout) findViewById(R.id.rl_company_EvacuatePlan));
		firecontrol_rl.add((RelativeLayout) findViewById(R.id.rl_company_ImppartPic));
		firecontrol_rl.add((RelativeLayout) findViewById(R.id.rl_company_FireStruPic));
		firecontrol_rl.add((RelativeLayout) findViewById(R.id.rl_company_EmergencyPlan));
	}

	@Override
	protected void addListener() {
		// All rows share this activity as listener; onClick tells them apart by id.
		for (int i = 0; i < firecontrol_rl.size(); i++) {
			firecontrol_rl.get(i).setOnClickListener(this);
		}
	}

	@Override
	protected void initView() {
		setTitle("消防信息");

		// The detail request is started here, so the labels keep their layout text until the
		// response arrives.
		GainRequest();
	}

	/**
	 * 消防信息
	 */
	private void GainRequest() {
		// Loads the company detail. The signed parameter list is built by Converter.listAddSign
		// from the token, appkey "1" and the org id. This read sends the id as "companyId", while
		// the update requests send the same value as "orgId".
		showLoading();
		String url = "alarm/companyDetail";
		Map<String, Object> map = Maps.newHashMap();
		map.put("accesstoken", mPrefHelper.getAccesstoken());
		map.put("appkey", "1");
		map.put("companyId", mPrefHelper.getOrgIDStr());
		List<Params> params = Converter.listAddSign(map);
		mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody) {
				// The progress indicator is dismissed before branching, so both success and
				// failure clear it.
				dismissProgressDialog();
				switch (responseMode) {
					case RequestHelper.RESPONSE_SUCCESS:
						// Without "companyDetail", mMap keeps its earlier contents (empty on first
						// load) and no label changes.
						if (mBody.containsKey("companyDetail")) {
							mMap = (Map<String, Object>) mBody.get("companyDetail");

							// View key and data key are the same in every call. The "CDMList" call
							// works only because setText special-cases it to the "TvCDMList"
							// label.
							setText("IsPerConcentrated", "IsPerConcentrated");
							setText("IsWorkConcentrated", "IsWorkConcentrated");
							setText("IsHypogee", "IsHypogee");
							setText("IsTallBuilding", "IsTallBuilding");
							setText("HasPaintCoatoven", "HasPaintCoatoven");
							setText("PassageCount", "PassageCount");
							setText("FireliftCount", "FireliftCount");
							setText("StairwayCount", "StairwayCount");
							setText("ExitCount", "ExitCount");
							setText("ExtinguisherNum", "ExtinguisherNum");
							setText("PriBiz", "PriBiz");
							setText("FireFacility", "FireFacility");
							setText("DustType", "DustType");
							setText("RiskGas", "RiskGas");
							setText("Acceptance", "Acceptance");
							setText("CDMList", "CDMList");
							setText("IsHighRiskSrc", "IsHighRiskSrc");
						}
						break;
					default:
						// Failures show the server's "info" text when present, otherwise a generic
						// retry message.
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
	 * @param viewKey   表格对应的key
	 * @param textKey   Map中的key
	 */
	private void setText(String viewKey, String textKey) {
		// Does nothing when the field is missing from mMap, leaving the current label. Coded
		// fields are mapped to labels, and a code outside the listed values also leaves the label
		// untouched. Example: IsHypogee "1" shows "有", "0" shows "无", and "2" changes nothing.
		if (mMap!=null&&mMap.containsKey(textKey)) {
			TextView tv = null;
			String text;
			// Yes/no fields: 0 maps to 否 and 1 maps to 是.
			if (textKey.equals("IsPerConcentrated") || textKey.equals("IsWorkConcentrated") || textKey.equals("IsHighRiskSrc")) {
				text = CheckUtil.reform(mMap.get(textKey));
				tv = (TextView) firecontrol_Views.get(viewKey);
				if (text.equals("0")) {
					tv.setText("否");
				} else if (text.equals("1")) {
					tv.setText("是");
				}
			} else if (textKey.equals("IsHypogee") || textKey.equals("IsTallBuilding") || textKey.equals("HasPaintCoatoven")) {
				text = CheckUtil.reform(mMap.get(textKey));
				tv = (TextView) firecontrol_Views.get(viewKey);
				if (text.equals("0")) {
					tv.setText("无");
				} else if (text.equals("1")) {
					tv.setText("有");
				}
			} else if (textKey.equals("PriBiz")) {
				text = CheckUtil.reform(mMap.get(textKey));
				tv = (TextView) firecontrol_Views.get(viewKey);
				if (text.equals("1")) {
					tv.setText("生产原材料和成品不燃、难燃");
				} else if (text.equals("2")) {
					tv.setText("生产原材料和成品可燃固体");
				} else if (text.equals("3")) {
					tv.setText("生产原材料和成品为可燃物品");
				}
			} else if (textKey.equals("Acceptance")) {
				text = CheckUtil.reform(mMap.get(textKey));
				tv = (TextView) firecontrol_Views.get(viewKey);
				if (text.equals("1")) {
					tv.setText("有主体及装修备案");
				} else if (text.equals("2")) {
					tv.setText("有主体备案，无装修备案");
				} else if (text.equals("3")) {
					tv.setText("无备案");
				}
			} else if (textKey.equals("CDMList")) {
				tv = (TextView) firecontrol_Views.get("TvCDMList");
				tv.setText("是");
			} else {
				text = CheckUtil.reform(mMap.get(textKey));
				tv = (TextView) firecontrol_Views.get(viewKey);
				tv.setText(text);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on row id. Coded fields open an action sheet (next_two), counts open an input
		// dialog (next), list and acceptance fields start child activities, and picture rows open
		// PictureActivity. Every child activity has its own request code, handled in
		// onActivityResult.
		switch (v.getId()) {
			case R.id.rl_company_IsPerConcentrated:
				next_two("IsPerConcentrated", "人员密集场所");
				break;
			case R.id.rl_company_IsWorkConcentrated:
				next_two("IsWorkConcentrated", "劳动密集场所");
				break;
			case R.id.rl_company_IsHypogee:
				next_two("IsHypogee", "地下建筑");
				break;
			case R.id.rl_company_IsTallBuilding:
				next_two("IsTallBuilding", "高层建筑");
				break;
			case R.id.rl_company_HasPaintCoatoven:
				next_two("HasPaintCoatoven", "涂层烘干室");
				break;
			case R.id.rl_company_PassageCount:
				// The current label text is passed so the dialog opens prefilled. The values 4 and
				// 2 are handed to CustomDialog unchanged.
				next("PassageCount", "消防车道", 4, 2, ((TextView) firecontrol_Views.get("PassageCount")).getText().toString());
				break;
			case R.id.rl_company_FireliftCount:
				next("FireliftCount", "消防电梯", 4, 2, ((TextView) firecontrol_Views.get("FireliftCount")).getText().toString());
				break;
			case R.id.rl_company_StairwayCount:
				next("StairwayCount", "疏散楼梯", 4, 2, ((TextView) firecontrol_Views.get("StairwayCount")).getText().toString());
				break;
			case R.id.rl_company_ExitCount:
				next("ExitCount", "安全出口", 4, 2, ((TextView) firecontrol_Views.get("ExitCount")).getText().toString());
				break;
			case R.id.rl_company_ExtinguisherNum:
				next("ExtinguisherNum", "灭火器", 4, 2, ((TextView) firecontrol_Views.get("ExtinguisherNum")).getText().toString());
				break;
			case R.id.rl_company_PriBiz:
				next_two("PriBiz", "火灾载荷情况");
				break;
			case R.id.rl_company_FireFacility:
				// The same AddFireFacilityActivity serves three fields, told apart by "type" ("1"
				// here, "2" for dust, "3" for gas). It gets the full option list as "basedata" and
				// the current selection as "truedata". The result returns as 1027, 2002 or 2003.
				String str2 = CheckUtil.reform(mMap.get("FireFacility"));
				String str3 = "消防栓,烟感,手报,温感,稳压泵,消防水池,视频监控,防火卷帘,消防广播,防排烟系统,消防加压泵,消防控制室,自动喷淋系统";
				doFilter_Avtivity2("type", "basedata", "truedata", "1", str3, str2,AddFireFacilityActivity.class, 1027);
				break;
			case R.id.rl_company_DustType:
				String str4 = CheckUtil.reform(mMap.get("DustType"));
				String str5 = "镁,铝,铁,锌,碳,硫磺,木屑,胶木灰,煤粉,染料,塑料粉尘,植物纤维,烟草粉尘,糖,面粉,奶粉,鱼粉,淀粉,茶叶粉末,有机合成药品的中间体";
				doFilter_Avtivity2("type", "basedata", "truedata", "2", str5, str4,AddFireFacilityActivity.class, 2002);
				break;
			case R.id.rl_company_RiskGas:
				String str6 = CheckUtil.reform(mMap.get("RiskGas"));
				String str7 = "氢气,甲烷,乙烯,一氧化碳,丙烷,乙炔";
				doFilter_Avtivity2("type", "basedata", "truedata", "3", str7, str6,AddFireFacilityActivity.class, 2003);
				break;
			case R.id.rl_company_Acceptance:
				// A missing field defaults to an empty string. Here toString is used directly
				// rather than CheckUtil.reform.
				String mAcceptance = "";
				if (mMap.containsKey("Acceptance")) {
					mAcceptance = mMap.get("Acceptance").toString();
				}
				String mAcceptPic = "";
				if (mMap.containsKey("AcceptPic")) {
					mAcceptPic = mMap.get("AcceptPic").toString();
				}
				doFilter_Avtivity3("Acceptance","AcceptPic", mAcceptance,mAcceptPic, AddAcceptanceActivity.class, 1028);
				break;
			case R.id.rl_company_CDMList:
				// The stored CDM list is passed to AddCDMListActivity as a string; the updated
				// list comes back under request code 1029.
				String mCDMList = CheckUtil.reform(mMap.get("CDMList"));
				doFilter_Avtivity("CDMList", mCDMList, AddCDMListActivity.class, 1029);
				break;
			case R.id.rl_company_IsHighRiskSrc:
				next_two("IsHighRiskSrc", "是否构成重大危险源");
				break;
			case R.id.rl_company_EvacuatePlan:
				// Each picture row sends its stored URL; a new URL returns under 1030 to 1033.
				doFilter_Picture(mMap.get("EvacuatePlan"), 1030);
				break;
			case R.id.rl_company_ImppartPic:
				doFilter_Picture(mMap.get("ImppartPic"), 1031);
				break;
			case R.id.rl_company_FireStruPic:
				doFilter_Picture(mMap.get("FireStruPic"), 1032);
				break;
			case R.id.rl_company_EmergencyPlan:
				doFilter_Picture(mMap.get("EmergencyPlan"), 1033);
				break;
		}
	}

	/**
	 * Builds a cancelable action sheet for one coded field. Each item calls GainRequest with the
	 * server key, the code to store, the label to show and the target TextView. Example: choosing
	 * 有 for IsTallBuilding sends IsTallBuilding=1 and sets the label to 有 on success. A str
	 * matching no branch shows nothing.
	 */
	private void next_two(final String str, String title) {
		if (str.equals("IsPerConcentrated")) {
			new ActionSheetDialog(FireMsgActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(true).setTitle(title)
					.addSheetItem("是", ActionSheetDialog.SheetItemColor.Gray,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									GainRequest("isPerConcentrated", "1", "是", firecontrol_Views.get("IsPerConcentrated"));
								}
							}).addSheetItem("否", ActionSheetDialog.SheetItemColor.Gray,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							GainRequest("isPerConcentrated", "0", "否", firecontrol_Views.get("IsPerConcentrated"));
						}
					}).show();
		} else if (str.equals("IsWorkConcentrated")) {
			new ActionSheetDialog(FireMsgActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(true).setTitle(title)
					.addSheetItem("是", ActionSheetDialog.SheetItemColor.Gray,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									GainRequest("isWorkConcentrated", "1", "是", firecontrol_Views.get("IsWorkConcentrated"));
								}
							}).addSheetItem("否", ActionSheetDialog.SheetItemColor.Gray,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							GainRequest("isWorkConcentrated", "0", "否", firecontrol_Views.get("IsWorkConcentrated"));
						}
					}).show();
		} else if (str.equals("IsHypogee")) {
			new ActionSheetDialog(FireMsgActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(true).setTitle(title)
					.addSheetItem("有", ActionSheetDialog.SheetItemColor.Gray,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									GainRequest("IsHypogee", "1", "有", firecontrol_Views.get("IsHypogee"));
								}
							}).addSheetItem("无", ActionSheetDialog.SheetItemColor.Gray,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							GainRequest("IsHypogee", "0", "无", firecontrol_Views.get("IsHypogee"));
						}
					}).show();
		} else if (str.equals("IsTallBuilding")) {
			new ActionSheetDialog(FireMsgActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(true).setTitle(title)
					.addSheetItem("有", ActionSheetDialog.SheetItemColor.Gray,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									GainRequest("IsTallBuilding", "1", "有", firecontrol_Views.get("IsTallBuilding"));
								}
							}).addSheetItem("无", ActionSheetDialog.SheetItemColor.Gray,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							GainRequest("IsTallBuilding", "0", "无", firecontrol_Views.get("IsTallBuilding"));
						}
					}).show();
		} else if (str.equals("HasPaintCoatoven")) {
			new ActionSheetDialog(FireMsgActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(true).setTitle(title)
					.addSheetItem("有", ActionSheetDialog.SheetItemColor.Gray,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									GainRequest("HasPaintCoatoven", "1", "有", firecontrol_Views.get("HasPaintCoatoven"));
								}
							}).addSheetItem("无", ActionSheetDialog.SheetItemColor.Gray,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							GainRequest("HasPaintCoatoven", "0", "无", firecontrol_Views.get("HasPaintCoatoven"));
						}
					}).show();
		} else if (str.equals("PriBiz")) {
			new ActionSheetDialog(FireMsgActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(true).setTitle(title)
					.addSheetItem("原料(货物)或产品(成品)不燃、难燃", ActionSheetDialog.SheetItemColor.Gray,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									GainRequest("PriBiz", "1", "原料(货物)或产品(成品)不燃、难燃", firecontrol_Views.get("PriBiz"));
								}
							}).addSheetItem("产品(成品)和原料(货物)为可燃固体", ActionSheetDialog.SheetItemColor.Gray,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							GainRequest("PriBiz", "2", "产品(成品)和原料(货物)为可燃固体", firecontrol_Views.get("PriBiz"));
						}
					}).addSheetItem("产品(成品)和原料(货物)为易燃物品", ActionSheetDialog.SheetItemColor.Gray,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							GainRequest("PriBiz", "3", "产品(成品)和原料(货物)为易燃物品", firecontrol_Views.get("PriBiz"));
						}
					}).show();
		} else if (str.equals("IsHighRiskSrc")) {
			new ActionSheetDialog(FireMsgActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(true).setTitle(title)
					.addSheetItem("是", ActionSheetDialog.SheetItemColor.Gray,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									GainRequest("IsHighRiskSrc", "1", "是", firecontrol_Views.get("IsHighRiskSrc"));
								}
							}).addSheetItem("否", ActionSheetDialog.SheetItemColor.Gray,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							GainRequest("IsHighRiskSrc", "0", "否", firecontrol_Views.get("IsHighRiskSrc"));
						}
					}).show();
		}
	}

	/**
	 * Input dialog for the count fields. The final str and the dialog are captured by the listener
	 * below.
	 */
	private void next(final String str, String title, final int num, final int type, String content) {
		// The "暂无" placeholder label is cleared so the dialog does not start with it as the value.
		if (content.equals("暂无")) {
			content = "";
		}
		final CustomDialog customDialog = new CustomDialog(FireMsgActivity.this, title,
				"确定", "取消", num, type, content);
		customDialog.show();
		customDialog.setClicklistener(new CustomDialog.ClickListenerInterface() {
			@Override
			public void doConfirm(String content) {
				// The dialog closes before validation, so empty input just shows a toast and the
				// user has to tap the row again.
				customDialog.dismiss();
				if (CheckUtil.isEmptyForJson(content)) {
					mDialogHelper.toastStr("请输入值");
				} else {
					// The entered text is both the stored value and the label, so typing 3 for
					// ExitCount sends ExitCount=3 and shows "3".
					if (str.equals("PassageCount")) {
						GainRequest("PassageCount", content, content, firecontrol_Views.get("PassageCount"));
					} else if (str.equals("FireliftCount")) {
						GainRequest("FireliftCount", content, content, firecontrol_Views.get("FireliftCount"));
					} else if (str.equals("StairwayCount")) {
						GainRequest("StairwayCount", content, content, firecontrol_Views.get("StairwayCount"));
					} else if (str.equals("ExitCount")) {
						GainRequest("ExitCount", content, content, firecontrol_Views.get("ExitCount"));
					} else if (str.equals("ExtinguisherNum")) {
						GainRequest("ExtinguisherNum", content, content, firecontrol_Views.get("ExtinguisherNum"));
					}
				}
			}

			@Override
			public void doCancel() {
				customDialog.dismiss();
			}
		});
	}

	/**
	 * 跳转 组
	 *
	 * @param strKey  key
	 * @param str     value
	 * @param toClass 要跳转的类
	 */
	private void doFilter_Avtivity(String strKey, String str, Class<?> toClass, int requestCode) {
		// Starts toClass with one string extra; the result comes back to onActivityResult under
		// requestCode.
		Intent intent = new Intent(mContext, toClass);
		intent.putExtra(strKey, str);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 跳转 组
	 *
	 * @param strKey1  key
	 * @param str1     value
	 * @param toClass2 要跳转的类
	 */
	private void doFilter_Avtivity2(String strKey1, String strKey2, String strKey3, String str1, String str2, String str3, Class<?> toClass2, int requestCode) {
		// Same as doFilter_Avtivity but carries three key/value extras, paired in order: strKey1
		// with str1, and so on.
		Intent intent = new Intent(mContext, toClass2);
		intent.putExtra(strKey1, str1);
		intent.putExtra(strKey2, str2);
		intent.putExtra(strKey3, str3);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 跳转 组
	 * 有4个传值需要赋值
	 */
	private void doFilter_Avtivity3(String strKey1,String strKey2, String str1, String str2,Class<?> toClass2, int requestCode) {
		// Carries two key/value extras; used for the acceptance code and its picture.
		Intent intent = new Intent(mContext, toClass2);
		intent.putExtra(strKey1, str1);
		intent.putExtra(strKey2, str2);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 查看大图 类
	 *
	 * @param requestCode 参数
	 */
	private void doFilter_Picture(Object picture, int requestCode) {
		// The picture value goes through CheckUtil.reform before being sent as "url". "num" is
		// always 5 here.
		String str = CheckUtil.reform(picture);
		Intent intent = new Intent(mContext, PictureActivity.class);
		intent.putExtra("url", str);
		intent.putExtra("num", 5);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every branch acts only on RESULT_OK, so any other result code changes nothing. super is
		// called afterwards for every request code.
		logger.i(requestCode);
		switch (requestCode) {
			case 1027:// 消防设施
				switch (resultCode) {
					case RESULT_OK:
						// The selection activity returns the chosen value under "data"; it is used
						// as both the stored value and the label.
						String firefacility = data.getStringExtra("data");
						logger.i("筛选条件：" + firefacility);
						GainRequest("FireFacility", firefacility, firefacility, firecontrol_Views.get("FireFacility"));
						break;
				}
				break;
			case 1028:// 验收
				switch (resultCode) {
					case RESULT_OK:
						String mAcceptance = data.getStringExtra("Acceptance");
						String mAcceptPic = data.getStringExtra("AcceptPic");
						String show = "";
						// Uses the same code-to-label table as setText. Any other code gives an
						// empty label, while the code and picture are still sent together through
						// GainRequest_2.
						if (mAcceptance.equals("1")) {
							show = "有主体及装修备案";
						} else if (mAcceptance.equals("2")) {
							show = "有主体备案，无装修备案";
						} else if (mAcceptance.equals("3")) {
							show = "无备案";
						}
						GainRequest_2("Acceptance",mAcceptance,"AcceptPic",mAcceptPic, show, firecontrol_Views.get("Acceptance"));
						break;
				}
				break;
			case 1029:
				switch (resultCode) {
					case RESULT_OK:
						String strCDM = data.getStringExtra("updataCDM");
						logger.i("筛选条件：" + strCDM);
						// No server request is made for CDM changes. Only mMap and the label are
						// updated locally: 是 if the parsed list has at least one entry, otherwise
						// 否.
						List<Map<String, Object>> CDMList = Converter.string2ListMap(strCDM);
						mMap.put("CDMList", strCDM);
						TextView tv = (TextView) firecontrol_Views.get("TvCDMList");
						if (CDMList.size() > 0) {
							tv.setText("是");
						} else {
							tv.setText("否");
						}
						break;
				}
				break;
			case 1030:// 疏散示意图
				switch (resultCode) {
					case RESULT_OK:
						String headUrl = data.getStringExtra("headUrl");
						// Picture fields have no label, so view is null and show is empty; a
						// success response only updates mMap. A blank URL is dropped inside
						// GainRequest.
						GainRequest("EvacuatePlan", headUrl, "", null);
						break;
				}
				break;
			case 1031:
				switch (resultCode) {
					case RESULT_OK:
						String headUrl = data.getStringExtra("headUrl");
						GainRequest("ImppartPic", headUrl, "", null);
						break;
				}
				break;
			case 1032:
				switch (resultCode) {
					case RESULT_OK:
						String headUrl = data.getStringExtra("headUrl");
						GainRequest("FireStruPic", headUrl, "", null);
						break;
				}
				break;
			case 1033:// 应急预案
				switch (resultCode) {
					case RESULT_OK:
						String headUrl = data.getStringExtra("headUrl");
						GainRequest("EmergencyPlan", headUrl, "", null);
						break;
				}
				break;
			case 2002:
				// 可燃粉尘
				switch (resultCode) {
					case RESULT_OK:
						String dusttype = data.getStringExtra("data");
						logger.i("筛选条件：" + dusttype);
						GainRequest("DustType", dusttype, dusttype, firecontrol_Views.get("DustType"));
						break;
				}
				break;
			case 2003:
				// 危险气体
				switch (resultCode) {
					case RESULT_OK:
						String riskgas = data.getStringExtra("data");
						logger.i("筛选条件：" + riskgas);
						GainRequest("RiskGas", riskgas, riskgas, firecontrol_Views.get("RiskGas"));
						break;
				}
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 更新单位信息
	 *
	 * @param key       key
	 * @param str       不显示的字段
	 * @param show      显示的字段
	 * @param view      控件
	 */
	private void GainRequest(final String key, final String str, final String show, final View view) {
		// Updates one field. A blank value sends nothing and shows no message, which silently
		// ignores empty selections and picture results.
		if (!CheckUtil.isBlank(str)) {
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
							// A null view (picture fields) skips the label update.
							if (view != null) {
								TextView tv = (TextView) view;
								tv.setText(show);
							}
							// mMap changes only after the server accepts the change, so a failed
							// update leaves the old value for the next editor to show.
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
	}

	/**
	 * 更新单位信息
	 * 有4个条件需要赋值
	 *
	 * @param key1       key
	 * @param str1       不显示的字段
	 * @param show       显示的字段
	 * @param view       控件
	 */
	private void GainRequest_2(final String key1,final String str1, final String key2, final String str2, final String show, final View view) {
		// Updates two fields in one request. Unlike GainRequest, there is no blank check, so empty
		// values are sent too.
		showLoading();
		String url = "alarm/updateCompany";
		Map<String, Object> map = Maps.newHashMap();
		map.put("accesstoken", mPrefHelper.getAccesstoken());
		map.put("appkey", "1");
		map.put("orgId", mPrefHelper.getOrgIDStr());
		map.put(key1, str1);
		map.put(key2, str2);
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
						// Both keys are cached together, keeping the acceptance code and its
						// picture in step in mMap.
						mMap.put(key1, str1);
						mMap.put(key2, str2);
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
