/*
 * Walks the start path against a local backend: the guide pager, login checks, routing by org
 * status, relocation through area sheets and a map search, the version check and download, and
 * logout. StubServer.setAppVersion decides what the version check answers. Results are read from
 * the "userinfo" preferences, shadow dialogs and toasts, and posted notifications. Since dialogs
 * and notices appear after network replies, the helpers wait for a new dialog or a matching text
 * rather than taking the latest one at once. @Before marks external storage mounted and records
 * whether the sdcard directory existed; @After removes the download and only the directories the
 * test created.
 */
package com.belmelio.community;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import backend.StubServer;
import com.belmelio.community.activity.BaiDuPOIActivity;
import com.belmelio.community.activity.LoadingActivity;
import com.belmelio.community.activity.LoginActivity;
import com.belmelio.community.activity.MainActivity;
import com.belmelio.community.activity.ScreenActivity2;
import com.belmelio.community.activity.ViewPagerActivity;
import com.belmelio.community.presenter.CustomDialog_four;
import com.belmelio.community.presenter.CustomDialog_three;
import com.quasarel.community.R;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start path: guide, login, loading and routing, relocation, update check and download, logout. */
public class StartTest extends AppTest {

    @Test
    public void guideOpensLoginOnceThenIsSkipped() {
        // The pager has three pages, and the entry button exists only once the third page's view
        // is built, hence the wait.
        ViewPagerActivity guide = start(ViewPagerActivity.class, intent(ViewPagerActivity.class));
        ViewPager pager = guide.findViewById(R.id.vp_activity);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        waitUntil("third page", () -> guide.findViewById(R.id.tvInNew) != null);
        guide.findViewById(R.id.tvInNew).performClick();
        assertNotNull(next(guide, LoginActivity.class));
        // Entering stores isInto as "true", so a second start of the guide finishes at once and
        // forwards straight to login.
        assertEquals("true", prefs(guide).getString("isInto", ""));

        ViewPagerActivity again = start(ViewPagerActivity.class, intent(ViewPagerActivity.class));
        assertTrue(again.isFinishing());
        assertNotNull(next(again, LoginActivity.class));
    }

    @Test
    public void loginStoresUserAndServer() {
        LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class));
        ((Spinner) login.findViewById(R.id.spp_login_select)).setSelection(1);
        type(login, R.id.et_login_usr, "test");
        type(login, R.id.et_login_pwd, "123456");
        login.findViewById(R.id.bt_login_commit).performClick();
        // The login reply arrives asynchronously; the test waits until an activity has been queued
        // to start.
        waitUntil("login reply", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertNotNull(next(login, LoadingActivity.class));
        SharedPreferences p = prefs(login);
        assertEquals("test", p.getString("logonName", ""));
        // The password is expected to be empty under logonPwd after login, so it is not kept
        // there. Spinner entry 1 selects the server whose name and loopback URL are asserted.
        assertEquals("", p.getString("logonPwd", ""));
        assertEquals("龙华服务器", p.getString("serverName", ""));
        assertTrue(p.getString("serverURL", "").startsWith("http://127.0.0.1:"));
        assertTrue(p.getString("userInfo", "").contains("accesstoken"));
    }

    @Test
    public void loginRejectsEmptyFieldsAndWrongPassword() {
        LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class));
        // A username of only a space is treated as empty. Both toasts are custom views, so
        // toastView() reads their TextView.
        type(login, R.id.et_login_usr, " ");
        type(login, R.id.et_login_pwd, "123456");
        login.findViewById(R.id.bt_login_commit).performClick();
        assertEquals("用户名不能为空！", toastView());
        type(login, R.id.et_login_usr, "test");
        type(login, R.id.et_login_pwd, "");
        login.findViewById(R.id.bt_login_commit).performClick();
        assertEquals("密码不能为空！", toastView());
        // Neither invalid case shows any dialog, so validation stops before the request starts.
        assertNull(ShadowDialog.getLatestDialog());

        // A wrong password yields the error toast and starts no activity.
        LoginActivity wrong = login("test", "654321");
        waitForToast("用户名或密码错误");
        assertNull(shadowOf(wrong).getNextStartedActivity());
    }

    @Test
    public void loadingRoutesByOrgStatus() {
        // The default login stores the org id, type, name and audit level that later routing
        // reads.
        MainActivity main = enter();
        SharedPreferences p = prefs(main);
        assertEquals("3f6b2c1e-8a41-4d7e-b5c2-000000000001", p.getString("OrgId", ""));
        assertEquals("一般单位", p.getString("OrgType", ""));
        assertEquals("深圳市龙岗区安平五金制品有限公司", p.getString("OrgName", ""));
        assertEquals("5", p.getString("AuditLevel", ""));

        // User "review" gets a CustomDialog_four; its OK button finishes the loading screen
        // without starting anything.
        LoadingActivity review = loading("review");
        CustomDialog_four four = dialog(CustomDialog_four.class, null);
        assertEquals("审核中", text(four.getWindow().getDecorView(), R.id.tv_dialog_title));
        four.findViewById(R.id.btn_dialog_ok).performClick();
        assertTrue(review.isFinishing());
        assertNull(shadowOf(review).getNextStartedActivity());

        // User "moved" gets a CustomDialog_three naming its current office. Passing four makes the
        // wait require a new dialog, and select2 opens ScreenActivity2 carrying the unit type.
        LoadingActivity moved = loading("moved");
        CustomDialog_three three = dialog(CustomDialog_three.class, four);
        assertTrue(text(three.getWindow().getDecorView(), R.id.tv_dialog_content).contains("布吉街道办事处"));
        three.findViewById(R.id.btn_dialog_select2).performClick();
        Intent screen = shadowOf(moved).getNextStartedActivity();
        assertEquals(ScreenActivity2.class.getName(), screen.getComponent().getClassName());
        assertEquals("一般单位", screen.getStringExtra("unitTypeName"));
    }

    @Test
    public void relocationMovesOrgIntoReview() {
        LoadingActivity moved = loading("moved");
        dialog(CustomDialog_three.class, null).findViewById(R.id.btn_dialog_select2).performClick();
        ScreenActivity2 screen = next(moved, ScreenActivity2.class);
        // Picks the area from city down to park, one sheet per level.
        pick(screen, R.id.rl_filtrate_six, "深圳市");
        pick(screen, R.id.rl_filtrate_five, "龙岗区");
        pick(screen, R.id.rl_filtrate_four, "龙城街道");
        pick(screen, R.id.rl_filtrate_three, "爱联社区");
        pick(screen, R.id.rl_filtrate_two, "爱联工业园");

        screen.findViewById(R.id.tv_filtrate_location).performClick();
        BaiDuPOIActivity poi = next(screen, BaiDuPOIActivity.class);
        type(poi, R.id.et_poi_seek, "北站");
        ListView list = poi.findViewById(R.id.lv_universal_list5);
        waitUntil("points", () -> list.getAdapter().getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(poi.isFinishing());
        // The result from BaiDuPOIActivity is handed back to the screen by hand, because
        // Robolectric does not route it between activities started separately.
        shadowOf(screen).receiveResult(new Intent(screen, BaiDuPOIActivity.class),
                shadowOf(poi).getResultCode(), shadowOf(poi).getResultIntent());
        // The first search hit supplies longitude 114.03564.
        assertEquals("114.03564", text(screen.getWindow().getDecorView(), R.id.tv_filtrate_longitude));

        // Remembered so that dialog() waits for the dialog the submission shows.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.btn_dialog_commit).performClick();
        CustomDialog_four done = dialog(CustomDialog_four.class, before);
        assertEquals("提交成功", text(done.getWindow().getDecorView(), R.id.tv_dialog_title));
        done.findViewById(R.id.btn_dialog_ok).performClick();
        assertTrue(screen.isFinishing());

        // After the submission, the backend answers "moved" with the review state, so loading now
        // shows the review dialog.
        loading("moved");
        CustomDialog_four review = dialog(CustomDialog_four.class, done);
        assertEquals("审核中", text(review.getWindow().getDecorView(), R.id.tv_dialog_title));
    }

    @Test
    public void relocationChecksDepthAndCoordinates() {
        // A general unit (一般单位) must go down to park level: four picks are refused. A key unit
        // (重点单位) needs community level, so three picks are refused and four get past to the
        // missing-longitude check.
        login("moved", "123456");
        ScreenActivity2 screen = start(ScreenActivity2.class,
                intent(ScreenActivity2.class).putExtra("unitTypeName", "一般单位"));
        pick(screen, R.id.rl_filtrate_six, "深圳市");
        pick(screen, R.id.rl_filtrate_five, "龙岗区");
        pick(screen, R.id.rl_filtrate_four, "龙城街道");
        pick(screen, R.id.rl_filtrate_three, "爱联社区");
        screen.findViewById(R.id.btn_dialog_commit).performClick();
        assertEquals("请选择园区或以下机构", ShadowToast.getTextOfLatestToast());

        ScreenActivity2 key = start(ScreenActivity2.class,
                intent(ScreenActivity2.class).putExtra("unitTypeName", "重点单位"));
        pick(key, R.id.rl_filtrate_six, "深圳市");
        pick(key, R.id.rl_filtrate_five, "龙岗区");
        pick(key, R.id.rl_filtrate_four, "龙城街道");
        key.findViewById(R.id.btn_dialog_commit).performClick();
        assertEquals("请选择社区/警务室或以下机构", ShadowToast.getTextOfLatestToast());
        pick(key, R.id.rl_filtrate_three, "爱联社区");
        key.findViewById(R.id.btn_dialog_commit).performClick();
        assertEquals("请选择所在地经度", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutClearsPrefsAndReturnsToLogin() {
        MainActivity main = enter();
        // Confirming the exit dialog finishes MainActivity, empties the "userinfo" preferences and
        // opens login.
        main.findViewById(R.id.but_four_exit).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("logout", main::isFinishing);
        assertTrue(prefs(main).getAll().isEmpty());
        assertNotNull(next(main, LoginActivity.class));
    }

    @Test
    public void updateOfferedAtLoginDownloadsTheFile() throws Exception {
        // Build 4 is newer than the installed version, so login shows the offer with the given
        // description.
        StubServer.setAppVersion("fire-safety-build-4", "修复了若干问题");
        LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class));
        AlertDialog offer = offer("修复了若干问题");
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait stops at the first notice starting with 下载, so that notice is expected to be
        // the finished one. The saved file must match the served bytes exactly, and the install
        // intent carries the APK MIME type.
        waitUntil("download", () -> notice(login).startsWith("下载"));
        assertEquals("下载完成，点击安装", notice(login));
        assertArrayEquals(served(), Files.readAllBytes(APK.toPath()));
        Intent install = shadowOf(login).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void newerVersionHoldsBackLogin() {
        StubServer.setAppVersion("fire-safety-build-4", "请先更新");
        LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class));
        // After the offer is declined, pressing login shows a fresh alert with the same message,
        // and it becomes the latest dialog, in place of going on.
        offer("请先更新").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        type(login, R.id.et_login_usr, "test");
        type(login, R.id.et_login_pwd, "123456");
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        login.findViewById(R.id.bt_login_commit).performClick();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != first && again.isShowing() && ShadowDialog.getLatestDialog() == again);
        assertEquals("请先更新", shadowOf(again).getMessage().toString());
    }

    @Test
    public void updateRowComparesVersionNumbers() throws Exception {
        MainActivity main = enter();
        StubServer.setAppVersion("fire-safety-build-3", "");
        main.findViewById(R.id.rl_four_8).performClick();
        waitForToast("已经是最新版本");
        StubServer.setAppVersion("fire-safety-build-12", "新版本");
        main.findViewById(R.id.rl_four_8).performClick();
        offer("新版本").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("download", () -> notice(main).startsWith("下载"));
        assertEquals("下载完成，点击安装", notice(main));
    }

    // ------------------------------------------------------------------ helpers

    /** Where UpdateHelper writes: under Robolectric a path of the machine running the tests. */
    static final File APK = new File("/sdcard/updatedemo/消防信息管理.apk");
    /**
     * Set per test by mountSdcard, so removeDownload deletes the sdcard root only when this test
     * created it.
     */
    static boolean hadSdcard;

    /** The host's part: the phone has its storage card in. */
    @Before
    public void mountSdcard() {
        // The grandparent of the APK file is the sdcard root.
        hadSdcard = APK.getParentFile().getParentFile().exists();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void removeDownload() {
        // Deleted file first, then its folder, then the root, because File.delete does not remove
        // a directory that still has entries.
        APK.delete();
        APK.getParentFile().delete();
        if (!hadSdcard) {
            APK.getParentFile().getParentFile().delete();
        }
    }

    /** The update dialog, once the app's version check has shown it with this text. */
    static AlertDialog offer(String desc) {
        // Matching the message tells the update offer apart from any other alert that is showing.
        waitUntil("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && desc.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The update file as the backend replacement serves it. */
    static byte[] served() throws Exception {
        // Reads the whole body, so the saved download can be compared with it byte for byte.
        URL url = new URL("http://downloads.example/apkversion/blast.apk");
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        }
    }

    /** The text of the notification UpdateHelper posted last, "" before any. */
    static String notice(Activity a) {
        // Takes the notification posted last and its EXTRA_TEXT; with none posted it returns "".
        List<Notification> all = shadowOf(a.getSystemService(NotificationManager.class)).getAllNotifications();
        return all.isEmpty() ? "" : String.valueOf(all.get(all.size() - 1).extras.get(Notification.EXTRA_TEXT));
    }

    /** Logs in and returns the LoadingActivity it opens (its userInfo call under way). */
    static LoadingActivity loading(String user) {
        // Fixed password; next() requires the started activity to be LoadingActivity.
        LoginActivity login = login(user, "123456");
        return next(login, LoadingActivity.class);
    }

    /** Taps an area row and picks the named item from the sheet that supervise/areaList fills. */
    static void pick(Activity a, int row, String item) {
        // Captured before the tap, so the wait needs a new sheet that shows the item.
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(row).performClick();
        waitUntil("sheet with " + item, () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item) != null);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
        // The row's second child displays the choice, which confirms the pick took effect.
        assertEquals(item, ((TextView) ((ViewGroup) a.findViewById(row)).getChildAt(1)).getText().toString());
    }

    /** The text of the latest toast, also when it is a custom view (DialogHelper.toastCenter). */
    static String toastView() {
        // Expects the toast's view itself to be a TextView.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** The latest dialog once it is a new one of the given type. */
    static <T extends Dialog> T dialog(Class<T> type, Dialog before) {
        // A null before accepts any dialog of the given type.
        waitUntil(type.getSimpleName(), () -> ShadowDialog.getLatestDialog() != before
                && type.isInstance(ShadowDialog.getLatestDialog()));
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** Clicks the view showing exactly this text inside root. */
    static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        v.performClick();
        waitUntil("click " + text, () -> true);
    }

    static SharedPreferences prefs(Activity a) {
        // Mode 0 is MODE_PRIVATE; "userinfo" is the file where login and loading store their
        // values.
        return a.getSharedPreferences("userinfo", 0);
    }
}
