/*
 * Submits three scores, opens the leaderboard from the top-right quarter of the main menu puck,
 * and follows the sign-in state through button clicks, a recreation and fresh launches. shown
 * encodes the visibility of the sign-in button, the sign-out button, the player score and the
 * scores list as V or G in that order. So VGGG is the signed-out layout and GVVV the signed-in
 * one. row reads the rank, name and score of a list position.
 */
package com.quadanor.worldhockey.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.quadanor.worldhockey.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

    @Test
    public void scoreItemOffersSignInShowsRankedScoresAndRemembersSignInAndOut() throws Exception {
        // Each call connects a client for the named player and submits to the app's leaderboard
        // id. The scores put Anna first, You second and Boris third.
        submit("Anna", 3000000000L);
        submit("You", 2000000000L);
        submit("Boris", 1000000000L);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View puck = main.findViewById(R.id.img_puck);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and then an up at three quarters of the width and one quarter of the height
            // lands in the top-right quarter, which opens LeaderboardActivity.
            puck.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, puck.getWidth() * 3 / 4, puck.getHeight() / 4, 0));
        }
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LeaderboardActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<LeaderboardActivity> controller =
                Robolectric.buildActivity(LeaderboardActivity.class, intent);
        Activity activity = controller.setup().get();
        assertEquals("VGGG", shown(activity));
        activity.findViewById(R.id.sign_in_button).performClick();
        assertEquals("GVVV", shown(activity));
        // You ranks second of the three, so the score line shows #2.
        assertEquals("Your score: 2000000000 (#2)", ((TextView) activity.findViewById(R.id.player_score)).getText());
        ListView scores = (ListView) activity.findViewById(R.id.scores);
        assertEquals("1 Anna 3000000000", row(scores, 0));
        assertEquals("2 You 2000000000", row(scores, 1));
        assertEquals("3 Boris 1000000000", row(scores, 2));
        assertEquals(activity.getString(R.string.score), controller.get().getSupportActionBar().getTitle());

        activity = controller.recreate().get();
        // After recreation the root container still holds a single child, and the signed-in layout
        // survives.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.root_container)).getChildCount());
        assertEquals("GVVV", shown(activity));

        controller.pause().stop().destroy();
        // A new controller with the same intent still shows the signed-in layout, so the sign-in
        // outlives the destroyed activity.
        controller = Robolectric.buildActivity(LeaderboardActivity.class, intent);
        activity = controller.setup().get();
        assertEquals("GVVV", shown(activity));
        activity.findViewById(R.id.sign_out_button).performClick();
        assertEquals("VGGG", shown(activity));

        controller.pause().stop().destroy();
        // After signing out, a fresh launch stays signed out.
        assertEquals("VGGG", shown(Robolectric.buildActivity(LeaderboardActivity.class, intent).setup().get()));
    }

    private static void submit(String player, long score) {
        GoogleApiClient client = new GoogleApiClient(player);
        client.connect();
        Games.Leaderboards.submitScore(client,
                RuntimeEnvironment.getApplication().getString(R.string.leaderboard_id), score);
    }

    private static String shown(Activity activity) {
        String shown = "";
        for (int id : new int[] {R.id.sign_in_button, R.id.sign_out_button, R.id.player_score, R.id.scores}) {
            shown += activity.findViewById(id).getVisibility() == View.VISIBLE ? "V" : "G";
        }
        return shown;
    }

    private static String row(ListView list, int position) {
        // A null convertView makes the adapter build a new row. Children 0, 1 and 2 hold the rank,
        // the name and the score.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        return ((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText() + " "
                + ((TextView) row.getChildAt(2)).getText();
    }
}
