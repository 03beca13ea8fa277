/*
 * End-to-end Robolectric checks of the self-assessment, training and supervision screens, each run
 * against the stub backend after logging in through enter() or login(). Screens opened for a
 * result are built by hand from the captured intent, and their outcome is passed back with
 * receiveResult so the calling tab reloads. tab() reaches a checks page by clicking the main tab
 * bar and then an inner tab, and looks the fragment up by class. takePhoto stands in for the
 * camera by answering the picture-source dialog with a small bitmap. After most clicks the main
 * looper is idled or polled, because the screens update through posted work and network replies.
 */
package com.belmelio.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.belmelio.community.activity.AddSuperviseRectActivity;
import com.belmelio.community.activity.AddTrainActivity;
import com.belmelio.community.activity.AssessDetailsActivity;
import com.belmelio.community.activity.MainActivity;
import com.belmelio.community.activity.MainTabActivity3;
import com.belmelio.community.activity.MainTabActivity4;
import com.belmelio.community.activity.RectificationDetailsActivity;
import com.belmelio.community.activity.RegulatoryInspectionActivity;
import com.belmelio.community.activity.RegulatoryInspectionSearchActivity;
import com.belmelio.community.activity.RegulatoryRectificationDetailsActivity;
import com.belmelio.community.activity.RegulatoryRectificationDetailsNotFiledActivity;
import com.belmelio.community.activity.TrainDetailsActivity;
import com.belmelio.community.fragment.FragmentMainTwo;
import com.belmelio.community.fragment.MainTab03;
import com.belmelio.community.fragment.MainTab04;
import com.belmelio.community.fragment.MainTab05;
import com.quasarel.community.R;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Self-assessment, training and supervision checks. */
public class AssessTrainSuperviseTest extends AppTest {

    /**
     * Indexed by tab()'s inner argument, so tab(main, 2, ...) clicks id_tab03; only 0 to 4 are
     * valid.
     */
    private static final int[] INNER_TABS = {R.id.id_tab01, R.id.id_tab02, R.id.id_tab03, R.id.id_tab04, R.id.id_tab05};
    /**
     * page() finds item k by a title starting with NUM.charAt(k - 1) and "、"; for example, k = 3
     * looks for "三、". The seven characters limit k to 1..7.
     */
    private static final String NUM = "一二三四五六七";

    /** A new assessment from the third tab (once a month), then the list, the history and the read-only view. */
    @Test
    public void selfAssessment() {
        MainActivity main = enter();
        MainTab03 tab = tab(main, 2, MainTab03.class);
        View add = tab.getView().findViewById(R.id.btn_monitor_add);
        // The button state is awaited along with the three seeded rows, so the click below happens
        // only once the tab allows a new assessment.
        waitUntil("assess list", () -> rows(tab.getView()).getCount() == 3 && add.isEnabled());
        add.performClick();
        // The intent is taken here, instead of calling next(), so that req can be handed back at
        // the receiveResult call below.
        Intent req = shadowOf(main).getNextStartedActivity();
        AssessDetailsActivity a = Robolectric.buildActivity(AssessDetailsActivity.class, req).setup().get();
        ViewPager vp = a.findViewById(R.id.vp_rectication_content);
        ((EditText) page(vp, 0).findViewById(R.id.tv_viewpager_selfassess_commitPerson)).setText("张三");
        // Deductions for items 1 to 7. They total 18, and the row asserted later shows a score of
        // 82.
        String[] ded = {"0", "5", "0", "10", "0", "0", "3"};
        for (int k = 1; k <= 7; k++) {
            // A ViewPager keeps only pages near the current one as children, so tab k is opened
            // before page() searches for page k.
            openTab(a, k);
            View p = page(vp, k);
            ((EditText) p.findViewById(R.id.tv_assess_xm1_koufenQK)).setText(ded[k - 1]);
            ((EditText) p.findViewById(R.id.tv_assess_xm1_koufenYY)).setText("原因" + k);
        }
        a.findViewById(R.id.tv_next).performClick();
        waitForToast("评估表提交成功");
        assertTrue(a.isFinishing());
        // Even a cancelled result is expected to make the tab reload and show the fourth row.
        shadowOf(main).receiveResult(req, Activity.RESULT_CANCELED, null);
        waitUntil("new row", () -> rows(tab.getView()).getCount() == 4);
        // After this month's assessment exists, the add button stays disabled.
        assertTrue(!add.isEnabled());
        // Without this wait, the history click would fall inside the tab's one-second guard
        // against repeated taps.
        later();
        tab.getView().findViewById(R.id.btn_monitor_history).performClick();
        MainTabActivity3 history = next(main, MainTabActivity3.class);
        // The history screen reports four entries, matching the three seeded assessments plus the
        // new one.
        waitUntil("history", () -> text(history.getWindow().getDecorView(), R.id.count).equals("共有4条数据"));
        // Row 0 is built straight from the adapter, without layout; the new assessment is expected
        // at position 0.
        View row = rows(tab.getView()).getView(0, null, null);
        assertEquals("82", text(row, R.id.tv_assess_scoretotal));
        assertEquals("B", text(row, R.id.tv_assess_grade));
        row.findViewById(R.id.btn_assess_look).performClick();
        AssessDetailsActivity view = next(main, AssessDetailsActivity.class);
        ViewPager vp2 = view.findViewById(R.id.vp_rectication_content);
        // The detail loads asynchronously, so the pager adapter is null until the reply arrives.
        waitUntil("assess detail", () -> vp2.getAdapter() != null);
        assertEquals("张三", text(page(vp2, 0), R.id.tv_viewpager_selfassess_commitPerson));
        // Tab 4 holds item 4, whose deduction was ded[3] = "10".
        openTab(view, 4);
        EditText qk = page(vp2, 4).findViewById(R.id.tv_assess_xm1_koufenQK);
        assertEquals("10", qk.getText().toString());
        // The view-only screen shows deductions in disabled fields.
        assertTrue(!qk.isEnabled());
        assertEquals("原因4", text(page(vp2, 4), R.id.tv_assess_xm1_koufenYY));
    }

    /** A new training with a photo from the fourth tab, then the list, the history and the detail. */
    @Test
    public void training() {
        MainActivity main = enter();
        MainTab04 tab = tab(main, 3, MainTab04.class);
        waitUntil("training list", () -> rows(tab.getView()).getCount() == 3);
        tab.getView().findViewById(R.id.btn_monitor_add).performClick();
        Intent req = shadowOf(main).getNextStartedActivity();
        AddTrainActivity add = Robolectric.buildActivity(AddTrainActivity.class, req).setup().get();
        type(add, R.id.et_AddTrain_Title, "夏季消防培训");
        type(add, R.id.et_AddTrain_Num, "12");
        type(add, R.id.et_AddTrain_Content, "灭火器实操");
        GridView grid = add.findViewById(R.id.gv_addtrain_picture);
        // After one upload the grid has two cells: its adapter count is the number of photos plus
        // one.
        takePhoto(add, () -> grid.performItemClick(null, 0, 0));
        waitUntil("photo uploaded", () -> grid.getAdapter().getCount() == 2);
        add.findViewById(R.id.tv_AddTrain_Submit).performClick();
        waitForToast("提交成功!");
        // The result is read from the shadow and forwarded to main, because the hand-built
        // activity's result does not reach main by itself.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        shadowOf(main).receiveResult(req, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        waitUntil("new row", () -> rows(tab.getView()).getCount() == 4);
        View row = rows(tab.getView()).getView(0, null, null);
        assertEquals("夏季消防培训", text(row, R.id.tv_trainlist_title));
        later();
        tab.getView().findViewById(R.id.btn_monitor_history).performClick();
        MainTabActivity4 history = next(main, MainTabActivity4.class);
        waitUntil("history", () -> text(history.getWindow().getDecorView(), R.id.count).equals("共有4条数据"));
        // The row built before the history check still works; its look button starts the detail
        // from main.
        row.findViewById(R.id.btn_train_look).performClick();
        TrainDetailsActivity d = next(main, TrainDetailsActivity.class);
        // Waiting on the head count typed earlier ("12") shows the detail reply has been applied.
        waitUntil("training detail", () -> text(d.getWindow().getDecorView(), R.id.tv_traindetails_Num).equals("12"));
        assertEquals("灭火器实操", text(d.getWindow().getDecorView(), R.id.tv_traindetails_Content));
        // The saved training shows the one uploaded photo.
        assertEquals(1, ((GridView) d.findViewById(R.id.gv_traindetails_TrainPic)).getAdapter().getCount());
    }

    /** The fifth tab filtered by the search form, a filing of the rectification, then the filed items one by one. */
    @Test
    public void supervisionChecks() {
        MainActivity main = enter();
        MainTab05 tab = tab(main, 4, MainTab05.class);
        // The seed holds four supervision checks.
        waitUntil("check list", () -> rows(tab.getView()).getCount() == 4);
        ViewGroup mainTabs = main.findViewById(R.id.ll_main_tabs);
        // Main tabs 2 and then 1 are clicked before the action bar title and search item of the
        // checks tab are asserted.
        mainTabs.getChildAt(2).performClick();
        mainTabs.getChildAt(1).performClick();
        idle();
        assertEquals("监督检查", text(main.getActionBar().getCustomView(), android.R.id.title));
        assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.search).isVisible());
        // Search opens for a result; its intent is kept to forward the result below.
        shadowOf(main).clickMenuItem(R.id.search);
        Intent req = shadowOf(main).getNextStartedActivity();
        RegulatoryInspectionSearchActivity search = Robolectric.buildActivity(RegulatoryInspectionSearchActivity.class, req).setup().get();
        search.findViewById(R.id.censorateLayout).performClick();
        // The inspecting-unit field opens the one-field input dialog.
        dialogInput("龙城街道");
        search.findViewById(R.id.rectificationState).performClick();
        // The rectification-state field opens a dialog; rejectedLayout picks that state.
        ShadowDialog.getLatestDialog().findViewById(R.id.rejectedLayout).performClick();
        search.findViewById(R.id.confirm).performClick();
        // Forwarding the search's code and extras makes the tab filter its list down to one check.
        shadowOf(main).receiveResult(req, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        waitUntil("filtered list", () -> rows(tab.getView()).getCount() == 1);
        rows(tab.getView()).getView(0, null, null).findViewById(R.id.btn_regulatory_look).performClick();
        RegulatoryInspectionActivity insp = next(main, RegulatoryInspectionActivity.class);
        ListView il = insp.findViewById(R.id.lv_universal_list_two);
        // text() finds the first view with that id among the list's rows; 75 is the seeded check's
        // score.
        waitUntil("score sheet", () -> text(il, R.id.tv_score).equals("75"));
        il.findViewById(R.id.btn_regulatory_look).performClick();
        // The inspection screen, not main, starts the form, so next() reads from insp.
        RegulatoryRectificationDetailsNotFiledActivity form = next(insp, RegulatoryRectificationDetailsNotFiledActivity.class);
        ListView fl = form.findViewById(R.id.lv_universal_list_two);
        // The footer is treated as the sign that the items have loaded.
        waitUntil("rectification items", () -> fl.getFooterViewsCount() == 1);
        for (int i = 0; i < 2; i++) {
            // getView(i, null, fl) builds a fresh row for item i, whose after-photo grid opens the
            // picture dialog.
            GridView after = unwrap(fl.getAdapter()).getView(i, null, fl).findViewById(R.id.gv_rectifyquery_backImg);
            takePhoto(form, () -> after.performItemClick(null, 0, 0));
            // The lambda needs an effectively final copy of i.
            int n = i;
            // The upload is done once item n's printed form shows photo_urls with a value starting
            // with "up".
            waitUntil("photo " + i, () -> unwrap(fl.getAdapter()).getItem(n).toString().contains("photo_urls=up"));
        }
        unwrap(fl.getAdapter()).getView(0, null, fl).findViewById(R.id.tv_rectifyquery_remark).performClick();
        dialogInput("已清理通道");
        // The checker name and submit button are looked up through fl, whose children include the
        // footer.
        fl.findViewById(R.id.tv_addcheck_checkman).performClick();
        dialogInput("李明");
        fl.findViewById(R.id.btn_addcheck_submit).performClick();
        waitForToast("提交成功!");
        assertTrue(form.isFinishing());
        // a pull-down refresh shows the filing in the list and in a new score sheet
        tab.onPullDownToRefresh(null);
        waitUntil("refreshed list", () -> rows(tab.getView()).getCount() == 4);
        View row = rows(tab.getView()).getView(0, null, null);
        // The filed check now heads the list in the pending-review state.
        assertEquals("待复核", text(row, R.id.tv_regulatory_state));
        row.findViewById(R.id.btn_regulatory_look).performClick();
        RegulatoryInspectionActivity insp2 = next(main, RegulatoryInspectionActivity.class);
        ListView il2 = insp2.findViewById(R.id.lv_universal_list_two);
        // The new score sheet marks the rectification table as submitted.
        waitUntil("filed sheet", () -> text(il2, R.id.tv_rectification_table).equals("已提交"));
        il2.findViewById(R.id.btn_regulatory_look).performClick();
        RegulatoryRectificationDetailsActivity filed = next(insp2, RegulatoryRectificationDetailsActivity.class);
        ListView dl = filed.findViewById(R.id.lv_universal_list_two);
        waitUntil("filed items", () -> unwrap(dl.getAdapter()).getCount() == 2);
        // ListView positions count header rows; position 1 opens the first of the two filed items.
        dl.performItemClick(null, 1, 0);
        RectificationDetailsActivity item = next(filed, RectificationDetailsActivity.class);
        View iv = item.getWindow().getDecorView();
        assertEquals("消防通道", text(iv, R.id.tv_rectifyDetail_item_name));
        assertEquals("已清理通道", text(iv, R.id.tv_rectifyDetail_description));
        // Next walks the filed items in order.
        item.findViewById(R.id.tv_next).performClick();
        assertEquals("灭火器配置", text(iv, R.id.tv_rectifyDetail_item_name));
        item.findViewById(R.id.tv_next).performClick();
        // Past the last item a toast appears and the shown item stays as it was.
        assertEquals("没有下一项了", ShadowToast.getTextOfLatestToast());
        item.findViewById(R.id.tv_previous).performClick();
        assertEquals("消防通道", text(iv, R.id.tv_rectifyDetail_item_name));
    }

    /** A supervision record on the home page is answered in AddSuperviseRectActivity; name and photos are required. */
    @Test
    public void homeSupervisionRecord() {
        MainActivity main = enter();
        ListView home = main.findViewById(R.id.listView_supervise);
        // The adapter is null until the home page's supervision reply arrives, hence the null
        // check.
        waitUntil("supervision record", () -> home.getAdapter() != null && home.getAdapter().getCount() == 1);
        home.getAdapter().getView(0, null, home).findViewById(R.id.tv_mainOne_zgCommit).performClick();
        AddSuperviseRectActivity form = next(main, AddSuperviseRectActivity.class);
        ListView fl = form.findViewById(R.id.lv_universal_list_two);
        waitUntil("record items", () -> fl.getFooterViewsCount() == 1);
        assertEquals("龙城街道消防安全委员会", text(fl, R.id.tv_supervise_comName));
        // With no checker name, submit is refused at once; the toast is read without waiting.
        fl.findViewById(R.id.btn_addcheck_submit).performClick();
        assertEquals("请输入检查人员姓名", ShadowToast.getTextOfLatestToast());
        fl.findViewById(R.id.tv_addcheck_checkman).performClick();
        dialogInput("李明");
        GridView first = unwrap(fl.getAdapter()).getView(0, null, fl).findViewById(R.id.gv_rectifyquery_backImg);
        takePhoto(form, () -> first.performItemClick(null, 0, 0));
        waitUntil("photo", () -> unwrap(fl.getAdapter()).getItem(0).toString().contains("photo_urls=up"));
        fl.findViewById(R.id.btn_addcheck_submit).performClick();
        // With only the first item's photo, submit is still refused because the second item has
        // none.
        assertEquals("请给整改项添加图片", ShadowToast.getTextOfLatestToast());
        GridView second = unwrap(fl.getAdapter()).getView(1, null, fl).findViewById(R.id.gv_rectifyquery_backImg);
        takePhoto(form, () -> second.performItemClick(null, 0, 0));
        waitUntil("photo", () -> unwrap(fl.getAdapter()).getItem(1).toString().contains("photo_urls=up"));
        fl.findViewById(R.id.btn_addcheck_submit).performClick();
        waitForToast("提交成功!");
        assertTrue(form.isFinishing());
        // The submitted record shows in the fifth inner tab as pending review at row 0.
        MainTab05 tab = tab(main, 4, MainTab05.class);
        waitUntil("check list", () -> rows(tab.getView()).getCount() == 4);
        assertEquals("待复核", text(rows(tab.getView()).getView(0, null, null), R.id.tv_regulatory_state));
    }

    /** Required person, all seven deductions (a new form starts empty), the per-item caps, the grades. */
    @Test
    public void assessmentRules() {
        // This form is filled and then closed without submitting, so the next new form can show
        // that it starts empty.
        AssessDetailsActivity first = newAssessment();
        for (int k = 1; k <= 7; k++) {
            openTab(first, k);
            ((EditText) page(vp(first), k).findViewById(R.id.tv_assess_xm1_koufenQK)).setText("1");
        }
        first.finish();
        AssessDetailsActivity a = newAssessment();
        // Validation order: the person first, then complete deductions, then the per-item caps.
        a.findViewById(R.id.tv_next).performClick();
        assertEquals("请输入填写人", ShadowToast.getTextOfLatestToast());
        ((EditText) page(vp(a), 0).findViewById(R.id.tv_viewpager_selfassess_commitPerson)).setText("张三");
        a.findViewById(R.id.tv_next).performClick();
        assertEquals("请输入完整,扣分情况可输入0", ShadowToast.getTextOfLatestToast());
        for (int k = 1; k <= 7; k++) {
            openTab(a, k);
            ((EditText) page(vp(a), k).findViewById(R.id.tv_assess_xm1_koufenQK)).setText(k == 3 ? "11" : "0");
        }
        a.findViewById(R.id.tv_next).performClick();
        assertEquals("最大扣分不能超过该题分数，请重新填写!", ShadowToast.getTextOfLatestToast());
        // A rejected form stays open.
        assertTrue(!a.isFinishing());
        // getGrade is called directly with seven values. Ten in the first gives A, adding 20 in
        // the second gives B, and adding 1 in the third gives C.
        assertEquals("A", a.getGrade(10, 0, 0, 0, 0, 0, 0));
        assertEquals("B", a.getGrade(10, 20, 0, 0, 0, 0, 0));
        assertEquals("C", a.getGrade(10, 20, 1, 0, 0, 0, 0));
    }

    /** Title, a head count above 0, content and a photo are required in that order; at most five photos. */
    @Test
    public void trainingRules() {
        // Only the login is needed here; the form is then started directly, without the main
        // screen.
        login("test", "123456");
        AddTrainActivity a = start(AddTrainActivity.class, intent(AddTrainActivity.class));
        View submit = a.findViewById(R.id.tv_AddTrain_Submit);
        submit.performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_AddTrain_Title, "消防培训");
        type(a, R.id.et_AddTrain_Num, "0");
        submit.performClick();
        // A head count of 0 is rejected just like a missing one.
        assertEquals("请输入大于0的培训人数", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_AddTrain_Num, "8");
        submit.performClick();
        assertEquals("请输入培训内容", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_AddTrain_Content, "疏散演练");
        submit.performClick();
        assertEquals("请添加培训图片", ShadowToast.getTextOfLatestToast());
        GridView grid = a.findViewById(R.id.gv_addtrain_picture);
        // Each upload adds one cell, so after photo i the grid has i + 1 cells.
        for (int i = 1; i <= 5; i++) {
            takePhoto(a, () -> grid.performItemClick(null, 0, 0));
            int n = i + 1;
            waitUntil("photo " + i, () -> grid.getAdapter().getCount() == n);
        }
        // A sixth tap is refused with a toast instead of opening the picture dialog.
        grid.performItemClick(null, 0, 0);
        assertEquals("只能上传5张图片", ShadowToast.getTextOfLatestToast());
        assertTrue(!a.isFinishing());
    }

    /** The list pages by 20 (pull-up appends until all are shown, a refresh starts over); a check with nothing to rectify has no rectification button. */
    @Test
    public void supervisionListPagingAndNoRectification() throws Exception {
        // 41 copies plus the 4 seeded checks make 45 rows: pages of 20, 20 and 5.
        addOldChecks(41);
        MainActivity main = enter();
        MainTab05 tab = tab(main, 4, MainTab05.class);
        waitUntil("first page", () -> rows(tab.getView()).getCount() == 20);
        tab.onPullUpToRefresh(null);
        waitUntil("second page", () -> rows(tab.getView()).getCount() == 40);
        tab.onPullUpToRefresh(null);
        waitUntil("last page", () -> rows(tab.getView()).getCount() == 45);
        // A pull-up after the last page only shows the all-loaded toast.
        tab.onPullUpToRefresh(null);
        waitForToast("数据全部加载完成！");
        // A pull-down drops the loaded pages and starts over at 20 rows.
        tab.onPullDownToRefresh(null);
        waitUntil("refreshed", () -> rows(tab.getView()).getCount() == 20);
        tab.onPullUpToRefresh(null);
        waitUntil("second page again", () -> rows(tab.getView()).getCount() == 40);
        // Row 3 is expected to be a seeded check that needs no rectification; its sheet scores 96.
        View row = rows(tab.getView()).getView(3, null, null);
        assertEquals("无需整改", text(row, R.id.tv_regulatory_state));
        row.findViewById(R.id.btn_regulatory_look).performClick();
        RegulatoryInspectionActivity insp = next(main, RegulatoryInspectionActivity.class);
        ListView il = insp.findViewById(R.id.lv_universal_list_two);
        waitUntil("score sheet", () -> text(il, R.id.tv_score).equals("96"));
        // With nothing to rectify, the sheet hides its rectification button and shows "无".
        assertEquals(View.GONE, il.findViewById(R.id.btn_regulatory_look).getVisibility());
        assertEquals("无", text(il, R.id.tv_rectification_table));
    }

    /** The search form's date rules: an end must follow its start, a deadline start may not precede the check start. */
    @Test
    public void searchDateRules() {
        // The search form is started on its own, with no login.
        RegulatoryInspectionSearchActivity s = start(RegulatoryInspectionSearchActivity.class,
                intent(RegulatoryInspectionSearchActivity.class));
        // The expected year prefixes are taken from the same clock that today() uses.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        s.findViewById(R.id.checkTimeStart).performClick();
        pickDate(today(0, 0));
        s.findViewById(R.id.checkTimeEnd).performClick();
        pickDate(today(0, 0));
        // An end equal to the start is rejected, and the end field is left empty.
        assertEquals("结束时间不能小于或等于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(s.getWindow().getDecorView(), R.id.checkTimeEnd));
        s.findViewById(R.id.checkTimeStart).performClick();
        // A start one year back and an end of today are accepted.
        pickDate(today(-1, 0));
        s.findViewById(R.id.checkTimeEnd).performClick();
        pickDate(today(0, 0));
        s.findViewById(R.id.rectificationDateStart).performClick();
        // A deadline start two years back is earlier than the check start, so it is rejected.
        pickDate(today(-2, 0));
        assertEquals("整改截至开始日期不能少于或等于检查的开始时间", ShadowToast.getTextOfLatestToast());
        s.findViewById(R.id.rectificationDateStart).performClick();
        pickDate(today(0, 0));
        s.findViewById(R.id.confirm).performClick();
        Intent result = shadowOf(s).getResultIntent();
        // The confirm button returns code 1011 with the dates as yyyy- prefixed strings; for the
        // current year Y, the start begins with "(Y-1)-".
        assertEquals(1011, shadowOf(s).getResultCode());
        assertTrue(result.getStringExtra("checkTimeStartData").startsWith((year - 1) + "-"));
        assertTrue(result.getStringExtra("checkTimeEndData").startsWith(year + "-"));
        assertTrue(result.getStringExtra("rectificationDateStartData").startsWith(year + "-"));
    }

    // ------------------------------------------------------------------ helpers

    /** Adds n older supervision checks (copies of a seeded one) to the test unit's store. */
    @SuppressWarnings("unchecked")
    static void addOldChecks(int n) throws Exception {
        // The list comes from StubServer's live static store, so rows added here appear in later
        // replies.
        List<Map<String, Object>> checks = store("superChecks");
        // Each copy is cloned from the third seeded check, so it keeps that check's other fields.
        Object seed = checks.get(2);
        for (int i = 0; i < n; i++) {
            // The element is typed as Object here, so clone is invoked reflectively.
            Map<String, Object> c = (Map<String, Object>) seed.getClass().getMethod("clone").invoke(seed);
            c.put("seq", "SX" + i);
            // For n = 41 the dates run from 1970-01-01 to 2010-01-01, each distinct.
            c.put("checkDate", (1970 + i) + "-01-01 09:00:00");
            checks.add(c);
        }
    }

    static AssessDetailsActivity newAssessment() {
        // A new assessment screen is built directly, with the extra "state" set to "2".
        return start(AssessDetailsActivity.class, intent(AssessDetailsActivity.class).putExtra("state", "2"));
    }

    static ViewPager vp(Activity a) {
        return a.findViewById(R.id.vp_rectication_content);
    }

    /** Picks "拍照" in the picture-source dialog that tap opens, and returns a camera shot. */
    static void takePhoto(Activity a, Runnable tap) {
        tap.run();
        // Idling lets the picture-source dialog appear before its first item is clicked.
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(a).getNextStartedActivity();
        // Choosing the first item must start a camera capture.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A 40×30 bitmap in the "data" extra is returned as the capture result.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));
    }

    /** Lets the tab's one-second guard against repeated taps pass. */
    private static void later() {
        try {
            // The thread sleeps in real time and the looper clock is also advanced, so a guard
            // based on either clock lets the next tap through.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the checks tab of the main screen, then one of its five inner tabs. */
    static <T extends Fragment> T tab(MainActivity main, int inner, Class<T> type) {
        ((ViewGroup) main.findViewById(R.id.ll_main_tabs)).getChildAt(1).performClick();
        idle();
        FragmentMainTwo two = find(main.getSupportFragmentManager(), FragmentMainTwo.class);
        two.getView().findViewById(INNER_TABS[inner]).performClick();
        idle();
        return find(two.getChildFragmentManager(), type);
    }

    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        // The first fragment of the requested class is returned; if there is none, the test fails.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps tab k of the assessment's TabPageIndicator. */
    static void openTab(Activity a, int k) {
        ViewGroup indicator = a.findViewById(R.id.indicator_rectication_viewPagerIndicator);
        ((ViewGroup) indicator.getChildAt(0)).getChildAt(k).performClick();
        idle();
    }

    /** The page of the assessment pager that shows item k (0 = summary). */
    static View page(ViewPager vp, int k) {
        for (int i = 0; i < vp.getChildCount(); i++) {
            View c = vp.getChildAt(i);
            TextView title = c.findViewById(R.id.tv_viewpager_selfassess_project);
            // The summary page has no project title view, while item pages are matched by their
            // numeral prefix.
            if (k == 0 ? title == null : title != null && title.getText().toString().startsWith(NUM.charAt(k - 1) + "、")) {
                return c;
            }
        }
        // Only attached pages are searched, so callers open tab k first.
        throw new AssertionError("page " + k + " not shown");
    }
}
