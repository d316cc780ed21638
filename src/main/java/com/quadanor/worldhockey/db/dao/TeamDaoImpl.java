/*
 * Gives ORMLite's standard create, read, update and delete calls for Team rows keyed by String;
 * DatabaseHelper uses it to insert the seed teams.
 */
package com.quadanor.worldhockey.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.quadanor.worldhockey.entities.Team;

import java.sql.SQLException;

/**
 * DAO implementation for Team.
 *
 */
public class TeamDaoImpl extends BaseDaoImpl<Team, String> implements TeamDao {
    public TeamDaoImpl(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Team.class);
    }
}
