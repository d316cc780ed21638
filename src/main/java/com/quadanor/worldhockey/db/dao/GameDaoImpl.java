/*
 * Provides ORMLite's standard operations for Game rows keyed by Integer, plus a query for games in
 * a one-day window and a call that empties the game table.
 */
package com.quadanor.worldhockey.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.quadanor.worldhockey.entities.Game;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * DAO implementation for Game.
 *
 */
public class GameDaoImpl extends BaseDaoImpl<Game, Integer> implements GameDao {
    public GameDaoImpl(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Game.class);
    }

    /**
     * The window starts at the given instant itself, not at the start of its day: a date at 15:30
     * matches games from 15:30 to 15:30 the next day.
     */
    @Override
    public List<Game> getGamesByDate(Date date) throws SQLException {
        QueryBuilder<Game, Integer> queryBuilder = queryBuilder();
        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTime(date);
        Calendar toCalendar = Calendar.getInstance();
        toCalendar.setTime(date);
        toCalendar.add(Calendar.DAY_OF_MONTH, 1);
        // between is inclusive at both ends, so a game exactly 24 hours after the given time
        // appears both in this day's results and in the next day's.
        queryBuilder.where().between(Game.FIELD_GAME_DATE, fromCalendar.getTime(), toCalendar.getTime());
        return queryBuilder.query();
    }

    /**
     * Removes every game row but keeps the table.
     */
    @Override
    public void deleteAllGames() throws SQLException {
        TableUtils.clearTable(connectionSource, Game.class);
    }
}
