package com.belmelio.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.belmelio.community.activity.LoadingActivity;
import com.belmelio.community.activity.LoginActivity;
import com.belmelio.community.activity.MainActivity;
import com.belmelio.community.activity.ViewPagerActivity;
import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void guideLoginLoadingMain() {
        ViewPagerActivity guide = start(ViewPagerActivity.class, intent(ViewPagerActivity.class));
        assertNotNull(guide);
        LoginActivity login = login("test", "123456");
        LoadingActivity loading = next(login, LoadingActivity.class);
        waitUntil("main", () -> org.robolectric.Shadows.shadowOf(loading).peekNextStartedActivity() != null);
        MainActivity main = next(loading, MainActivity.class);
        assertEquals(MainActivity.class, main.getClass());
    }
}
