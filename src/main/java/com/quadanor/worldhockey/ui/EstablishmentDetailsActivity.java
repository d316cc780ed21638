/*
 * Supplies a new EstablishmentDetailsFragment as the pane this activity returns from onCreatePane.
 */
package com.quadanor.worldhockey.ui;

import android.support.v4.app.Fragment;

public class EstablishmentDetailsActivity extends BaseActivity {

    @Override
    protected Fragment onCreatePane() {
        return new EstablishmentDetailsFragment();
    }

}
