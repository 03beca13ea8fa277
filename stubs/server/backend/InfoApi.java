/*
 * Part of StubServer, the small working replacement of the app's backend (see StubServer's top
 * comment): the info/ (news) and usersign/ endpoints, written from the app's callers.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.StubServer.Api;
import static backend.StubServer.Req;
import static backend.StubServer.need;
import static backend.StubServer.newestFirst;
import static backend.StubServer.obj;
import static backend.StubServer.paged;
import static backend.StubServer.pick;
import static backend.UserAlarmApi.rows;

final class InfoApi {

    private InfoApi() {
    }

    static void register(Map<String, Api> m) {
        m.put("info/searchInfo", InfoApi::searchInfo);
        m.put("info/infoDetail", r -> obj("data",
                pick(need(StubServer.store.getJSONArray("news"), "infoId", r.p("infoId"), "资讯"), "title", "content", "pubTime")));
        m.put("usersign/list", InfoApi::signList);
    }

    /** News of one level (fLevelId/sLevelId), newest first. */
    private static JSONObject searchInfo(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject n : rows(StubServer.store.getJSONArray("news"))) {
            if ((!r.has("fLevelId") || r.p("fLevelId").equals(n.getString("fLevelId")))
                    && (!r.has("sLevelId") || r.p("sLevelId").equals(n.getString("sLevelId")))) {
                out.add(pick(n, "infoId", "title", "pubTime", "img"));
            }
        }
        return paged("dataList", newestFirst(out, "pubTime"), r, Integer.MAX_VALUE);
    }

    /** The unit's sign-in records, of one day when signTime is sent, 20 a page. */
    private static JSONObject signList(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : rows(r.list("signs"))) {
            if (!r.has("signTime") || s.getString("signTime").startsWith(r.p("signTime"))) {
                out.add(s);
            }
        }
        return paged("userSign", newestFirst(out, "signTime"), r, 20);
    }
}
