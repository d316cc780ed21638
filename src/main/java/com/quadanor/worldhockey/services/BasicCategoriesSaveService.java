/*
 * Stores the categories that SaveService parsed. All old rows are deleted, then each category is
 * created with its 1-based position, and the saved update times of category details are reset.
 */
package com.quadanor.worldhockey.services;

import android.content.Intent;

import com.quadanor.worldhockey.Constants;
import com.quadanor.worldhockey.db.DatabaseHelper;
import com.quadanor.worldhockey.db.dao.CategoryDao;
import com.quadanor.worldhockey.entities.BasicCategory;
import com.quadanor.worldhockey.utils.PreferencesUtils;

import java.util.List;

/**
 * Saves the guide categories in the server's order, and lets every category fetch its
 * establishments again.
 */
public class BasicCategoriesSaveService extends SaveService<BasicCategory> {

    public BasicCategoriesSaveService() {
        super("BasicCategoriesSaveService", Constants.Action.ACTION_UPDATE_CATEGORIES,
                Constants.Extra.CATEGORIES_RAW_STRING, BasicCategory.class);
    }

    @Override
    protected void save(DatabaseHelper databaseHelper, List<BasicCategory> categories, Intent intent) throws Exception {
        CategoryDao categoryDao = databaseHelper.getBasicCategoryDao();
        categoryDao.deleteAllCategories();
        for (int i = 0; i < categories.size(); i++) {
            // Place numbers follow the server order: the first category gets 1, the third gets 3.
            categories.get(i).place = i + 1;
            categoryDao.create(categories.get(i));
        }
        // Resetting the detail update times lets every category fetch its establishments again now
        // that the list has changed.
        PreferencesUtils.resetAllCategoryDetailsUpdateTime(this);
    }
}
