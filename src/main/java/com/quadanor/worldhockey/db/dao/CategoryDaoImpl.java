/*
 * Provides ORMLite's standard operations for BasicCategory rows keyed by String, plus one call
 * that empties the category table.
 */
package com.quadanor.worldhockey.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.quadanor.worldhockey.entities.BasicCategory;

import java.sql.SQLException;

/**
 * DAO implementation for Category.
 *
 */
public class CategoryDaoImpl extends BaseDaoImpl<BasicCategory, String> implements CategoryDao {

    public CategoryDaoImpl(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, BasicCategory.class);
    }

    /**
     * clearTable deletes every row but keeps the table and its schema; connectionSource is the
     * field inherited from BaseDaoImpl.
     */
    @Override
    public void deleteAllCategories() throws SQLException {
        TableUtils.clearTable(connectionSource, BasicCategory.class);
    }
}
