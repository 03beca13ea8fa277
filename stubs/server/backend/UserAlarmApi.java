/*
 * Part of StubServer, the small working replacement of the app's backend (see StubServer's top
 * comment): the user/ and alarm/ endpoints, written from the app's callers.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static backend.StubServer.Fail;
import static backend.StubServer.Api;
import static backend.StubServer.Req;
import static backend.StubServer.need;
import static backend.StubServer.obj;

final class UserAlarmApi {

    private UserAlarmApi() {
    }

    /** orgStaffs position 1/2/3 as the Post text. */
    private static final String[] POSTS = {"", "法人", "消防安全主任", "义务消防员"};

    /** Params that carry no company field in alarm/updateCompany. */
    private static final List<String> NOT_FIELDS = Arrays.asList("accesstoken", "appkey", "sign", "orgId");

    static void register(Map<String, Api> m) {
        m.put("user/login", UserAlarmApi::login);
        m.put("user/refreshToken", UserAlarmApi::refreshToken);
        m.put("user/userInfo", r -> obj("userInfo", userInfo(r.org)));
        m.put("user/appVersion", r -> obj("appVersion", StubServer.store.getJSONObject("appVersion")));
        m.put("user/updatePwd", UserAlarmApi::updatePwd);
        m.put("user/modifyUserInfo", UserAlarmApi::modifyUserInfo);
        m.put("user/addOrgStaffs", UserAlarmApi::addOrgStaffs);
        m.put("user/uploadFile", UserAlarmApi::uploadFile);
        m.put("alarm/orgAlarmInfo", UserAlarmApi::orgAlarmInfo);
        m.put("alarm/companyDetail", r -> obj("companyDetail", r.org.getJSONObject("detail")));
        m.put("alarm/updateCompany", UserAlarmApi::updateCompany);
        m.put("alarm/delComCdm", UserAlarmApi::delComCdm);
        m.put("alarm/orgStaffs", UserAlarmApi::orgStaffs);
        m.put("alarm/orgFireman", r -> obj("orgFireMan", r.org.getJSONObject("fireman")));
        m.put("alarm/configFiremanCount", UserAlarmApi::configFiremanCount);
        m.put("alarm/orgMove", UserAlarmApi::orgMove);
    }

    // ---------------------------------------------------------------- user/

    private static JSONObject login(Req r) {
        JSONObject a = StubServer.account(r.p("userName"));
        if (a == null || !a.getString("pwd").equalsIgnoreCase(StubServer.md5(r.p("userPwd")))) {
            throw new Fail("10002", "用户名或密码错误");
        }
        return obj("user", user(a, StubServer.issueToken(a)));
    }

    private static JSONObject user(JSONObject a, String token) {
        return obj("userId", a.getString("userId"), "userName", a.getString("userName"), "name", a.getString("name"),
                "orgId", a.getString("orgId"), "accesstoken", token,
                "refreshtoken", StubServer.md5(token + a.getString("userId")));
    }

    private static JSONObject refreshToken(Req r) {
        String user = StubServer.TOKENS.get(r.p("accesstoken"));
        if (user == null) {
            throw new Fail("10006", "登录已过期，请重新登录");
        }
        JSONObject a = StubServer.account(user);
        return obj("user", user(a, StubServer.issueToken(a)));
    }

    static JSONObject userInfo(JSONObject org) {
        JSONObject d = org.getJSONObject("detail");
        return obj("orgId", org.getString("orgId"), "companyName", d.getString("OrgName"),
                "unitTypeName", unitTypeName(d.getString("OrgType")), "auditLevel", org.getString("auditLevel"),
                "orgStatus", org.getString("orgStatus"), "operateStatus", org.getString("operateStatus"),
                "parentOrgName", org.getString("parentOrgName"), "legalPerson", org.getString("legalPerson"),
                "mobile", org.getString("mobile"));
    }

    /** companyDetail OrgType code as the unit type text. */
    private static String unitTypeName(String orgType) {
        switch (String.valueOf(orgType)) {
            case "0":
                return "重点单位";
            case "3":
                return "三小场所";
            default:
                return "一般单位";
        }
    }

    private static JSONObject updatePwd(Req r) {
        if (!r.account.getString("pwd").equalsIgnoreCase(r.p("oldPwd"))) {
            throw new Fail("10004", "原密码错误");
        }
        if (!r.has("newPwd")) {
            throw new Fail("10008", "新密码不能为空");
        }
        r.account.put("pwd", r.p("newPwd").toLowerCase());
        return null;
    }

    private static JSONObject modifyUserInfo(Req r) {
        JSONObject staff = need(r.list("staffs"), "StaffsId", r.p("userId"), "人员");
        String[][] fields = {{"name", "Name"}, {"mobile", "Mobile"}, {"idcard", "Idcard"},
                {"qualification", "Qualification"}, {"email", "Email"}};
        for (String[] f : fields) {
            if (r.params.containsKey(f[0])) {
                staff.put(f[1], r.p(f[0]));
            }
        }
        return null;
    }

    private static JSONObject addOrgStaffs(Req r) {
        if (!r.has("name") || !r.has("mobile")) {
            throw new Fail("10008", "姓名和电话不能为空");
        }
        r.list("staffs").add(obj("StaffsId", StubServer.newId("S"), "Post", r.p("post"), "Name", r.p("name"),
                "Mobile", r.p("mobile"), "Idcard", r.p("idcard"), "Email", "", "Qualification", r.p("qualification")));
        return null;
    }

    private static JSONObject uploadFile(Req r) {
        if (r.file == null || r.file.length == 0) {
            throw new Fail("10008", "没有收到文件");
        }
        return obj("fileName", StubServer.storeFile(r.file, r.fileName));
    }

    // ---------------------------------------------------------------- alarm/

    /** The home dashboard: score of the latest check and this month's check, assessment, training. */
    private static JSONObject orgAlarmInfo(Req r) {
        List<JSONObject> checks = rows(r.list("checks"));
        JSONArray sorted = StubServer.newestFirst(checks, "checkDate");
        JSONObject info = new JSONObject(true);
        info.put("csscore", sorted.isEmpty() ? "" : sorted.getJSONObject(0).getString("score"));
        JSONObject check = sorted.isEmpty() || !StubServer.sameMonth(sorted.getJSONObject(0).getString("checkDate"))
                ? null : sorted.getJSONObject(0);
        info.put("checkRecordId", check == null ? "" : check.getString("checkId"));
        if (check != null) {
            info.put("checkStatu", check.getString("reviewStatu"));
        }
        info.put("selfAssessId", thisMonth(r.list("assess"), "ctime", "seqId"));
        info.put("trainningPlanId", thisMonth(r.list("trainings"), "trainingDate", "trainingId"));
        return obj("orgAlarmInfo", info);
    }

    private static String thisMonth(JSONArray rows, String dateKey, String idKey) {
        JSONArray sorted = StubServer.newestFirst(rows(rows), dateKey);
        for (int i = 0; i < sorted.size(); i++) {
            if (StubServer.sameMonth(sorted.getJSONObject(i).getString(dateKey))) {
                return sorted.getJSONObject(i).getString(idKey);
            }
        }
        return "";
    }

    static List<JSONObject> rows(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.size(); i++) {
            out.add(a.getJSONObject(i));
        }
        return out;
    }

    /** Writes each sent field into the company detail, matching existing keys case-insensitively. */
    private static JSONObject updateCompany(Req r) {
        JSONObject d = r.org.getJSONObject("detail");
        int n = 0;
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (NOT_FIELDS.contains(e.getKey())) {
                continue;
            }
            String key = e.getKey();
            for (String k : d.keySet()) {
                if (k.equalsIgnoreCase(key)) {
                    key = k;
                }
            }
            d.put(key, e.getValue().trim());
            n++;
        }
        if (n == 0) {
            throw new Fail("10008", "没有要修改的内容");
        }
        return null;
    }

    private static JSONObject delComCdm(Req r) {
        JSONArray rows = r.org.getJSONObject("detail").getJSONArray("CDMList");
        JSONObject row = need(rows, "CdmSeq", r.p("cdmId"), "危化品");
        rows.remove(row);
        return null;
    }

    private static JSONObject orgStaffs(Req r) {
        JSONArray out = new JSONArray();
        String post = "";
        if (r.has("position")) {
            int i = Integer.parseInt(r.p("position"));
            post = i >= 1 && i <= 3 ? POSTS[i] : "?";
        }
        for (JSONObject s : rows(r.list("staffs"))) {
            if (post.isEmpty() || post.equals(s.getString("Post"))) {
                out.add(s);
            }
        }
        return obj("orgStaffs", out);
    }

    private static JSONObject configFiremanCount(Req r) {
        JSONObject f = r.org.getJSONObject("fireman");
        if (r.has("standardCount")) {
            f.put("standardCount", Integer.parseInt(r.p("standardCount")));
        } else if (r.has("actualPersonNum")) {
            f.put("actualCount", Integer.parseInt(r.p("actualPersonNum")));
        } else {
            throw new Fail("10008", "缺少人数");
        }
        return null;
    }

    /** Asks to move the unit under the area whose id starts with orgId: puts it under review. */
    private static JSONObject orgMove(Req r) {
        JSONObject area = null;
        for (JSONObject a : rows(StubServer.store.getJSONArray("areas"))) {
            if (a.getString("areaID").startsWith(r.p("orgId") + "|")) {
                area = a;
            }
        }
        if (area == null || !r.has("latitude") || !r.has("longitude")) {
            throw new Fail("10008", "所选区域或经纬度无效");
        }
        r.org.put("orgStatus", "2");
        r.org.put("operateStatus", "1");
        r.org.put("parentOrgId", r.p("orgId"));
        r.org.put("parentOrgName", area.getString("areaName"));
        r.org.put("latitude", r.p("latitude"));
        r.org.put("longitude", r.p("longitude"));
        return null;
    }
}
