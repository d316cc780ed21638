/*
 * Turns a push message into a notification. onHandleIntent copies the intent's string extras into
 * a map, Jackson converts the map to a NotificationModel, and sendNotification builds and posts
 * the notification. The wakeful intent is then completed, which releases the wake lock
 * GcmBroadcastReceiver took. Every message is posted under the same id, so a new one replaces the
 * one on screen.
 */
package com.quadanor.worldhockey.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quadanor.worldhockey.R;
import com.quadanor.worldhockey.entities.NotificationModel;
import com.quadanor.worldhockey.entities.NotificationType;
import com.quadanor.worldhockey.receivers.GcmBroadcastReceiver;
import com.quadanor.worldhockey.ui.MainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a push message as a notification: a text message opens the main menu, the others their link.
 */
public class GcmIntentService extends IntentService {

    private static final String CHANNEL_ID = "push";
    private static final int NOTIFICATION_ID = 1;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null && !extras.isEmpty()) {
            Map<String, String> message = new HashMap<String, String>();
            for (String key : extras.keySet()) {
                // Extras of other types are dropped, so only string values reach the model.
                if (extras.get(key) instanceof String) {
                    message.put(key, extras.getString(key));
                }
            }
            // Unknown keys are ignored rather than failing the conversion, so extras with no
            // matching model field don't stop the notification.
            sendNotification(new ObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                    .convertValue(message, NotificationModel.class));
        }
        // Also runs when the intent has no extras, so the wake lock is released for empty messages
        // too.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(NotificationModel model) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android O a notification needs a channel; creating a channel that already exists
        // again keeps it, so this can run for every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // A text message opens the main activity; any other type opens the model's link in
        // whatever app views that URI.
        Intent tap = model.type == NotificationType.TEXT
                ? new Intent(this, MainActivity.class)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(model.link));
        // All messages use request code 0, so FLAG_UPDATE_CURRENT makes the latest tap intent
        // replace the pending one; Android 12 requires a mutability flag, given here as
        // FLAG_IMMUTABLE.
        builder.setSmallIcon(R.drawable.app_icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(model.message)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, tap,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Any non-empty sound value turns on the default sound; the value itself is not used.
        if (!TextUtils.isEmpty(model.sound)) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
