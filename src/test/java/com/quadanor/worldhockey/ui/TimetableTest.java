/*
 * Robolectric tests for the championship timetable screen, run against real backend data. open
 * builds ChampionshipActivity after AppHost.startBackend and stores the activity and its list in
 * fields that shows and click then use, so every test calls open first. Each test drives the
 * activity through the same steps a user takes: touching the puck, the arrows, the calendar, a row
 * and the update menu item. Lists load asynchronously, so conditions are passed to
 * AppHost.runUntil before later assertions rely on them.
 */
package com.quadanor.worldhockey.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.quadanor.worldhockey.AppHost;
import com.quadanor.worldhockey.Constants;
import com.quadanor.worldhockey.R;
import com.quadanor.worldhockey.db.DatabaseHelper;
import com.quadanor.worldhockey.db.dao.GameDao;
import com.quadanor.worldhockey.entities.Address;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TimetableTest {

    /**
     * Set by open and read by shows, click and the test bodies.
     */
    private ChampionshipActivity mActivity;
    private ListView mList;

    /**
     * A missing id makes findViewById return null, so getText then throws a NullPointerException.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void open(Intent intent) throws Exception {
        AppHost.startBackend();
        // setup() runs the activity through create, start and resume in one call.
        mActivity = Robolectric.buildActivity(ChampionshipActivity.class, intent).setup().get();
        mList = (ListView) mActivity.findViewById(android.R.id.list);
        // Every test opens on 9 May, with four games and Belarus in the first row.
        shows("9\nMay", "Belarus", 4);
    }

    private void shows(String day, String team, int games) throws Exception {
        // The day and the month are split by a line break.
        assertEquals(day, text(mActivity.getWindow().getDecorView(), R.id.current_date));
        // The first row's team is awaited, not just any row, because the list can still show the
        // previous day's rows until the new ones are bound.
        AppHost.runUntil(() -> mList.getChildCount() > 0 && text(mList.getChildAt(0), R.id.country_one_name).equals(team));
        // getCount counts adapter items, not only the children on screen.
        assertEquals(games, mList.getCount());
    }

    private void click(int id, int times) {
        for (int i = 0; i < times; i++) {
            // With times 0, nothing is clicked.
            mActivity.findViewById(id).performClick();
        }
    }

    @Test
    public void statisticsShowsTheDaysGamesAndTheArrowsStepWithinTheChampionship() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View puck = main.findViewById(R.id.img_puck);
        // A down and an up event at the same point, 225,225, make a tap. The intent the main
        // screen starts is then opened, so the real route to the timetable is covered.
        puck.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 225, 225, 0));
        puck.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 225, 225, 0));
        open(shadowOf(main).getNextStartedActivity());
        View row = mList.getChildAt(0);
        // The first row's fields are joined with spaces: second team, both scores, time and place.
        assertEquals("Germany 4 2 FT Minsk Arena", text(row, R.id.country_two_name) + " " + text(row, R.id.country_one_score)
                + " " + text(row, R.id.country_two_score) + " " + text(row, R.id.game_time) + " " + text(row, R.id.game_place));

        click(R.id.calendar_left, 1);
        click(R.id.calendar_right, 1);
        // From 9 May, left then right gives 10 May, so the left arrow does not move before the
        // first day.
        shows("10\nMay", "Finland", 5);
        // Eleven steps from 10 May reach 21 May, a day with no games, where the empty view shows.
        click(R.id.calendar_right, 11);
        assertEquals("21\nMay", text(mActivity.getWindow().getDecorView(), R.id.current_date));
        AppHost.runUntil(() -> mList.getCount() == 0 && mList.getEmptyView().isShown());
        click(R.id.calendar_right, 5);
        // Five steps from 21 May stop at 25 May, not 26, so the fifth step past the last day is
        // absorbed.
        shows("25\nMay", "Canada", 2);
        assertEquals("--", text(mList.getChildAt(0), R.id.country_one_score));
        // The 9 May row, with its winner highlighted, recycled for this unplayed game.
        assertTrue(row.findViewById(R.id.left_country).isSelected());
        // The old 9 May row is passed back as the convertView. Binding must clear the highlight,
        // or the unplayed game would keep it.
        mList.getAdapter().getView(0, row, mList);
        assertFalse(row.findViewById(R.id.left_country).isSelected());

        mList.performItemClick(mList.getChildAt(0), 0, 0);
        Intent map = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // The extra is a serialized ArrayList, so this cast is unchecked.
        Address arena = ((ArrayList<Address>) map.getSerializableExtra(Constants.Extra.PLACE_ADDRESS)).get(0);
        assertEquals("Minsk Arena 53.936204", arena.text + " " + arena.latitude);
    }

    @Test
    public void calendarShowsTheChampionshipDaysAndItsPickIsShown() throws Exception {
        open(null);
        click(R.id.calendar, 1);
        // The calendar is built from the intent the button started, so it receives exactly the
        // request's extras.
        Intent request = shadowOf(mActivity).getNextStartedActivity();
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, request).setup().get();
        GridView grid = (GridView) calendar.findViewById(android.R.id.list);
        // There are 35 cells, five weeks. Cell i shows day i−2 of the month, so cell 0 is the 28th
        // before the month and cell 34 the 1st after it.
        AppHost.runUntil(() -> grid.getCount() == 35);
        StringBuilder days = new StringBuilder();
        for (int i : new int[] {0, 10, 11, 23, 24, 27, 28, 34}) {
            View cell = grid.getAdapter().getView(i, null, grid);
            TextView games = (TextView) cell.findViewById(R.id.number_of_games);
            // Each cell is encoded as its day, then + if it is enabled or - if not, then the game
            // count and c when its left drawable is ic_cup, otherwise d. For example, 9+4d is the
            // 9th, enabled, with four games.
            days.append(text(cell, R.id.date)).append(grid.getAdapter().isEnabled(i) ? "+" : "-");
            if (games.getVisibility() == View.VISIBLE) {
                days.append(games.getText()).append(shadowOf(games.getCompoundDrawables()[0]).getCreatedFromResId() == R.drawable.ic_cup ? "c" : "d");
            }
            days.append(' ');
        }
        assertEquals("28- 8- 9+4d 21+ 22+4c 25+2c 26- 1- ", days.toString());

        // Cell 24 is the 22nd.
        grid.performItemClick(grid.getChildAt(24), 24, 0);
        ShadowActivity result = shadowOf(calendar);
        assertTrue(calendar.isFinishing());
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        // The result is delivered by hand, because the two activities were built separately.
        shadowOf(mActivity).receiveResult(request, Activity.RESULT_OK, result.getResultIntent());
        shows("22\nMay", "Sweden", 4);
    }

    @Test
    public void theUpdateItemRefetchesTheGamesInPlaceOfTheStoredOnes() throws Exception {
        open(null);
        // OpenHelperManager counts getHelper calls, so releaseHelper in finally keeps the count
        // balanced even when an assertion fails.
        DatabaseHelper helper = OpenHelperManager.getHelper(mActivity, DatabaseHelper.class);
        try {
            GameDao games = helper.getGameDao();
            // Every stored game gets the marker 9 for teamOneGoals, so any row not refetched can
            // still be found.
            games.updateRaw("UPDATE games SET teamOneGoals = '9'");
            shadowOf(mActivity).clickMenuItem(R.id.menu_update);
            AppHost.runUntil(() -> games.queryForEq("teamOneGoals", "9").isEmpty());
            // A count still at 64 shows the refetched games replaced the stored ones rather than
            // being added beside them.
            assertEquals(64, games.countOf());
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }
}
