package com.quadanor.worldhockey.db.dao;

import com.j256.ormlite.dao.Dao;
import com.quadanor.worldhockey.entities.Param;

/**
 * DAO interface for Param.
 *
 */
public interface ParamDao extends Dao<Param, Integer>{
}
