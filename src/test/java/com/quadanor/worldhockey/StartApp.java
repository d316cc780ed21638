package com.quadanor.worldhockey;

import com.quadanor.worldhockey.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start under Robolectric (run by the README's start command, not by the test run):
 * the backend stand-in, then the main menu, whose screen is written to target/main-menu.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.startBackend();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.runFor(3000);
        AppHost.writeScreen(controller.get(), "target/main-menu.png");
        System.out.println("Main menu shown; its screen is in target/main-menu.png");
    }
}
