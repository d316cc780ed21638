/*
 * Binds an establishments loader to the establishments update action, so that a broadcast of that
 * action makes the loader reload.
 */
package com.quadanor.worldhockey.receivers;

import com.quadanor.worldhockey.Constants;
import com.quadanor.worldhockey.loaders.EstablishmentsLoader;

/**
 * Reloads the establishments when they are updated.
 */
public class EstablishmentsReceiver extends UpdateReceiver {

    public EstablishmentsReceiver(EstablishmentsLoader loader) {
        super(loader, Constants.Action.ACTION_UPDATE_ESTABLISHMENTS);
    }
}
