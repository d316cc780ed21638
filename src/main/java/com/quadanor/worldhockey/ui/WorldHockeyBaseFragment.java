package com.quadanor.worldhockey.ui;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: a plain dialog for a message.
 */
public class WorldHockeyBaseFragment extends Fragment {

    protected void showInfoDialog(int messageId) {
        new AlertDialog.Builder(getActivity())
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
