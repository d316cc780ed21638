/*
 * Shows the main menu, where each of the four menu callbacks starts one screen, and checks on
 * creation whether a push registration is needed. A registration runs when no id is stored or the
 * stored version code differs from the installed one. It then takes three steps: a blocking GCM
 * register call on a background thread, a GET to the server with the id as its token, and, only
 * when the server answers with success, storing the id together with the version code. The id is
 * stored only after that answer, so a failure at any step leaves the condition true and the next
 * onCreate tries again.
 */
package com.quadanor.worldhockey.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.quadanor.worldhockey.Constants;
import com.quadanor.worldhockey.R;
import com.quadanor.worldhockey.WorldHockeyApplication;
import com.quadanor.worldhockey.game.GameActivity;
import com.quadanor.worldhockey.utils.LogUtils;
import com.quadanor.worldhockey.utils.PreferencesUtils;
import com.quadanor.worldhockey.utils.UTF8StringRequest;
import com.quadanor.worldhockey.views.MainMenuButton;

import java.io.IOException;

/**
 * The main menu. It also registers the app for push messages when it has no registration for its
 * version.
 */
public class MainActivity extends ActionBarActivity implements MainMenuButton.OnChooseMenuListener {

    private static final String TAG = LogUtils.makeLogTag(MainActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ((MainMenuButton) findViewById(R.id.main_menu)).setMenuListener(this);

        // The version code is read once and passed along, so the value stored after success is the
        // one compared here.
        int versionCode = getVersionCode();
        // Both checks are needed. An empty id means the app never registered, and a changed
        // version code forces a new id after an update: a stored 3 with an installed 4 registers
        // again even though an id is stored.
        if (PreferencesUtils.getRegistrationId(this).isEmpty()
                || PreferencesUtils.getAppVersionCode(this) != versionCode) {
            registerInBackground(versionCode);
        }
    }

    @Override
    public void onPlayGameClick() {
        startActivity(new Intent(this, GameActivity.class));
    }

    @Override
    public void onScoreClick() {
        startActivity(new Intent(this, LeaderboardActivity.class));
    }

    @Override
    public void onGuideClick() {
        startActivity(new Intent(this, CategoriesActivity.class));
    }

    @Override
    public void onStatisticsClick() {
        startActivity(new Intent(this, ChampionshipActivity.class));
    }

    private int getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed while it runs, so this is not expected;
            // rethrowing it unchecked keeps the checked exception out of the method's signature.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Gets a registration id from GCM, sends it to the server and, once the server has it, stores
     * it with the app's version code.
     */
    private void registerInBackground(final int versionCode) {
        // The application context is captured rather than the activity, because the task and the
        // network callbacks can outlive this activity.
        final Context context = getApplicationContext();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // This runs in doInBackground because register blocks on the network.
                    return GoogleCloudMessaging.getInstance(context).register(context.getString(R.string.gcm_sender_id));
                } catch (IOException e) {
                    LogUtils.LOGE(TAG, e.getMessage(), e);
                    // Null marks a failure for onPostExecute, which then stops without contacting
                    // the server.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(final String registrationId) {
                if (registrationId == null) {
                    return;
                }
                // The id is URL-encoded because it goes into the query string.
                String url = context.getString(R.string.server_uri) + Constants.REGISTER_GCM_CLIENT_URL
                        + "?token=" + Uri.encode(registrationId);
                WorldHockeyApplication.getInstance().addToRequestQueue(new UTF8StringRequest(url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // The id and version are written only here, after the server has
                                // answered, so both values always come from the same successful
                                // registration.
                                PreferencesUtils.setRegistrationId(context, registrationId);
                                PreferencesUtils.setAppVersionCode(context, versionCode);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // Nothing is stored on error, so the check in onCreate still fires
                                // and the registration is retried on a later launch.
                                LogUtils.LOGE(TAG, "Registration id was not sent: " + volleyError);
                            }
                        }));
            }
        }.execute();
    }
}
