package com.quadanor.worldhockey.db.dao;

import com.j256.ormlite.dao.Dao;
import com.quadanor.worldhockey.entities.GameResult;

import java.sql.SQLException;

/**
 * DAO interface for Game result.
 *
 */
public interface GameResultDao extends Dao<GameResult, String> {

    /**
     * Truncates the Result table.
     */
    void deleteAllResults() throws SQLException;

}
