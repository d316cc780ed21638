/*
 * Replaces the establishments of the one category whose id the intent carries: its old rows are
 * deleted, then the parsed details are saved under that id.
 */
package com.quadanor.worldhockey.services;

import android.content.Intent;

import com.quadanor.worldhockey.Constants;
import com.quadanor.worldhockey.db.DatabaseHelper;
import com.quadanor.worldhockey.db.dao.EstablishmentDao;
import com.quadanor.worldhockey.entities.CategoryDetails;

import java.util.List;

/**
 * Replaces one category's establishments, with their addresses and params.
 */
public class CategoryDetailsSaveService extends SaveService<CategoryDetails> {

    public CategoryDetailsSaveService() {
        super("CategoryDetailsSaveService", Constants.Action.ACTION_UPDATE_ESTABLISHMENTS,
                Constants.Extra.CATEGORY_DETAILS_RAW_STRING, CategoryDetails.class);
    }

    @Override
    protected void save(DatabaseHelper databaseHelper, List<CategoryDetails> details, Intent intent) throws Exception {
        // Defaults to 0 when the intent has no category id, so both the delete and the save then
        // use id 0.
        int categoryId = intent.getIntExtra(Constants.Extra.CATEGORY_ID, 0);
        EstablishmentDao establishmentDao = databaseHelper.getCategoryDetailsDao();
        establishmentDao.deleteCategoryDetailsById(categoryId);
        establishmentDao.saveCategoryDetails(details, categoryId);
    }
}
