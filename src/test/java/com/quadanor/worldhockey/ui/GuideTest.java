/*
 * Tests CategoriesActivity and EstablishmentsActivity against the test backend. setUp records the
 * URL of every request that the application's queue finishes in mFetched. A refetch is detected
 * when the first URL appears again later in that list. The offline test marks every network as
 * disconnected before the categories screen starts.
 */
package com.quadanor.worldhockey.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quadanor.worldhockey.AppHost;
import com.quadanor.worldhockey.Constants;
import com.quadanor.worldhockey.R;
import com.quadanor.worldhockey.WorldHockeyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /**
     * URLs in the order their requests finished. Repeats are meaningful, because they mark
     * refetches.
     */
    private final List<String> mFetched = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        AppHost.startBackend();
        WorldHockeyApplication.getInstance().getRequestQueue().addRequestFinishedListener(r -> mFetched.add(r.getUrl()));
    }

    private static String text(ViewGroup list, int i, int id) {
        return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }

    @Test
    public void guideShowsTheServersCategoriesInOrderAndTheUpdateItemRefetchesAfterARecreate() throws Exception {
        ActivityController<CategoriesActivity> controller = Robolectric.buildActivity(CategoriesActivity.class).setup();
        GridView grid = (GridView) controller.get().findViewById(R.id.categories);
        // Each title is set when its own icon has loaded, so all three are waited for.
        AppHost.runUntil(() -> grid.getChildCount() == 3
                && IntStream.range(0, 3).noneMatch(i -> text(grid, i, R.id.category_name).isEmpty()));
        assertEquals("Hotels", text(grid, 0, R.id.category_name));
        assertEquals("Restaurants", text(grid, 1, R.id.category_name));
        assertEquals("Fan Zone", text(grid, 2, R.id.category_name));
        // A row recycled for a category whose icon is not in memory keeps no stale title.
        ImageLoader.getInstance().clearMemoryCache();
        // Passing row 0's view as convertView for position 1 simulates recycling. With the memory
        // cache cleared, the title must stay blank until the icon reloads, and then it must read
        // Restaurants.
        grid.getAdapter().getView(1, grid.getChildAt(0), grid);
        assertEquals("", text(grid, 0, R.id.category_name));
        AppHost.runUntil(() -> text(grid, 0, R.id.category_name).equals("Restaurants"));
        shadowOf(controller.recreate().get()).clickMenuItem(R.id.menu_update);
        // lastIndexOf of the first URL is greater than 0 only once that URL has been fetched a
        // second time.
        AppHost.runUntil(() -> mFetched.lastIndexOf(mFetched.get(0)) > 0);
    }

    @Test
    public void establishmentsArriveASecondFetchAnsweringZeroLeavesThemAndUpdateRefetchesAfterARecreate() throws Exception {
        Intent intent = new Intent().putExtra(Constants.Extra.CATEGORY_ID, 1);
        ActivityController<EstablishmentsActivity> controller =
                Robolectric.buildActivity(EstablishmentsActivity.class, intent).setup();
        ListView list = (ListView) controller.get().findViewById(android.R.id.list);
        // The first fetch sends v=0; the one after the list is filled sends the stored update time.
        AppHost.runUntil(() -> mFetched.stream().anyMatch(url -> !url.endsWith("v=0")));
        // The extra 300 lets the second fetch's answer be applied. The list must still hold the
        // same three rows afterwards.
        AppHost.runFor(300);
        assertEquals(3, list.getChildCount());
        assertEquals("Arena Park Hotel", text(list, 0, R.id.name));
        assertEquals("Svisloch Riverside Hotel", text(list, 1, R.id.name));
        assertEquals("Chizhovka Inn", text(list, 2, R.id.name));
        EstablishmentsActivity recreated = controller.recreate().get();
        // Taking the size before the click makes the wait below need a repeat of the first URL at
        // or after this index, which can only come from a fetch made after the click.
        int fetched = mFetched.size();
        shadowOf(recreated).clickMenuItem(R.id.menu_update);
        AppHost.runUntil(() -> mFetched.lastIndexOf(mFetched.get(0)) >= fetched);
    }

    @Test
    public void offlineTheGuideShowsTheNoConnectionDialog() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (NetworkInfo info : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            // Every reported network is set to DISCONNECTED, not just the default one.
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        Robolectric.buildActivity(CategoriesActivity.class).setup();
        // Two dialogs are expected to be shown, and the most recent one must carry the
        // no-connection message.
        AppHost.runUntil(() -> ShadowDialog.getShownDialogs().size() == 2);
        assertEquals(context.getString(R.string.no_internet_connection),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
