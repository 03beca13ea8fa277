package com.belmelio.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import backend.StubServer;
import com.belmelio.community.activity.AddCheckActivity;
import com.belmelio.community.activity.AddRectifyActivity;
import com.belmelio.community.activity.AddSuperviseRectActivity;
import com.belmelio.community.activity.AddTrainActivity;
import com.belmelio.community.activity.AssessDetailsActivity;
import com.belmelio.community.activity.LoadingActivity;
import com.belmelio.community.activity.MainActivity;
import com.belmelio.community.activity.ScreenActivity;
import com.belmelio.community.activity.SignListActivity;
import com.belmelio.community.fragment.FragmentMainFour;
import com.belmelio.community.fragment.FragmentMainOne;
import com.belmelio.community.fragment.FragmentMainThree;
import com.belmelio.community.fragment.FragmentMainTwo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quasarel.community.R;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The main screen and home page, sign-in records, and the rules the home page shows. */
public class MainScreenTest extends AppTest {

    // ------------------------------------------------------------------ helpers

    /** The score that the home page's dial shows. */
    static int dial(View page) {
        return ReflectionHelpers.getField(page.findViewById(R.id.warning_circleProgressbar), "value");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private long lastTap;

    /** A click as a user makes it: the home page drops clicks within a second of the last one. */
    void tap(View v) {
        long wait = lastTap + 1100 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        v.performClick();
        lastTap = System.currentTimeMillis();
    }

    /** The intent of the activity started last from the given one. */
    static Intent started(Activity from, Class<?> expected) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Logs in as enter() does, keeping the main screen's controller to pause and resume it. */
    static ActivityController<MainActivity> home() {
        LoadingActivity loading = next(login("test", "123456"), LoadingActivity.class);
        waitUntil("main screen", () -> shadowOf(loading).peekNextStartedActivity() != null);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                started(loading, MainActivity.class)).setup();
        waitForHome(c.get());
        return c;
    }

    /** The home page asks its five endpoints in a chain; the supervision list is the last. */
    static void waitForHome(MainActivity main) {
        View list = main.findViewById(R.id.ll_supervise);
        waitUntil("home page loaded", () -> list.getVisibility() == View.VISIBLE);
    }

    /**
     * Back to the home page from another screen: it asks everything again on resume. Waits for
     * the last link of the chain, which always shows or hides the supervision list.
     */
    static void refresh(ActivityController<MainActivity> c) {
        View list = c.get().findViewById(R.id.ll_supervise);
        list.setVisibility(View.INVISIBLE);
        c.pause().resume();
        waitUntil("home page reloaded", () -> list.getVisibility() != View.INVISIBLE);
    }

    static int color(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    static int image(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A touch drag through the given y positions, as a finger on the screen. */
    static void drag(View v, float... ys) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, ys[i], 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
    }

    /** Scrolls the list by hand to its end (or start), then pulls it past there: load more (or reload). */
    static void pull(PullToRefreshListView ptr, boolean up) {
        ListView lv = ptr.getRefreshableView();
        for (int i = 0; i < 10; i++) {
            boolean atEdge = up ? lv.getLastVisiblePosition() >= lv.getCount() - 1
                    : lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= 0;
            if (atEdge) {
                break;
            }
            if (up) {
                drag(lv, 400, 380, 300, 200, 100, 50);
            } else {
                drag(lv, 50, 70, 150, 250, 350, 400);
            }
            waitUntil("scroll", () -> true);
        }
        int h = ptr.getHeight();
        if (up) {
            drag(ptr, h - 10, h - 40, h - 80, h - 900);
        } else {
            drag(ptr, 10, 40, 80, 900);
        }
    }

    /** The sign list's filter: ScreenActivity with a date picked in its dialog. */
    static void filterByDay(SignListActivity sign, Calendar day) {
        ((TextView) sign.getActionBar().getCustomView().findViewById(R.id.tv_next)).performClick();
        Intent filter = shadowOf(sign).getNextStartedActivity();
        ScreenActivity screen = start(ScreenActivity.class, filter);
        screen.findViewById(R.id.tvv_select_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView shown = (TextView) screen.findViewById(R.id.tvv_select_date);
        waitUntil("date picked", () -> shown.getText().toString().equals(day(day)));
        screen.findViewById(R.id.btn_dialog_commit).performClick();
        shadowOf(sign).receiveResult(filter, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    }

    static String day(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    static Calendar daysAgo(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -n);
        return c;
    }

    static SignListActivity signList() {
        MainActivity main = enter();
        ((TextView) main.getActionBar().getCustomView().findViewById(R.id.tv_next)).performClick();
        return next(main, SignListActivity.class);
    }

    // ------------------------------------------------------------------ main screen

    @Test
    public void mainScreenShowsHomePageSwitchesAndOpensTasks() {
        MainActivity main = enter();
        waitForHome(main);
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        Class<?>[] kinds = {FragmentMainOne.class, FragmentMainTwo.class, FragmentMainThree.class, FragmentMainFour.class};
        assertEquals(kinds.length, pages.getCount());
        for (int i = 0; i < kinds.length; i++) {
            assertEquals(kinds[i], pages.getItem(i).getClass());
        }
        assertEquals("消防信息管理", text(main.getActionBar().getCustomView(), android.R.id.title));

        // The seed's newest check scored 90; nothing is done this month; the rectification RC3 waits.
        assertEquals(90, dial(pager));
        assertEquals("正常", text(pager, R.id.bt_warning));
        for (int id : new int[]{R.id.tv_check_state, R.id.tv_assess_state, R.id.tv_rectify_state, R.id.tv_train_state}) {
            assertEquals("未提交", text(pager, id));
        }
        // FAS 火警 1 + 报警 2, smoke 火警 1 + 报警 1, water low 1 + high 1, gas alarm 1, electric alarm 1.
        assertEquals("9", text(pager, R.id.tv_warning_num));
        // One supervision record waits for the unit's rectification (ZG1, 20 days ago).
        ListView records = (ListView) pager.findViewById(R.id.listView_supervise);
        assertEquals(1, records.getAdapter().getCount());
        assertEquals(day(daysAgo(20)) + "\n10:00:00", text(records.getChildAt(0), R.id.tv_mainOne_zgTime));
        records.getChildAt(0).findViewById(R.id.tv_mainOne_zgCommit).performClick();
        assertEquals("ZG1", started(main, AddSuperviseRectActivity.class).getStringExtra("recId"));

        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.ll_main_tabs);
        tap(pager.findViewById(R.id.tv_check_one));
        assertEquals(2, pager.getCurrentItem());
        tabs.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        tabs.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());

        tap(pager.findViewById(R.id.tv_check_commit));
        assertEquals("1", started(main, AddCheckActivity.class).getStringExtra("type"));
        tap(pager.findViewById(R.id.tv_assess_commit));
        assertEquals("2", started(main, AssessDetailsActivity.class).getStringExtra("state"));
        tap(pager.findViewById(R.id.tv_rectify_commit));
        started(main, AddRectifyActivity.class);
        tap(pager.findViewById(R.id.tv_train_commit));
        started(main, AddTrainActivity.class);
    }

    // ------------------------------------------------------------------ sign-in records

    @Test
    public void signListPagingAndEmptyDay() {
        SignListActivity sign = signList();
        PullToRefreshListView ptr = (PullToRefreshListView) sign.findViewById(R.id.lv_universal_list);
        ListView lv = ptr.getRefreshableView();
        // 22 records, 20 a page; the list view adds its own header and footer rows.
        waitUntil("first page", () -> lv.getCount() == 20 + 2);
        pull(ptr, true);
        waitUntil("second page", () -> lv.getCount() == 22 + 2);
        // A short page ends paging: no request, the code's own message.
        pull(ptr, true);
        waitForToast("数据全部加载完成！");
        assertEquals(22 + 2, lv.getCount());

        // Pull down: the first page again, and paging starts over.
        pull(ptr, false);
        waitUntil("first page again", () -> lv.getCount() == 20 + 2);
        pull(ptr, true);
        waitUntil("second page again", () -> lv.getCount() == 22 + 2);

        // One day: its records; a day without records: the no-data notice instead of the list.
        filterByDay(sign, daysAgo(3));
        waitUntil("records of one day", () -> lv.getCount() == 2 + 2);
        assertEquals(day(daysAgo(3)) + " 08:49:00", text(lv.getChildAt(1), R.id.tv_sign_time));
        filterByDay(sign, daysAgo(30));
        View none = sign.findViewById(R.id.iv_universal_nodata);
        waitUntil("no-data notice", () -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ptr.getVisibility());
    }

    // ------------------------------------------------------------------ rules of the home page

    @Test
    public void scoreDialColourFollowsItsBands() {
        ActivityController<MainActivity> c = home();
        View page = c.get().findViewById(R.id.vp_main);
        Map<String, Object> newest = store("checks").get(0);
        // The band edges: 89 and 70 orange, 69 red, 90 green (last, so the dial ends at 90).
        String[][] cases = {{"89", "橙色预警"}, {"70", "橙色预警"}, {"69", "红色预警"}, {"90", "正常"}};
        int[] colours = {R.color.text_color_orange, R.color.text_color_orange, R.color.text_color_red, R.color.green_01};
        for (int i = 0; i < cases.length; i++) {
            newest.put("score", cases[i][0]);
            refresh(c);
            assertEquals(Integer.parseInt(cases[i][0]), dial(page));
            assertEquals(cases[i][1], text(page, R.id.bt_warning));
            assertEquals(cases[i][0], color(colours[i]), ((TextView) page.findViewById(R.id.bt_warning)).getCurrentTextColor());
        }
        // No score: grey, "no warning", and the dial keeps the last score.
        newest.put("score", "");
        refresh(c);
        assertEquals("暂无预警", text(page, R.id.bt_warning));
        assertEquals(color(R.color.gray), ((TextView) page.findViewById(R.id.bt_warning)).getCurrentTextColor());
        assertEquals(90, dial(page));
    }

    @Test
    public void taskRowsFollowThisMonthsRecords() {
        ActivityController<MainActivity> c = home();
        MainActivity main = c.get();
        View page = main.findViewById(R.id.vp_main);
        Map<String, Object> check = row("checkId", "CK9", "checkDate", now(), "score", "80", "reviewStatu", "2");
        store("checks").add(check);
        refresh(c);
        assertEquals("已提交", text(page, R.id.tv_check_state));
        assertEquals("重新检查", text(page, R.id.tv_check_commit));
        assertEquals(R.drawable.main_one_2, image(page, R.id.img_check_state));
        tap(page.findViewById(R.id.tv_check_commit));
        Intent again = started(main, AddCheckActivity.class);
        assertEquals("2", again.getStringExtra("type"));
        assertEquals("CK9", again.getStringExtra("SeqId"));

        check.put("reviewStatu", "0");
        refresh(c);
        assertEquals("被驳回", text(page, R.id.tv_check_state));
        assertEquals("重新检查", text(page, R.id.tv_check_commit));
        assertEquals(R.drawable.main_one_3, image(page, R.id.img_check_state));

        // Under review: submitted and locked; this month's assessment and training: submitted.
        check.put("reviewStatu", "1");
        store("assess").add(row("seqId", "SA9", "ctime", now()));
        store("trainings").add(row("trainingId", "TR9", "trainingDate", now().substring(0, 10)));
        refresh(c);
        for (int[] r : new int[][]{{R.id.tv_check_state, R.id.tv_check_commit},
                {R.id.tv_assess_state, R.id.tv_assess_commit}, {R.id.tv_train_state, R.id.tv_train_commit}}) {
            assertEquals("已提交", text(page, r[0]));
            assertEquals("", text(page, r[1]));
            assertFalse(page.findViewById(r[1]).isEnabled());
        }
    }

    @Test
    public void rectificationRowAndRecordsFollowTheirStates() {
        ActivityController<MainActivity> c = home();
        View page = c.get().findViewById(R.id.vp_main);
        View row = page.findViewById(R.id.tbr_rectfy_state);
        List<Map<String, Object>> rectifications = store("rectifications");
        Map<String, Object> waiting = rectifications.get(2);
        // The newest open rectification (RC3) in state 2: shown only when its final state is 2 (rejected).
        waiting.put("state", "2");
        waiting.put("finalState", "2");
        refresh(c);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals("被驳回", text(page, R.id.tv_rectify_state));
        waiting.put("finalState", "3");
        refresh(c);
        assertEquals(View.GONE, row.getVisibility());
        // State 0 (rejected): shown.
        waiting.put("state", "0");
        refresh(c);
        assertEquals(View.VISIBLE, row.getVisibility());
        // All confirmed (state 1): nothing waits, the row goes.
        for (Map<String, Object> r : rectifications) {
            r.put("state", "1");
        }
        refresh(c);
        assertEquals(View.GONE, row.getVisibility());

        // No supervision record waiting for the unit: the section goes.
        store("superChecks").get(0).put("isRectification", "1");
        refresh(c);
        assertEquals(View.GONE, page.findViewById(R.id.ll_supervise).getVisibility());
    }

    @Test
    public void homePageOnARefusedSessionSaysSoAndKeepsWhatItShowed() throws Exception {
        ActivityController<MainActivity> c = home();
        View page = c.get().findViewById(R.id.vp_main);
        Field tokens = StubServer.class.getDeclaredField("TOKENS");
        tokens.setAccessible(true);
        ((Map<?, ?>) tokens.get(null)).clear();
        refresh(c);
        assertEquals("accesstoken已失效", ShadowToast.getTextOfLatestToast());
        assertEquals(90, dial(page));
        assertEquals("9", text(page, R.id.tv_warning_num));
        assertEquals(View.GONE, page.findViewById(R.id.ll_supervise).getVisibility());
    }
}
