/*
 * Builds the descriptor lists that drive a form of text-input and dropdown rows, and the fixed
 * option lists that fill the dropdowns. The static list `data` holds the rows. preparedData must
 * run first to create it, then addEditText and addSpinner append rows in call order, and getData
 * hands back that same list. Each option getter builds a new list of maps keyed "index" and
 * "value". Every option list starts with a prompt entry whose index is -1. getIndTypeIdData builds
 * its entries from caller-supplied rows instead of fixed values.
 */
package com.belmelio.community.presenter;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.community.utils.CheckUtil;

import java.util.List;
import java.util.Map;

public class SelectHelper {

	/**
	 * Keys of each row map built by addEditText and addSpinner; ITEM_LAYOUT_ID tells a reader
	 * which of the other keys are present.
	 */
	public static final String ITEM_LAYOUT_ID = "ItemLayoutId";
	public static final String ITEM_RETURN_KEY = "ReturnKey";
	public static final String ITEM_SHOWN_KEY = "ShownKey";
	public static final String ITEM_RETURN_TAG = "ReturnTag";
	public static final String ITEM_DATA = "ItemData";
	public static final String ITEM_DATE = "ItemDate";
	public static final String ITEM_INEDX_STR = "IndexString";
	public static final String ITEM_INPUTTYPE = "InputType";

	public static final String INTENT_TITLE = "IntentTitle";
	public static final String INTENT_DATA = "IntentData";
	public static final String INTENT_RETURN_KEY = "SearchResult";
	public static final String INTENT_DURATION = "ShownDuration";
	public static final String INTENT_REGION = "ShownRegion";

	/**
	 * Shared by every caller because it is static; it stays null until preparedData runs, so
	 * adding a row before that throws NullPointerException.
	 */
	private static List<Map<String, Object>> data;
	
	/**
	 * Every *_VALUE constant below is the string "value" and every *_INDEX constant is "index", so
	 * any option list can be read with any of these pairs.
	 */
	public static final String ISKEY_VALUE = "value";
	public static final String ISKEY_INDEX = "index";
	public static final String ISVALIDE_VALUE = "value";
	public static final String ISVALIDE_INDEX = "index";
	public static final String HAVE_OR_NOT_VALUE = "value";
	public static final String HAVE_OR_NOT_INDEX = "index";
	public static final String WHETHER_OR_NOT_VALUE = "value";
	public static final String WHETHER_OR_NOT_INDEX = "index";
	public static final String PRIBIZ_VALUE = "value";
	public static final String PRIBIZ_INDEX = "index";
	public static final String ACCEPTANCE_VALUE = "value";
	public static final String ACCEPTANCE_INDEX = "index";
	
	public static final String DQ_BJ_VALUE = "value";
	public static final String DQ_BJ_INDEX = "index";
	
	public static final String TYPEID_VALUE = "value";
	public static final String TYPEID_INDEX = "index";
	
	public static final String ALERTLEVEL_VALUE = "value";
	public static final String ALERTLEVEL_INDEX = "index";

	/**
	 * Stored under ITEM_LAYOUT_ID: 0 marks a text-input row and 1 marks a dropdown row.
	 */
	public static final int LAYOUT_INDEX_ET = 0;
	public static final int LAYOUT_INDEX_SP = 1;

	/**
	 * Replaces the list rather than emptying it, so a list returned earlier by getData keeps its
	 * old rows and does not see later additions.
	 */
	public static void preparedData() {
		data = Lists.newArrayList();
	}

	/**
	 * The hint goes under ITEM_DATA, the same key under which a dropdown row keeps its option
	 * list, so readers must check ITEM_LAYOUT_ID before casting that value.
	 */
	public static void addEditText(String indexStr, String etHint,
			String returnTag, int inputType) {
		Map<String, Object> map = Maps.newHashMap();
		map.put(ITEM_LAYOUT_ID, LAYOUT_INDEX_ET);
		map.put(ITEM_INEDX_STR, indexStr);
		map.put(ITEM_DATA, etHint);
		map.put(ITEM_RETURN_TAG, returnTag);
		map.put(ITEM_INPUTTYPE, inputType);
		data.add(map);
	}

	/**
	 * The parameter `data` shadows the static field, which is why the add below names
	 * SelectHelper.data explicitly; the option list is stored by reference.
	 */
	public static void addSpinner(String indexStr,
			List<Map<String, Object>> data, String shownKey, String returnKey,
			String returnTag) {
		Map<String, Object> map = Maps.newHashMap();
		map.put(ITEM_LAYOUT_ID, LAYOUT_INDEX_SP);
		map.put(ITEM_INEDX_STR, indexStr);
		map.put(ITEM_DATA, data);
		map.put(ITEM_SHOWN_KEY, shownKey);
		map.put(ITEM_RETURN_KEY, returnKey);
		map.put(ITEM_RETURN_TAG, returnTag);
		SelectHelper.data.add(map);
	}

	/**
	 * Returns the live shared list, so rows added afterwards appear in it.
	 */
	public static List<Map<String, Object>> getData() {
		return SelectHelper.data;
	}

	/** 是否为重点 **/
	public static List<Map<String, Object>> getIsKeyData() {
		// The indices are -1, 0, 1 and 3, with 2 skipped, so the list position is not the index:
		// position 3 holds index 3, but position 1 holds index 0.
		List<Map<String, Object>> iskeyList = Lists.newArrayList();

		Map<String, Object> map = Maps.newHashMap();
		map.put(ISKEY_INDEX, -1);
		map.put(ISKEY_VALUE, "请选择");
		iskeyList.add(map);

		map = Maps.newHashMap();
		map.put(ISKEY_INDEX, 0);
		map.put(ISKEY_VALUE, "重点单位");
		iskeyList.add(map);

		map = Maps.newHashMap();
		map.put(ISKEY_INDEX, 1);
		map.put(ISKEY_VALUE, "一般单位");
		iskeyList.add(map);

		map = Maps.newHashMap();
		map.put(ISKEY_INDEX, 3);
		map.put(ISKEY_VALUE, "三小场所");
		iskeyList.add(map);
		return iskeyList;
	}
	
	/** 单位类型 **/
	public static List<Map<String, Object>> getIndTypeIdData(List<Map<String,Object>> list) {
		// The prompt entry's index is the Integer -1, while loaded entries carry the String
		// returned by CheckUtil.reform, so code comparing indices must handle both types.
		List<Map<String, Object>> IndTypeIdList = Lists.newArrayList();
		String indTypeId = "";
		String indTypeName = "";
		
		Map<String, Object> map = Maps.newHashMap();
		map.put(TYPEID_INDEX, -1);
		map.put(TYPEID_VALUE, "请选择");
		IndTypeIdList.add(map);
				
		// Each input row yields one entry in input order, so two input rows give a three-entry
		// list with the prompt first; a null list throws at size().
		for(int i = 0; i<list.size(); i++){
			indTypeId = CheckUtil.reform(list.get(i).get("IndTypeId"));
			indTypeName = CheckUtil.reform(list.get(i).get("IndTypeName"));
			map = Maps.newHashMap();
			map.put(TYPEID_INDEX, indTypeId);
			map.put(TYPEID_VALUE, indTypeName);
			IndTypeIdList.add(map);
		}

		return IndTypeIdList;
	}

	/** 是否为有效单位 **/
	public static List<Map<String, Object>> getIsValidData() {
		// Index 0 means invalid and 1 means valid, after the prompt at -1.
		List<Map<String, Object>> isValidList = Lists.newArrayList();

		Map<String, Object> map = Maps.newHashMap();
		map.put(ISVALIDE_INDEX, -1);
		map.put(ISVALIDE_VALUE, "请选择");
		isValidList.add(map);

		map = Maps.newHashMap();
		map.put(ISVALIDE_INDEX, 0);
		map.put(ISVALIDE_VALUE, "无效");
		isValidList.add(map);

		map = Maps.newHashMap();
		map.put(ISVALIDE_INDEX, 1);
		map.put(ISVALIDE_VALUE, "有效");
		isValidList.add(map);

		return isValidList;
	}
	
	/** 有无选择 **/
	public static List<Map<String, Object>>getHaveOrNot(){
		List<Map<String, Object>> isValidList = Lists.newArrayList(); 
		Map<String, Object> map = Maps.newHashMap();
		
		// Index 0 means none and 1 means present.
		map = Maps.newHashMap();
		map.put(HAVE_OR_NOT_INDEX , -1);
		map.put(HAVE_OR_NOT_VALUE , "请选择");
		isValidList.add(map);
		
		map = Maps.newHashMap();
		map.put(HAVE_OR_NOT_INDEX , 0);
		map.put(HAVE_OR_NOT_VALUE , "无");
		isValidList.add(map);
		
		map = Maps.newHashMap();
		map.put(HAVE_OR_NOT_INDEX , 1);
		map.put(HAVE_OR_NOT_VALUE , "有");
		isValidList.add(map);
		
		return isValidList;
	}
	
	/** 是否选择 **/
	public static List<Map<String, Object>> getWhetherOrNot(){
		List<Map<String, Object>> isValidList = Lists.newArrayList(); 
		Map<String, Object> map = Maps.newHashMap();
		
		// Index 0 means no and 1 means yes.
		map = Maps.newHashMap();
		map.put(WHETHER_OR_NOT_INDEX , -1);
		map.put(WHETHER_OR_NOT_VALUE , "请选择");
		isValidList.add(map);
		
		map = Maps.newHashMap();
		map.put(WHETHER_OR_NOT_INDEX , 0);
		map.put(WHETHER_OR_NOT_VALUE , "否");
		isValidList.add(map);
		
		map = Maps.newHashMap();
		map.put(WHETHER_OR_NOT_INDEX , 1);
		map.put(WHETHER_OR_NOT_VALUE , "是");
		isValidList.add(map);
		
		return isValidList;
	}
	
	/** 主营业务（原料及产品燃烧性能） **/
	public static List<Map<String, Object>> getPriBiz(){
		List<Map<String, Object>> isValidList = Lists.newArrayList(); 
		Map<String, Object> map = Maps.newHashMap();
		
		// The indices run 1 to 3 from non-combustible to flammable goods, so each entry's index
		// equals its list position except for the prompt, which sits at position 0 with index -1.
		map = Maps.newHashMap();
		map.put(PRIBIZ_INDEX , -1);
		map.put(PRIBIZ_VALUE , "请选择");
		isValidList.add(map);
		
		map = Maps.newHashMap();
		map.put(PRIBIZ_INDEX , 1);
		map.put(PRIBIZ_VALUE , "原料(货物)或产品(成品)不燃、难燃");
		isValidList.add(map);
		
		map = Maps.newHashMap();
		map.put(PRIBIZ_INDEX , 2);
		map.put(PRIBIZ_VALUE , "产品(成品)和原料(货物)为可燃固体");
		isValidList.add(map);
		
		map = Maps.newHashMap();
		map.put(PRIBIZ_INDEX , 3);
		map.put(PRIBIZ_VALUE , "产品(成品)和原料(货物)为易燃物品");
		isValidList.add(map);
		
		return isValidList;
	}
	
	/** 备案情况 **/
	public static List<Map<String, Object>> getAcceptance(){
		List<Map<String, Object>> isValidList = Lists.newArrayList(); 
		Map<String, Object> map = Maps.newHashMap();
		
		// Index 1 means both main-structure and decoration filings, 2 means main-structure filing
		// only, and 3 means no filing.
		map = Maps.newHashMap();
		map.put(ACCEPTANCE_INDEX , -1);
		map.put(ACCEPTANCE_VALUE , "请选择");
		isValidList.add(map);
		
		map = Maps.newHashMap();
		map.put(ACCEPTANCE_INDEX , 1);
		map.put(ACCEPTANCE_VALUE , "有主体及装修备案");
		isValidList.add(map);
		
		map = Maps.newHashMap();
		map.put(ACCEPTANCE_INDEX , 2);
		map.put(ACCEPTANCE_VALUE , "有主体备案，无装修备案");
		isValidList.add(map);
		
		map = Maps.newHashMap();
		map.put(ACCEPTANCE_INDEX , 3);
		map.put(ACCEPTANCE_VALUE , "无备案");
		isValidList.add(map);
		
		return isValidList;
	}
	
	/** 警情级别 **/
	public static List<Map<String, Object>> getAlertLevelData(){
		List<Map<String, Object>> alertlevelList = Lists.newArrayList(); 
		Map<String, Object> map = Maps.newHashMap();
		
		// Index 1 means normal, 2 means general and 3 means severe.
		map = Maps.newHashMap();
		map.put(ALERTLEVEL_INDEX , -1);
		map.put(ALERTLEVEL_VALUE , "请选择");
		alertlevelList.add(map);
		
		map = Maps.newHashMap();
		map.put(ALERTLEVEL_INDEX , 1);
		map.put(ALERTLEVEL_VALUE , "正常");
		alertlevelList.add(map);
		
		map = Maps.newHashMap();
		map.put(ALERTLEVEL_INDEX , 2);
		map.put(ALERTLEVEL_VALUE , "一般");
		alertlevelList.add(map);
		
		map = Maps.newHashMap();
		map.put(ALERTLEVEL_INDEX , 3);
		map.put(ALERTLEVEL_VALUE , "严重");
		alertlevelList.add(map);
		
		return alertlevelList;
	}
	
	/** 电气报警类型 **/
	public static List<Map<String, Object>>getDqBjData(){
		List<Map<String, Object>> mList = Lists.newArrayList();
		Map<String, Object> map = Maps.newHashMap();
		// Five electrical alarm types follow the prompt, with indices 1 to 5; index 5 is the
		// catch-all "other".
		map.put(DQ_BJ_INDEX, -1);
		map.put(DQ_BJ_VALUE, "请选择");
		mList.add(map);
		
		map = Maps.newHashMap();
		map.put(DQ_BJ_INDEX, 1);
		map.put(DQ_BJ_VALUE, "电流过大");
		mList.add(map);
		
		map = Maps.newHashMap();
		map.put(DQ_BJ_INDEX, 2);
		map.put(DQ_BJ_VALUE, "电压超限");
		mList.add(map);
		
		map = Maps.newHashMap();
		map.put(DQ_BJ_INDEX, 3);
		map.put(DQ_BJ_VALUE, "剩余电流过大");
		mList.add(map);
		
		map = Maps.newHashMap();
		map.put(DQ_BJ_INDEX, 4);
		map.put(DQ_BJ_VALUE, "产生了故障电弧");
		mList.add(map);
		
		map = Maps.newHashMap();
		map.put(DQ_BJ_INDEX, 5);
		map.put(DQ_BJ_VALUE, "其他");
		mList.add(map);
		
		return mList;
	}
	
}
