/*
 * Saves and removes CategoryDetails rows together with their child Address and Param rows, using
 * the two child DAOs passed into the constructor. Saving links each child to its parent, writes
 * the children and then the parent, and numbers parents in the collection's iteration order while
 * stamping the category id on each. Lookup filters by that category id, and deletion loads the
 * matching parents and removes each parent's children before the parent itself.
 */
package com.quadanor.worldhockey.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.quadanor.worldhockey.entities.Address;
import com.quadanor.worldhockey.entities.CategoryDetails;
import com.quadanor.worldhockey.entities.Param;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

/**
 * DAO implementation for CategoryDetails
 *
 */
public class EstablishmentDaoImpl extends BaseDaoImpl<CategoryDetails, Integer> implements EstablishmentDao {

    /**
     * Child DAOs supplied by the caller; this class never creates them itself.
     */
    private AddressDao mAddressDao;
    private ParamDao mParamDao;

    public EstablishmentDaoImpl(ConnectionSource connectionSource, AddressDao addressDao, ParamDao paramDao) throws SQLException {
        super(connectionSource, CategoryDetails.class);
        mAddressDao = addressDao;
        mParamDao = paramDao;
    }

    @Override
    public void saveCategoryDetails(Collection<CategoryDetails> data, int categoryId) throws SQLException {
        int i = 0;
        for (CategoryDetails details : data) {
            for(Address address : details.getAddresses()) {
                // The back-reference is set before the write so the stored child row refers to its
                // parent details.
                address.details = details;
                mAddressDao.createOrUpdate(address);
            }

            for(Param param : details.getParams()) {
                param.details = details;
                mParamDao.createOrUpdate(param);
            }

            // The place is a 1-based position in iteration order: saving three details gives
            // places 1, 2 and 3, and saving again renumbers from 1.
            i++;
            details.place = i;
            // Stamping the category id is what lets getCategoryDetailsById and
            // deleteCategoryDetailsById find these rows later.
            details.categoryId = categoryId;
            createOrUpdate(details);
        }
    }

    @Override
    public List<CategoryDetails> getCategoryDetailsById(int categoryId) throws SQLException {
        QueryBuilder<CategoryDetails, Integer> queryBuilder = queryBuilder();
        // Returns an empty list when no row has this category id.
        queryBuilder.where().eq(CategoryDetails.FIELD_CATEGORY_ID, categoryId);
        return queryBuilder.query();
    }

    @Override
    public void deleteCategoryDetailsById(int categoryId) throws SQLException {
        // Children are deleted before each parent; an id with no rows deletes nothing.
        List<CategoryDetails> categoryDetailsList = getCategoryDetailsById(categoryId);
        for(CategoryDetails details : categoryDetailsList) {
            for(Address address : details.getAddresses()) {
                mAddressDao.delete(address);
            }

            for(Param param : details.getParams()) {
                mParamDao.delete(param);
            }
            delete(details);
        }
    }
}
