/*
 * Robolectric tests of incoming pushes and of push registration. The first test sends C2DM receive
 * broadcasts through push. That helper clears the notification manager, waits for exactly one
 * notification, checks that the latest wake lock is no longer held, and returns the notification
 * so its text, tap intent and sound flag can be checked. The second test starts MainActivity three
 * times. After each start it compares the tokens recorded by BackendServer with the registration
 * id and version code stored in PreferencesUtils. Each step reads the state left by the step
 * before it, so the order matters.
 */
package com.quadanor.worldhockey.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.quadanor.worldhockey.AppHost;
import com.quadanor.worldhockey.ui.MainActivity;
import com.quadanor.worldhockey.utils.PreferencesUtils;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void pushShowsItsTextAndTapOpensItsLinkOrForTextTheMainMenu() throws Exception {
        // This message has t "3" and a link. The tap is expected to be an ACTION_VIEW on that
        // link, and sound "default" is expected to set the DEFAULT_SOUND bit.
        Notification link = push(new Intent().putExtra("alert", "Watch the final").putExtra("t", "3")
                .putExtra("link", "http://video.example/final").putExtra("sound", "default"));
        assertEquals("Watch the final", link.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(link.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("http://video.example/final", tap.getDataString());
        // Masking keeps only the sound bit, so other defaults flags do not affect the check.
        assertEquals(Notification.DEFAULT_SOUND, link.defaults & Notification.DEFAULT_SOUND);

        // With t "0" and no link, the tap is expected to open MainActivity and the sound bit to
        // stay clear.
        Notification text = push(new Intent().putExtra("alert", "Canada wins").putExtra("t", "0"));
        assertEquals("Canada wins", text.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(text.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(0, text.defaults & Notification.DEFAULT_SOUND);
    }

    private Notification push(Intent message) throws Exception {
        NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first lets size() == 1 identify the notification from this message rather than
        // one left by the previous push.
        notifications.cancelAll();
        final ShadowNotificationManager manager = shadowOf(notifications);
        // The broadcast carries the C2DM receive action and uses the app's own package name as its
        // category.
        mApp.sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(mApp.getPackageName()));
        AppHost.runUntil(() -> manager.size() == 1);
        // A wake lock must have been taken, and it must already be released by the time the
        // notification exists.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Index 0 is the only notification, given the cancelAll and the size check above.
        return manager.getAllNotifications().get(0);
    }

    @Test
    public void firstStartRegistersOnceAndAgainAfterAVersionChange() throws Exception {
        AppHost.startBackend();
        // The same list is read after each start, so later registrations must show up in it.
        // before marks where this test's tokens begin.
        List<String> tokens = BackendServer.tokens();
        int before = tokens.size();
        start();
        AppHost.runUntil(() -> !PreferencesUtils.getRegistrationId(mApp).isEmpty());
        String id = PreferencesUtils.getRegistrationId(mApp);
        // The first new token must be the id that was stored.
        assertEquals(id, tokens.get(before));
        assertEquals(1, (int) PreferencesUtils.getAppVersionCode(mApp));

        // A second start with an unchanged version code must not register again: after 1500 of
        // running, the count is still before + 1.
        start();
        AppHost.runFor(1500);
        assertEquals(before + 1, tokens.size());

        // A stored version of 0 no longer matches, so the next start registers again. The second
        // new token becomes the stored id, and the version is back to 1.
        PreferencesUtils.setAppVersionCode(mApp, 0);
        start();
        AppHost.runUntil(() -> PreferencesUtils.getAppVersionCode(mApp) == 1);
        assertEquals(before + 2, tokens.size());
        assertEquals(tokens.get(before + 1), PreferencesUtils.getRegistrationId(mApp));
    }

    private static void start() {
        // setup drives the activity through create, start and resume.
        Robolectric.buildActivity(MainActivity.class).setup();
    }
}
