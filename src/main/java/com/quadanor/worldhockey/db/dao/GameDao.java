package com.quadanor.worldhockey.db.dao;

import com.j256.ormlite.dao.Dao;
import com.quadanor.worldhockey.entities.Game;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * DAO interface for Game.
 *
 */
public interface GameDao extends Dao<Game, Integer>{
    /**
     * Returns list of games filtered by date.
     */
    List<Game> getGamesByDate(Date date) throws SQLException;

    /**
     * Truncates the Games table.
     */
    void deleteAllGames() throws SQLException;
}
