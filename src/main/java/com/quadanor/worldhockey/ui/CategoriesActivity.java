/*
 * Shows the guide's categories in CategoriesFragment, with the category menu.
 */
package com.quadanor.worldhockey.ui;

import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.quadanor.worldhockey.R;

/**
 * The guide: its categories.
 */
public class CategoriesActivity extends BaseActivity {

    @Override
    protected Fragment onCreatePane() {
        return new CategoriesFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_category, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, Up included, goes to the pane, which skips the base class's Up handling, so
        // Up works only if the fragment handles it.
        return getPane().onOptionsItemSelected(item);
    }
}
