/*
 * Runs GamesSaveService on intents carrying a JSON list of games and reads the stored games back,
 * sorted by Game's natural order. One test checks how day and time become a date and which games
 * are marked simple. The other checks that an unparseable body keeps the stored games and sends no
 * further broadcast. All broadcasts the app sends are counted as update notices.
 */
package com.quadanor.worldhockey.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.quadanor.worldhockey.Constants;
import com.quadanor.worldhockey.db.DatabaseHelper;
import com.quadanor.worldhockey.entities.Game;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GamesSaveServiceTest {

    /**
     * Two games, at places 1 and 2: the first at 23:59, the second at 00:00 on the following day.
     */
    private static final String GAMES = "[{\"numberOfPlace\":\"1\",\"team_one_country_code\":\"ca\",\"team_two_country_code\":\"us\","
            + "\"game_day\":\"2014-05-21\",\"game_time\":\"23:59\"},{\"numberOfPlace\":\"2\",\"team_one_country_code\":\"se\","
            + "\"team_two_country_code\":\"fi\",\"game_day\":\"2014-05-22\",\"game_time\":\"00:00\"}]";

    private DatabaseHelper mHelper;

    @Before
    public void setUp() {
        mHelper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
    }

    @After
    public void tearDown() {
        OpenHelperManager.releaseHelper();
    }

    private List<Game> save(String body) throws Exception {
        Robolectric.buildIntentService(GamesSaveService.class, new Intent(Constants.Action.ACTION_UPDATE_GAMES)
                .putExtra(Constants.Extra.GAMES_RAW_STRING, body)).create().handleIntent();
        List<Game> games = mHelper.getGameDao().queryForAll();
        // Sorting makes indexes 0 and 1 the same games on every run; the order comes from Game's
        // compareTo.
        Collections.sort(games);
        return games;
    }

    private int updates() {
        // Counts every broadcast sent so far in the test and treats each one as an update notice
        // from the service.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
    }

    @Test
    public void gamesAreDatedByDayAndTimeAndOnlyThoseBeforeThePlayOffAreSimple() throws Exception {
        List<Game> games = save(GAMES);
        // GregorianCalendar months count from 0, so month 4 matches the "05" in game_day, and the
        // hour and minute come from game_time.
        assertEquals(new GregorianCalendar(2014, 4, 21, 23, 59).getTime(), games.get(0).gameDate);
        assertTrue(games.get(0).isSimpleGame);
        // A game_time of 00:00 gives the start of the day, the same value as the three-argument
        // calendar.
        assertEquals(new GregorianCalendar(2014, 4, 22).getTime(), games.get(1).gameDate);
        // The game at place 2 is expected not to be simple, while the one at place 1 is.
        assertFalse(games.get(1).isSimpleGame);
        assertEquals(1, updates());
    }

    @Test
    public void aBodyThatDoesNotParseKeepsTheGamesAndSendsNoUpdate() throws Exception {
        save(GAMES);
        // The body is cut off mid-object: the two games from the first save remain, and the
        // broadcast count stays at that save's single notice.
        assertEquals(2, save("[{\"game_day\":").size());
        assertEquals(1, updates());
    }
}
