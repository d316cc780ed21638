package com.quadanor.worldhockey.receivers;

import com.quadanor.worldhockey.Constants;
import com.quadanor.worldhockey.loaders.GamesLoader;

/**
 * Reloads the games when they are updated.
 */
public class GamesReceiver extends UpdateReceiver {

    public GamesReceiver(GamesLoader loader) {
        super(loader, Constants.Action.ACTION_UPDATE_GAMES);
    }
}
