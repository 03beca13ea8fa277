/*
 * Drives the app's push receiver with broadcasts built from the push service's action and extra
 * names. It then checks which alarm sounds load, whether they start and stop, the "isRunning" and
 * unread flags, and which flow screen a tap on the notification opens. A @Before hook gives every
 * MediaPlayer a one-second clip and records each created player in players, which sounds() and
 * awaitSound() then read by source resource. push() sends a broadcast and idles the main looper,
 * so the receiver has run before the next assertion. Each test calls enter() before pushing.
 */
package com.belmelio.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import cn.jpush.android.api.JPushInterface;
import com.belmelio.community.activity.FlowCapacityActivity;
import com.belmelio.community.activity.FlowFasActivity;
import com.belmelio.community.presenter.SharedPrefHelper;
import com.quasarel.community.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Push alarms as the push service delivers them to receiver.PushMsgReceiver. */
public class PushTest extends AppTest {

    /**
     * Every MediaPlayer created during the test, in creation order, filled by the create listener;
     * readers skip players with no resource source.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void mediaPlays() {
        // The host has no decoder: every sound counts as a one-second clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The receiver creates its players itself, so this listener is the only way the test gets
        // hold of them.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** A broadcast as the push service sends it (category: the app's package), delivered. */
    static void push(String action, String title, String extra) {
        // The title goes into both the title and alert extras, so the receiver sees the same text
        // whichever one it reads. The notification id is fixed at 7 and the JSON payload travels
        // in EXTRA_EXTRA.
        Intent intent = new Intent(action).addCategory("com.quasarel.community")
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title)
                .putExtra(JPushInterface.EXTRA_ALERT, title)
                .putExtra(JPushInterface.EXTRA_EXTRA, extra);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling runs the queued broadcast on the main thread; without it the receiver would not
        // yet have run when the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The alarm sounds that were loaded, by resource. */
    private List<Integer> sounds() {
        List<Integer> ids = new ArrayList<>();
        for (MediaPlayer p : players) {
            // A player with no raw resource reports 0 and is left out, so the list holds only
            // alarm clips in load order, with repeats kept: a clip loaded twice appears twice.
            if (shadowOf(p).getSourceResId() != 0) {
                ids.add(shadowOf(p).getSourceResId());
            }
        }
        return ids;
    }

    /**
     * Waits the second after which the receiver starts the sound it loaded last. (The host keeps one
     * receiver object for all broadcasts, so a later push would replace the player it starts.)
     */
    private MediaPlayer awaitSound() {
        MediaPlayer sound = null;
        // Keeps the last player with a resource, so at least one alarm sound must have loaded
        // before this is called.
        for (MediaPlayer p : players) {
            if (shadowOf(p).getSourceResId() != 0) {
                sound = p;
            }
        }
        ShadowMediaPlayer shadow = shadowOf(sound);
        // PLAYBACK_COMPLETED also counts, because a one-second clip can finish before the wait
        // polls the state.
        waitUntil("sound plays", () -> shadow.getState() == ShadowMediaPlayer.State.STARTED
                || shadow.getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
        return sound;
    }

    /**
     * Reads "isRunning" from the preferences file of the same name and defaults to true, so true
     * means either unset or set true.
     */
    static boolean running() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("isRunning", Context.MODE_PRIVATE)
                .getBoolean("isRunning", true);
    }

    @Test
    public void fireAlarmSoundsAndItsTapOpensTheFasFlow() {
        // A fire alarm (tp 0, device FAS002) loads only huojing and clears the running flag while
        // it sounds. Opening the notification stops that player, sets the flag back and starts
        // FlowFasActivity, whose address field shows 1-2-045 for that device.
        enter();
        String extra = "{\"tp\":0,\"devId\":\"FAS002\",\"sysType\":\"0\",\"state\":\"0\"}";
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "火灾报警", extra);
        assertEquals(List.of(R.raw.huojing), sounds());
        MediaPlayer alarm = awaitSound();
        assertFalse(running());
        assertTrue(new SharedPrefHelper(RuntimeEnvironment.getApplication(), "notice").checkUnread());
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "火灾报警", extra);
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(alarm).getState());
        assertTrue(running());
        Application app = RuntimeEnvironment.getApplication();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(FlowFasActivity.class.getName(), open.getComponent().getClassName());
        FlowFasActivity flow = Robolectric.buildActivity(FlowFasActivity.class, open).setup().get();
        // The flow screen fills its detail asynchronously, so the test waits for the text instead
        // of reading it once.
        waitUntil("device", () -> "1-2-045".equals(text(flow.getWindow().getDecorView(), R.id.tv_notificationDetail_typeAddr2)));
    }

    @Test
    public void electricalAlarmSoundsOnceUntilOpened() {
        enter();
        // Fault pushes (state -2) load no sound, whether or not they carry a title.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "设备故障", "{\"tp\":1,\"terId\":\"D203\",\"sysType\":\"7\",\"state\":\"-2\"}");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, null, "{\"tp\":1,\"terId\":\"D203\",\"sysType\":\"7\",\"state\":\"-2\"}");
        assertEquals(List.of(), sounds());
        String extra = "{\"tp\":1,\"terId\":\"D202\",\"sysType\":\"7\",\"state\":\"1\"}";
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "电气火灾报警", extra);
        awaitSound();
        // A second push with the same payload while the first alarm sounds loads nothing, even
        // under a different title.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "火灾报警", extra);
        assertEquals(List.of(R.raw.dianqi), sounds());
        // The tp 1 payload routes the opened notification to FlowCapacityActivity.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "电气火灾报警", extra);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FlowCapacityActivity.class.getName(), open.getComponent().getClassName());
        FlowCapacityActivity flow = Robolectric.buildActivity(FlowCapacityActivity.class, open).setup().get();
        // The address is read only after the detail views exist; the expected value belongs to
        // terminal D202.
        waitUntil("device", () -> flow.findViewById(R.id.tv_notificationDetail_DevMac) != null);
        assertEquals("860002000000202", text(flow.getWindow().getDecorView(), R.id.tv_notificationDetail_typeAddr));
        // After the notification was opened, the same payload loads dianqi again despite the
        // fire-alarm title, so the sound follows the payload rather than the title.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "火灾报警", extra);
        assertEquals(List.of(R.raw.dianqi, R.raw.dianqi), sounds());
    }
}
