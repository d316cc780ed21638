/*
 * Base for single-pane screens. onCreate inflates an empty layout, asks the subclass for its
 * fragment and adds it under a fixed tag, with the intent's extras as its arguments. Analytics
 * sessions start in onStart and end in onStop, and the Up button finishes the activity. The two
 * static helpers turn intent extras into fragment arguments and back.
 */
package com.quadanor.worldhockey.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.Window;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;

/**
 * A single pane activity: the fragment from onCreatePane gets the intent's extras as its arguments.
 */
public abstract class BaseActivity extends ActionBarActivity {

    private static final String PANE_TAG = "single_pane";

    protected abstract Fragment onCreatePane();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the call throws.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(com.quadanor.worldhockey.R.layout.activity_singlepane_empty);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only on a fresh start: after recreation the manager restores the fragment, and adding
        // another would stack a second pane.
        if (savedInstanceState == null) {
            Fragment fragment = onCreatePane();
            fragment.setArguments(intentToFragmentArguments(getIntent()));
            getSupportFragmentManager().beginTransaction()
                    .add(com.quadanor.worldhockey.R.id.root_container, fragment, PANE_TAG).commit();
        }
    }

    /**
     * The pane, looked up rather than kept: a recreated activity gets its fragment back from the manager.
     */
    protected Fragment getPane() {
        return getSupportFragmentManager().findFragmentByTag(PANE_TAG);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        FlurryAgent.onEndSession(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up simply finishes, going back to whatever started this screen rather than to a fixed
        // parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The intent's extras as fragment arguments.
     */
    public static Bundle intentToFragmentArguments(Intent intent) {
        Bundle arguments = new Bundle();
        // An intent without extras gives an empty bundle, not null.
        if (intent != null && intent.getExtras() != null) {
            arguments.putAll(intent.getExtras());
        }
        return arguments;
    }

    /**
     * Fragment arguments as an intent's extras.
     */
    public static Intent fragmentArgumentsToIntent(Bundle arguments) {
        Intent intent = new Intent();
        // Null arguments give an intent with no extras.
        if (arguments != null) {
            intent.putExtras(arguments);
        }
        return intent;
    }
}
