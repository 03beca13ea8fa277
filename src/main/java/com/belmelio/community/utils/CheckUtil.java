/*
 * Static helpers that turn possibly-null values into display strings or numbers, check input text
 * against character patterns, and compare Map records key by key. The Map comparisons build on
 * each other: contain uses equals, and both containWhileChildEqualsPart methods scan a list with
 * equalsPart, which can limit the comparison to named keys.
 */
package com.belmelio.community.utils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * 常用校验的工具类
 */
public class CheckUtil
{

	/**
	 * Returns "" for null, blank text or "null" in any case; otherwise each "&nbsp;" becomes a
	 * plain space, so "a&nbsp;b" gives "a b".
	 */
	public static String reform(String string) {
		if (string == null)
		{
			return "";
		}
		else if ("".equals(string.trim()) || "null".equalsIgnoreCase(string)) {
			return "";
		}
		else {
			return string.replace("&nbsp;", " ");
		}
	}

	/**
	 * Blank text or exactly lowercase "null" gives the placeholder "暂无", while a real null still
	 * gives "".
	 */
	public static String reformString(String string) {
		if (string == null)
		{
			return "";
		}
		else if ("".equals(string.trim()) || "null".equals(string)) {
			return "暂无";
		}
		else {
			return string.replace("&nbsp;", " ");
		}
	}

	/**
	 * String.valueOf turns null into the text "null", so a null argument comes back as "".
	 */
	public static String reform(Object Object) {
		return reform(String.valueOf(Object));
	}

	/**
	 * A null argument passes through as "null" and so yields the placeholder, not "".
	 */
	public static String reform2(Object Object) {
		return reformString(String.valueOf(Object));
	}

	/**
	 * Null gives 0; any other value must print as a valid integer, or parseInt throws
	 * NumberFormatException.
	 */
	public static Integer checkInt(Object Object) {
		return Object == null ? 0 : Integer.parseInt(String.valueOf(Object));
	}

	/**
	 * Blank or whitespace-only text gives 0 instead of a parse failure.
	 */
	public static Integer checkInt2(Object Object) {
		return isBlank(Object.toString()) ? 0 : Integer.parseInt(String.valueOf(Object));
	}

	public static Float checkFloat(Object Object) {
		return Object == null ? 0 : Float.valueOf(String.valueOf(Object));
	}

	/**
	 * A parse failure is logged and reported as false rather than thrown.
	 */
	public static boolean isDouble(Object Object) {
		boolean b = false;
		if (Object == null) {
			return b;
		}
		try {
			Double.valueOf(String.valueOf(Object));
			b = true;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			b = false;
		}
		return b;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Whitespace-only text and the trimmed literal "null" also count as empty here.
	 */
	public static boolean isEmptyForJson(String str) {
		return str == null || str.length() == 0 || "".equals(str.trim()) || "null".equals(str.trim());
	}

	public static boolean isBlank(String str) {
		return (str == null || str.length() == 0 || "".equals(str.trim()));
	}

	public static boolean equal(String string1, String string2) {
		if (string1 == null && string2 == null) {
			return true;
		}
		if (string1 != null && string1.equals(string2)) {
			return true;
		}
		return false;
	}
	
	public static String encode(String ps) {
		MD5 md5 = new MD5();
        return md5.getMD5ofStr(ps);
	}
	
	public static boolean formCheck(String user){
		// Needs one or more letters, digits, underscores or CJK unified ideographs, so empty text
		// fails.
		String typeP = "^[_0-9a-zA-Z\u4e00-\u9fa5]+$";
		if(user.matches(typeP)){
			return true;
		}
		return false;
	}
	
	public static boolean formCheck2(String user){
		// The * quantifier lets the empty string pass, and hyphens are allowed.
		String typeP = "^[A-Za-z0-9_-]*$";
		if(user.matches(typeP)){
			return true;
		}
		return false;
	}
	
	public static boolean formZN(String user){
		// The + quantifier accepts one or more Chinese characters.
		String typeP = "[一-龥]+";
		if(user.matches(typeP)){
			return true;
		}
		return false;
	}
	
	public static boolean contain(List<Map<String, Object>> list, Map<String, Object> maps) {
		for (Map<String, Object> map : list) {
			if (CheckUtil.equals(map, maps)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Maps match when their key counts agree and every key of map1 has an equal value in map2, so
	 * {a=1} vs {a=1} is true and {a=1} vs {a=2} is false.
	 */
	public static boolean equals(Map<String, Object> map1, Map<String, Object> map2) {
		Set<String> keys = map1.keySet();
		int size = keys.size();
		int size2 = map2.keySet().size();
		if (!(size == size2)) {
			return false;
		}
		for (String str : keys) {
			// A null value in map1 matches only a null value in map2.
			if (map1.get(str) == null ? map2.get(str) != null : !map1.get(str).equals(map2.get(str))) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 检测list中是否有和map对应的键值相等
	 * @param list 需要检出的列表,其中存放map
	 * @param map 符合equals规定的Map
	 * @param childrens 符合的子项
	 * @return 存在相等的列表项时返回true
	 */
	public static boolean containWhileChildEqualsPart(List<Map<String, Object>> list, Map<String, Object> map, String... childrens) {
		for (Map<String, Object> mapInner : list) {
			if (CheckUtil.equalsPart(mapInner, map, childrens)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 检测list中是否有和map对应的键值相等（对应的值要相等）,并可以指定子项
	 * @param list 需要检出的列表,其中存放map
	 * @param map 符合equals规定的Map
	 * @param childrens 符合的子项
	 * @return 没有的时候返回-1,其他情况将返回有与map相等的列表项的下标
	 */
	public static int containWhileChildEqualsPart2(List<Map<String, Object>> list, Map<String, Object> map, String... childrens) {
		// Returns the index of the first match, so callers can find the matching entry and not
		// only detect it.
		for (int i = 0; i < list.size(); i++) {
			if (CheckUtil.equalsPart(list.get(i), map, childrens)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 检测map1和map2的对应键值是否相等（对应的值要相等）,并可以指定子项.
	 * @param map1 符合equals规定的Map
	 * @param map2	符合equals规定的Map
	 * @param childrens 需要检查的子项(Parts),填null或者非填写
	 * @return 相等时返回true,出现异常时返回false
	 */
	public static boolean equalsPart(Map<String, Object> map1, Map<String, Object> map2, String... childrens) {
		// Any exception, such as only one of the maps being null, is logged and turned into false.
		try {			
			if(map1==null && map2==null)
				return true;
			// Calling with no names passes an empty array, which is handled like null
			// and compares every key of map1.
			if (childrens == null || childrens.length == 0) {
				// Only map1's keys are checked, so extra keys in map2 do not affect the result.
				Set<String> keys = map1.keySet();
				for (String str : keys) {
					// A null in map1 against a non-null in map2 throws on equals and ends in false
					// through the catch.
					if (map1.get(str)==null && map2.get(str)==null) {
						//pass
					}  else if(!map1.get(str).equals(map2.get(str))) {
						return false;
					}
				}
				return true;
			}
			// Only the named keys are compared, and a null value matches only another null.
			for (String childStr : childrens) {
				if (map1.get(childStr) == null ? map2.get(childStr) != null : !map1.get(childStr).equals(map2.get(childStr))) {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
