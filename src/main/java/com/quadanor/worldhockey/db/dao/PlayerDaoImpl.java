/*
 * Provides ORMLite's standard operations for Player rows keyed by String, plus a lookup of players
 * by country code and a call that empties the player table.
 */
package com.quadanor.worldhockey.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.quadanor.worldhockey.entities.Player;

import java.sql.SQLException;
import java.util.List;

/**
 * DAO implementation for Player.
 *
 */
public class PlayerDaoImpl extends BaseDaoImpl<Player, String> implements PlayerDao {

    public PlayerDaoImpl(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Player.class);
    }

    /**
     * Exact-match filter on the country_code column; a code with no players returns an empty list.
     */
    @Override
    public List<Player> getPlayersByCountryCode(String countryCode) throws SQLException {
        QueryBuilder<Player, String> queryBuilder = queryBuilder();
        queryBuilder.where().eq(Player.FIELD_COUNTRY_CODE, countryCode);
        return queryBuilder.query();
    }

    /**
     * Removes every player row while keeping the table.
     */
    @Override
    public void deleteAllPlayers() throws SQLException {
        TableUtils.clearTable(connectionSource, Player.class);
    }
}
