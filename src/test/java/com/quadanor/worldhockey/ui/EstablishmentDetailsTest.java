/*
 * Opens an establishment's details the way a user does. It taps a row in EstablishmentsActivity
 * for a category, then builds the detail activity from the intent that tap recorded, and checks
 * the rows in its container. open sets mActivity and mContainer, which click and text read, so
 * each test calls open first. setUp starts the backend and registers a handler for ACTION_DIAL so
 * that dial intents can resolve. The tests cover the info text, the photo pager, the contact rows
 * and their intents, the rebuild after an update broadcast, the phone picker, the map and the
 * icons.
 */
package com.quadanor.worldhockey.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.quadanor.worldhockey.AppHost;
import com.quadanor.worldhockey.Constants;
import com.quadanor.worldhockey.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EstablishmentDetailsTest {

    private EstablishmentDetailsActivity mActivity;
    /**
     * One child per detail line. In the first establishment, index 0 is the website, 2 the email,
     * 4 the address and 6 the working hours.
     */
    private ViewGroup mContainer;

    @Before
    public void setUp() throws Exception {
        AppHost.startBackend();
        // With this ResolveInfo, a query for an ACTION_DIAL handler finds one in the test package
        // manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL), new ResolveInfo());
    }

    private void open(int category, int row) throws Exception {
        EstablishmentsActivity list = Robolectric.buildActivity(EstablishmentsActivity.class,
                new Intent().putExtra(Constants.Extra.CATEGORY_ID, category)).setup().get();
        ListView listView = (ListView) list.findViewById(android.R.id.list);
        // Rows arrive asynchronously, and the row must exist before it can be clicked.
        AppHost.runUntil(() -> listView.getChildCount() > row);
        listView.performItemClick(listView.getChildAt(row), row, 0);
        // Robolectric records started activities rather than launching them, so the recorded
        // intent is used to build the detail screen by hand.
        mActivity = Robolectric.buildActivity(EstablishmentDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        mContainer = (ViewGroup) mActivity.findViewById(R.id.container);
        AppHost.runUntil(() -> mContainer.getChildCount() > 0);
    }

    private Intent click(View view) {
        view.performClick();
        // getNextStartedActivity consumes the recorded intent, so each click's intent is read
        // exactly once.
        return shadowOf(mActivity).getNextStartedActivity();
    }

    private String text(int i) {
        return ((TextView) mContainer.getChildAt(i).findViewById(R.id.address_line)).getText().toString();
    }

    @Test
    public void detailsShowAllTheirPartsOnceAfterAReloadAndStartTheirIntents() throws Exception {
        open(1, 0);
        // The info text is made of label and value pairs separated by blank lines.
        assertEquals("Stars\n4\n\nRooms\n120\n\nParking\nFree",
                ((TextView) mActivity.findViewById(R.id.info)).getText().toString());
        assertEquals(2, ((ViewPager) mActivity.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(View.GONE, mActivity.findViewById(R.id.no_photo).getVisibility());
        assertEquals(7, mContainer.getChildCount());
        assertEquals("http://www.arenapark.example", click(mContainer.getChildAt(0)).getDataString());
        assertEquals("booking@arenapark.example",
                click(mContainer.getChildAt(2)).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("pr. Pobediteley 111, Minsk", text(4));
        assertEquals("24/7", ((TextView) mContainer.getChildAt(6)).getText().toString());
        // A reference to row 6 shows whether the rows were rebuilt. The wait ends when the count
        // changes or row 6 is a different view, and the count must then be 7 again, so the rows
        // were replaced and not duplicated.
        View last = mContainer.getChildAt(6);
        mActivity.sendBroadcast(new Intent(Constants.Action.ACTION_UPDATE_ESTABLISHMENTS));
        AppHost.runUntil(() -> mContainer.getChildCount() != 7 || mContainer.getChildAt(6) != last);
        assertEquals(7, mContainer.getChildCount());
        // With two numbers, tapping the phone line shows a picker dialog rather than dialing.
        // Picking item 1 dials the second number.
        mContainer.getChildAt(4).findViewById(R.id.phone_line).performClick();
        AlertDialog phones = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("+375 17 200-11-22", "+375 29 600-11-22"),
                Arrays.asList(shadowOf(phones).getItems()));
        shadowOf(phones).clickOnItem(1);
        Intent dial = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The tel: URI keeps the spaces and dashes exactly as displayed.
        assertEquals("tel:+375 29 600-11-22", dial.getDataString());
    }

    @Test
    public void anAddressTapShowsAllTheAddressesOnTheMapWithTheCameraOnIt() throws Exception {
        open(2, 1);
        // The address button's intent is handed to MapActivity, which is built from it directly.
        Intent intent = click(mContainer.getChildAt(1).findViewById(R.id.address_btn));
        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        GoogleMap googleMap = ((MapView) map.findViewById(R.id.map)).getMap();
        // There are two markers. The tapped address is the second one, and the camera targets that
        // same LatLng instance, at latitude 53.9080 with zero tolerance.
        assertEquals(2, googleMap.getMarkers().size());
        assertEquals("ul. Kalvariyskaya 24, Minsk", googleMap.getMarkers().get(1).getTitle());
        assertSame(googleMap.getMarkers().get(1).getPosition(), googleMap.getCameraPosition().target);
        assertEquals(53.9080, googleMap.getCameraPosition().target.latitude, 0);
    }

    @Test
    public void withNoPhotosNoPhotoShowsAndASinglePhoneDialsAtOnce() throws Exception {
        open(1, 1);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.no_photo).getVisibility());
        assertEquals(View.GONE, mActivity.findViewById(R.id.photos).getVisibility());
        // With a single number, the phone line dials straight away with no picker, so the click
        // itself yields the dial intent.
        Intent dial = click(mContainer.getChildAt(2).findViewById(R.id.phone_line));
        assertEquals("tel:+375 17 220-33-44", dial.getDataString());
    }

    @Test
    public void theBlackHallShowsTheLightIcons() throws Exception {
        open(3, 0);
        // One entry per container row. A 0 marks a row whose icon is not checked. Comparing
        // ConstantState matches drawables that were loaded from the same resource.
        int[] icons = {R.drawable.ic_website_light, 0, R.drawable.ic_email_light, 0, 0, 0, R.drawable.ic_working_time_light};
        for (int i = 0; i < icons.length; i++) {
            if (icons[i] != 0) {
                assertSame(mActivity.getResources().getDrawable(icons[i]).getConstantState(),
                        ((TextView) mContainer.getChildAt(i)).getCompoundDrawables()[0].getConstantState());
            }
        }
    }
}
