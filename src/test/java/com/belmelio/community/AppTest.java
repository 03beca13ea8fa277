package com.belmelio.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;
import backend.StubServer;
import com.belmelio.community.activity.LoadingActivity;
import com.belmelio.community.activity.LoginActivity;
import com.belmelio.community.activity.MainActivity;
import com.belmelio.community.ui.widget.WheelView;
import com.belmelio.community.utils.OkHttpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quasarel.community.R;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Shared helpers of the app's tests: a fresh backend store, waiting for replies, logging in. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    @Before
    public void resetBackend() {
        StubServer.reset();
    }

    /** Lets every request a test started answer within that test, not in the next test's setup. */
    @After
    public void awaitAnswers() throws ReflectiveOperationException {
        Field f = OkHttpUtils.class.getDeclaredField("CLIENT");
        f.setAccessible(true);
        OkHttpClient client = (OkHttpClient) f.get(null);
        waitUntil("requests answered", () -> client.dispatcher().runningCallsCount() == 0);
    }

    /** Runs the main looper (and its delayed posts) until the condition holds, or fails after 15 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitForToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The activity that the given one started last, built and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail("no activity started from " + from.getClass().getSimpleName());
        }
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        return c.setup().get();
    }

    public static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** Logs in on LoginActivity (first server) and returns it once it has started LoadingActivity. */
    public static LoginActivity login(String user, String password) {
        ShadowToast.reset(); // an earlier toast must not count as this login's reply
        LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class));
        type(login, R.id.et_login_usr, user);
        type(login, R.id.et_login_pwd, password);
        login.findViewById(R.id.bt_login_commit).performClick();
        waitUntil("login reply", () -> shadowOf(login).peekNextStartedActivity() != null
                || ShadowToast.getLatestToast() != null);
        return login;
    }

    /** Logs in as the seed's company in good standing and returns the main screen it reaches. */
    public static MainActivity enter() {
        LoginActivity login = login("test", "123456");
        LoadingActivity loading = next(login, LoadingActivity.class);
        waitUntil("main screen", () -> shadowOf(loading).peekNextStartedActivity() != null);
        return next(loading, MainActivity.class);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The list of a screen or page built on activity_universal_list (its pull-to-refresh list). */
    public static ListView list(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.lv_universal_list)).getRefreshableView();
    }

    /** The app's own adapter behind a list screen's (or page's) pull-to-refresh list. */
    public static ListAdapter rows(View root) {
        return unwrap(list(root).getAdapter());
    }

    /** The list's row at adapter position pos (its header rows first), scrolled into view; null past its end. */
    public static View row(ListView lv, int pos) {
        if (pos >= lv.getCount()) {
            return null;
        }
        lv.setSelection(pos);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return lv.getChildAt(pos - lv.getFirstVisiblePosition());
    }

    /** A list's own adapter, without the header and footer wrapper. */
    public static ListAdapter unwrap(ListAdapter a) {
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The first TextView under v (v included) that shows exactly this text, or null. */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Today moved by years and days. */
    public static Calendar today(int years, int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, years);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    /** Sets the open date dialog (a DatePickerDialog or the app's year/month/day wheels) to date and confirms. */
    public static void pickDate(Calendar date) {
        Dialog d = ShadowDialog.getLatestDialog();
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH);
        int day = date.get(Calendar.DAY_OF_MONTH);
        if (d instanceof DatePickerDialog) {
            ((DatePickerDialog) d).updateDate(year, month, day);
            ((DatePickerDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            d.<WheelView>findViewById(R.id.year).setCurrentItem(year - 1950);
            d.<WheelView>findViewById(R.id.month).setCurrentItem(month);
            d.<WheelView>findViewById(R.id.day).setCurrentItem(day - 1);
            d.findViewById(R.id.set).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the app's one-field input dialog (CustomDialog) and confirms. */
    public static void dialogInput(String value) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_dialog_input)).setText(value);
        d.findViewById(R.id.btn_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A list of the seed company in the backend's store (fastjson rows, seen as java.util types). */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> store(String key) {
        try {
            Field f = StubServer.class.getDeclaredField("store");
            f.setAccessible(true);
            Map<String, Object> store = (Map<String, Object>) f.get(null);
            Map<String, Object> org = ((List<Map<String, Object>>) store.get("orgs")).get(0);
            return (List<Map<String, Object>>) org.get(key);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
