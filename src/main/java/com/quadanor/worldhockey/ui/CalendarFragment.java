/*
 * Shows a grid of game days and returns the day the user picks to the activity that started this
 * screen. onCreateView builds the weekday header, the grid and its adapter. onActivityCreated then
 * starts loader 0, whose GameDaysLoader results replace the adapter contents in onLoadFinished,
 * and a loader reset empties it. The adapter must exist before results arrive; this holds because
 * onCreateView runs before onActivityCreated. A tap logs an analytics event, puts the day's date
 * into a result intent and finishes the activity.
 */
package com.quadanor.worldhockey.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.quadanor.worldhockey.Constants;
import com.quadanor.worldhockey.R;
import com.quadanor.worldhockey.WorldHockeyApplication;
import com.quadanor.worldhockey.entities.GameDay;
import com.quadanor.worldhockey.loaders.GameDaysLoader;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class CalendarFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<GameDay>> {

    /**
     * Created in onCreateView and later filled by the loader callbacks, so it is null until the
     * view exists.
     */
    private CalendarAdapter mAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0 is this fragment's only loader; if the loader already exists, initLoader
        // reuses it and its data instead of loading again.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_calendar, container, false);
        DateFormatSymbols symbols = new DateFormatSymbols();
        // getShortWeekdays is indexed by the Calendar day constants, and index 0 is unused.
        String[] dayNames = symbols.getShortWeekdays();

        ((TextView)v.findViewById(R.id.current_day_panel)).setText(getString(R.string.may));
        ((TextView)v.findViewById(R.id.monday)).setText(dayNames[Calendar.MONDAY]);
        ((TextView)v.findViewById(R.id.tuesday)).setText(dayNames[Calendar.TUESDAY]);
        ((TextView)v.findViewById(R.id.wednesday)).setText(dayNames[Calendar.WEDNESDAY]);
        ((TextView)v.findViewById(R.id.thursday)).setText(dayNames[Calendar.THURSDAY]);
        ((TextView)v.findViewById(R.id.friday)).setText(dayNames[Calendar.FRIDAY]);
        ((TextView)v.findViewById(R.id.saturday)).setText(dayNames[Calendar.SATURDAY]);
        ((TextView)v.findViewById(R.id.sunday)).setText(dayNames[Calendar.SUNDAY]);

        // The grid is found under the platform id android.R.id.list, so the layout must declare it
        // with that id.
        GridView gridView = (GridView) v.findViewById(android.R.id.list);
        mAdapter = new CalendarAdapter(getActivity());
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // GridView does not deliver clicks for positions whose isEnabled returns false, so
                // only enabled days reach this code.
                GameDay gameDay = mAdapter.getItem(position);

                ((WorldHockeyApplication) getActivity().getApplication()).getTracker(
                        WorldHockeyApplication.TrackerName.APP_TRACKER)
                        .send(new HitBuilders.EventBuilder()
                                .setCategory("Calendar event")
                                .setAction("Date Click")
                                .setLabel(gameDay.date.toString())
                                .setValue(0)
                                .build());

                Intent intent = new Intent();
                // The key includes its leading space, so the receiving activity must read the
                // extra with exactly the same string.
                intent.putExtra(Constants.Extra.GAME_DATE, gameDay.date);
                // The result is set before finish() so that it is delivered when the activity
                // closes.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        return v;
    }

    @Override
    public Loader<List<GameDay>> onCreateLoader(int id, Bundle bundle) {
        // Always creates a GameDaysLoader, whatever id or bundle is passed.
        return new GameDaysLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<GameDay>> listLoader, List<GameDay> gameDays) {
        // Replaces every cell with the freshly loaded days.
        mAdapter.setData(gameDays);
    }

    @Override
    public void onLoaderReset(Loader<List<GameDay>> listLoader) {
        // Empties the grid so the adapter holds no reference to the loader's old list.
        mAdapter.setData(null);
    }

    /**
     * Adapts GameDay items to day cells, showing the day-of-month number and the count of games,
     * and tells the grid which days can be clicked.
     */
    private class CalendarAdapter extends ArrayAdapter<GameDay> {
        private LayoutInflater mInflater;
        private SimpleDateFormat mSdf;

        public CalendarAdapter(Context context) {
            // Passes resource id 0 because getView inflates its own layout instead of relying on
            // ArrayAdapter's default view.
            super(context, 0);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The pattern "d" gives the day of the month without padding, so the 5th shows "5" and
            // the 25th shows "25".
            mSdf = new SimpleDateFormat("d");
        }

        /**
         * Clears the list and then adds each day in order; a null list leaves the grid empty.
         */
        public void setData(List<GameDay> data) {
            clear();
            if (data != null) {
                for (GameDay day : data) {
                    add(day);
                }
            }
        }

        @Override
        public boolean isEnabled(int position) {
            // A disabled day also gets a disabled date label in getView, so it looks inactive as
            // well as ignoring taps.
            return getItem(position).isEnabled;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused and every field is set again below, so no value from the
            // previous day is left showing.
            View v = convertView;
            if (v == null) {
                v = mInflater.inflate(R.layout.item_calendar_day, parent, false);
            }

            GameDay gameDay = getItem(position);
            // When a day has games, the cell shows the count with a dice icon for a simple game or
            // a cup icon otherwise. When it has none, the count is made INVISIBLE rather than
            // GONE, so the cell keeps the same layout.
            if (gameDay.numberOfGames > 0) {
                v.findViewById(R.id.number_of_games).setVisibility(View.VISIBLE);
                ((TextView) v.findViewById(R.id.number_of_games)).setText(String.valueOf(gameDay.numberOfGames));
                ((TextView) v.findViewById(R.id.number_of_games)).setCompoundDrawablesWithIntrinsicBounds(
                        gameDay.isSimpleGame ? R.drawable.ic_dice : R.drawable.ic_cup, 0, 0, 0);
            } else {
                v.findViewById(R.id.number_of_games).setVisibility(View.INVISIBLE);
            }
            ((TextView) v.findViewById(R.id.date)).setText(mSdf.format(gameDay.date));
            ((TextView) v.findViewById(R.id.date)).setEnabled(gameDay.isEnabled);
            return v;
        }
    }
}
