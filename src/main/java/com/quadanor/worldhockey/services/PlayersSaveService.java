/*
 * Replaces the players of every team at once: all old player rows are deleted and each parsed
 * player is created, with no per-team filtering, so one list covers all teams.
 */
package com.quadanor.worldhockey.services;

import android.content.Intent;

import com.quadanor.worldhockey.Constants;
import com.quadanor.worldhockey.db.DatabaseHelper;
import com.quadanor.worldhockey.db.dao.PlayerDao;
import com.quadanor.worldhockey.entities.Player;

import java.util.List;

/**
 * Replaces the players of all teams.
 */
public class PlayersSaveService extends SaveService<Player> {

    public PlayersSaveService() {
        super("PlayersSaveService", Constants.Action.ACTION_UPDATE_PLAYERS,
                Constants.Extra.PLAYERS_RAW_STRING, Player.class);
    }

    @Override
    protected void save(DatabaseHelper databaseHelper, List<Player> players, Intent intent) throws Exception {
        PlayerDao playerDao = databaseHelper.getPlayerDao();
        // Deleting first means a player the server no longer sends is gone afterwards instead of
        // remaining.
        playerDao.deleteAllPlayers();
        for (Player player : players) {
            playerDao.create(player);
        }
    }
}
