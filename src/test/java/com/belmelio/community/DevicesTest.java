/*
 * Robolectric tests that drive the device screens through their views: the monitoring tab of the
 * main screen, the FAS, smart-device and water-meter lists, and the flow pages where an alarm is
 * confirmed, repaired or given a promised repair date. Each test calls enter() first, opens a
 * screen from an activity class and its extras, and uses waitUntil to wait for loaded data before
 * it clicks views and checks text, visibility, adapter counts and started intents. The static
 * helpers at the end (monitoring, repairStep, waitForClick, addPhoto, steps, png) carry the steps
 * that several tests share. Where one test acts and then reopens a list, the later checks depend
 * on the step taken earlier in that same test.
 */
package com.belmelio.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import com.belmelio.community.activity.FasDeviceListActivity;
import com.belmelio.community.activity.FlowCapacityActivity;
import com.belmelio.community.activity.FlowDetailActivity;
import com.belmelio.community.activity.FlowFasActivity;
import com.belmelio.community.activity.MainActivity;
import com.belmelio.community.activity.NoopsycheListActivity;
import com.belmelio.community.activity.VideoListActivity;
import com.belmelio.community.activity.WateraListActivity;
import com.quasarel.community.R;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/** Monitoring overview, FAS, smart and water devices: their lists, flows and forms. */
public class DevicesTest extends AppTest {

    /** The monitoring page of the main screen, once both statistics have arrived. */
    static View monitoring(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.ll_main_tabs)).getChildAt(2).performClick();
        // The page is read after the tab click, and index 2 of the fragment manager's list is
        // taken to be the fragment behind that third tab.
        View page = main.getSupportFragmentManager().getFragments().get(2).getView();
        // The condition pairs the row count with the sum on row 5, so a page whose rows exist but
        // whose later statistic is still blank does not pass.
        waitUntil("counts", () -> rows(page).getCount() == 6 && "4".equals(text(row(list(page), 5), R.id.tv_facility_sum)));
        return page;
    }

    @Test
    public void overviewRowsCountEachStateAndOpenItsList() {
        MainActivity main = enter();
        View page = monitoring(main);
        // card, its state row (1-5), that row's count, the list it opens and that list's filter
        Object[][] cases = {
                {0, 2, "2", FasDeviceListActivity.class, "type", "报警"},
                {1, 1, "1", WateraListActivity.class, "state", "2"},
                {1, 5, "1", WateraListActivity.class, "state", "3"},
                {2, 1, "1", NoopsycheListActivity.class, "state", "4"},
                {2, 5, "1", NoopsycheListActivity.class, "state", "5"},
                {3, 4, "1", NoopsycheListActivity.class, "SysType", "6"},
                {4, 3, "2", NoopsycheListActivity.class, "state", "1"},
                {5, 3, "2", VideoListActivity.class, null, null}};
        // Index 0 of both arrays is a filler so state numbers 1 to 5 index them directly. For the
        // case {1, 5, ...}, nums[5] is tv_facility_num5 and trs[5] is tr_facility_5.
        int[] nums = {0, R.id.tv_facility_num1, R.id.tv_facility_num2, R.id.tv_facility_num3, R.id.tv_facility_num4,
                R.id.tv_facility_num5};
        int[] trs = {0, R.id.tr_facility_1, R.id.tr_facility_2, R.id.tr_facility_3, R.id.tr_facility_4, R.id.tr_facility_5};
        for (Object[] c : cases) {
            View card = row(list(page), (Integer) c[0] + 1);
            assertEquals("card " + c[0], c[2], text(card, nums[(Integer) c[1]]));
            card.findViewById(trs[(Integer) c[1]]).performClick();
            // getNextStartedActivity removes the intent from the shadow's queue, so each case sees
            // only what its own click started. A click that starts nothing gives null and fails at
            // getComponent.
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) c[3]).getName(), opened.getComponent().getClassName());
            // The video list case has no filter extra, so only the opened class is checked for it.
            if (c[4] != null) {
                assertEquals(c[5], opened.getStringExtra((String) c[4]));
            }
        }
        // On card 3, the second state row is expected to be hidden rather than showing a zero
        // count.
        assertEquals(View.GONE, row(list(page), 4).findViewById(R.id.tr_facility_2).getVisibility());
        assertEquals("FAS设备统计", text(row(list(page), 1), R.id.tv_facility_name));
        // The first card's total, 7, is checked separately from its state counts.
        assertEquals("7", text(row(list(page), 1), R.id.tv_facility_sum));
    }

    @Test
    public void fasAlarmIsConfirmedWithRemarkAndPhoto() {
        enter();
        // This is the same list and type extra that the first overview case opens from the
        // monitoring page.
        FasDeviceListActivity list = start(FasDeviceListActivity.class, intent(FasDeviceListActivity.class).putExtra("type", "报警"));
        View root = list.getWindow().getDecorView();
        waitUntil("fas list", () -> rows(root).getCount() == 2);
        // The filter panel opens from the search view in the action bar's custom view, not from
        // the activity's content view.
        list.getActionBar().getCustomView().findViewById(R.id.srarch).performClick();
        list.findViewById(R.id.smokeLauout).performClick();
        list.findViewById(R.id.confirm).performClick();
        // After one click on the smoke layout and a confirm, only site 1-2-045 is expected to
        // remain.
        waitUntil("no smoke detectors", () -> rows(root).getCount() == 1 && "1-2-045".equals(text(row(list(root), 1), R.id.tv_faslist_site)));
        list.findViewById(R.id.smokeLauout).performClick();
        type(list, R.id.installation_site, "宿舍");
        list.findViewById(R.id.startTimeLayout).performClick();
        pickDate(today(0, -1));
        list.findViewById(R.id.endTimeLayout).performClick();
        // The end is picked later than the start. listFiltersCheckTheirDates shows that equal
        // dates are refused.
        pickDate(today(0, 1));
        list.findViewById(R.id.confirm).performClick();
        waitUntil("filtered", () -> rows(root).getCount() == 1 && "3-1-001".equals(text(row(list(root), 1), R.id.tv_faslist_site)));
        row(list(root), 1).findViewById(R.id.btn_faslist_look).performClick();
        FlowFasActivity flow = next(list, FlowFasActivity.class);
        waitUntil("flow", () -> "3-1-001".equals(text(flow.getWindow().getDecorView(), R.id.tv_notificationDetail_typeAddr2)));
        type(flow, R.id.et_notificationDetail_bz, "宿舍内有人吸烟");
        addPhoto(flow, flow.findViewById(R.id.gv_notificationDetail_photoContainer));
        flow.findViewById(R.id.btn_notificationDetail_alarm).performClick();
        waitForToast("更新成功!");
        waitUntil("step", () -> flow.<ListView>findViewById(R.id.lv_notificationDetail_nextFlow).getAdapter() != null);
        // A new FrameLayout serves as the parent so row 0 can be inflated off screen. Row 0 is
        // expected to be the step just stored.
        View step = flow.<ListView>findViewById(R.id.lv_notificationDetail_nextFlow).getAdapter().getView(0, null, new FrameLayout(flow));
        assertEquals("火警确认", text(step, R.id.tv_workflow_FlowName));
        assertEquals("宿舍内有人吸烟", text(step, R.id.tv_workflow_bz));
        assertEquals(1, ((GridView) step.findViewById(R.id.gv_workflow_photoContainer)).getAdapter().getCount());
    }

    @Test
    public void smokeAlarmIsConfirmedOnItsFlow() {
        enter();
        NoopsycheListActivity list = start(NoopsycheListActivity.class,
                intent(NoopsycheListActivity.class).putExtra("SysType", "1").putExtra("state", "2"));
        View root = list.getWindow().getDecorView();
        waitUntil("smoke list", () -> rows(root).getCount() == 1);
        assertEquals("未确认火警", text(row(list(root), 1), R.id.tv_smoke_detector_state));
        row(list(root), 1).findViewById(R.id.btn_smoke_detector_look).performClick();
        FlowCapacityActivity flow = next(list, FlowCapacityActivity.class);
        waitUntil("form", () -> flow.findViewById(R.id.btn_notificationDetail_alarm) != null);
        assertEquals("860001000000102", text(flow.getWindow().getDecorView(), R.id.tv_notificationDetail_typeAddr));
        type(flow, R.id.et_notificationDetail_bz, "厨房油烟");
        // The false-alarm button is taken here rather than the alarm button, and the remark typed
        // before the click is expected in the stored step.
        flow.findViewById(R.id.btn_notificationDetail_falseAlarm).performClick();
        waitUntil("step", () -> steps(flow) != null);
        View step = steps(flow).getView(0, null, new FrameLayout(flow));
        assertEquals("误报", text(step, R.id.tv_workflow_FlowName));
        assertEquals("厨房油烟", text(step, R.id.tv_workflow_bz));
    }

    @Test
    public void electricalAlarmIsRepairedWithPhotos() {
        enter();
        NoopsycheListActivity list = start(NoopsycheListActivity.class,
                intent(NoopsycheListActivity.class).putExtra("SysType", "7").putExtra("state", "2"));
        View root = list.getWindow().getDecorView();
        waitUntil("electrical list", () -> rows(root).getCount() == 1);
        row(list(root), 1).findViewById(R.id.btn_lectrice_fire_look).performClick();
        // The activity is built from the intent the list started, so the test keeps a controller
        // it can later recreate.
        ActivityController<FlowCapacityActivity> shown = Robolectric.buildActivity(FlowCapacityActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        waitUntil("form", () -> shown.get().findViewById(R.id.btn_devatt_maintain) != null
                && shown.get().findViewById(R.id.tv_devatt_sydl_monitor) != null);
        // Recreation builds the views again, so the form must be waited for a second time before
        // any reading is checked.
        FlowCapacityActivity flow = shown.recreate().get(); // a turned screen builds the page again
        waitUntil("form again", () -> flow.findViewById(R.id.btn_devatt_maintain) != null
                && flow.findViewById(R.id.tv_devatt_sydl_monitor) != null);
        View screen = flow.getWindow().getDecorView();
        assertEquals("860002000000202", text(screen, R.id.tv_notificationDetail_typeAddr));
        assertEquals("告警", text(screen, R.id.tv_notificationDetail_DevStatus));
        assertEquals("420", text(screen, R.id.tv_devatt_sydl_monitor));
        assertEquals("300", text(screen, R.id.tv_devatt_sydl_threshold));
        flow.findViewById(R.id.btn_devatt_maintain).performClick();
        // A repair submitted with no reason selected is refused with this toast.
        waitForToast("请选择原因");
        flow.<Spinner>findViewById(R.id.sp_devatt_yy).setSelection(3);
        type(flow, R.id.et_devatt_wx_a, "漏电保护器老化");
        type(flow, R.id.et_devatt_wx_b, "已更换漏电保护器");
        addPhoto(flow, flow.findViewById(R.id.gv_devatt_photoContainer_a));
        // Without this pause, the second click comes within a second of the refused one and would
        // be ignored.
        waitForClick();
        flow.findViewById(R.id.btn_devatt_maintain).performClick();
        waitUntil("step", () -> steps(flow) != null);
        View step = steps(flow).getView(0, null, new FrameLayout(flow));
        assertEquals("维修(剩余电流过大)", text(step, R.id.tv_workflow_FlowName));
        assertEquals("已更换漏电保护器", text(step, R.id.tv_workflow_repairAfter));
        assertEquals(1, ((GridView) step.findViewById(R.id.gv_workflow_repairBeborePic)).getAdapter().getCount());

        // A second device, opened directly by devId, is expected to show a temperature reading
        // beside the residual-current reading.
        FlowCapacityActivity sfq = start(FlowCapacityActivity.class, intent(FlowCapacityActivity.class).putExtra("devId", "D204"));
        waitUntil("SFQ readings", () -> sfq.findViewById(R.id.tv_devatt_sydl_monitor) != null);
        assertEquals("12", text(sfq.getWindow().getDecorView(), R.id.tv_devatt_sydl_monitor));
        assertEquals("35", text(sfq.getWindow().getDecorView(), R.id.tv_devatt_temperature_monitor));
    }

    @Test
    public void gasAlarmTakesItsNextStepButton() {
        enter();
        FlowCapacityActivity flow = start(FlowCapacityActivity.class, intent(FlowCapacityActivity.class).putExtra("devId", "D302"));
        repairStep(flow);
        assertEquals("860003000000302", text(flow.getWindow().getDecorView(), R.id.tv_notificationDetail_typeAddr));
    }

    @Test
    public void waterMeterShowsItsPressure() {
        enter();
        WateraListActivity list = start(WateraListActivity.class, intent(WateraListActivity.class).putExtra("state", "2"));
        View root = list.getWindow().getDecorView();
        waitUntil("water list", () -> rows(root).getCount() == 1);
        // The count label is checked as well as the adapter, since the label is set separately.
        assertEquals("共有1条数据", text(root, R.id.count));
        row(list(root), 1).findViewById(R.id.btn_water_look).performClick();
        FlowCapacityActivity flow = next(list, FlowCapacityActivity.class);
        waitUntil("panel", () -> flow.findViewById(R.id.tv_notificationDetail_nowYali) != null);
        View screen = flow.getWindow().getDecorView();
        assertEquals("低水位报警", text(screen, R.id.tv_notificationDetail_status));
        assertEquals("0.05MPa", text(screen, R.id.tv_notificationDetail_nowYali));
        assertEquals("0.1MPa-0.6MPa", text(screen, R.id.tv_notificationDetail_zcYali));
        // After the repair, the normal-state list is expected to hold two rows.
        repairStep(flow);
        WateraListActivity normal = start(WateraListActivity.class, intent(WateraListActivity.class).putExtra("state", "0"));
        waitUntil("repaired meter listed as normal", () -> rows(normal.getWindow().getDecorView()).getCount() == 2);
    }

    /** Takes the flow's one next-step button, 维修, and checks that the step is stored and shown. */
    static void repairStep(FlowCapacityActivity flow) {
        ListView next = flow.findViewById(R.id.lv_notificationDetail_nextFlow);
        // Exactly one next-step button is expected before anything is clicked.
        waitUntil("buttons", () -> next.getAdapter().getCount() == 1);
        // The row is inflated through the adapter with the list as its parent. Clicking the
        // returned button works because its listener is set when getView builds the row.
        Button step = next.getAdapter().getView(0, null, next).findViewById(R.id.btn_nextflow_name);
        assertEquals("维修", step.getText().toString());
        step.performClick();
        waitUntil("timeline", () -> steps(flow) != null);
        assertEquals("维修", text(steps(flow).getView(0, null, new FrameLayout(flow)), R.id.tv_workflow_FlowName));
        // Once the step is taken, no next-step buttons are expected to remain.
        assertEquals(0, next.getAdapter().getCount());
    }

    @Test
    public void listFiltersCheckTheirDates() {
        enter();
        WateraListActivity list = start(WateraListActivity.class, intent(WateraListActivity.class).putExtra("state", "0"));
        View root = list.getWindow().getDecorView();
        waitUntil("water list", () -> rows(root).getCount() == 1);
        list.findViewById(R.id.startTimeLayout).performClick();
        pickDate(today(0, 0));
        list.findViewById(R.id.endTimeLayout).performClick();
        // Start and end are set to the same day, which is expected to be refused.
        pickDate(today(0, 0));
        waitForToast("结束时间不能小于或等于开始时间");
        // The refused end date is not written into the field.
        assertEquals("", text(root, R.id.endTime));
        // The date dialog is still open after the refusal, so it is cancelled before the confirm
        // button is used.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        list.findViewById(R.id.confirm).performClick();
        waitUntil("no rows", () -> root.findViewById(R.id.iv_universal_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.view_count).getVisibility());
        // Reset clears the earlier filter, so the site text alone decides whether rows show again.
        list.findViewById(R.id.reset).performClick();
        type(list, R.id.installation_site, "泵房");
        list.findViewById(R.id.confirm).performClick();
        waitUntil("rows again", () -> root.findViewById(R.id.lv_universal_list).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, root.findViewById(R.id.view_count).getVisibility());
    }

    @Test
    public void fasFaultRepairDaysAreChecked() {
        enter();
        ActivityController<FlowFasActivity> shown = Robolectric.buildActivity(FlowFasActivity.class,
                intent(FlowFasActivity.class).putExtra("Id", "FAS003")).setup();
        FlowFasActivity flow = shown.get();
        View screen = flow.getWindow().getDecorView();
        // For FAS003 the fault panel is shown and the flow section is hidden. That difference sets
        // this case apart from the alarm flows above.
        waitUntil("fault panel", () -> screen.findViewById(R.id.ll_notificationDetail_gz).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.rl_notificationDetail_flow).getVisibility());
        // The cases run in order and only the last one is accepted. The 11-digit value is larger
        // than the int maximum of 2147483647, and it still gets the one-week message rather than
        // failing.
        String[][] cases = {{"", "请先填写维修所需天数"}, {"0", "维修所需天数不能为0"}, {"8", "维修所需天数不能超过一周"},
            {"12345678901", "维修所需天数不能超过一周"}, {"3", "更新成功!"}};
        for (String[] c : cases) {
            type(flow, R.id.et_notificationDetail_days, c[0]);
            // Each click waits out the one-second window, because every case clicks the same
            // button again.
            waitForClick();
            flow.findViewById(R.id.btn_notificationDetail_repair).performClick();
            waitForToast(c[1]);
        }
        // The result line shows the accepted day count, 3.
        waitUntil("result", () -> "已承诺3天内维修".equals(text(screen, R.id.tv_notificationDetail_result)));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_notificationDetail_gz).getVisibility());
        ListView steps = flow.findViewById(R.id.lv_notificationDetail_nextFlow);
        View step = steps.getAdapter().getView(0, null, steps);
        assertEquals("承诺维修", text(step, R.id.tv_workflow_FlowName));
        // No photo was added, so the step's photo grid is expected to be hidden.
        assertEquals(View.GONE, step.findViewById(R.id.gv_workflow_photoContainer).getVisibility());
        shown.destroy();

        // The older detail page shows the same result, also when it is re-created (a turned screen).
        ActivityController<FlowDetailActivity> detail = Robolectric.buildActivity(FlowDetailActivity.class,
                intent(FlowDetailActivity.class).putExtra("Id", "FAS003")).setup();
        waitUntil("detail", () -> detail.get().findViewById(R.id.tv_notificationDetail_result) != null);
        // The detail page is checked only after recreation, so the result must survive a rebuild
        // of the page.
        View again = detail.recreate().get().getWindow().getDecorView();
        waitUntil("detail again", () -> "已承诺3天内维修".equals(text(again, R.id.tv_notificationDetail_result)));
        detail.destroy();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // After both pages are destroyed, no receiver may remain for either finish action. Each
        // page must unregister its receiver when it is destroyed.
        assertFalse(app.hasReceiverForIntent(new Intent(FlowFasActivity.ACTION_FINISH)));
        assertFalse(app.hasReceiverForIntent(new Intent(FlowDetailActivity.ACTION_FINISH)));
    }

    /** Lets the one second pass in which the flow screens ignore a second click. */
    static void waitForClick() {
        try {
            // 1001 ms is one millisecond past the one-second window.
            Thread.sleep(1001);
        } catch (InterruptedException e) {
            // An interruption fails the test instead of letting it continue before the window has
            // passed.
            throw new AssertionError(e);
        }
    }

    /** Picks a picture from the gallery for a form's photo grid and waits for its upload. */
    static void addPhoto(Activity a, GridView grid) {
        int before = grid.getAdapter().getCount();
        // A click on position 0 of the grid opens a dialog, and its item 1 is the choice that
        // starts the picker for a result.
        grid.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // The URI ends in the current count, so a second photo on the same grid gets a different
        // URI.
        Uri photo = Uri.parse("content://media/external/images/" + before);
        // The content resolver will hand the PNG bytes to the page when it opens this URI.
        shadowOf(a.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png()));
        // The result is delivered to the intent the page started, just as the gallery would return
        // a picked image.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        waitUntil("upload", () -> grid.getAdapter().getCount() == before + 1);
    }

    /** The timeline of a FlowCapacityActivity, without its head row, or null before it shows. */
    static ListAdapter steps(FragmentActivity flow) {
        Fragment f = flow.getSupportFragmentManager().findFragmentByTag("WorkFlowFragment");
        // The fragment exists before its ListView does, so both are checked, and callers keep
        // waiting while this returns null.
        if (f == null || !(f.getView() instanceof ListView)) {
            return null;
        }
        // The ListView has a header view, so its adapter is a HeaderViewListAdapter. Unwrapping it
        // makes position 0 the first step rather than the header.
        return ((HeaderViewListAdapter) ((ListView) f.getView()).getAdapter()).getWrappedAdapter();
    }

    /** A small picture as the gallery would hand it over. */
    static byte[] png() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A new 4 by 4 TYPE_INT_RGB image has all pixels zero. Only valid PNG bytes matter
            // here.
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            // ImageIO writing to a memory stream is not expected to throw, so an IOException fails
            // the test at once.
            throw new AssertionError(e);
        }
    }
}
