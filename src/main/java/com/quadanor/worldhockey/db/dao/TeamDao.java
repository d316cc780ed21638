package com.quadanor.worldhockey.db.dao;

import com.j256.ormlite.dao.Dao;
import com.quadanor.worldhockey.entities.Team;

/**
 * DAO interface for Team.
 *
 */
public interface TeamDao extends Dao<Team, String> {
}
