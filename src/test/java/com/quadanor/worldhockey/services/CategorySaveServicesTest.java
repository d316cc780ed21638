/*
 * Runs the two category save services directly, on intents that carry a JSON string and a category
 * id, then reads the stored rows through the same helper. Basic categories replace all earlier
 * ones and are numbered from 1 in list order. Details replace only the given category's rows,
 * along with those rows' addresses and params. The helper comes from OpenHelperManager and is
 * released after each test.
 */
package com.quadanor.worldhockey.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.quadanor.worldhockey.Constants;
import com.quadanor.worldhockey.db.DatabaseHelper;
import com.quadanor.worldhockey.entities.Address;
import com.quadanor.worldhockey.entities.Param;
import com.quadanor.worldhockey.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategorySaveServicesTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    private DatabaseHelper mHelper;

    @Before
    public void setUp() {
        mHelper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
    }

    @After
    public void tearDown() {
        OpenHelperManager.releaseHelper();
    }

    private static void save(Class<? extends IntentService> service, String action, String json, int categoryId) {
        Intent intent = new Intent(action).putExtra(Constants.Extra.CATEGORY_ID, categoryId)
                .putExtra(Constants.Extra.CATEGORIES_RAW_STRING, json.replace('\'', '"'));
        // Runs onHandleIntent on this thread, so the rows are stored by the time the call returns.
        Robolectric.buildIntentService(service, intent).create().handleIntent();
    }

    private static void saveDetails(int categoryId, String json) {
        save(CategoryDetailsSaveService.class, Constants.Action.ACTION_UPDATE_ESTABLISHMENTS, json, categoryId);
    }

    @Test
    public void categoriesReplaceTheOldOnesNumberedInTheServersOrder() throws Exception {
        // Gives category 2, which appears in the second list, a nonzero details update time, to
        // show that the save resets it.
        PreferencesUtils.setCategoryDetailsUpdateTime(mContext, 2, 99);
        save(BasicCategoriesSaveService.class, Constants.Action.ACTION_UPDATE_CATEGORIES, "[{'type_id':7}]", 0);
        // The second list replaces the first, so category 7 disappears and two rows remain.
        save(BasicCategoriesSaveService.class, Constants.Action.ACTION_UPDATE_CATEGORIES,
                "[{'type_id':5},{'type_id':2}]", 0);
        assertEquals(2, mHelper.getBasicCategoryDao().countOf());
        // Places follow list order starting at 1: category 5 comes first and category 2 second.
        assertEquals(1, (int) mHelper.getBasicCategoryDao().queryForId("5").place);
        assertEquals(2, (int) mHelper.getBasicCategoryDao().queryForId("2").place);
        // The update time set before the saves is expected back at 0 once the categories are
        // replaced.
        assertEquals(0, (int) PreferencesUtils.getCategoryDetailsUpdateTime(mContext, 2));
    }

    @Test
    public void replacingOneCategorysDetailsKeepsTheOthersAndDropsItsOldAddressesAndParams() throws Exception {
        saveDetails(1, "[{'id':11,'addresses':[{'address':'a'},{'address':'b'}],'params':[{'name':'p'}]},{'id':12}]");
        saveDetails(2, "[{'id':21,'addresses':[{'address':'c'}],'params':[{'name':'q'}]}]");
        // Saving category 1 again with 13 and 11 drops 12, renumbers the rows by the new order and
        // leaves category 2's row 21 untouched.
        saveDetails(1, "[{'id':13,'addresses':[{'address':'d'}]},{'id':11}]");
        assertNull(mHelper.getCategoryDetailsDao().queryForId(12));
        assertEquals(1, (int) mHelper.getCategoryDetailsDao().queryForId(13).place);
        assertEquals(2, (int) mHelper.getCategoryDetailsDao().queryForId(11).place);
        assertEquals(2, (int) mHelper.getCategoryDetailsDao().queryForId(21).categoryId);
        List<String> addresses = new ArrayList<String>();
        for (Address address : mHelper.getAddressDao().queryForAll()) {
            addresses.add(address.text);
        }
        // Addresses a and b from the first save of category 1 are gone; c from category 2 and d
        // from the new save remain, in the order queryForAll returns them.
        assertEquals("[c, d]", addresses.toString());
        List<Param> params = mHelper.getParamDao().queryForAll();
        // Only q remains: p belonged to category 1's earlier row 11, and the new 11 has no params.
        assertEquals(1, params.size());
        assertEquals("q", params.get(0).name);
    }
}
