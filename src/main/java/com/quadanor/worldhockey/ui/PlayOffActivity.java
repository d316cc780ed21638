/*
 * Hosts the play-off fragment in the pane that the base activity asks for.
 */
package com.quadanor.worldhockey.ui;

import android.support.v4.app.Fragment;

/**
 * The play-off bracket.
 */
public class PlayOffActivity extends BaseActivity {

    @Override
    protected Fragment onCreatePane() {
        return new PlayOffFragment();
    }
}
