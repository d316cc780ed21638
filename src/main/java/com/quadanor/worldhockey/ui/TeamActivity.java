package com.quadanor.worldhockey.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class TeamActivity extends BaseActivity {
	
	@Override
	protected Fragment onCreatePane() {
		return new TeamFragment();
	}
	
	@Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getSupportActionBar().setTitle(getIntent().getStringExtra(" com.quadanor.worldhockey.extra.COUNTRY_NAME"));
    }

}
