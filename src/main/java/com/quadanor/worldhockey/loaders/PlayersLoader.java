/*
 * Loads the players of the one team whose country code the loader's arguments carry, and reloads
 * when the players update action is broadcast.
 */
package com.quadanor.worldhockey.loaders;

import android.content.Context;
import android.os.Bundle;

import com.quadanor.worldhockey.Constants;
import com.quadanor.worldhockey.db.DatabaseHelper;
import com.quadanor.worldhockey.entities.Player;

import java.sql.SQLException;
import java.util.List;

/**
 * The players of the team whose code the arguments carry.
 */
public class PlayersLoader extends UpdatableLoader<Player> {

    /**
     * Stays null when the loader gets no arguments or they hold no code; the query then receives
     * null.
     */
    private String mCountryCode;

    public PlayersLoader(Context context, Bundle args) {
        super(context, Constants.Action.ACTION_UPDATE_PLAYERS);
        if (args != null) {
            mCountryCode = args.getString(Constants.Extra.COUNTRY_CODE);
        }
    }

    @Override
    protected List<Player> query(DatabaseHelper databaseHelper) throws SQLException {
        return databaseHelper.getPlayerDao().getPlayersByCountryCode(mCountryCode);
    }
}
