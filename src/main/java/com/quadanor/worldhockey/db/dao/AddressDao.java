package com.quadanor.worldhockey.db.dao;

import com.j256.ormlite.dao.Dao;
import com.quadanor.worldhockey.entities.Address;

/**
 * DAO interface for Address
 *
 */
public interface AddressDao extends Dao<Address, Integer> {

}
