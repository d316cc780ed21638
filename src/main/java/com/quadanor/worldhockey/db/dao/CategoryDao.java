package com.quadanor.worldhockey.db.dao;

import com.j256.ormlite.dao.Dao;
import com.quadanor.worldhockey.entities.BasicCategory;

import java.sql.SQLException;

/**
 * DAO interface for Category.
 *
 */
public interface CategoryDao extends Dao<BasicCategory, String> {

    /**
     * Truncates the Categories table.
     */
    void deleteAllCategories() throws SQLException;

}
