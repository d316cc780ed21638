/*
 * Feeds raw JSON bodies to GroupSaveService and PlayoffSaveService, then reads the resulting rows
 * back through DatabaseHelper. Three group saves run in order: a first set, a replacement, and a
 * truncated body that must leave the replacement in place. Team names come from the team table
 * when a code is known (ca gives Canada, se gives Sweden) and fall back to the code itself, as
 * with xx.
 */
package com.quadanor.worldhockey.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;

import com.quadanor.worldhockey.Constants.Action;
import com.quadanor.worldhockey.Constants.Extra;
import com.quadanor.worldhockey.db.DatabaseHelper;
import com.quadanor.worldhockey.entities.GameResult;
import com.quadanor.worldhockey.entities.GroupMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaveServicesTest {

    @Test
    public void servicesReplaceTheRowsNamingTeamsFromTheTeamTableOrByCodeAndKeepThemOnABadBody() throws Exception {
        save(GroupSaveService.class, Action.ACTION_UPDATE_GROUP, Extra.GROUP_RAW_STRING,
                "[{\"group\":\"A\",\"country_code\":\"se\"},{\"group\":\"B\",\"country_code\":\"fi\"}]");
        save(GroupSaveService.class, Action.ACTION_UPDATE_GROUP, Extra.GROUP_RAW_STRING,
                "[{\"group\":\"A\",\"country_code\":\"ca\"},{\"group\":\"B\",\"country_code\":\"xx\"}]");
        // The truncated JSON must not clear the two rows written by the previous call.
        save(GroupSaveService.class, Action.ACTION_UPDATE_GROUP, Extra.GROUP_RAW_STRING, "[{\"group\":");
        save(PlayoffSaveService.class, Action.ACTION_UPDATE_PLAYOFF, Extra.PLAYOFF_RAW_STRING,
                "[{\"team_one\":\"se\",\"team_two\":\"xx\"}]");

        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        List<GroupMember> members = helper.getGroupMemberDao().queryForAll();
        // Two rows rather than four show that the second save replaced the first instead of
        // appending to it.
        assertEquals(2, members.size());
        assertEquals("Canada", members.get(0).countryName);
        assertEquals("xx", members.get(1).countryName);
        GameResult result = helper.getGameResultDao().queryForAll().get(0);
        assertEquals("Sweden xx", result.countryOneName + " " + result.countryTwoName);
        helper.close();
        // The four service calls are expected to leave three broadcasts, one fewer than the number
        // of saves.
        assertEquals(3, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }

    private static void save(Class<? extends IntentService> service, String action, String extra, String body) {
        // create followed by handleIntent runs the service's work on the test thread, so each save
        // has finished before the next one starts.
        Robolectric.buildIntentService(service, new Intent(action).putExtra(extra, body)).create().handleIntent();
    }
}
