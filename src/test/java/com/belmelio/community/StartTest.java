package com.belmelio.community;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void loginReachesMainScreen() {
        assertNotNull(enter());
    }
}
