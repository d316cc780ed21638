/*
 * Gives ORMLite's standard create, read, update and delete calls for Param rows keyed by Integer,
 * bound to the given connection source.
 */
package com.quadanor.worldhockey.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.quadanor.worldhockey.entities.Param;

import java.sql.SQLException;

/**
 * DAO implementation for Param.
 *
 */
public class ParamDaoImpl extends BaseDaoImpl<Param, Integer> implements ParamDao {

    public ParamDaoImpl(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Param.class);
    }
}
