/*
 * Touches the centre of each quarter of the main menu puck and checks that the puck's drawable
 * level marks the touched quarter while it is held, returns to 0 on release, and that each release
 * starts its screen. The quarters map to: top-left to GameActivity, top-right to
 * LeaderboardActivity, bottom-left to CategoriesActivity, and bottom-right to
 * ChampionshipActivity.
 */
package com.quadanor.worldhockey.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.quadanor.worldhockey.R;
import com.quadanor.worldhockey.game.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void touchingEachColourOpensItsScreenAndLightsThePuckWhileDown() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView puck = (ImageView) activity.findViewById(R.id.img_puck);
        int w = puck.getWidth();
        int h = puck.getHeight();
        // The centre of each quarter, in order top-left, top-right, bottom-left, bottom-right. For
        // a 200 by 200 puck these are (50,50), (150,50), (50,150) and (150,150), with integer
        // division applied before the conversion to float.
        float[][] points = {{w / 4, h / 4}, {w * 3 / 4, h / 4}, {w / 4, h * 3 / 4}, {w * 3 / 4, h * 3 / 4}};
        Class<?>[] screens = {GameActivity.class, LeaderboardActivity.class, CategoriesActivity.class,
                ChampionshipActivity.class};
        for (int i = 0; i < 4; i++) {
            touch(puck, MotionEvent.ACTION_DOWN, points[i]);
            // While held, quadrant i sets the level to i + 1, for example level 2 for the
            // top-right quarter.
            assertEquals(i + 1, puck.getDrawable().getLevel());
            touch(puck, MotionEvent.ACTION_UP, points[i]);
            assertEquals(0, puck.getDrawable().getLevel());
            assertEquals(screens[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private static void touch(ImageView view, int action, float[] point) {
        // Both event times use the current uptime.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, point[0], point[1], 0));
    }
}
