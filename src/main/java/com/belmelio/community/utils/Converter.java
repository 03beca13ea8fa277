/*
 * Static helpers that convert loosely typed values between objects, JSON text, maps, lists and
 * HTTP name-value pairs, filter lists of maps by key and value, and build a signed parameter list.
 * Scalar conversions first turn the value into text with CheckUtil.reform and then parse that
 * text. JSON is read and written with fastjson, and the string2ListMap and string2Map methods
 * catch any failure, print it and rethrow an IllegalArgumentException carrying ARGUMENT_ERROR. The
 * listFilter overloads shrink the caller's list in place, while listFilter2 and listFilter3 build
 * their results in new lists. For signing, sortMapByKey fixes a case-insensitive key order, and
 * listAddSign and addSign join the ordered pairs behind a fixed prefix before CheckUtil.encode.
 */
package com.belmelio.community.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.belmelio.community.model.Params;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @description: 各种类型转换
 */
public class Converter {

    /**
     * Message for the IllegalArgumentException thrown on a null argument, and for parse failures
     * that the JSON methods catch and rethrow.
     */
    private static final String ARGUMENT_ERROR = "参数有误";

    /**
     * 对象转Integer(obj==null,不确定)
     *
     * @param object
     * @return
     */
    public static int object2Integer(Object object) {
        String str = CheckUtil.reform(object);
        // A value that CheckUtil.isEmptyForJson treats as empty yields 0; other text must be a
        // whole number, so "1.5" throws NumberFormatException from parseInt.
        return CheckUtil.isEmptyForJson(str) ? 0 : Integer.parseInt(str);
    }

    /**
     * 对象转Integer(obj==null，返回0)
     *
     * @param object
     * @return
     */
    public static int object2Integer0(Object object) {
        String str = CheckUtil.reform(object);
        // Same steps as object2Integer, so both methods give the same result for every input.
        return CheckUtil.isEmptyForJson(str) ? 0 : Integer.parseInt(str);
    }

    public static int object2Integer2(Object object) {
        // Null maps to -1 here instead of 0; a non-null value whose text isn't a whole number
        // throws NumberFormatException.
        return object != null ? Integer.parseInt(CheckUtil.reform(object)) : -1;
    }

    /**
     * 对象转Long
     *
     * @param object
     * @return
     */
    public static long object2Long(Object object) {
        // Null is rejected before parsing; other values must reform to plain integer text, e.g.
        // "42" gives 42 while "42.0" throws NumberFormatException.
        if (object == null)
            throw new IllegalArgumentException(ARGUMENT_ERROR);
        return Long.parseLong(CheckUtil.reform(object));
    }

    /**
     * 对象转Boolean
     *
     * @param object
     * @return
     */
    public static boolean object2Boolean(Object object) {
        if (object == null)
            throw new IllegalArgumentException(ARGUMENT_ERROR);
        // Boolean.parseBoolean returns true only for the text "true" in any letter case; any other
        // text, such as "1" or "yes", gives false rather than an error.
        return Boolean.parseBoolean(CheckUtil.reform(object));
    }

    public static boolean obj2Boolean(Object object) {
        // Null gives false instead of the exception object2Boolean throws; other values parse as
        // in object2Boolean.
        return object != null ? Boolean.parseBoolean(CheckUtil.reform(object)) : false;
    }

    /**
     * 字符串（json格式）转ListMap,转换的时候，里面的字符串要加转义字符
     *
     * @param resStr
     * @return
     */
    public static List<Map<String, Object>> string2ListMap(String resStr) {
        // Each array element's entries are copied into a fresh HashMap, so the result holds plain
        // maps rather than fastjson objects; malformed JSON or any other failure is printed and
        // rethrown as IllegalArgumentException.
        try {
            List<Map<String, Object>> tempData = new ArrayList<>();

            JSONArray arr = JSONArray.parseArray(resStr);
            // A null parse result leaves the returned list empty instead of failing.
            if (arr != null) {
                for (int i = 0; i < arr.size(); i++) {
                    Map<String, Object> item = new HashMap<>();
                    Iterator<Map.Entry<String, Object>> it = arr.getJSONObject(i).entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, Object> entry = it.next();
                        Object value = entry.getValue();
                        // Only top-level string values are escaped: each double quote gets a
                        // backslash, so He said "hi" becomes He said \"hi\". Numbers, booleans and
                        // nested objects or arrays are stored unchanged.
                        if (value instanceof String) {
                            value = ((String) value).replace("\"", "\\\"");
                        }
                        item.put(entry.getKey(), value);
                    }
                    tempData.add(item);
                }
            }
            return tempData;
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException(ARGUMENT_ERROR);
        }
    }

    /**
     * 字符串（json格式）转ListMap
     *
     * @param resStr
     * @return
     */
    public static List<Map<String, Object>> string2ListMap2(String resStr) {
        try {
            List<Map<String, Object>> tempData = new ArrayList<>();

            // Before parsing, every backslash-quote pair in the whole text is turned back into a
            // plain quote, the reverse of the escaping string2ListMap applies; values are then
            // copied without further change.
            JSONArray arr = JSONArray.parseArray(resStr.replace("\\\"", "\""));
            if (arr != null) {
                for (int i = 0; i < arr.size(); i++) {
                    Map<String, Object> item = new HashMap<>();
                    Iterator<Map.Entry<String, Object>> it = arr.getJSONObject(i).entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, Object> entry = it.next();
                        Object value = entry.getValue();
                        item.put(entry.getKey(), value);
                    }
                    tempData.add(item);
                }
            }
            return tempData;
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException(ARGUMENT_ERROR);
        }
    }

    /**
     * 字符串（json格式） 转Map<Object></>
     *
     * @param string
     * @return
     */
    public static Map<String, Object> string2Map(String string) {
        // Null input returns null rather than an empty map; a parse failure is caught below and
        // rethrown as IllegalArgumentException.
        if (string == null)
            return null;
        try {
            Map<String, Object> map = new HashMap<>();
            JSONObject object = JSONObject.parseObject(string);
            Iterator<Map.Entry<String, Object>> it = object.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> item = it.next();
                Object value = item.getValue();
                if (value instanceof String) {
                    value = ((String) value).replace("\"", "\\\"");
                }
                map.put(item.getKey(), item.getValue());
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException(ARGUMENT_ERROR);
        }
    }

    /**
     * 字符串（json格式） 转Map<String></>
     *
     * @param string
     * @return
     */
    public static Map<String, String> string2MapStr(String string) {
        if (string == null)
            return null;
        try {
            Map<String, String> map = new HashMap<>();
            JSONObject object = JSONObject.parseObject(string);
            Iterator<Map.Entry<String, Object>> it = object.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> item = it.next();
                // Every value, whatever its JSON type, is reformed to text and then has each
                // double quote backslash-escaped, so the returned map holds only strings.
                String value = CheckUtil.reform(item.getValue()).replace("\"", "\\\"");
                map.put(item.getKey(), value);
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException(ARGUMENT_ERROR);
        }
    }

    /**
     * 字符串（json格式） 转Map<String></>
     *
     * @param string
     * @return
     */
    public static Map<String, String> string2MapStr2(String string) {
        if (string == null)
            return null;
        try {
            Map<String, String> map = new HashMap<>();
            JSONObject object = JSONObject.parseObject(string);
            Iterator<Map.Entry<String, Object>> it = object.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> item = it.next();
                // Same as string2MapStr but without the quote escaping; values are only reformed
                // to text.
                String value = CheckUtil.reform(item.getValue());
                map.put(item.getKey(), value);
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException(ARGUMENT_ERROR);
        }
    }

    /**
     * 对象转String
     *
     * @param obj
     * @return
     */
    public static String obj2String(Object obj) {
        // fastjson serialises the object, reading beans through their getters; a null object gives
        // the text null.
        String str = JSONObject.toJSONString(obj);
        return str;
    }


    /**
     * 将Map<Object></>转成String
     *
     * @param map
     * @return
     */
    public static String map2String(Map<String, Object> map) {
        // Null gives null and an empty map gives "{}" before the loop, so the trailing-comma
        // removal below runs only after at least one pair was written.
        if (map == null)
            return null;
        else if (map.size() == 0)
            return "{}";
        StringBuffer result = new StringBuffer("{");
        Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> item = it.next();
            // Every value is reformed to text and written inside quotes with its double quotes
            // escaped, so numbers and booleans also come out as JSON strings; keys are written as
            // they are, in the map's iteration order.
            String value = CheckUtil.reform(item.getValue()).replace("\"", "\\\"");
            result.append("\"" + item.getKey() + "\":\"" + value + "\",");
        }
        // Drops the comma after the last pair.
        result.deleteCharAt(result.length() - 1);
        result.append("}");
        return result.toString();
    }


    /**
     * 将Map<String></>转成String
     *
     * @param map
     * @return
     */
    public static String mapStr2String(Map<String, String> map) {
        if (map == null)
            return null;
        else if (map.size() == 0)
            return "{}";
        StringBuffer result = new StringBuffer("{");
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> item = it.next();
            String value = item.getValue();
            // A null value skips the escaping and is concatenated as the text null, giving
            // "k":"null"; a value a"b gives "k":"a\"b".
            if (value != null) {
                value = value.replace("\"", "\\\"");
            }
            result.append("\"" + item.getKey() + "\":\"" + value + "\",");
        }
        if (result.length() != 1) {
            result.deleteCharAt(result.length() - 1);
        }
        result.append("}");
        return result.toString();
    }


    /**
     * 将ListMap<Object></>转成String
     *
     * @param data
     * @return
     */
    public static String listMap2String(List<Map<String, Object>> data) {

        StringBuffer result = new StringBuffer("[");
        // Each map is serialised by fastjson, so values keep their JSON types, unlike map2String:
        // [{a=1},{b=x}] gives [{"a":1},{"b":"x"}]. Null or empty input gives "[]".
        if (data != null && data.size() != 0) {
            for (Map<String, Object> map : data) {
                result.append(obj2String(map));
                result.append(",");
            }
            result.deleteCharAt(result.length() - 1);
        }
        result.append("]");
        String value = result.toString();
        return value;
    }

    /**
     * 将Map<String></>转成ListNameValuePair<></>
     *
     * @param preParams
     * @return
     */
    public static List<NameValuePair> map2ListNVP(Map<String, String> preParams) {
        // Each entry becomes one name-value pair in map iteration order; a null map throws
        // NullPointerException, and null values are passed through.
        List<NameValuePair> params = new ArrayList<>();
        Iterator<Map.Entry<String, String>> iterator = preParams.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> item = iterator.next();
            params.add(new BasicNameValuePair(item.getKey(), item.getValue()));
        }
        return params;
    }

    /**
     * 将Map<Object></>转成ListNameValuePair<></>
     *
     * @param preParams
     * @return
     */
    public static List<NameValuePair> map2ListNVP2(Map<String, Object> preParams) {
        List<NameValuePair> params = new ArrayList<>();
        Iterator<Map.Entry<String, Object>> iterator = preParams.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> item = iterator.next();
            // Values of any type are reformed to text before being wrapped.
            params.add(new BasicNameValuePair(item.getKey(), CheckUtil.reform(item.getValue())));
        }
        return params;
    }


    /**
     * ListMap按key,value筛选数据，只保留匹配项（直接修改原list）
     * 例如：list=[{name:Tom,age:18},{name:Mac,age:19}],使用此过滤函数，让key=name,value=Tom，则list只剩下一项数据:[{name:Tom,age:18}]
     *
     * @param key
     * @param value
     * @param data
     * @return
     */
    public static List<Map<String, Object>> listFilter(List<Map<String, Object>> data, String key, Object value) {
        if (data != null && data.size() != 0) {
            List<Map<String, Object>> tempData = new ArrayList<>();
            for (Map<String, Object> map : data) {
                // A map is kept only if it holds the key and its value is equal by equals, so a
                // stored Integer 18 does not match a Long 18; maps lacking the key are removed.
                if (map.containsKey(key) && map.get(key).equals(value))
                    continue;
                tempData.add(map);
            }
            // The non-matching maps are removed from the caller's list, so data itself changes and
            // must be modifiable; the same list is returned.
            data.removeAll(tempData);
        }
        return data;
    }

    /**
     * ListMap按key,value筛选数据，返回只包含匹配项的新list
     * 例如：list=[{userPassword=0},{userPassword=0},{userPassword=!},{userPassword=2}],使用此过滤函数，让key=userPassword,value=0则返回两项数据:[{userPassword=0},{userPassword=0}]
     *
     * @param key
     * @param value
     * @param data
     * @return
     */
    public static List<Map<String, Object>> listFilter2(List<Map<String, Object>> data, String key, Object value) {
        // Null or empty input is returned as the same reference; otherwise matches go into a new
        // list and data is left unchanged, matching by equals as in listFilter.
        List<Map<String, Object>> tempData = data;
        if (data != null && data.size() != 0) {
            tempData = new ArrayList<>();
            for (Map<String, Object> map : data) {
                if (map.containsKey(key) && map.get(key).equals(value))
                    tempData.add(map);
            }
        }
        return tempData;
    }

    /**
     * ListMap按key对应值截取[start,end)后与value比较，只保留匹配项
     * 例如：list=[{name:Tom,age:18},{name:Mac,age:19}],使用此过滤函数，让key=name,value=To,start=0,end=2则list只剩下一项数据:[{name:Tom,age:18}]
     *
     * @param key
     * @param value
     * @param data
     * @param start
     * @param end
     * @return
     */
    public static List<Map<String, Object>> listFilter(List<Map<String, Object>> data, String key, String value, int start, int end) {
        // The value is compared through its toString text, so a number can match by leading
        // digits: age 18 with start 0, end 1 and value "1" matches. A start below 0 or above end
        // makes substring throw, and data is changed in place.
        if (data != null && data.size() != 0) {
            List<Map<String, Object>> tempData = new ArrayList<>();
            for (Map<String, Object> map : data) {
                // A value shorter than end characters doesn't match. For example, "Tom".substring(0, 2)
                // gives "To".
                if (map.containsKey(key) && map.get(key).toString().length() >= end
                        && map.get(key).toString().substring(start, end).equals(value)) {
                    continue;
                }
                tempData.add(map);
            }
            data.removeAll(tempData);
        }
        return data;
    }


    /**
     * ListMap按key,value筛选数据，只保留匹配项（直接修改原list）
     * 例如：list=[{userId:1,age:18},{userId:2,age:19},{userId:3,age:20}],使用此过滤函数，让key=userId,value=1,则list只剩下一项数据:[{userId:1,age:18}]
     * ####注意，key对应的value是Long类型
     *
     * @param key
     * @param value
     * @param data
     * @return
     */
    public static List<Map<String, Object>> listFilter(String key, long value, List<Map<String, Object>> data) {
        if (data != null && data.size() != 0) {
            List<Map<String, Object>> tempData = new ArrayList<>();
            for (Map<String, Object> map : data) {
                // object2Long parses the value's text, so Integer 1, Long 1 and "1" all match
                // value 1; a key present with a null value throws IllegalArgumentException, and
                // non-integer text throws NumberFormatException.
                if (map.containsKey(key) && object2Long(map.get(key)) == value) {
                    continue;
                }
                tempData.add(map);
            }
            // As in the other listFilter overloads, the caller's list is changed in place.
            data.removeAll(tempData);
        }
        return data;
    }

    /**
     * ListMap按key,value筛选数据，返回只包含匹配项的新list
     * 例如：list=[{userId:1,age:18},{userId:2,age:19},{userId:3,age:20}],使用此过滤函数，让key=userId,value=1,则返回一项数据:[{userId:1,age:18}]
     * ####注意，key对应的value是Integer类型
     *
     * @param key
     * @param value
     * @param data
     * @return
     */
    public static List<Map<String, Object>> listFilter2(String key, long value, List<Map<String, Object>> data) {
        List<Map<String, Object>> tempData;
        if (data != null && data.size() != 0) {
            // Works on a copy of data, so the removal below leaves the caller's list untouched.
            tempData = new ArrayList<>();
            List<Map<String, Object>> tempContainer = new ArrayList<>();
            for (Map<String, Object> map : data) {
                tempData.add(map);
            }
            for (Map<String, Object> map : tempData) {
                // checkInt is called before the containsKey test, so it also receives null for
                // maps lacking the key; its result is compared as a long.
                long keyValue = CheckUtil.checkInt(map.get(key));
                if (map.containsKey(key) && keyValue == value)
                    continue;
                tempContainer.add(map);
            }
            // Removes the non-matching maps, leaving only those whose key value equals the given
            // number.
            tempData.removeAll(tempContainer);
        } else {
            // Null or empty input comes back as the same reference.
            tempData = data;
        }
        return tempData;
    }

    /**
     * ListMap按key,value去除数据，返回去除匹配项后的新list
     * 例如：list=[{userId:1,age:18},{userId:2,age:19},{userId:3,age:20}],使用此过滤函数，让key=userId,value=1,则返回两项数据:[{userId:2,age:19},{userId:3,age:20}]
     * ####注意，key对应的value是Integer类型
     *
     * @param key
     * @param value
     * @param data
     * @return
     */
    public static List<Map<String, Object>> listFilter3(String key, long value, List<Map<String, Object>> data) {
        List<Map<String, Object>> tempData;
        if (data != null && data.size() != 0) {
            tempData = new ArrayList<>();
            List<Map<String, Object>> tempContainer = new ArrayList<>();
            for (Map<String, Object> map : data) {
                tempData.add(map);
            }
            for (Map<String, Object> map : tempData) {
                long keyValue = CheckUtil.checkInt(map.get(key));
                // Here matching maps are collected and removed, the reverse of listFilter2, so
                // maps holding 1, 2 and 3 with value 2 leave those holding 1 and 3.
                if (map.containsKey(key) && keyValue == value)
                    tempContainer.add(map);
            }
            tempData.removeAll(tempContainer);
        } else {
            tempData = data;
        }
        return tempData;
    }

    /**
     * ListMap按多个key,value组合筛选数据，返回包含selections全部键值的新list
     * 例如：list=[{userId:1,axId:3,age:18},{userId:2,axId:3,age:19},{userId:3,axId:4,age:20}],使用此过滤函数，让selections={userId:1,axId:3},则返回一项数据:[{userId:1,axId:3,age:18}]
     *
     * @param data
     * @param selections
     * @return
     */
    public static List<Map<String, Object>> listFilter2(List<Map<String, Object>> data, Map<String, Object> selections) {
        // Unlike the other filters, null or empty data throws IllegalArgumentException; selections
        // must not be null.
        if (data == null || data.size() == 0)
            throw new IllegalArgumentException(ARGUMENT_ERROR);
        if (!contain(data.get(0), selections.keySet().toArray())) {
            try {
                throw new Exception(ARGUMENT_ERROR);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        List<Map<String, Object>> tempData = new ArrayList<>();
        List<Map<String, Object>> tempContainer = new ArrayList<>();
        // Works on a copy, so data is left unchanged.
        for (Map<String, Object> map : data) {
            tempData.add(map);
        }
        for (Map<String, Object> map : tempData) {
            // A map survives only if contain finds every selection key with the same reformed
            // text; an empty selections map keeps every map.
            if (!contain(map, selections)) {
                tempContainer.add(map);
            }
        }
        tempData.removeAll(tempContainer);
        return tempData;
    }

    /**
     * ListMap项中是否包含keys（key数组）的值
     *
     * @param map
     * @param keys
     * @return
     */
    public static boolean contain(Map<String, Object> map, Object[] keys) {
        // Returns false at the first key the map lacks and true once all are found, so an empty
        // key array gives true.
        boolean flag = false;
        for (Object key : keys) {
            if (!map.containsKey(key))
                return flag;
        }
        flag = true;
        return flag;
    }

    /**
     * ListMap项中是否包含subMap
     *
     * @param map
     * @param subMap
     * @return
     */
    public static boolean contain(Map<String, Object> map, Map<String, Object> subMap) {
        Iterator<Map.Entry<String, Object>> itetator = subMap.entrySet().iterator();
        while (itetator.hasNext()) {
            Map.Entry<String, Object> item = itetator.next();
            String key = item.getKey();
            Object value = item.getValue();
            String valueStr = CheckUtil.reform(value);
            // Values are compared as reformed strings, not with equals, so values of different
            // types match when their text is the same; a missing key fails at once, and an empty
            // subMap gives true.
            if (!map.containsKey(key) || !valueStr.equals(CheckUtil.reform(map.get(key)))) {
                return false;
            }
        }
        return true;
    }


    /**
     * 判断list中是否包含map对象
     *
     * @param list
     * @param map
     * @return
     */
    public static boolean contain(List<Map<String, Object>> list, Map<String, Object> map) {
        // List.contains uses Map.equals, so a different map instance with the same entries
        // matches.
        return list.contains(map);
    }

    /**
     * 将List<String>转成String
     *
     * @param list
     * @return
     */
    public static String list2String(List<String> list) {
        if (list == null)
            return null;
        else if (list.size() == 0)
            return "[]";
        StringBuffer sb = new StringBuffer("[");
        for (String string : list) {
            sb.append(string);
            sb.append(", ");
        }
        // The two deleteCharAt calls strip the final ", " separator, so ["a","b"] gives [a, b]
        // with items unquoted.
        sb.deleteCharAt(sb.length() - 1);
        sb.deleteCharAt(sb.length() - 1);
        sb.append("]");
        return sb.toString();
    }


    /**
     * 将String转成List<String>
     * @param string
     * @return
     */
    public static List<String> string2List(String string) {
        List<String> stringList = Lists.newArrayList();
        // Input that isEmptyForJson accepts gives an empty list; otherwise each element becomes
        // its String.valueOf text, so 1 becomes "1", a nested object its JSON text and a JSON null
        // "null".
        if(!CheckUtil.isEmptyForJson(string)){
            JSONArray jsonArray  = JSONArray.parseArray(string);
            Iterator<Object> iterator = jsonArray.iterator();
            while (iterator.hasNext()){
                stringList.add(String.valueOf(iterator.next()));
            }
        }
        return stringList;
    }

    /**
     * 将String转成List<Float>
     * @param string
     * @return
     */
    public static List<Float> string2FloatList(String string) {
        List<Float> floatList = Lists.newArrayList();
        if(!CheckUtil.isEmptyForJson(string)){
            JSONArray jsonArray  = JSONArray.parseArray(string);
            Iterator<Object> iterator = jsonArray.iterator();
            while (iterator.hasNext()){
                // Each element is parsed from its text, so [1, 2.5] gives 1.0 and 2.5; a null or
                // non-numeric element throws NumberFormatException.
                floatList.add(Float.valueOf(String.valueOf(iterator.next())));
            }
        }
        return floatList;
    }



    /**
     * 将String转成List<Integer>
     * @param string
     * @return
     */
    public static List<Integer> string2IntegerList(String string) {
        List<Integer> floatList = Lists.newArrayList();
        if(!CheckUtil.isEmptyForJson(string)){
            JSONArray jsonArray  = JSONArray.parseArray(string);
            Iterator<Object> iterator = jsonArray.iterator();
            while (iterator.hasNext()){
                // Integer.valueOf needs whole-number text, so [1, 2] gives 1 and 2, while 2.5
                // throws NumberFormatException.
                floatList.add(Integer.valueOf(String.valueOf(iterator.next())));
            }
        }
        return floatList;
    }


    /**
     * @Description 将Map中的key进行排序
     * @Param [oriMap]
     * @return java.util.Map<java.lang.String,java.lang.Object>
     */
    public static Map<String, Object> sortMapByKey(Map<String, Object> oriMap) {
        Map sortedMap;
        // Null or empty input gives null, not an empty map.
        if (oriMap == null || oriMap.isEmpty()) {
            sortedMap = null;
        } else {
            // Keys are ordered ignoring letter case, so b, A, c sorts to A, b, c. Keys differing
            // only in case compare equal, so putAll keeps one entry for them, holding the value
            // that came last in oriMap's iteration.
            sortedMap = new TreeMap(new Comparator<String>() {
                public int compare(String key1, String key2) {
                    return key1.toLowerCase().compareTo(key2.toLowerCase());
                }
            });
            sortedMap.putAll(oriMap);
            return sortedMap;
        }
        return sortedMap;
    }

    /**
     * 防篡改验证编码 List<Params>版本
     *
     * @param map
     * @return
     */
    public static List<Params> listAddSign(Map<String, Object> map) {
        // The signed text follows sortMapByKey's order, so it does not depend on how the caller's
        // map iterates.
        Map<String, Object> sortedMap = sortMapByKey(map);
        List<Params> list = Lists.newArrayList();
        String key;
        Iterator it = sortedMap.keySet().iterator();
        while (it.hasNext()) {
            key = it.next().toString();
            String str = CheckUtil.reform(sortedMap.get(key));
            // Blank values are replaced by one space, so both the Params entry and the signed text
            // carry " " instead of an empty value.
            if (CheckUtil.isBlank(str)) {
                str = " ";
            }
            list.add(new Params(key, str));

        }
        // The signed text is the fixed prefix followed by key=value pairs, each ended by #; the
        // last # is cut off before encoding.
        String sign = "zdst";
        for (int i = 0; i < list.size(); i++) {
            String str = CheckUtil.reform(list.get(i).getValue());
            if (CheckUtil.isBlank(str)) {
                str = " ";
            }
            sign += (list.get(i).getKey() + "=" + str + "#");
        }
        sign = sign.substring(0, sign.length() - 1);
        sign = CheckUtil.encode(sign);

        // The sign entry is appended after the signed pairs, so it is not part of the signed text.
        list.add(new Params("sign", sign));
        return list;
    }

    /**
     * 防篡改验证编码
     *
     * @param map
     * @return
     */
    public static String addSign(Map<String, Object> map) {
        Map<String, Object> sortedMap = sortMapByKey(map);
        List<Params> list = Lists.newArrayList();
        String key;
        Iterator it = sortedMap.keySet().iterator();
        while (it.hasNext()) {
            key = it.next().toString();
            // Values are taken by toString without reforming or blank replacement, so a null value
            // throws NullPointerException and a blank value can give a different sign than
            // listAddSign.
            list.add(new Params(key, sortedMap.get(key).toString()));

        }
        // Example: {b=2, a=1} is sorted to a, b and joined as zdsta=1#b=2, with the trailing # cut
        // off, before CheckUtil.encode.
        String sign = "zdst";
        for (int i = 0; i < list.size(); i++) {
            sign += (list.get(i).getKey() + "=" + list.get(i).getValue() + "#");
        }
        sign = sign.substring(0, sign.length() - 1);
        return CheckUtil.encode(sign);
    }

}
