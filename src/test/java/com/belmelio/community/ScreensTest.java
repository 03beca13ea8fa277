/*
 * Opens every screen that has an action bar at a fixed 360×640dp hdpi size and checks that the
 * first visible child of its content root lies wholly below the bar. Most screens start from a
 * bare intent; the others get the extras they read at start. After each start the main looper is
 * idled, so layout and posted work settle before positions are measured.
 */
package com.belmelio.community;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.belmelio.community.activity.*;
import java.util.ArrayList;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** The screens with the action bar: the translucent status bar must not put their content under the bar. */
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ScreensTest extends AppTest {

    @Test
    public void contentStartsBelowTheActionBar() throws Exception {
        enter();
        // Screens that start with no extras.
        Class<?>[] plain = {MainActivity.class, MainTabActivity1.class, MainTabActivity2.class, MainTabActivity3.class,
                MainTabActivity4.class, AddRectifyActivity.class, AddSuperviseRectActivity.class, AddTrainActivity.class,
                CheckDetailActivity.class, CheckDetailNormActicity.class, RectifyDetailActivity.class, RegulatoryInspectionActivity.class,
                RegulatoryInspectionSearchActivity.class, RegulatoryRectificationDetailsActivity.class,
                RegulatoryRectificationDetailsNotFiledActivity.class, FasDeviceListActivity.class, FlowFasActivity.class,
                FlowCapacityActivity.class, FlowDetailActivity.class, WateraListActivity.class, VideoListActivity.class,
                EntMsgActivity.class, IntegrityNumActivity.class, SynopsisActivity.class, AddIndTypeActivity.class,
                PersonMsgActivity.class, AddOrgStaffsActivity.class, FireMsgActivity.class, AddCDMListActivity.class,
                MhqListActivity.class, MhqActivity.class, AddMhqActivity.class, NewsPageActivity.class, NewsDetailsActivity.class,
                PersonageActivity.class, ChgPwdActivity.class, RegardActivity.class, SignListActivity.class, PictureActivity.class,
                ScreenActivity2.class, BaiDuPOIActivity.class, TrainDetailsActivity.class};
        ArrayList<Intent> screens = new ArrayList<>();
        for (Class<?> c : plain) {
            screens.add(intent(c));
        }
        // These screens read extras at start, so each gets a minimal value: empty JSON lists and
        // objects, empty strings, an empty response list.
        screens.add(intent(AddCheckActivity.class).putExtra("type", "1"));
        screens.add(intent(AssessDetailsActivity.class).putExtra("state", "2"));
        screens.add(intent(NoopsycheListActivity.class).putExtra("SysType", "1").putExtra("state", "2"));
        screens.add(intent(StaffsListActivity.class).putExtra("Post", "义务消防员").putExtra("mList", "[]"));
        screens.add(intent(ScreenActivity.class).putExtra("response", new ArrayList<>()).putExtra("ShownDuration", true));
        screens.add(intent(AddFireFacilityActivity.class).putExtra("type", "1").putExtra("basedata", "烟感").putExtra("truedata", ""));
        screens.add(intent(AddAcceptanceActivity.class).putExtra("Acceptance", "1").putExtra("AcceptPic", ""));
        screens.add(intent(RectifyItemActivity.class).putExtra("Item", "{}"));
        screens.add(intent(BigPictureActivity.class).putExtra("list", "[]").putExtra("urlKey", "Url").putExtra("url", ""));
        for (Intent i : screens) {
            // The activity class is recovered from the intent's component, so the screen starts
            // with exactly that intent and its extras.
            Activity a = start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
            shadowOf(Looper.getMainLooper()).idle();
            // The action bar container has no public framework constant, so its id is resolved by
            // name in the android package at run time.
            View bar = a.getWindow().getDecorView().findViewById(a.getResources().getIdentifier("action_bar_container", "id", "android"));
            // The content frame's first child is the root view of the screen's own layout.
            ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
            View first = root.getChildAt(0);
            // A GONE view takes no space and has no meaningful position, so the check moves to the
            // next child; the loop needs at least one visible child.
            for (int k = 1; first.getVisibility() == View.GONE; k++) {
                first = root.getChildAt(k);
            }
            int[] b = new int[2];
            int[] f = new int[2];
            bar.getLocationInWindow(b);
            first.getLocationInWindow(f);
            // With an hdpi bar at y 38 and 84 px tall, the first child must start at y 122 or
            // lower. The message names the screen and its actual top.
            assertTrue(a.getClass().getSimpleName() + " starts at " + f[1], bar.isShown() && f[1] >= b[1] + bar.getHeight());
        }
    }
}
