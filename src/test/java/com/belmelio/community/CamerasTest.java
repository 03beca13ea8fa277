/*
 * Drives the camera feature through Robolectric, starting from the main screen and ending in the
 * live view. cameraList clicks the third tab, then the camera cell of the monitoring fragment's
 * list, and waits until the video list shows two cameras with enabled view buttons. look taps a
 * row's view button, builds MonitorActivity from the intent the list started, and waits until that
 * screen's own loading dialog closes. The tests check the rows and the count label, the address
 * given to the live view on Wi-Fi, the early finish when login details are absent, and how the
 * site filter narrows the list or leaves it empty.
 */
package com.belmelio.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import com.belmelio.community.activity.MainActivity;
import com.belmelio.community.activity.VideoListActivity;
import com.belmelio.community.fragment.FragmentMainThree;
import com.belmelio.community.hkwscontrol.MonitorActivity;
import com.quasarel.community.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class CamerasTest extends AppTest {

    /** Monitoring tab, camera row, camera list, first camera's live view up to playing. */
    @Test
    public void cameraRowOpensListAndLiveView() {
        VideoListActivity list = cameraList();
        assertEquals("共有2条数据", text(decor(list), R.id.count));
        // Row positions are one past the camera index, as look's position + 1 shows, so row 1 is
        // the first camera.
        View row = row(list(decor(list)), 1);
        assertEquals("厂区大门", text(row, R.id.tv_video_location));
        assertEquals("不支持", text(row, R.id.tv_video_isTurn));
        assertEquals("支持", text(row, R.id.bt_video_DevInfo));
        MonitorActivity monitor = look(list, 0).get();
        assertEquals("127.0.0.1", monitor.getIntent().getStringExtra("ip"));
        assertEquals(View.GONE, monitor.findViewById(R.id.rl_monitor_move).getVisibility());
        assertEquals(View.VISIBLE, monitor.findViewById(R.id.control_bottom).getVisibility());
        assertFalse(monitor.isFinishing());
    }

    /** On Wi-Fi, a recorder whose host is the phone's own public address is reached at its interior one. */
    @Test
    public void onWifiSameNetworkUsesInteriorAddress() {
        VideoListActivity list = cameraList();
        // The shadow connectivity manager now reports a connected Wi-Fi network. This is set
        // before look taps, because the ip extra read below comes from the intent the list builds
        // on that tap.
        shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED));
        assertEquals("192.168.1.64", look(list, 0).get().getIntent().getStringExtra("ip"));
    }

    /** Missing login details close the screen at once. */
    @Test
    public void liveViewRefusesMissingDetails() {
        // This intent carries the address, port, user name and both flags, but not the other
        // details the screen needs.
        Intent blank = intent(MonitorActivity.class).putExtra("ip", "recorder.invalid").putExtra("port", "8000")
                .putExtra("userName", "admin").putExtra("isTurn", "1").putExtra("isIntercom", "1");
        // create() alone is enough here: the toast and the finish both happen during onCreate,
        // before start or resume.
        ActivityController<MonitorActivity> c = Robolectric.buildActivity(MonitorActivity.class, blank).create();
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
        assertTrue(c.get().isFinishing());
    }

    /** The site filter narrows the list; a site with no camera shows the no-data notice. */
    @Test
    public void siteFilterNarrowsList() {
        VideoListActivity list = cameraList();
        filter(list, "仓库");
        // The count label is polled because the filtered rows arrive asynchronously after confirm.
        waitUntil("filtered", () -> "共有1条数据".equals(text(decor(list), R.id.count)));
        assertEquals("一楼仓库", text(row(list(decor(list)), 1), R.id.tv_video_location));

        // A site that matches nothing hides both the list and the count bar and shows the no-data
        // image instead.
        filter(list, "无此位置");
        waitUntil("no data", () -> list.findViewById(R.id.iv_universal_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.lv_universal_list).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.view_count).getVisibility());
    }

    /** The camera list that the monitoring tab's camera row opens, once its two cameras show. */
    private static VideoListActivity cameraList() {
        MainActivity main = enter();
        ((ViewGroup) main.findViewById(R.id.ll_main_tabs)).getChildAt(2).performClick();
        // Row 6 of the monitoring tab's list holds the facility cell tr_facility_3, which opens
        // the camera list.
        row(list(monitoringTab(main)), 6).findViewById(R.id.tr_facility_3).performClick();
        VideoListActivity list = next(main, VideoListActivity.class);
        // The test waits for the enabled view button as well as the count, so look never taps a
        // button that is still disabled.
        waitUntil("camera rows", () -> rows(decor(list)).getCount() == 2
                && row(list(decor(list)), 1).findViewById(R.id.btn_video_look).isEnabled());
        return list;
    }

    /** Taps the row's view button and returns the live view once the recorder's stream has begun. */
    private static ActivityController<MonitorActivity> look(VideoListActivity list, int position) {
        // The list's latest dialog is kept so the check below can tell the live view's loading
        // dialog apart from it.
        Dialog listLoading = ShadowDialog.getLatestDialog();
        row(list(decor(list)), position + 1).findViewById(R.id.btn_video_look).performClick();
        // The start happens asynchronously after the tap, so it is polled with peek, which leaves
        // the entry in place. getNextStartedActivity then consumes it.
        waitUntil("live view", () -> shadowOf(list).peekNextStartedActivity() != null);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(MonitorActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the live view's own loading dialog is already
        // the latest dialog when it returns.
        ActivityController<MonitorActivity> c = Robolectric.buildActivity(MonitorActivity.class, intent).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading != listLoading);
        waitUntil("stream start", () -> !loading.isShowing());
        return c;
    }

    private static void filter(VideoListActivity list, String site) {
        // The search button sits in the action bar's custom view, not in the content view, so it
        // is looked up there.
        list.getActionBar().getCustomView().findViewById(R.id.srarch).performClick();
        type(list, R.id.installation_site, site);
        list.findViewById(R.id.confirm).performClick();
    }

    private static View monitoringTab(MainActivity main) {
        // The fragment is found by type among the activity's support fragments. The first
        // FragmentMainThree is returned, and if there is none the test fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentMainThree) {
                return f.getView();
            }
        }
        throw new AssertionError("no monitoring tab");
    }

    private static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

}
