/*
 * Exercises the groups tab of ChampionshipActivity, which is pager page 2, both against the test
 * backend and offline. The first test waits for both group tables, checks names, a points cell, a
 * flag and the row backgrounds, then empties one table to show that the update menu item refills
 * it, and finally opens the playoff screen. The offline test turns off the default network before
 * the screen starts. cell and state are package-visible so that PlayOffTest can reuse them.
 */
package com.quadanor.worldhockey.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadanor.worldhockey.AppHost;
import com.quadanor.worldhockey.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    @Test
    public void groupsTabFetchesBothTablesRefetchesOnUpdateAndOpensPlayOff() throws Exception {
        AppHost.startBackend();
        ChampionshipActivity activity = groupsTab();
        final ViewGroup one = (ViewGroup) activity.findViewById(R.id.group_one);
        ViewGroup two = (ViewGroup) activity.findViewById(R.id.group_two);
        // Nine children per table: the header at row 0 plus eight teams.
        AppHost.runUntil(() -> one.getChildCount() == 9 && two.getChildCount() == 9);
        assertEquals("Team", cell(one, 0).getText());
        assertEquals("Sweden", cell(one, 1).getText());
        assertEquals("Italy", cell(one, 8).getText());
        assertEquals("Russia", cell(two, 1).getText());
        assertEquals("Kazakhstan", cell(two, 8).getText());
        // Column 6 of row 2 in group one is expected to read 15.
        assertEquals("15", ((TextView) ((ViewGroup) one.getChildAt(2)).getChildAt(6)).getText());
        assertEquals(state(R.drawable.flag_small_ca), cell(one, 2).getCompoundDrawables()[0].getConstantState());
        for (int row = 1; row < 9; row++) {
            // Rows 1 to 4 use the green separator, rows 5 to 7 the yellow one, and row 8 the
            // rounded bottom. For example, row 5 gives yellow and row 8 gives the rounded
            // background.
            int bg = row < 5 ? R.drawable.table_horizontal_separator_green_bg
                    : row < 8 ? R.drawable.table_horizontal_separator_yellow_bg : R.drawable.rounded_table_bottom_bg;
            assertEquals(state(bg), two.getChildAt(row).getBackground().getConstantState());
        }
        assertEquals(9, ((ViewGroup) activity.findViewById(R.id.table_description)).getChildCount());

        // Emptying the table first means a count of 9 can only come from the update redrawing it.
        one.removeAllViews();
        shadowOf(activity).clickMenuItem(R.id.menu_update);
        AppHost.runUntil(() -> one.getChildCount() == 9);

        activity.findViewById(R.id.btn_playoff).performClick();
        assertEquals(PlayOffActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineAnEmptyTableAndTheUpdateItemSayThereIsNoConnection() throws Exception {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        ChampionshipActivity activity = groupsTab();
        // The 300 of running gives the tab time to attempt its fetch and show the dialog.
        AppHost.runFor(300);
        assertEquals("No internet connection.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Resetting drops the recorded dialog, so the next check sees only the one raised by the
        // update item.
        ShadowAlertDialog.reset();
        shadowOf(activity).clickMenuItem(R.id.menu_update);
        assertEquals("No internet connection.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private static ChampionshipActivity groupsTab() {
        ChampionshipActivity activity = Robolectric.buildActivity(ChampionshipActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        return activity;
    }

    static TextView cell(ViewGroup table, int row) {
        // Column 0 of a table row is the team cell that holds the name and the flag.
        return (TextView) ((ViewGroup) table.getChildAt(row)).getChildAt(0);
    }

    static Drawable.ConstantState state(int drawable) {
        // Comparing ConstantState checks which resource a drawable came from, rather than which
        // instance it is.
        return RuntimeEnvironment.getApplication().getDrawable(drawable).getConstantState();
    }
}
