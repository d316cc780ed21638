/*
 * Supplies a new CalendarFragment as the pane returned from onCreatePane for this activity.
 */
package com.quadanor.worldhockey.ui;

import android.support.v4.app.Fragment;

public class CalendarActivity extends BaseActivity {

    @Override
    protected Fragment onCreatePane() {
        return new CalendarFragment();
    }

}
