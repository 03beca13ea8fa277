/*
 * Exercises fire checks and rectifications under Robolectric, from the inspections page of the
 * main screen, against seeded records whose counts the assertions depend on. page clicks the
 * second main tab and one of its inner tabs, then returns the child fragment of the requested type
 * once its list has rows. From there the tests go through the add, edit, detail, history and
 * full-screen picture screens. The shared steps are static helpers: tap sends real touch events,
 * pickPhoto answers the photo chooser's gallery pick, and image writes the picture that pickPhoto
 * uploads. In the lists used here, row 0 is a header, so data starts at row 1.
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
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import com.belmelio.community.activity.AddCheckActivity;
import com.belmelio.community.activity.AddRectifyActivity;
import com.belmelio.community.activity.BigPictureActivity;
import com.belmelio.community.activity.CheckDetailActivity;
import com.belmelio.community.activity.CheckDetailNormActicity;
import com.belmelio.community.activity.MainActivity;
import com.belmelio.community.activity.MainTabActivity1;
import com.belmelio.community.activity.MainTabActivity2;
import com.belmelio.community.activity.RectifyDetailActivity;
import com.belmelio.community.activity.RectifyItemActivity;
import com.belmelio.community.fragment.FragmentMainTwo;
import com.belmelio.community.fragment.MainTab01;
import com.belmelio.community.fragment.MainTab02;
import com.belmelio.community.utils.DateUtil;
import com.quasarel.community.R;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Date;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Fire checks and rectifications, from the inspections page of the main screen. */
public class ChecksTest extends AppTest {

    /** Opens the inspections page (and its inner tab) and returns that tab's fragment once it has loaded. */
    static <T extends Fragment> T page(MainActivity main, int tab, Class<T> type) {
        ((ViewGroup) main.findViewById(R.id.ll_main_tabs)).getChildAt(1).performClick();
        // Idling the main looper lets the tab click's fragment transaction commit before the
        // fragment manager is searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentMainTwo) {
                // tab is the inner tab's view id, R.id.id_tab01 or id_tab02 in these tests. It is
                // clicked inside FragmentMainTwo's view, and the child fragments are searched
                // afterwards.
                f.getView().findViewById(tab).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(c)) {
                        ListView lv = list(c.getView());
                        // A count above 2 means at least one data row beyond the pull-to-refresh
                        // header and footer.
                        waitUntil("rows of " + type.getSimpleName(), () -> lv.getAdapter().getCount() > 2);
                        return type.cast(c);
                    }
                }
            }
        }
        // Reached when there is no FragmentMainTwo, or when none of its children has the requested
        // type.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A finger tap on a list row, as the list itself turns it into an item click. */
    static void tap(ListView lv, View child) {
        // The point is the child's centre in the list's coordinates. For example, a child at top
        // 100 with height 60 gives y = 130.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down event followed 50 ms later by an up event at the same point goes through the
        // ListView's own touch handling. That handling decides which position, header included,
        // gets the item click.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Two seconds of looper time let the click the list posts run, together with any activity
        // start it causes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Taps a photo grid's add tile, picks 相册 and returns the picked image as the gallery would. */
    static void pickPhoto(Activity a, View grid, File image) {
        AdapterView<?> g = (AdapterView<?>) grid;
        // The tile count before the pick is kept so the wait below can notice the extra tile.
        int tiles = g.getAdapter().getCount();
        // Position 0 is the add tile. Its choice dialog has the gallery at item 1, and the camera
        // at item 0 as used in rectificationIsSubmittedAndShown.
        g.performItemClick(g.getChildAt(0), 0, 0);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The gallery's answer is a file URI pointing to the PNG that image() wrote.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The grid grows only after the picked image has been uploaded, so its count is polled.
        waitUntil("upload", () -> g.getAdapter().getCount() > tiles);
    }

    static File image(String name) {
        // The file is written to the app's cache directory, and reusing a name overwrites the
        // earlier file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The solid red fill is what the full-screen check at the end of
        // rectificationIsSubmittedAndShown looks for through PicturesTest.red.
        b.eraseColor(0xFFFF0000);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // An IOException fails the test at once, instead of leaving a partly written image for
            // a later upload.
            throw new AssertionError(e);
        }
        return f;
    }

    static <T extends Activity> T history(Class<T> type, String count) {
        // The history screen is built straight from its own intent. count is the full text of the
        // count label, and it also serves as the wait's description.
        T h = start(type, intent(type));
        waitUntil(count, () -> count.equals(text(h.getWindow().getDecorView(), R.id.count)));
        return h;
    }

    static AddCheckActivity openAdd(MainActivity main, MainTab01 tab) {
        View add = tab.getView().findViewById(R.id.btn_monitor_add);
        // The add button has to be enabled here. After a check is submitted this month it turns
        // off, as fireCheckIsAddedListedAndRechecked shows.
        assertTrue(add.isEnabled());
        add.performClick();
        AddCheckActivity a = next(main, AddCheckActivity.class);
        ListView al = a.findViewById(R.id.lv_universal_list_two);
        // Six rows: five check items plus the footer at row 5, which holds the inspector field and
        // the submit button.
        waitUntil("check options", () -> al.getAdapter().getCount() == 6);
        return a;
    }

    @Test
    public void fireCheckIsAddedListedAndRechecked() {
        MainActivity main = enter();
        MainTab01 tab = page(main, R.id.id_tab01, MainTab01.class);
        ListView lv = list(tab.getView());
        // the seed's checks of the last 180 days, plus the pull-to-refresh header and footer
        assertEquals(3 + 2, lv.getAdapter().getCount());
        View add = tab.getView().findViewById(R.id.btn_monitor_add);
        AddCheckActivity a = openAdd(main, tab);
        ListView al = a.findViewById(R.id.lv_universal_list_two);
        assertEquals("消防安全责任制落实情况", text(row(al, 0), R.id.tv_addcheck_title));
        // Item 0 gets a photo and a remark, and items 1 and 2 get answers other than their
        // defaults.
        pickPhoto(a, row(al, 0).findViewById(R.id.gv_addcheck_photoContainer), image("a.png"));
        ((Spinner) row(al, 1).findViewById(R.id.sp_addcheck_select)).setSelection(1); // 未制定
        ((Spinner) row(al, 2).findViewById(R.id.sp_addcheck_select)).setSelection(2); // 不符合标准
        row(al, 0).findViewById(R.id.tv_addcheck_remark).performClick();
        // dialogInput answers the text dialog that the remark click opened.
        dialogInput("责任书已签");
        View foot = row(al, 5);
        foot.findViewById(R.id.tv_addcheck_checkman).performClick();
        dialogInput("王五");
        foot.findViewById(R.id.btn_addcheck_submit).performClick();
        waitForToast("提交成功!");
        // The successful submit finishes AddCheckActivity.
        assertTrue(a.isFinishing());

        // back on the tab (its request 1001 returns): the new check heads the list, add is off
        shadowOf(main).receiveResult(intent(AddCheckActivity.class), Activity.RESULT_CANCELED, null);
        // 4 + 2 is the three seeded checks, the new one, and the header and footer.
        waitUntil("new row", () -> lv.getAdapter().getCount() == 4 + 2);
        assertFalse(add.isEnabled());
        View top = row(lv, 1);
        // The new check is dated today, and the expected text is formatted with the app's own
        // DateUtil so it matches the row's format.
        assertEquals(DateUtil.formatDate(new Date()), text(top, R.id.tv_chevk_time));
        assertEquals("60", text(top, R.id.tv_chevk_score));
        assertEquals("等待复核", text(top, R.id.tv_chevk_fh_state));

        // re-check this month's record: it loads what was sent and submits the update
        top.findViewById(R.id.btn_chevk_look).performClick();
        AddCheckActivity edit = next(main, AddCheckActivity.class);
        ListView el = edit.findViewById(R.id.lv_universal_list_two);
        waitUntil("record", () -> el.getAdapter().getCount() == 6);
        assertEquals("王五", text(row(el, 5), R.id.tv_addcheck_checkman));
        assertEquals("责任书已签", text(row(el, 0), R.id.tv_addcheck_remark));
        // The reload shows what was sent: item 0's grid has one more tile than item 1's, and item
        // 2 keeps its chosen answer.
        assertEquals(2, ((AdapterView<?>) row(el, 0).findViewById(R.id.gv_addcheck_photoContainer)).getCount());
        assertEquals(1, ((AdapterView<?>) row(el, 1).findViewById(R.id.gv_addcheck_photoContainer)).getCount());
        assertEquals(2, ((Spinner) row(el, 2).findViewById(R.id.sp_addcheck_select)).getSelectedItemPosition());
        ((Spinner) row(el, 3).findViewById(R.id.sp_addcheck_select)).setSelection(1); // 部分损坏
        row(el, 5).findViewById(R.id.btn_addcheck_submit).performClick();
        // An update has its own success message, different from the add toast.
        waitForToast("修改成功!");

        // Five records: the four seeded ones that history lists plus the new one. Changing item
        // 3's answer lowers the new check's score from 60 to 50.
        MainTabActivity1 h = history(MainTabActivity1.class, "共有5条数据");
        assertEquals("50", text(row(list(h.getWindow().getDecorView()), 1), R.id.tv_chevk_score));
    }

    @Test
    public void fireCheckDetailAndNorm() {
        enter();
        MainTabActivity1 h = history(MainTabActivity1.class, "共有4条数据");
        View seedRow = row(list(h.getWindow().getDecorView()), 1); // CK1, 35 days ago: view only
        assertEquals("查看", text(seedRow, R.id.btn_chevk_look));
        seedRow.findViewById(R.id.btn_chevk_look).performClick();
        CheckDetailActivity d = next(h, CheckDetailActivity.class);
        ListView dl = d.findViewById(R.id.lv_universal_list_two);
        // The adapter is set only after the data loads, so null is checked first. The six rows are
        // the header and five items.
        waitUntil("detail", () -> dl.getAdapter() != null && dl.getAdapter().getCount() == 6);
        View head = row(dl, 0);
        assertEquals("深圳市龙岗区安平五金制品有限公司", text(head, R.id.tv_check_comName));
        assertEquals("李明", text(head, R.id.tv_check_CheckMan));
        assertEquals("90", text(head, R.id.tv_check_score));
        View item3 = row(dl, 3);
        assertEquals("部分符合标准", text(item3, R.id.tv_checkDetail_answerContent));
        assertEquals("二楼通道堆放杂物", text(item3, R.id.tv_checkDetail_description));
        // An item with no photos hides its grid entirely.
        assertEquals(View.GONE, row(dl, 4).findViewById(R.id.gv_checkDetail_photoContainer).getVisibility());
        item3.findViewById(R.id.tv_checkDetail_norm).performClick();
        CheckDetailNormActicity norm = next(d, CheckDetailNormActicity.class);
        // The norm screen takes the item's name as its title.
        assertEquals("疏散通道、安全出口", norm.getTitle().toString());
    }

    @Test
    public void fireCheckRulesSendNothing() {
        MainActivity main = enter();
        AddCheckActivity a = openAdd(main, page(main, R.id.id_tab01, MainTab01.class));
        ListView al = a.findViewById(R.id.lv_universal_list_two);
        // The checks run in order: first the inspector's name, then the photo that a compliant
        // answer requires.
        row(al, 5).findViewById(R.id.btn_addcheck_submit).performClick();
        waitForToast("请输入检查人员姓名");
        row(al, 5).findViewById(R.id.tv_addcheck_checkman).performClick();
        dialogInput("王五");
        // item 1 left as it came (its first answer, a compliant one) and without a photo
        row(al, 5).findViewById(R.id.btn_addcheck_submit).performClick();
        waitForToast("您的第1项选择了符合，请填入图片");
        // Neither refused submit closes the form or stores anything, since history still counts
        // the seeded four.
        assertFalse(a.isFinishing());
        history(MainTabActivity1.class, "共有4条数据");
    }

    @Test
    public void rectificationIsSubmittedAndShown() {
        MainActivity main = enter();
        MainTab02 tab = page(main, R.id.id_tab02, MainTab02.class);
        View open = row(list(tab.getView()), 1); // RC3, issued today and not yet rectified
        assertEquals("整改", text(open, R.id.btn_rectificationlist_look));
        open.findViewById(R.id.btn_rectificationlist_look).performClick();
        AddRectifyActivity a = next(main, AddRectifyActivity.class);
        ListView al = a.findViewById(R.id.lv_universal_list_two);
        waitUntil("open items", () -> al.getAdapter().getCount() == 3);
        assertEquals("疏散通道、安全出口", text(row(al, 0), R.id.tv_rectifyquery_title));
        // Row 1 shows no grid of earlier photos. Row 0's earlier photo shows up later in the
        // detail as one tile.
        assertEquals(View.GONE, row(al, 1).findViewById(R.id.gv_rectifyquery_frontImg).getVisibility());
        pickPhoto(a, row(al, 0).findViewById(R.id.gv_rectifyquery_backImg), image("r1.png"));
        row(al, 0).findViewById(R.id.tv_rectifyquery_remark).performClick();
        dialogInput("通道已清理");
        // item 2 by camera: the camera hands back a thumbnail in the "data" extra
        AdapterView<?> g = row(al, 1).findViewById(R.id.gv_rectifyquery_backImg);
        g.performItemClick(g.getChildAt(0), 0, 0);
        // Item 0 of the choice dialog is the camera.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent camera = shadowOf(a).getNextStartedActivity();
        // The camera result carries only a 6x6 bitmap in the data extra, with no URI set.
        Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888));
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, shot);
        // A count of 2 is the add tile plus the uploaded shot.
        waitUntil("camera upload", () -> ((AdapterView<?>) row(al, 1).findViewById(R.id.gv_rectifyquery_backImg)).getCount() == 2);
        View foot = row(al, 2);
        foot.findViewById(R.id.tv_addcheck_checkman).performClick();
        dialogInput("李明");
        foot.findViewById(R.id.btn_addcheck_submit).performClick();
        waitForToast("提交成功!");

        // History is opened from the tab's own button rather than through history(), so the path
        // from the tab is covered too.
        tab.getView().findViewById(R.id.btn_monitor_history).performClick();
        MainTabActivity2 h = next(main, MainTabActivity2.class);
        waitUntil("history", () -> "共有3条数据".equals(text(h.getWindow().getDecorView(), R.id.count)));
        View done = row(list(h.getWindow().getDecorView()), 1);
        // After the submit, the record awaits re-check and its button only offers viewing.
        assertEquals("等待复核", text(done, R.id.tv_rectificationlist_fh));
        assertEquals("查看", text(done, R.id.btn_rectificationlist_look));
        done.findViewById(R.id.btn_rectificationlist_look).performClick();
        RectifyDetailActivity d = next(h, RectifyDetailActivity.class);
        ListView dl = d.findViewById(R.id.lv_universal_content);
        // Three rows: the header plus the two rectified items.
        waitUntil("detail", () -> dl.getAdapter() != null && dl.getAdapter().getCount() == 3);
        assertEquals("李明", text(row(dl, 0), R.id.tv_rectify_CheckMan));
        tap(dl, row(dl, 0)); // the header opens no item
        // null means the tap on the header started nothing.
        assertNull(shadowOf(d).getNextStartedActivity());
        tap(dl, row(dl, 1));
        RectifyItemActivity item = next(d, RectifyItemActivity.class);
        View v = item.getWindow().getDecorView();
        assertEquals("疏散通道、安全出口", text(v, R.id.tv_rectifyDetail_item_name));
        assertEquals("通道已清理", text(v, R.id.tv_rectifyDetail_description));
        assertEquals(1, ((AdapterView<?>) v.findViewById(R.id.gv_rectifyDetail_frontImg)).getCount());
        AdapterView<?> after = v.findViewById(R.id.gv_rectifyDetail_backImg);
        assertEquals(1, after.getCount());
        after.performItemClick(after.getChildAt(0), 0, 0); // the photo sent opens full-screen
        BigPictureActivity big = next(item, BigPictureActivity.class);
        // The gallery pager's first page is checked against the red image picked for item 0.
        assertTrue(PicturesTest.red(PicturesTest.shown(big.findViewById(R.id.vp_gallery_imgs), 0)));
    }

    @Test
    public void rectificationRulesSendNothing() {
        MainActivity main = enter();
        View open = row(list(page(main, R.id.id_tab02, MainTab02.class).getView()), 1);
        open.findViewById(R.id.btn_rectificationlist_look).performClick();
        AddRectifyActivity a = next(main, AddRectifyActivity.class);
        ListView al = a.findViewById(R.id.lv_universal_list_two);
        waitUntil("open items", () -> al.getAdapter().getCount() == 3);
        row(al, 2).findViewById(R.id.btn_addcheck_submit).performClick();
        waitForToast("请输入检查人员姓名");
        row(al, 2).findViewById(R.id.tv_addcheck_checkman).performClick();
        // An entry of a single space is refused with the same message as an empty one.
        dialogInput(" ");
        waitForToast("请输入值");
        row(al, 2).findViewById(R.id.tv_addcheck_checkman).performClick();
        dialogInput("李明");
        pickPhoto(a, row(al, 0).findViewById(R.id.gv_rectifyquery_backImg), image("r1.png"));
        row(al, 2).findViewById(R.id.btn_addcheck_submit).performClick();
        // Only item 0 has a photo, so the submit stops at item 2.
        waitForToast("请给整改项添加图片"); // item 2 has none
        MainTabActivity2 h = history(MainTabActivity2.class, "共有3条数据");
        // Nothing was sent: history still lists three records, and the first one's re-check state
        // shows the placeholder.
        assertEquals("(暂无)", text(row(list(h.getWindow().getDecorView()), 1), R.id.tv_rectificationlist_fh));
    }
}
