package com.quadanor.worldhockey.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.Loader;

/**
 * Registers itself on the loader's context for an update action and tells the loader its content
 * changed when the action is broadcast. The loader unregisters it on reset.
 */
public class UpdateReceiver extends BroadcastReceiver {

    private final Loader<?> mLoader;

    public UpdateReceiver(Loader<?> loader, String action) {
        mLoader = loader;
        loader.getContext().registerReceiver(this, new IntentFilter(action));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mLoader.onContentChanged();
    }
}
