package com.iafsawii.qualera;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsThroughTheApplication() throws Exception {
        Activity activity = StartScreen.start(MainActivity.class.getName(), "");
        assertSame(RuntimeEnvironment.getApplication(), AppController.getInstance());
        assertTrue("the bundled config loads at start", app.core.AppConfig.configLoaded);
        assertTrue(activity.getWindow().getDecorView().isShown());
        assertNotNull(activity.findViewById(R.id.home));
    }
}
