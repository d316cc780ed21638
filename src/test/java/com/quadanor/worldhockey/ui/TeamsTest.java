/*
 * Tests the teams tab of ChampionshipActivity, which is pager page 1, and TeamActivity, against
 * the test backend started in setUp. team renders a list position as a fresh row and names its
 * flag by resource entry. players opens TeamActivity for a country and waits until its rows
 * appear. Text is read through TimetableTest.text.
 */
package com.quadanor.worldhockey.ui;

import static com.quadanor.worldhockey.ui.TimetableTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.quadanor.worldhockey.AppHost;
import com.quadanor.worldhockey.Constants;
import com.quadanor.worldhockey.R;
import com.quadanor.worldhockey.db.DatabaseHelper;
import com.quadanor.worldhockey.db.dao.PlayerDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TeamsTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startBackend();
    }

    private static String team(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // getCreatedFromResId gives the resource id the drawable was loaded from. Its entry name
        // then yields strings such as stick_by.
        int flag = shadowOf(((ImageView) row.findViewById(R.id.image)).getDrawable()).getCreatedFromResId();
        return text(row, R.id.country_name) + " " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(flag);
    }

    private static ListView players(String name, String code) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamActivity.class)
                .putExtra(Constants.Extra.COUNTRY_NAME, name).putExtra(Constants.Extra.COUNTRY_CODE, code);
        ListView list = (ListView) Robolectric.buildActivity(TeamActivity.class, intent).setup().get().findViewById(android.R.id.list);
        AppHost.runUntil(() -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void theTeamsTabListsTheSeededTeamsAndATapOpensTheTeam() throws Exception {
        ChampionshipActivity activity = Robolectric.buildActivity(ChampionshipActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        ListView list = ((ListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":1")).getListView();
        AppHost.runUntil(() -> list.getChildCount() > 0);
        // Sixteen teams, with Belarus at position 0 and USA at position 15.
        assertEquals(16, list.getCount());
        assertEquals("Belarus stick_by", team(list, 0));
        assertEquals("USA stick_us", team(list, 15));

        // Row 1 is expected to be Canada, whose name becomes the team screen's title.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        TeamActivity team = Robolectric.buildActivity(TeamActivity.class, intent).setup().get();
        assertEquals("Canada", team.getSupportActionBar().getTitle());
    }

    @Test
    public void aTeamFetchesItsPlayersAndListsOnlyThem() throws Exception {
        ListView list = players("Canada", "ca");
        // Three players for Canada. The count shows that only that country's players are listed.
        assertEquals(3, list.getCount());
        View row = list.getChildAt(0);
        assertEquals("Mark Dawson Role: Goaltender Club: Calgary Birthday: 1986-04-12 30", text(row, R.id.player_name) + " "
                + text(row, R.id.player_leag) + " " + text(row, R.id.player_club) + " " + text(row, R.id.player_birthday)
                + " " + text(row, R.id.player_number));
    }

    @Test
    public void theUpdateItemRefetchesThePlayersInPlaceOfTheStoredOnesAfterARecreate() throws Exception {
        // Opening Sweden first fills its players, and that activity's intent is then reused for
        // the recreated screen.
        Intent intent = ((TeamActivity) players("Sweden", "se").getContext()).getIntent();
        TeamActivity team = Robolectric.buildActivity(TeamActivity.class, intent).setup().recreate().get();
        // getHelper is paired with releaseHelper in the finally block, so the helper is released
        // even if an assertion fails.
        DatabaseHelper helper = OpenHelperManager.getHelper(team, DatabaseHelper.class);
        try {
            PlayerDao players = helper.getPlayerDao();
            // Every stored player is renamed to X. The wait ends only when no X is left, which
            // shows that the update replaced all the stored rows. 48 rows remain afterwards.
            players.updateRaw("UPDATE players SET playerName = 'X'");
            shadowOf(team).clickMenuItem(R.id.menu_update);
            AppHost.runUntil(() -> players.queryForEq("playerName", "X").isEmpty());
            assertEquals(48, players.countOf());
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }
}
