/*
 * Part of StubServer, the small working replacement of the app's backend (see StubServer's top
 * comment): the device/ endpoints (FAS, smart and water devices, cameras, extinguishers, the
 * statistics counted from them), written from the app's callers.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static backend.StubServer.Api;
import static backend.StubServer.Fail;
import static backend.StubServer.Req;
import static backend.StubServer.inRange;
import static backend.StubServer.need;
import static backend.StubServer.newestFirst;
import static backend.StubServer.obj;
import static backend.StubServer.paged;
import static backend.StubServer.pick;
import static backend.StubServer.putIfSet;
import static backend.UserAlarmApi.rows;

/**
 * Answers the device/ paths that register puts in the given map, and each handler builds its
 * fastjson reply from the lists that r.list returns. statusType and waterState turn raw DevStatus
 * codes into the category numbers that the list filters and the deviceStat and smartDeviceStat
 * counts both use; for example, code -5 gives statusType 3 and water state 3. List handlers filter
 * with matches, sort with newestFirst and page with paged. Action handlers change the stored rows
 * in place and return null, and fasAction and fasPromiseFire throw Fail once the row has left its
 * pending state.
 */
final class DeviceApi {

    private DeviceApi() {
    }

    /** The DevStatus codes and their labels, as FlowCapacityActivity.panduan reads them. */
    private static final Object[][] STATUS_NAMES = {{0, "正常"}, {1, "告警"}, {2, "应急"}, {3, "低压告警"},
            {4, "高压告警"}, {5, "合闸"}, {6, "火警"}, {7, "误报"}, {8, "未确认火警"}, {9, "高水位报警"},
            {10, "低水位报警"}, {-1, "故障"}, {-2, "通信故障"}, {-3, "传感器故障"}, {-4, "IMSI不匹配"},
            {-5, "失去连接"}, {-6, "电池故障"}, {-7, "光源故障"}, {-100, "不存在"}, {-101, "被禁用"}, {-102, "初始化"}};

    /** The fixed flow ids of the smoke detector's confirm form. */
    private static final List<String> CONFIRM_FLOWS = Arrays.asList(
            "00000000-0000-0000-0000-000000000011", "00000000-0000-0000-0000-000000000012");

    static void register(Map<String, Api> m) {
        m.put("device/deviceStat", DeviceApi::deviceStat);
        m.put("device/smartDeviceStat", DeviceApi::smartDeviceStat);
        m.put("device/fasDevList", DeviceApi::fasDevList);
        m.put("device/fasDevFlow", DeviceApi::fasDevFlow);
        m.put("device/fasConfirmFire", r -> fasAction(r, "火警", "1", "火警确认", "已确认为真实火警"));
        m.put("device/doFasmistakeFire", r -> fasAction(r, "误报", "2", "误报", "已处理为误报"));
        m.put("device/fasPromiseFire", DeviceApi::fasPromiseFire);
        m.put("device/deviceList", DeviceApi::deviceList);
        m.put("device/fireWaterList", DeviceApi::fireWaterList);
        m.put("device/smartDevFlow", DeviceApi::smartDevFlow);
        m.put("device/getDevAttList", DeviceApi::getDevAttList);
        m.put("device/addDevWorkFlow", DeviceApi::addDevWorkFlow);
        m.put("device/extinguisherList", r -> obj("extinguisherList", r.list("extinguishers")));
        m.put("device/addExtinguisher", DeviceApi::addExtinguisher);
        m.put("device/modExtinguisher", DeviceApi::modExtinguisher);
        m.put("device/hkCameraDevList", DeviceApi::hkCameraDevList);
        m.put("device/getIp", r -> obj("ipAddr", r.ip));
    }

    static String statusName(int code) {
        for (Object[] s : STATUS_NAMES) {
            if ((Integer) s[0] == code) {
                return (String) s[1];
            }
        }
        return "";
    }

    private static int status(JSONObject dev) {
        return Integer.parseInt(dev.getString("DevStatus"));
    }

    /** deviceList statusType: 1 正常, 2 报警/未确认, 3 故障, 4 已确认火警, 5 误报. */
    private static int statusType(int s) {
        return s == 0 || s == -102 ? 1 : s == 6 ? 4 : s == 7 ? 5 : s < 0 ? 3 : 2;
    }

    /** fireWaterList state: 0 正常, 1 故障, 2 低压, 3 失联, 4 高压. */
    private static int waterState(int s) {
        return s == 0 || s == -102 ? 0 : s == 3 || s == 10 ? 2 : s == 4 || s == 9 ? 4 : s == -5 || s == -2 ? 3 : 1;
    }

    private static boolean isWater(JSONObject dev) {
        return "16".equals(dev.getString("DevType"));
    }

    /** Whether a device matches the position text and the date range sent. */
    private static boolean matches(Req r, String date, String... places) {
        if (!inRange(date, r.p("startDate"), r.p("endDate"))) {
            return false;
        }
        if (!r.has("position")) {
            return true;
        }
        for (String p : places) {
            if (p != null && p.contains(r.p("position"))) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- statistics

    private static JSONObject deviceStat(Req r) {
        JSONObject fas = counts("total", "fire", "alarm", "normal", "broken", "mistake");
        String[][] fasKeys = {{"火警", "fire"}, {"报警", "alarm"}, {"正常", "normal"}, {"故障", "broken"}, {"误报", "mistake"}};
        for (JSONObject d : rows(r.list("fasDevices"))) {
            inc(fas, "total");
            for (String[] k : fasKeys) {
                if (k[0].equals(d.getString("Status"))) {
                    inc(fas, k[1]);
                }
            }
        }
        JSONObject ifas = counts("total", "fire", "alarm", "normal", "broken", "mistake");
        String[] ifasKeys = {"", "normal", "alarm", "broken", "fire", "mistake"};
        JSONObject water = counts("total", "low", "high", "normal", "broken", "loss");
        String[] waterKeys = {"normal", "broken", "low", "loss", "high"};
        for (JSONObject d : rows(r.list("devices"))) {
            if ("1".equals(d.getString("sysType"))) {
                inc(ifas, "total");
                inc(ifas, ifasKeys[statusType(status(d))]);
            } else if (isWater(d)) {
                inc(water, "total");
                inc(water, waterKeys[waterState(status(d))]);
            }
        }
        return obj("fasDeviceRs", fas, "ifasDevicers", ifas, "waterDeviceRs", water,
                "cameraDeviceRs", obj("total", r.list("cameras").size()));
    }

    private static JSONObject smartDeviceStat(Req r) {
        JSONObject smart = new JSONObject(true);
        String[] keys = {"", "normal", "alarm", "broken"};
        for (String sys : new String[]{"3", "6", "7"}) {
            JSONObject c = counts("total", "normal", "broken", "alarm");
            for (JSONObject d : rows(r.list("devices"))) {
                if (sys.equals(d.getString("sysType"))) {
                    inc(c, "total");
                    int t = statusType(status(d));
                    if (t <= 3) {
                        inc(c, keys[t]);
                    }
                }
            }
            smart.put(sys, c);
        }
        return obj("smartDevice", smart);
    }

    private static JSONObject counts(String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) {
            o.put(k, 0);
        }
        return o;
    }

    private static void inc(JSONObject counts, String key) {
        counts.put(key, counts.getIntValue(key) + 1);
    }

    // ---------------------------------------------------------------- FAS devices

    private static JSONObject fasDevList(Req r) {
        List<String> terTypes = r.has("terType") ? Arrays.asList(r.p("terType").split(",")) : null;
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : rows(r.list("fasDevices"))) {
            if ((!r.has("statusName") || r.p("statusName").equals(d.getString("Status")))
                    && (terTypes == null || terTypes.contains(d.getString("terTypeCode")))
                    && matches(r, d.getString("Mtime"), d.getString("Position"), d.getString("Address"), d.getString("Building"))) {
                out.add(pick(d, "Id", "Address", "Status", "TerType", "Position", "Building", "Drawing", "Manager", "Mtime"));
            }
        }
        return paged("fasDevList", newestFirst(out, "Mtime"), r, 20);
    }

    private static JSONObject fasDevFlow(Req r) {
        JSONObject d = need(r.list("fasDevices"), "Id", r.p("devId"), "设备");
        return obj("fasDevFlow", obj("cname", r.org.getJSONObject("detail").getString("OrgName"),
                "bname", d.getString("Building"), "terTypeName", d.getString("TerType"), "terAddr", d.getString("Address"),
                "localDesc", d.getString("Position"), "status", d.getString("Status"), "nowtime", d.getString("Mtime"),
                "state", d.getString("state"), "msg", d.getString("msg"), "overflow", d.getJSONArray("overflow")));
    }

    /** Confirm or false alarm: only while the alarm is pending (state 0). */
    private static JSONObject fasAction(Req r, String status, String state, String flowName, String msg) {
        JSONObject d = need(r.list("fasDevices"), "Id", r.p("devId"), "设备");
        if (!"0".equals(d.getString("state")) || !"报警".equals(d.getString("Status"))) {
            throw new Fail("10009", "设备状态已经改变");
        }
        d.put("Status", status);
        fasFlow(r, d, state, flowName, msg, r.p("remark"), r.p("remarkPic"));
        return null;
    }

    private static JSONObject fasPromiseFire(Req r) {
        JSONObject d = need(r.list("fasDevices"), "Id", r.p("devId"), "设备");
        if (!"0".equals(d.getString("state")) || !"故障".equals(d.getString("Status"))) {
            throw new Fail("10009", "设备状态已经改变");
        }
        int days = r.has("days") ? Integer.parseInt(r.p("days")) : 0;
        if (days < 1 || days > 7) {
            throw new Fail("10008", "维修天数应为1-7天");
        }
        fasFlow(r, d, "4", "承诺维修", "已承诺" + days + "天内维修", "承诺" + days + "天内维修", "");
        return null;
    }

    private static void fasFlow(Req r, JSONObject d, String state, String flowName, String msg, String remark, String pics) {
        d.put("state", state);
        d.put("msg", msg);
        d.put("Mtime", StubServer.now());
        if (d.getJSONArray("overflow") == null) {
            d.put("overflow", new JSONArray());
        }
        JSONObject step = obj("FlowName", flowName, "checkdate", StubServer.now(), "checkman", r.userName(), "remark", remark);
        putIfSet(step, "remark_pic", pics);
        d.getJSONArray("overflow").add(step);
    }

    // ---------------------------------------------------------------- smart and water devices

    private static JSONObject deviceList(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : rows(r.list("devices"))) {
            if (!isWater(d) && r.p("sysType").equals(d.getString("sysType"))
                    && (!r.has("devType") || r.p("devType").equals("-1") || r.p("devType").equals(d.getString("DevType")))
                    && (!r.has("statusType") || r.p("statusType").equals(String.valueOf(statusType(status(d)))))
                    && matches(r, d.getString("MTime"), d.getString("Location"), d.getString("Pos"))) {
                JSONObject row = pick(d, "DevId", "DevMac", "DevStatus", "Location", "Pos", "EstateMg", "MTime",
                        "IsValid", "DevTypeName", "DevNO", "UseType", "CTime");
                row.put("StatusName", statusName(status(d)));
                out.add(row);
            }
        }
        return paged("dataList", newestFirst(out, "MTime"), r, Integer.MAX_VALUE);
    }

    private static JSONObject fireWaterList(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : rows(r.list("devices"))) {
            if (isWater(d) && (!r.has("state") || r.p("state").equals(String.valueOf(waterState(status(d)))))
                    && matches(r, d.getString("MTime"), d.getString("Location"), d.getString("Pos"), d.getString("area"))) {
                out.add(obj("id", d.getString("DevId"), "address", d.getString("DevMac"), "nowValue", d.getString("nowValue"),
                        "upValue", d.getString("upValue"), "downValue", d.getString("downValue"),
                        "STATUS_NAME", statusName(status(d)), "DEV_STATUS", d.getString("DevStatus"),
                        "area", d.getString("area"), "bname", d.getString("Location"), "localdesc", d.getString("Pos"),
                        "isValid", d.getString("IsValid"), "mtime", d.getString("MTime")));
            }
        }
        return paged("fireWaterList", newestFirst(out, "mtime"), r, Integer.MAX_VALUE);
    }

    private static JSONObject smartDevFlow(Req r) {
        JSONObject d = need(r.list("devices"), "DevId", r.p("devId"), "设备");
        JSONObject flow = pick(d, "DevId", "DevType", "DevStatus", "DevMac", "DevNO", "MTime", "EstateMg", "Location",
                "Pos", "UseType", "CTime");
        flow.put("List", d.getJSONArray("List") == null ? new JSONArray() : d.getJSONArray("List"));
        flow.put("NextList", d.getJSONArray("NextList") == null ? new JSONArray() : d.getJSONArray("NextList"));
        return obj("smartDevFlow", flow);
    }

    private static JSONObject getDevAttList(Req r) {
        JSONObject d = need(r.list("devices"), "DevId", r.p("devId"), "设备");
        if (isWater(d)) {
            JSONArray att = new JSONArray();
            att.add(obj("MonKeyId", "32", "MonValue", hundredths(d.getString("nowValue")), "MonName", "当前水压", "Remark", "MPa"));
            att.add(obj("MonKeyId", "34", "MonValue", hundredths(d.getString("downValue")), "MonName", "水压下限", "Remark", "MPa"));
            att.add(obj("MonKeyId", "35", "MonValue", hundredths(d.getString("upValue")), "MonName", "水压上限", "Remark", "MPa"));
            return obj("AttList", att);
        }
        return obj("AttList", d.getJSONArray("AttList") == null ? new JSONArray() : d.getJSONArray("AttList"),
                "AttClonum", d.getJSONObject("AttClonum"));
    }

    /** MPa as the raw value the app multiplies by 0.01. */
    private static String hundredths(String mpa) {
        return new BigDecimal(mpa).movePointRight(2).stripTrailingZeros().toPlainString();
    }

    private static JSONObject addDevWorkFlow(Req r) {
        JSONObject d = need(r.list("devices"), "DevId", r.p("devId"), "设备");
        if (!r.has("flowName") || !r.has("flowId")) {
            throw new Fail("10008", "缺少流程");
        }
        JSONObject row = obj("FlowName", r.p("flowName"), "CTime", StubServer.now(), "StaffsName", r.userName());
        for (String k : new String[]{"remark", "remarkPic", "alarmReason", "repairBebore", "repairAfter",
                "repairBeborePic", "repairAfterPic"}) {
            if (r.params.containsKey(k)) {
                row.put(k, r.p(k));
            }
        }
        if (d.getJSONArray("List") == null) {
            d.put("List", new JSONArray());
        }
        d.getJSONArray("List").add(row);
        String name = r.p("flowName");
        d.put("DevStatus", name.equals("火警确认") ? "6" : name.equals("误报") ? "7" : name.equals("维修") ? "0"
                : d.getString("DevStatus"));
        d.put("MTime", StubServer.now());
        JSONArray next = d.getJSONArray("NextList");
        if (next != null) {
            boolean confirm = CONFIRM_FLOWS.contains(r.p("flowId"));
            next.removeIf(o -> {
                String id = ((JSONObject) o).getString("FlowId");
                return id.equals(r.p("flowId")) || (confirm && CONFIRM_FLOWS.contains(id));
            });
        }
        return null;
    }

    // ---------------------------------------------------------------- extinguishers, cameras

    private static JSONObject addExtinguisher(Req r) {
        if (!r.has("FEGNo")) {
            throw new Fail("10008", "灭火器编号不能为空");
        }
        JSONObject row = obj("FEGId", StubServer.newId("FEG"), "FEGNo", r.p("FEGNo"), "LicenceNo", r.p("licenceNo"),
                "MaintDate", r.p("maintDate"), "NMaintDate", r.p("NMaintDate"), "MaintOrg", r.p("maintOrg"),
                "MaintOrgAddr", r.p("maintOrgAddr"), "CheckMan", r.p("checkMan"), "MaintPhone", r.p("maintPhone"),
                "Pressure", r.p("pressure"), "UseType", r.p("useType"), "ShapeType", r.p("shapeType"), "Status", "0",
                "AppScope", r.p("appScope"));
        r.list("extinguishers").add(row);
        return null;
    }

    /** Each sent field goes to the list key of the same name in any case; status labels become codes. */
    private static JSONObject modExtinguisher(Req r) {
        JSONObject row = need(r.list("extinguishers"), "FEGId", r.p("FEGId"), "灭火器");
        int n = 0;
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            String key = e.getKey();
            if (Arrays.asList("accesstoken", "appkey", "sign", "orgId", "FEGId").contains(key)) {
                continue;
            }
            String v = e.getValue().trim();
            if (key.equalsIgnoreCase("status")) {
                v = v.equals("正常") || v.equals("0") ? "0" : "1";
            }
            for (String k : new ArrayList<>(row.keySet())) {
                if (k.equalsIgnoreCase(key)) {
                    row.put(k, v);
                    n++;
                }
            }
        }
        if (n == 0) {
            throw new Fail("10008", "没有要修改的内容");
        }
        return null;
    }

    private static JSONObject hkCameraDevList(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : rows(r.list("cameras"))) {
            if (!r.has("position") || c.getString("devPos").contains(r.p("position"))) {
                out.add(c);
            }
        }
        return paged("CameraList", out, r, Integer.MAX_VALUE);
    }
}
