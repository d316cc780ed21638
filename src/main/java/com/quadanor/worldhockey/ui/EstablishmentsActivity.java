/*
 * Hosts an EstablishmentsFragment created in onCreatePane and keeps a reference to it. After
 * creation, the action bar title is set from the intent's category name extra. A back press clears
 * the fragment's images before the normal back handling runs, and menu item selections are passed
 * to the pane.
 */
package com.quadanor.worldhockey.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.quadanor.worldhockey.Constants;
import com.quadanor.worldhockey.R;

public class EstablishmentsActivity extends BaseActivity {

    private EstablishmentsFragment mFragment;

    @Override
    public void onBackPressed() {
        if (mFragment != null) {
            mFragment.clearImages();
        }
        super.onBackPressed();
    }

    @Override
    protected Fragment onCreatePane() {
        mFragment = new EstablishmentsFragment();
        return mFragment;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getSupportActionBar().setTitle(getIntent().getStringExtra(Constants.Extra.CATEGORY_NAME));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_category, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return getPane().onOptionsItemSelected(item);
    }

}
