/*
 * Checks PlayOffActivity's bracket. The first test waits until the final's second team reads
 * Russia. It then reads every slot through slot, which joins each side's group label, country,
 * score and flag code with spaces. The second test stores only four quarter-final games through
 * PlayoffSaveService and records the current time as the last playoff update. It then expects,
 * after 1500 of running, the stored first quarter-final and an empty final.
 */
package com.quadanor.worldhockey.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.quadanor.worldhockey.AppHost;
import com.quadanor.worldhockey.Constants;
import com.quadanor.worldhockey.R;
import com.quadanor.worldhockey.services.PlayoffSaveService;
import com.quadanor.worldhockey.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayOffTest {

    @Test
    public void bracketShowsEachGameInItsSlot() throws Exception {
        AppHost.startBackend();
        final Activity activity = Robolectric.buildActivity(PlayOffActivity.class).setup().get();
        // Russia appearing in the final is used as the signal that the bracket has been filled.
        AppHost.runUntil(() -> text(activity.findViewById(R.id.final_table), R.id.txt_country_two).equals("Russia"));
        assertEquals("B2 Sweden 3 se B3 Finland 2 fi", slot(activity, R.id.quarterfinal_one));
        assertEquals("A2 Canada 3 ca A3 USA 0 us", slot(activity, R.id.quarterfinal_two));
        assertEquals("B1 Russia 3 ru B4 Slovakia 2 sk", slot(activity, R.id.quarterfinal_three));
        assertEquals("A1 Belarus 2 by A4 Czech Republic 0 cz", slot(activity, R.id.quarterfinal_four));
        assertEquals("WQF1 Sweden 3 se WQF2 Canada 2 ca", slot(activity, R.id.semifinal_one));
        assertEquals("WQF3 Russia 4 ru WQF4 Belarus 1 by", slot(activity, R.id.semifinal_two));
        // The double spaces mark empty score texts in the final and the third-place game.
        assertEquals("LSF1 Canada  ca LSF2 Belarus  by", slot(activity, R.id.final_third_place));
        assertEquals("WSF1 Sweden  se WSF2 Russia  ru", slot(activity, R.id.final_table));
    }

    @Test
    public void withOnlyTheQuarterFinalsStoredAndNothingNewerTheFinalsStayEmpty() throws Exception {
        AppHost.startBackend();
        // The same game fills all four stored entries. Only the first quarter-final slot is
        // checked.
        String game = "{\"team_one\":\"se\",\"team_two\":\"fi\",\"team_one_goals\":\"1\",\"team_two_goals\":\"0\"}";
        Intent save = new Intent(Constants.Action.ACTION_UPDATE_PLAYOFF).putExtra(Constants.Extra.PLAYOFF_RAW_STRING,
                "[" + game + "," + game + "," + game + "," + game + "]");
        Robolectric.buildIntentService(PlayoffSaveService.class, save).create().handleIntent();
        // Stores the current time, in whole seconds, as the last playoff update time before the
        // screen starts.
        PreferencesUtils.setPlayoffLastUpdateTime(RuntimeEnvironment.getApplication(),
                (int) (System.currentTimeMillis() / 1000));
        Activity activity = Robolectric.buildActivity(PlayOffActivity.class).setup().get();
        AppHost.runFor(1500);
        assertEquals("B2 Sweden 1 se B3 Finland 0 fi", slot(activity, R.id.quarterfinal_one));
        // Seven spaces: all eight parts are empty and are joined by seven separators.
        assertEquals("       ", slot(activity, R.id.final_table));
    }

    private static String slot(Activity activity, int id) {
        View table = activity.findViewById(id);
        return text(table, R.id.txt_group_one) + " " + text(table, R.id.txt_country_one) + " "
                + text(table, R.id.txt_score_one) + " " + flag(table, R.id.txt_country_one) + " "
                + text(table, R.id.txt_group_two) + " " + text(table, R.id.txt_country_two) + " "
                + text(table, R.id.txt_score_two) + " " + flag(table, R.id.txt_country_two);
    }

    private static String text(View table, int id) {
        return ((TextView) table.findViewById(id)).getText().toString();
    }

    private static String flag(View table, int id) {
        // Index 0 is the left compound drawable of the country text.
        Drawable flag = ((TextView) table.findViewById(id)).getCompoundDrawables()[0];
        // Matches the drawable against each listed code's flag_small_ resource by ConstantState
        // and returns the first code that matches. A missing drawable, or a flag outside this
        // list, gives "".
        for (String code : new String[] {"se", "fi", "ca", "us", "ru", "sk", "by", "cz"}) {
            if (flag != null && GroupsTest.state(table.getResources().getIdentifier("flag_small_" + code,
                    "drawable", table.getContext().getPackageName())).equals(flag.getConstantState())) {
                return code;
            }
        }
        return "";
    }
}
