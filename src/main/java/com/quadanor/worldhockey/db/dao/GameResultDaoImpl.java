/*
 * Provides ORMLite's standard operations for GameResult rows keyed by String, plus a call that
 * empties the result table.
 */
package com.quadanor.worldhockey.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.quadanor.worldhockey.entities.GameResult;

import java.sql.SQLException;

/**
 * DAO implementation for Game result.
 *
 */
public class GameResultDaoImpl extends BaseDaoImpl<GameResult, String> implements GameResultDao {

    public GameResultDaoImpl(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, GameResult.class);
    }

    /**
     * clearTable deletes all result rows while keeping the table and its schema.
     */
    @Override
    public void deleteAllResults() throws SQLException {
        TableUtils.clearTable(connectionSource, GameResult.class);
    }

}
