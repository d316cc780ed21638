package com.quadanor.worldhockey.db.dao;

import com.j256.ormlite.dao.Dao;
import com.quadanor.worldhockey.entities.CategoryDetails;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

/**
 * DAO interface for CategoryDetails
 *
 */
public interface EstablishmentDao extends Dao<CategoryDetails, Integer> {

    /**
     * Returns list of category details
     * @param id category ID
     * @return list of category details
     * @throws SQLException
     */
    List<CategoryDetails> getCategoryDetailsById(int id) throws SQLException;

    /**
     * Save category details
     * @param details details
     * @param categoryId category id
     * @throws SQLException
     */
    void saveCategoryDetails(Collection<CategoryDetails> details, int categoryId) throws SQLException;

    /**
     * Delete category details
     * @param categoryId category id
     * @throws SQLException
     */
    void deleteCategoryDetailsById(int categoryId) throws SQLException;

}
