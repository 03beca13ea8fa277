/*
 * Part of StubServer, the small working replacement of the app's backend (see StubServer's top
 * comment): the supervise/ endpoints (areas, self-checks, rectifications, self-assessments,
 * trainings, supervision checks), written from the app's callers.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.StubServer.Api;
import static backend.StubServer.Fail;
import static backend.StubServer.Req;
import static backend.StubServer.find;
import static backend.StubServer.inRange;
import static backend.StubServer.need;
import static backend.StubServer.newestFirst;
import static backend.StubServer.obj;
import static backend.StubServer.paged;
import static backend.StubServer.pick;
import static backend.StubServer.putIfSet;
import static backend.UserAlarmApi.rows;

/**
 * Answers the supervise/ paths that register puts in the given map, reading and changing the lists
 * that r.list returns. fillCheck checks each self-check answer against checkOptions and rounds the
 * sum of the credits into a score, which gives the fire level: for example, 45.5 + 44.6 = 90.1
 * rounds to 90, which is level 1, while 70 to 89 is level 2 and anything lower is level 3.
 * updateCheckHistory changes the last check dated this month in list order.
 * updateSuperviseOverFlow sets state 3 and isRectification 1, which removes the record from
 * superviseCheckRecord, since that list only holds unfiled records in state 2.
 */
final class SuperviseApi {

    private SuperviseApi() {
    }

    /** getSuperCheckList state 1-5 as the rectificatState label. */
    private static final String[] SUP_STATES = {"", "无需整改", "待整改", "待复核", "整改合格", "整改不合格"};

    static void register(Map<String, Api> m) {
        m.put("supervise/areaList", SuperviseApi::areaList);
        m.put("supervise/industries", r -> obj("Industry", StubServer.store.getJSONArray("industries")));
        m.put("supervise/checkOptions", r -> obj("checkOptions", StubServer.store.getJSONArray("checkOptions")));
        m.put("supervise/addCheckHistory", SuperviseApi::addCheckHistory);
        m.put("supervise/updateCheckHistory", SuperviseApi::updateCheckHistory);
        m.put("supervise/fireCheckHistory", SuperviseApi::fireCheckHistory);
        m.put("supervise/fireCheckHistoryDetail", SuperviseApi::fireCheckHistoryDetail);
        m.put("supervise/rectificationList", SuperviseApi::rectificationList);
        m.put("supervise/rectificationDetail", SuperviseApi::rectificationDetail);
        m.put("supervise/unRecList", SuperviseApi::unRecList);
        m.put("supervise/submitRec", SuperviseApi::submitRec);
        m.put("supervise/selfAssessList", SuperviseApi::selfAssessList);
        m.put("supervise/selfAssessDetail", SuperviseApi::selfAssessDetail);
        m.put("supervise/addAssess", SuperviseApi::addAssess);
        m.put("supervise/fireTrainingList", SuperviseApi::fireTrainingList);
        m.put("supervise/fireTrainingDetail", r -> obj("fireTrainingDetail",
                need(r.list("trainings"), "trainingId", r.p("trainingId"), "培训")));
        m.put("supervise/saveTrainingPlan", SuperviseApi::saveTrainingPlan);
        m.put("supervise/superviseCheckRecord", SuperviseApi::superviseCheckRecord);
        m.put("supervise/superviseRecDetail", SuperviseApi::superviseRecDetail);
        m.put("supervise/updateSuperviseOverFlow", SuperviseApi::updateSuperviseOverFlow);
        m.put("supervise/getSuperCheckList", SuperviseApi::getSuperCheckList);
        m.put("supervise/getSupScoreDetail", SuperviseApi::getSupScoreDetail);
        m.put("supervise/getSupRectifDetail", SuperviseApi::getSupRectifDetail);
    }

    private static JSONObject areaList(Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject a : rows(StubServer.store.getJSONArray("areas"))) {
            if (a.getString("parentId").equals(r.p("parentId"))) {
                out.add(pick(a, "areaName", "areaID"));
            }
        }
        return obj("orgAreas", out);
    }

    // ---------------------------------------------------------------- self-checks

    private static JSONObject addCheckHistory(Req r) {
        JSONObject check = obj("checkId", StubServer.newId("CK"), "checkDate", StubServer.now(),
                "randomStatu", "1", "randomOrgName", "", "suggestion", "");
        fillCheck(check, StubServer.jsonParam(r, "checkItem"));
        r.list("checks").add(check);
        return null;
    }

    /** Re-check: no id is sent, so it updates this month's check. */
    private static JSONObject updateCheckHistory(Req r) {
        JSONObject current = null;
        for (JSONObject c : rows(r.list("checks"))) {
            if (StubServer.sameMonth(c.getString("checkDate"))) {
                current = c;
            }
        }
        if (current == null) {
            throw new Fail("10005", "本月没有可修改的自查记录");
        }
        if ("1".equals(current.getString("reviewStatu"))) {
            throw new Fail("10009", "本月自查已确认，不能修改");
        }
        current.put("suggestion", "");
        fillCheck(current, StubServer.jsonParam(r, "checkItem"));
        return null;
    }

    /** Items, score (sum of credits), fire level and review state from a checkItem param. */
    private static void fillCheck(JSONObject check, JSONObject body) {
        JSONArray sent = body.getJSONArray("CheckItems");
        if (sent == null || sent.isEmpty()) {
            throw new Fail("10008", "检查项不能为空");
        }
        JSONArray items = new JSONArray();
        double score = 0;
        for (int i = 0; i < sent.size(); i++) {
            JSONObject s = sent.getJSONObject(i);
            JSONObject option = need(StubServer.store.getJSONArray("checkOptions"), "itemId", s.getString("item_id"), "检查项");
            JSONArray cont = s.getJSONArray("contlist");
            JSONObject chosen = cont == null || cont.isEmpty() ? null : cont.getJSONObject(0);
            if (chosen == null || find(option.getJSONArray("answerCollection"), "answerId", chosen.getString("answer_id")) == null) {
                throw new Fail("10008", "检查项答案无效: " + s.getString("item_id"));
            }
            score += Double.parseDouble(String.valueOf(chosen.get("credits")));
            JSONObject item = obj("itemId", s.getString("item_id"), "answerId", chosen.getString("answer_id"),
                    "checkRemark", s.getString("comment") == null ? "" : s.getString("comment"));
            putIfSet(item, "checkImages", s.getString("photo_urls"));
            items.add(item);
        }
        int total = (int) Math.round(score);
        check.put("items", items);
        check.put("score", String.valueOf(total));
        check.put("fireLevel", total >= 90 ? "1" : total >= 70 ? "2" : "3");
        check.put("reviewStatu", "2");
        check.put("checkMan", body.getString("CheckMan"));
    }

    private static JSONObject fireCheckHistory(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : rows(r.list("checks"))) {
            if (inRange(c.getString("checkDate"), r.p("startDate"), r.p("endDate"))) {
                out.add(pick(c, "checkId", "checkDate", "score", "fireLevel", "reviewStatu", "randomStatu",
                        "randomOrgName", "suggestion"));
            }
        }
        return paged("fireCheckHistory", newestFirst(out, "checkDate"), r, Integer.MAX_VALUE);
    }

    private static JSONObject fireCheckHistoryDetail(Req r) {
        JSONObject c = need(r.list("checks"), "checkId", r.p("checkId"), "自查记录");
        JSONArray processes = new JSONArray();
        for (JSONObject item : rows(c.getJSONArray("items"))) {
            JSONObject option = find(StubServer.store.getJSONArray("checkOptions"), "itemId", item.getString("itemId"));
            JSONObject p = option == null ? new JSONObject(true)
                    : pick(option, "itemId", "checkContent", "description", "answerCollection");
            p.putAll(pick(item, "itemId", "answerId", "checkImages", "checkRemark"));
            processes.add(p);
        }
        return obj("fireCheckDetail", obj("companyName", r.org.getJSONObject("detail").getString("OrgName"),
                "checkMan", c.getString("checkMan"), "score", c.getString("score"), "checkDate", c.getString("checkDate"),
                "suggestion", c.getString("suggestion"), "checkProcesses", processes));
    }

    // ---------------------------------------------------------------- rectifications

    private static JSONObject rectificationList(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject x : rows(r.list("rectifications"))) {
            if (inRange(x.getString("cTime"), r.p("startDate"), r.p("endDate"))) {
                JSONObject row = pick(x, "seqId", "chkMan", "alertLevel", "cTime", "randomStatu", "randomOrgname",
                        "suggestion", "reviewsugg", "policesugg");
                putIfSet(row, "state", x.getString("state"));
                putIfSet(row, "finalState", x.getString("finalState"));
                out.add(row);
            }
        }
        return paged("rectifications", newestFirst(out, "cTime"), r, Integer.MAX_VALUE);
    }

    private static JSONObject rectificationDetail(Req r) {
        JSONObject x = need(r.list("rectifications"), "seqId", r.p("rectificationId"), "整改记录");
        JSONArray list = new JSONArray();
        for (JSONObject item : rows(x.getJSONArray("items"))) {
            list.add(pick(item, "itemName", "answerContent", "deadline", "desc", "photoUrl", "beforePhotoUrl"));
        }
        return obj("List", list, "comName", r.org.getJSONObject("detail").getString("OrgName"), "cTime", x.getString("cTime"),
                "checkMan", x.getString("chkMan"), "reviewName", x.getString("reviewName"),
                "reviewSugg", x.getString("reviewsugg"));
    }

    /** The newest rectification not yet confirmed, with its items (capitalised keys). */
    private static JSONObject unRecList(Req r) {
        JSONObject x = null;
        for (Object o : newestFirst(rows(r.list("rectifications")), "cTime")) {
            if (!"1".equals(((JSONObject) o).getString("state"))) {
                x = (JSONObject) o;
                break;
            }
        }
        JSONArray list = new JSONArray();
        if (x == null) {
            return obj("List", list);
        }
        for (JSONObject item : rows(x.getJSONArray("items"))) {
            list.add(obj("SeqId", item.getString("SeqId"), "ItemName", item.getString("itemName"),
                    "AnswerContent", item.getString("answerContent"), "Deadline", item.getString("deadline"),
                    "BeforePhotoUrl", item.getString("beforePhotoUrl")));
        }
        JSONObject data = obj("List", list, "SeqId", x.getString("seqId"), "CTime", x.getString("cTime"),
                "EndDate", x.getString("endDate"), "ReviewSugg", x.getString("reviewsugg"));
        putIfSet(data, "State", x.getString("state"));
        putIfSet(data, "FinalState", x.getString("finalState"));
        return data;
    }

    private static JSONObject submitRec(Req r) {
        JSONObject content = StubServer.jsonParam(r, "content");
        JSONObject x = need(r.list("rectifications"), "seqId", content.getString("SeqId"), "整改记录");
        JSONArray sent = content.getJSONArray("ContList");
        if (sent == null || sent.isEmpty()) {
            throw new Fail("10008", "整改内容不能为空");
        }
        for (JSONObject s : rows(sent)) {
            JSONObject item = need(x.getJSONArray("items"), "SeqId", s.getString("SeqId"), "整改项");
            putIfSet(item, "photoUrl", s.getString("photolist"));
            item.put("desc", s.getString("Comment") == null ? "" : s.getString("Comment"));
        }
        x.put("chkMan", content.getString("CheckMan"));
        x.put("state", "2");
        x.put("finalState", "4");
        x.put("subTime", StubServer.now());
        return null;
    }

    // ---------------------------------------------------------------- self-assessments, trainings

    private static JSONObject selfAssessList(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : rows(r.list("assess"))) {
            if (inRange(a.getString("ctime"), r.p("startDate"), r.p("endDate"))) {
                out.add(pick(a, "seqId", "scoretotal", "ctime", "grade", "state"));
            }
        }
        return paged("selfAssess", newestFirst(out, "ctime"), r, Integer.MAX_VALUE);
    }

    private static JSONObject selfAssessDetail(Req r) {
        JSONObject a = need(r.list("assess"), "seqId", r.p("selfAssessId"), "自评记录");
        JSONObject d = pick(a, "scoretotal", "responsible", "grade", "ctime", "deduction", "reason");
        d.put("cname", r.org.getJSONObject("detail").getString("OrgName"));
        return d;
    }

    private static JSONObject addAssess(Req r) {
        String[] deduction = r.p("deduction").split("::", -1);
        if (deduction.length != 7 || r.p("reason").split("::", -1).length != 7) {
            throw new Fail("10008", "扣分项应为7项");
        }
        if (!r.has("grade") || !r.has("scoreTotal")) {
            throw new Fail("10008", "缺少等级或总分");
        }
        r.list("assess").add(obj("seqId", StubServer.newId("SA"), "scoretotal", r.p("scoreTotal"),
                "ctime", StubServer.now(), "grade", r.p("grade"), "state", r.has("state") ? r.p("state") : "0",
                "YM", r.p("YM"), "responsible", r.p("responsible"), "deduction", r.p("deduction"),
                "reason", r.p("reason")));
        return null;
    }

    private static JSONObject fireTrainingList(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : rows(r.list("trainings"))) {
            if (inRange(t.getString("trainingDate"), r.p("startDate"), r.p("endDate"))) {
                out.add(pick(t, "trainingId", "personCount", "trainingTitle", "trainingDate", "trainingStatu"));
            }
        }
        return paged("fireTrainings", newestFirst(out, "trainingDate"), r, Integer.MAX_VALUE);
    }

    private static JSONObject saveTrainingPlan(Req r) {
        if (!r.has("trainingTitle") || !r.has("trainingDate") || !r.has("trainNum")) {
            throw new Fail("10008", "培训主题、日期和人数不能为空");
        }
        r.list("trainings").add(obj("trainingId", StubServer.newId("TR"), "trainingTitle", r.p("trainingTitle"),
                "trainingDate", r.p("trainingDate"), "trainingContent", r.p("trainingContent"),
                "personCount", r.p("trainNum"), "TRAINPIC", r.p("trainpic"), "trainingStatu", "0"));
        return null;
    }

    // ---------------------------------------------------------------- supervision checks

    /** Supervision records waiting for the unit's rectification (state 2, not filed). */
    private static JSONObject superviseCheckRecord(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : rows(r.list("superChecks"))) {
            if ("2".equals(s.getString("state")) && !"1".equals(s.getString("isRectification"))) {
                out.add(obj("recId", s.getString("zgSeq"), "checkDate", s.getString("checkDate")));
            }
        }
        return obj("superviseCheckRecord", newestFirst(out, "checkDate"));
    }

    private static JSONObject superviseRecDetail(Req r) {
        JSONObject s = need(r.list("superChecks"), "zgSeq", r.p("recId"), "监督检查");
        JSONArray details = new JSONArray();
        for (JSONObject z : rows(s.getJSONArray("ZGList"))) {
            details.add(obj("detailId", z.getString("SeqId"), "itemName", z.getString("ItemName"),
                    "answerContent", z.getString("AnswerContent"), "beforePhotoUrl", z.getString("BeforePhotoUrl")));
        }
        return obj("recDetail", obj("detailList", details, "inspectName", s.getString("orgName"),
                "checkDate", s.getString("checkDate"), "score", s.getString("score"), "endDate", s.getString("zgEndDate"),
                "suggestion", s.getString("suggestion")));
    }

    private static JSONObject updateSuperviseOverFlow(Req r) {
        JSONObject param = StubServer.jsonParam(r, "param");
        JSONObject s = need(r.list("superChecks"), "zgSeq", String.valueOf(param.get("recId")), "监督检查");
        JSONArray contents = param.getJSONArray("contents");
        if (contents == null || contents.isEmpty()) {
            throw new Fail("10008", "整改内容不能为空");
        }
        for (JSONObject c : rows(contents)) {
            JSONObject z = need(s.getJSONArray("ZGList"), "SeqId", String.valueOf(c.get("detailId")), "整改项");
            putIfSet(z, "PhotoUrl", c.getString("afterPhotoUrl"));
            z.put("Desc", c.getString("remark") == null ? "" : c.getString("remark"));
        }
        s.put("isRectification", "1");
        s.put("state", "3");
        s.put("zgPerson", param.getString("person"));
        return null;
    }

    private static JSONObject getSuperCheckList(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : rows(r.list("superChecks"))) {
            if ((r.has("orgName") && !s.getString("orgName").contains(r.p("orgName")))
                    || !inRange(s.getString("checkDate"), r.p("checkDate1"), r.p("checkDate2"))
                    || !inRange(s.getString("endDate"), r.p("closingDate1"), r.p("closingDate2"))
                    || (r.has("state") && !r.p("state").equals(s.getString("state")))) {
                continue;
            }
            JSONObject row = pick(s, "seq", "orgName", "checkDate", "endDate", "chkMan", "score");
            int state = Integer.parseInt(s.getString("state"));
            row.put("rectificatState", state >= 1 && state <= 5 ? SUP_STATES[state] : "");
            out.add(row);
        }
        return paged("superCheckList", newestFirst(out, "checkDate"), r, 10);
    }

    private static JSONObject getSupScoreDetail(Req r) {
        JSONObject s = need(r.list("superChecks"), "seq", r.p("seqId"), "监督检查");
        JSONObject rec = pick(s, "endDate", "score", "comfirmDate", "zgEndDate", "suggestion", "DetailList");
        rec.put("jgOrgName", s.getString("orgName"));
        rec.put("seqId", s.getString("seq"));
        if (!"1".equals(s.getString("state"))) {
            rec.put("isRectification", s.getString("isRectification"));
            rec.put("zgSeq", s.getString("zgSeq"));
        }
        return obj("CheckRecord", rec);
    }

    private static JSONObject getSupRectifDetail(Req r) {
        JSONObject s = need(r.list("superChecks"), "zgSeq", r.p("seqId"), "整改记录");
        return obj("zgMap", obj("seqId", s.getString("zgSeq"), "endDate", s.getString("zgEndDate"),
                "person", s.getString("zgPerson")), "ZGList", s.getJSONArray("ZGList"));
    }
}
