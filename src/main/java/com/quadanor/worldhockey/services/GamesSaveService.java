/*
 * Replaces all games, dating each one from its day and time strings and marking as simple every
 * game dated before midnight of 22 May 2014.
 */
package com.quadanor.worldhockey.services;

import android.content.Intent;

import com.quadanor.worldhockey.Constants;
import com.quadanor.worldhockey.db.DatabaseHelper;
import com.quadanor.worldhockey.db.dao.GameDao;
import com.quadanor.worldhockey.entities.Game;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Replaces the games, each dated from its day and time; games before the play-off are simple games.
 */
public class GamesSaveService extends SaveService<Game> {

    public GamesSaveService() {
        super("GamesSaveService", Constants.Action.ACTION_UPDATE_GAMES,
                Constants.Extra.GAMES_RAW_STRING, Game.class);
    }

    @Override
    protected void save(DatabaseHelper databaseHelper, List<Game> games, Intent intent) throws Exception {
        // The day and time are joined by a space, as in "2014-05-09 16:15"; a string that doesn't
        // match throws, SaveService logs it, and no broadcast is sent.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date playOffStart = new GregorianCalendar(2014, Calendar.MAY, 22).getTime();
        GameDao gameDao = databaseHelper.getGameDao();
        gameDao.deleteAllGames();
        for (Game game : games) {
            game.gameDate = format.parse(game.gameDay + " " + game.gameTime);
            // before is strict: a game at 2014-05-21 20:15 is simple, while one at 2014-05-22
            // 00:00 is not.
            game.isSimpleGame = game.gameDate.before(playOffStart);
            gameDao.create(game);
        }
    }
}
