/*
 * Replaces the play-off results: old results are deleted, then each parsed result is stored with
 * both countries' names looked up from the team table.
 */
package com.quadanor.worldhockey.services;

import android.content.Intent;

import com.quadanor.worldhockey.Constants;
import com.quadanor.worldhockey.db.DatabaseHelper;
import com.quadanor.worldhockey.db.dao.GameResultDao;
import com.quadanor.worldhockey.db.dao.TeamDao;
import com.quadanor.worldhockey.entities.GameResult;

import java.util.List;

/**
 * Replaces the play-off results, both teams named from the team table.
 */
public class PlayoffSaveService extends SaveService<GameResult> {

    public PlayoffSaveService() {
        super("PlayoffSaveService", Constants.Action.ACTION_UPDATE_PLAYOFF,
                Constants.Extra.PLAYOFF_RAW_STRING, GameResult.class);
    }

    @Override
    protected void save(DatabaseHelper databaseHelper, List<GameResult> results, Intent intent) throws Exception {
        TeamDao teamDao = databaseHelper.getTeamDao();
        GameResultDao gameResultDao = databaseHelper.getGameResultDao();
        gameResultDao.deleteAllResults();
        for (GameResult result : results) {
            // Each side falls back on its own code when the team table lacks it, so an unknown
            // code is stored as the name.
            result.countryOneName = teamName(teamDao, result.countryCodeOne);
            result.countryTwoName = teamName(teamDao, result.countryCodeTwo);
            gameResultDao.create(result);
        }
    }
}
