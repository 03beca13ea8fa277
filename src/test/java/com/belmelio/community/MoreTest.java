/*
 * Tests the screens behind the main screen's fourth tab: news, personal information, password
 * change and about. openRow logs in through enter(), switches to the fourth tab, waits until the
 * requested row is shown, clicks it and hands back the activity that click started. Most checks
 * wait on backend answers with waitUntil or waitForToast rather than assuming they arrive at once.
 * A successful password change alters what later logins accept, so the change test checks the old
 * and new passwords through fresh login screens.
 */
package com.belmelio.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.belmelio.community.activity.ChgPwdActivity;
import com.belmelio.community.activity.LoadingActivity;
import com.belmelio.community.activity.LoginActivity;
import com.belmelio.community.activity.MainActivity;
import com.belmelio.community.activity.NewsDetailsActivity;
import com.belmelio.community.activity.NewsPageActivity;
import com.belmelio.community.activity.PersonageActivity;
import com.belmelio.community.activity.RegardActivity;
import com.belmelio.community.fragment.NewsListFragment;
import com.belmelio.community.fragment.NewsListFragment3;
import com.quasarel.community.R;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 21-24: news, personal information, change password, about (FragmentMainFour's rows). */
public class MoreTest extends AppTest {

    /** The main screen on its fourth tab, with the row of that tab clicked; returns the screen it opens. */
    private static <T extends Activity> T openRow(int rowId, Class<T> type) {
        MainActivity main = enter();
        ((ViewGroup) main.findViewById(R.id.ll_main_tabs)).getChildAt(3).performClick();
        // Checks both for null and isShown because the fourth page's views may not exist or be
        // visible right after the tab click; clicking earlier would find no row.
        waitUntil("fourth tab", () -> main.findViewById(rowId) != null && main.findViewById(rowId).isShown());
        main.findViewById(rowId).performClick();
        // next fails unless the activity that main started last is of the given type.
        return next(main, type);
    }

    @Test
    public void newsTabsListTheirLevelAndOpenAnArticle() {
        NewsPageActivity page = openRow(R.id.rl_four_5, NewsPageActivity.class);
        ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("行业新闻", pager.getAdapter().getPageTitle(1));
        ListView first = list(page, NewsListFragment.class);
        // Requires more than the header rows plus one, so the wait ends only once loaded news rows
        // are present.
        waitUntil("first tab rows", () -> first.getAdapter().getCount() > first.getHeaderViewsCount() + 1);
        assertEquals("龙岗区开展夏季消防安全大检查", text(row(first, 1), R.id.tv_news_title));
        // Pictures arrive after the rows, so they are awaited separately; hasPicture tells a
        // downloaded bitmap from the placeholder by its width.
        waitUntil("a picture from the backend", () -> hasPicture(first));
        // the other tabs load when their tab is tapped
        TextView tab = (TextView) ((ViewGroup) ((ViewGroup) page.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(2);
        assertEquals("时政新闻", tab.getText().toString());
        // Tapping the third indicator entry selects that page, which makes its fragment load its
        // list.
        tab.performClick();
        ListView third = list(page, NewsListFragment3.class);
        waitUntil("third tab rows", () -> third.getAdapter().getCount() > third.getHeaderViewsCount() + 1);
        assertEquals("某五金厂火灾事故案例分析", text(row(third, 1), R.id.tv_news_title));

        // a quick second tap opens no second article
        third.performItemClick(row(third, 1), third.getHeaderViewsCount(), 0);
        // Both taps land before the screen reacts; only the first may start an activity, which the
        // null check below confirms.
        third.performItemClick(row(third, 2), third.getHeaderViewsCount() + 1, 0);
        NewsDetailsActivity details = next(page, NewsDetailsActivity.class);
        assertNull(shadowOf(page).getNextStartedActivity());
        waitUntil("article", () -> !text(details.getWindow().getDecorView(), R.id.tv_newsDetail_title).isEmpty());
        assertEquals("某五金厂火灾事故案例分析", text(details.getWindow().getDecorView(), R.id.tv_newsDetail_title));
        WebView web = (WebView) details.findViewById(R.id.tv_newsDetail_content);
        // The article body goes into a WebView through loadDataWithBaseURL, and the shadow keeps
        // that last call's data, so the HTML can be searched for the picture's download path.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("downloadFile?fileName=/up/news2.png"));
        assertTrue(text(details.getWindow().getDecorView(), R.id.tv_newDetail_time).endsWith(" 09:00:00"));
    }

    @Test
    public void personalInformationShowsTheLoginAndTheOrg() {
        PersonageActivity p = openRow(R.id.rl_four_6, PersonageActivity.class);
        View v = p.getWindow().getDecorView();
        // Waits on the organisation name as the sign that the user information answer has been
        // shown.
        waitUntil("user info", () -> !text(v, R.id.tv_ORG_NAME).isEmpty());
        assertEquals("test", text(v, R.id.tv_ORG_LoginName));
        assertEquals("深圳市龙岗区安平五金制品有限公司", text(v, R.id.tv_ORG_NAME));
        assertEquals("一般单位", text(v, R.id.tv_ORG_TYPE));
        assertEquals("王建国", text(v, R.id.tv_PRINCIPAL));
        assertEquals("13800138001", text(v, R.id.tv_ORG_Phone));
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneNoLonger() {
        ChgPwdActivity c = openRow(R.id.rl_four_7, ChgPwdActivity.class);
        submit(c, "123456", "abc12345", "abc12345");
        waitForToast("修改成功!");
        assertTrue(c.isFinishing());
        // Clears the change's own toast so the next toast read comes only from the old-password
        // login.
        ShadowToast.reset();
        LoginActivity old = login("test", "123456");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login starts nothing, so no loading screen follows.
        assertNull(shadowOf(old).getNextStartedActivity());
        next(login("test", "abc12345"), LoadingActivity.class);
    }

    @Test
    public void passwordChecksShowTheirMessageAndSendNothing() {
        // Logs in once so the password screens started directly below run in a logged-in state
        // without going through the main screen.
        login("test", "123456");
        String[][] cases = {
            {"", "abc12345", "abc12345", "旧密码不能为空"},
            {"123456", "", "", "新密码不能为空"},
            {"123456", "abc#12345", "abc#12345", "不包含特殊字符"},
            {"123456", "abc12", "abc12", "新密码长度不正确，长度应为6-16"},
            {"123456", "123456", "123456", "新旧密码不能相同"},
            {"123456", "abc12345", "abc12346", "两次新密码不一致"},
        };
        // Both resets ensure the checks below see only what these cases produce.
        ShadowToast.reset();
        ShadowDialog.reset();
        for (String[] k : cases) {
            ChgPwdActivity c = start(ChgPwdActivity.class, intent(ChgPwdActivity.class));
            submit(c, k[0], k[1], k[2]);
            // Only an empty old password puts its error on the old field; every other case reports
            // on the first new field, e.g. the mismatched pair abc12345/abc12346 marks
            // et_new_pwd_one, not the repeat field.
            EditText field = (EditText) c.findViewById(k[0].isEmpty() ? R.id.et_old_pwd : R.id.et_new_pwd_one);
            assertEquals(k[3], String.valueOf(field.getError()));
            // A local refusal happens before any request, so no loading dialog has appeared.
            assertNull(ShadowDialog.getLatestDialog()); // no loading: nothing sent
        }
        // Waits half a second so that a toast from a request sent by mistake would have time to
        // show before the null check.
        long end = System.currentTimeMillis() + 500;
        waitUntil("a moment", () -> System.currentTimeMillis() > end);
        assertNull(ShadowToast.getLatestToast());
        // the backend's refusal of a wrong old password
        ChgPwdActivity c = start(ChgPwdActivity.class, intent(ChgPwdActivity.class));
        // This case passes every local check, so the request is sent and the refusal comes from
        // the backend.
        submit(c, "654321", "abc12345", "abc12345");
        waitForToast("原密码错误");
        // After a refusal the screen stays open for another try.
        assertFalse(c.isFinishing());
    }

    /**
     * Fills the three fields in screen order and then presses submit; the screen reads them only
     * on that click.
     */
    private static void submit(ChgPwdActivity c, String old, String new1, String new2) {
        type(c, R.id.et_old_pwd, old);
        type(c, R.id.et_new_pwd_one, new1);
        type(c, R.id.et_new_pwd_two, new2);
        c.findViewById(R.id.btn_pwd_submit).performClick();
    }

    @Test
    public void aboutShowsItsTextDialsAndOpensTheLink() {
        RegardActivity r = openRow(R.id.rl_four_9, RegardActivity.class);
        assertTrue(text(r.getWindow().getDecorView(), R.id.tv_regard).startsWith("本应用供消防安全重点单位使用"));
        r.findViewById(R.id.tv_regard_phone).performClick();
        // Choosing the first item opens a second dialog showing the number; confirming it starts
        // an ACTION_CALL intent for that number.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog dial = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("400-000-0000", text(dial.getWindow().getDecorView(), R.id.tv_dialog_phone));
        dial.findViewById(R.id.btn_dialog_commit).performClick();
        Intent call = shadowOf(r).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());

        // The link row opens its address with ACTION_VIEW rather than inside the app.
        r.findViewById(R.id.tv_regard_URL).performClick();
        Intent view = shadowOf(r).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.example.com", view.getDataString());
    }

    private static ListView list(NewsPageActivity page, Class<?> type) {
        // The manager may hold fragments whose view is not yet created; only one of the wanted
        // class with a view can yield its list.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type && f.getView() != null) {
                return list(f.getView());
            }
        }
        // Reached when the page's fragment has not been created yet, which fails the test.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Whether a shown row holds the backend's 8x8 picture (not the placeholder). */
    private static boolean hasPicture(ListView list) {
        // Looks only at rows currently laid out, since getChildCount counts visible children, not
        // all adapter items.
        for (int i = 0; i < list.getChildCount(); i++) {
            View img = list.getChildAt(i).findViewById(R.id.img_news);
            if (img != null) {
                Drawable d = ((ImageView) img).getDrawable();
                if (d instanceof BitmapDrawable && d.getIntrinsicWidth() == 8) {
                    return true;
                }
            }
        }
        return false;
    }

}
