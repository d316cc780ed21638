/*
 * Gives ORMLite's standard create, read, update and delete calls for Address rows keyed by
 * Integer, bound to the given connection source.
 */
package com.quadanor.worldhockey.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.quadanor.worldhockey.entities.Address;

import java.sql.SQLException;

/**
 * DAO implementation for Address.
 *
 */
public class AddressDaoImpl extends BaseDaoImpl<Address, Integer> implements AddressDao {

    public AddressDaoImpl(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Address.class);
    }
}
