/*
 * Checks DatabaseHelper under Robolectric. Creation seeds sixteen teams from an asset, and an
 * upgrade from version 2 to 3 empties the basic categories, refills the teams and keeps group
 * members and game results. Each test gets a new helper, which is closed afterwards.
 */
package com.quadanor.worldhockey.db;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.quadanor.worldhockey.entities.BasicCategory;
import com.quadanor.worldhockey.entities.GameResult;
import com.quadanor.worldhockey.entities.GroupMember;
import com.quadanor.worldhockey.entities.Team;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private DatabaseHelper mHelper;

    @Before
    public void setUp() {
        mHelper = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        mHelper.close();
    }

    @Test
    public void createSeedsTheSixteenTeamsFromTheAsset() throws Exception {
        // Sixteen teams, looked up by their country code, which serves as the id.
        assertEquals(16, mHelper.getTeamDao().countOf());
        Team canada = mHelper.getTeamDao().queryForId("ca");
        assertEquals("Canada", canada.name);
    }

    @Test
    public void upgradeToVersionThreeRebuildsWhatItDropsAndKeepsGroupsAndResults() throws Exception {
        BasicCategory category = new BasicCategory();
        category.id = 1;
        category.name = "Hotels";
        category.place = 1;
        // Each table gets one row before the upgrade, so the counts afterwards show which tables
        // are rebuilt and which are kept.
        mHelper.getBasicCategoryDao().create(category);
        GroupMember member = new GroupMember();
        member.countryCode = "ca";
        mHelper.getGroupMemberDao().create(member);
        GameResult result = new GameResult();
        result.countryCodeOne = "ca";
        mHelper.getGameResultDao().create(result);
        // Deleting one team leaves 15; a count of 16 after the upgrade shows that the team table
        // is seeded again.
        mHelper.getTeamDao().deleteById("ca");

        SQLiteDatabase db = mHelper.getWritableDatabase();
        // onUpgrade is called directly with the old and new versions, rather than by opening a
        // database at a newer version.
        mHelper.onUpgrade(db, mHelper.getConnectionSource(), 2, 3);

        assertEquals(0, mHelper.getBasicCategoryDao().countOf());
        assertEquals(16, mHelper.getTeamDao().countOf());
        assertEquals(1, mHelper.getGroupMemberDao().countOf());
        assertEquals(1, mHelper.getGameResultDao().countOf());
    }
}
