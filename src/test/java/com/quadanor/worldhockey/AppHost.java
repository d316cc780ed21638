package com.quadanor.worldhockey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Does the host's part that Robolectric leaves out: starts the backend stand-in that server_uri
 * names, runs the services the app starts and lets the loopers run.
 */
public final class AppHost {

    private static boolean sBackendStarted;

    public static synchronized void startBackend() throws IOException {
        if (!sBackendStarted) {
            BackendServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_uri)).getPort());
            sBackendStarted = true;
        }
    }

    /**
     * Runs the main looper and the started services until the condition holds; fails after 20 s.
     */
    public static void runUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the app did not get there in time");
            }
            runOnce();
            Thread.sleep(20);
        }
    }

    /**
     * Runs the loopers and started services for the given time.
     */
    public static void runFor(long millis) throws Exception {
        final long end = System.currentTimeMillis() + millis;
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void runOnce() throws Exception {
        // The clock moves on too, so that layout passes and animations run as on a device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = application.getNextStartedService()) != null) {
            Class<? extends IntentService> service = (Class<? extends IntentService>)
                    Class.forName(intent.getComponent().getClassName());
            Robolectric.buildIntentService(service, intent).create().handleIntent().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Writes what the activity's window shows as a PNG file.
     */
    public static void writeScreen(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(path);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
