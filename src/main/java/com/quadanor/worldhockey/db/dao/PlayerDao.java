package com.quadanor.worldhockey.db.dao;

import com.j256.ormlite.dao.Dao;
import com.quadanor.worldhockey.entities.Player;

import java.sql.SQLException;
import java.util.List;

/**
 * DAO interface for Player.
 *
 */
public interface PlayerDao extends Dao<Player, String> {

    /**
     * Returns list of players filtered by country code.
     * @param countryCode country code
     * @return list of players
     * @throws SQLException
     */
    List<Player> getPlayersByCountryCode(String countryCode) throws SQLException;

    /**
     * Truncates the Players table.
     * @throws SQLException
     */
    void deleteAllPlayers() throws SQLException;

}
