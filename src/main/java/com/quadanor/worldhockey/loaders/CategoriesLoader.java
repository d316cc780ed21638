/*
 * Loads every guide category from the database in sorted order, and reloads whenever the
 * categories update action is broadcast.
 */
package com.quadanor.worldhockey.loaders;

import android.content.Context;

import com.quadanor.worldhockey.Constants;
import com.quadanor.worldhockey.db.DatabaseHelper;
import com.quadanor.worldhockey.entities.BasicCategory;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

/**
 * All guide categories in their sort order.
 */
public class CategoriesLoader extends UpdatableLoader<BasicCategory> {

    public CategoriesLoader(Context context) {
        super(context, Constants.Action.ACTION_UPDATE_CATEGORIES);
    }

    @Override
    protected List<BasicCategory> query(DatabaseHelper databaseHelper) throws SQLException {
        List<BasicCategory> categories = databaseHelper.getBasicCategoryDao().queryForAll();
        // queryForAll promises no order, so the list is sorted with BasicCategory's own comparison
        // before it is handed on.
        Collections.sort(categories);
        return categories;
    }
}
