/*
 * Shows the championship as three pages of a ViewPager: timetable, teams and groups, titled from
 * TITLES. It does not extend BaseActivity, so it sets up its window and Up button itself. On the
 * first launch a tooltip dialog explains the screen.
 */
package com.quadanor.worldhockey.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.quadanor.worldhockey.R;
import com.quadanor.worldhockey.utils.PreferencesUtils;

/**
 * The championship: timetable, teams and groups as three swipeable tabs.
 */
public class ChampionshipActivity extends ActionBarActivity {

    /**
     * The order here must match the positions in getItem, and its length sets the page count.
     */
    private static final int[] TITLES = {R.string.timetable, R.string.teams, R.string.groups};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as window features must be.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_championship);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((ViewPager) findViewById(R.id.pager)).setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The pager keeps fragments per position, so getItem runs only for a page that has
                // none yet; any position past 1 gives the groups page.
                switch (position) {
                    case 0:
                        return new TimetableFragment();
                    case 1:
                        return new TeamsFragment();
                    default:
                        return new GroupFragment();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });

        // The flag is stored right after the dialog shows, so the tooltip appears on the first
        // launch only, whether or not OK is tapped.
        if (PreferencesUtils.isChampFirstLaunch(this)) {
            new AlertDialog.Builder(this).setMessage(R.string.tooltip_championship)
                    .setPositiveButton(android.R.string.ok, null).show();
            PreferencesUtils.setChampFirstLaunch(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_category, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this screen, the same as BaseActivity does.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
