/*
 * Shows the hockey championship games for one selected day and keeps that day's list in step with
 * the server. mCurrentDate is the shared state. The date label, the loader arguments and the
 * day-step bounds all read it, and the arrow buttons and the CalendarActivity result change it.
 * Games for the list always come from GamesLoader under loader id 0. Separately, a Volley request
 * fetches server data newer than the stored update time and passes any non-"0" body to
 * GamesSaveService. onCreateView must run before onActivityCreated, because the latter puts
 * mCurrentDate into the first loader arguments.
 */
package com.quadanor.worldhockey.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.quadanor.worldhockey.Constants;
import com.quadanor.worldhockey.R;
import com.quadanor.worldhockey.Utils;
import com.quadanor.worldhockey.WorldHockeyApplication;
import com.quadanor.worldhockey.entities.Address;
import com.quadanor.worldhockey.entities.Game;
import com.quadanor.worldhockey.loaders.GamesLoader;
import com.quadanor.worldhockey.services.GamesSaveService;
import com.quadanor.worldhockey.utils.LogUtils;
import com.quadanor.worldhockey.utils.NetworkUtils;
import com.quadanor.worldhockey.utils.PreferencesUtils;
import com.quadanor.worldhockey.utils.UTF8StringRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimetableFragment extends WorldHockeyBaseFragment implements LoaderManager.LoaderCallbacks<List<Game>> {

    /**
     * Log tag used only by the Volley error listener below.
     */
    private static final String TAG = LogUtils.makeLogTag(TimetableFragment.class);
    private GamesAdapter   mAdapter;
    private ListView       mListView;
    private View           mEmptyView;
    /**
     * Day whose games are listed; it starts at the championship start date and is kept between
     * mStartChampDay and mEndChampDay by updateUI.
     */
    private Date           mCurrentDate;
    private TextView       mCurrentDateLabel;
    /**
     * mToday is captured once in onCreateView, so rows decide between kick-off time and the
     * finished label against that moment, not the current clock.
     */
    private Date           mStartChampDay, mEndChampDay, mToday;
    private SimpleDateFormat mCurrentDateFormat;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        ((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(true);
        Bundle args = new Bundle();
        args.putSerializable(Constants.Extra.GAME_DATE, mCurrentDate);
        // initLoader reuses an existing loader with id 0, together with its original arguments, so
        // later date changes must go through restartLoader.
        getLoaderManager().initLoader(0, args, this);
        if (NetworkUtils.isConnected(getActivity())) {
            makeRequest(false);
        } else {
            showInfoDialog(R.string.no_internet_connection);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, so the container's layout params are not applied
        // to the root.
        View v = inflater.inflate(R.layout.fragment_titmetable, null, false);
        mListView = (ListView) v.findViewById(android.R.id.list);
        mEmptyView = v.findViewById(R.id.no_games_content);
        mAdapter = new GamesAdapter(getActivity());
        // mCurrentDate and mStartChampDay start as the same Date object; this works because
        // updateUI assigns a new Date rather than mutating the shared one.
        mCurrentDate = mStartChampDay = Utils.getStartChampionshipDate();
        mEndChampDay = Utils.getEndChampionshipDate();
        // The pattern puts the day number above the month name, e.g. the 9th of May becomes
        // "9\nMay" in an English locale.
        mCurrentDateFormat = new SimpleDateFormat("d\nMMMM");
        mToday = Calendar.getInstance().getTime();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), MapActivity.class);
                Address place = new Address();
                ArrayList<Address> addressArrayList = new ArrayList<Address>();
                Game game = mAdapter.getItem(position);
                // Only numberOfPlace "1" selects the first arena; every other value, including an
                // unexpected one, falls through to the second arena and its coordinates.
                place.text = game.numberOfPlace.equals("1")
                        ? getString(R.string.minsk_arena)
                        : getString(R.string.chizhovka_arena);
                place.latitude = game.numberOfPlace.equals("1") ? "53.936204" : "53.837963";
                place.longitude = game.numberOfPlace.equals("1") ? "27.481592" : "27.629996";
                addressArrayList.add(place);
                // MapActivity receives a one-element list, and the "position" extra of 0 selects
                // that single address.
                intent.putExtra(Constants.Extra.PLACE_ADDRESS, addressArrayList);
                intent.putExtra("position", 0);
                startActivity(intent);
            }
        });
        v.findViewById(R.id.calendar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WorldHockeyApplication) getActivity().getApplication()).getTracker(
                        WorldHockeyApplication.TrackerName.APP_TRACKER)
                        .send(new HitBuilders.EventBuilder()
                                .setCategory("Calendar")
                                .setAction("Click")
                                .setLabel("Open")
                                .setValue(0L)
                                .build());
                // REQUEST_GAME_DATE is the code onActivityResult checks before reading the chosen
                // date.
                startActivityForResult(new Intent(getActivity(), CalendarActivity.class), Constants.REQUEST_GAME_DATE);
            }
        });
        mCurrentDateLabel = (TextView) v.findViewById(R.id.current_date);
        mCurrentDateLabel.setText(mCurrentDateFormat.format(mCurrentDate));
        v.findViewById(R.id.calendar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The left arrow steps one day back; updateUI ignores the click at the
                // championship start.
                updateUI(false);
            }
        });
        v.findViewById(R.id.calendar_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right arrow steps one day forward; updateUI ignores the click past the
                // championship end.
                updateUI(true);
            }
        });
        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.menu_update:
                ((WorldHockeyApplication) getActivity().getApplication()).getTracker(
                        WorldHockeyApplication.TrackerName.APP_TRACKER)
                        .send(new HitBuilders.EventBuilder()
                                .setCategory("Timetable Fragment")
                                .setAction("Update Click")
                                .setLabel("Force Update")
                                .setValue(0L)
                                .build());
                if (NetworkUtils.isConnected(getActivity())) {
                    // Resetting the stored time to 0 makes makeRequest send "?v=0" instead of the
                    // last update time.
                    PreferencesUtils.setGamesLastUpdateTime(getActivity(), 0);
                    makeRequest(false);
                } else {
                    showInfoDialog(R.string.no_internet_connection);
                }
                // Returns true only for the two handled items, so other menu items pass on to
                // other handlers.
                result = true;
                break;
            case android.R.id.home:
                getActivity().finish();
                result = true;
                break;

        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Constants.REQUEST_GAME_DATE) {
                // The result's extras bundle is handed straight to the loader as its arguments, so
                // the date arrives under the same key restartLoader() uses.
                if (data.getExtras() != null) {
                    mCurrentDate = (Date) data.getExtras().getSerializable(Constants.Extra.GAME_DATE);
                    mCurrentDateLabel.setText(mCurrentDateFormat.format(mCurrentDate));
                    getLoaderManager().restartLoader(0, data.getExtras(), this);
                }
            }
        }
    }

    /**
     * A silent request neither shows the spinner nor reports failures; every caller in this class
     * passes false.
     */
    private void makeRequest(final boolean isSilentRequest) {
        if (!isSilentRequest) {
            ((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(true);
        }
        // The value is seconds since the epoch as an int, matching what the success listener
        // stores, or 0 after a forced update.
        int lastUpdate = PreferencesUtils.getGamesLastUpdateTime(getActivity());
        StringBuilder urlBuilder = new StringBuilder();
        // Builds server_uri + "getCalendarOfGames?v=<lastUpdate>", e.g. ending in "?v=0" right
        // after the update menu item.
        urlBuilder.append(getString(R.string.server_uri))
                  .append(Constants.GAMES_CALENDAR_URL)
                  .append(String.format("?v=%d", lastUpdate));
        StringRequest req = new UTF8StringRequest(urlBuilder.toString(),
                getSuccessfulResponseListener(isSilentRequest),
                getErrorResponseListener(isSilentRequest));
        // The request goes to the application-wide queue, so its callbacks can arrive after the
        // fragment has left its activity.
        WorldHockeyApplication.getInstance().addToRequestQueue(req);
    }

    private Response.Listener<String> getSuccessfulResponseListener(final boolean isSilentRequest) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Skips all work when the fragment is no longer attached, since every step below
                // needs the activity.
                if (getActivity() != null) {
                    ((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(false);
                    // The timestamp is saved before the body is inspected, so even a "0" reply
                    // moves the next request's "v" forward.
                    PreferencesUtils.setGamesLastUpdateTime(getActivity(), (int)(System.currentTimeMillis() / 1000L));
                    // A body of "0" means there is nothing to store; any other body is sent raw to
                    // GamesSaveService, and the spinner is turned back on while it saves.
                    if (!response.equals(Constants.EMPTY_RESPONSE)) {
                        ((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(true);
                        Intent gamesSaveIntent = new Intent(getActivity(), GamesSaveService.class);
                        // The action string tells GamesSaveService to treat the extra as a games
                        // update.
                        gamesSaveIntent.setAction(Constants.Action.ACTION_UPDATE_GAMES);
                        gamesSaveIntent.putExtra(Constants.Extra.GAMES_RAW_STRING, response);
                        getActivity().startService(gamesSaveIntent);
                    }
                }
            }
        };
    }

    private Response.ErrorListener getErrorResponseListener(final boolean isSilentRequest) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // getMessage() can be null for Volley errors, so a fixed text is logged instead.
                LogUtils.LOGE(TAG, volleyError.getMessage() != null
                        ? volleyError.getMessage() : "VolleyError.getMessage() is null");
                if (getActivity() != null) {
                    // For a request shown to the user, the spinner is stopped and one of two
                    // dialogs is chosen.
                    if (!isSilentRequest) {
                        ((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(false);
                        // When the server can't be reached at all, the user sees "server
                        // unavailable"; otherwise "connection problems".
                        if (!NetworkUtils.isServerAvailable(getActivity())) {
                            showInfoDialog(R.string.server_unavailable);
                        } else {
                            showInfoDialog(R.string.connection_problems);
                        }
                    }
                }
            }
        };
    }

    /**
     * Moves mCurrentDate one day forward (isMore true) or back, within the championship, then
     * reloads that day's games.
     */
    private void updateUI(final boolean isMore) {
        ((WorldHockeyApplication) getActivity().getApplication()).getTracker(
                WorldHockeyApplication.TrackerName.APP_TRACKER)
                .send(new HitBuilders.EventBuilder()
                        .setCategory("Date change event")
                        .setAction("Click")
                        .setLabel("isMore: " + isMore)
                        .setValue(0L)
                        .build());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mCurrentDate);
        // Calendar.add handles month rollover, e.g. stepping forward from 31 May gives 1 June.
        calendar.add(Calendar.DATE, isMore ? 1 : -1);
        // The new date is checked before it is applied; e.g. at mEndChampDay, stepping forward
        // lands after the end, so the method returns and the label and list stay unchanged.
        if (isMore && calendar.getTime().after(mEndChampDay)
                || !isMore && calendar.getTime().before(mStartChampDay)) return;
        mCurrentDate = calendar.getTime();
        mCurrentDateLabel.setText(mCurrentDateFormat.format(mCurrentDate));
        restartLoader();
    }

    //================================================================================
    // Loader callbacks
    //================================================================================

    @Override
    public Loader<List<Game>> onCreateLoader(int id, Bundle bundle) {
        // The bundle carries the selected date for GamesLoader.
        return new GamesLoader(getActivity(), bundle);
    }

    @Override
    public void onLoadFinished(Loader<List<Game>> listLoader, List<Game> games) {
        ((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(false);
        // The empty view is attached only once a result exists.
        mListView.setEmptyView(mEmptyView.findViewById(R.id.no_games_content));
        // The adapter's contents are replaced by the loaded list for the current date.
        mAdapter.setData(games);
    }

    @Override
    public void onLoaderReset(Loader<List<Game>> listLoader) {
        // Clears the adapter so it keeps no games from a loader that is being reset.
        mAdapter.setData(null);
    }

    private void restartLoader() {
        Bundle args = new Bundle();
        args.putSerializable(Constants.Extra.GAME_DATE, mCurrentDate);
        getLoaderManager().restartLoader(0, args, this);
    }

    /**
     * Adapter for games
     */
    private class GamesAdapter extends ArrayAdapter<Game> {

        /**
         * Context kept from construction; inflation uses mInflater instead.
         */
        private Context            mContext;
        private final LayoutInflater mInflater;
        private SimpleDateFormat   mTimeFormat;

        public GamesAdapter(Context context) {
            // The layout resource 0 is never inflated by ArrayAdapter because getView is
            // overridden.
            super(getActivity(), 0);
            mContext = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Formats a game's start as 24-hour hours and minutes, e.g. "19:45".
            mTimeFormat = new SimpleDateFormat("HH:mm");
        }

        /**
         * Replaces all items; null leaves the adapter empty, and each add notifies the ListView by
         * default.
         */
        public void setData(List<Game> data) {
            clear();
            if (data != null) {
                for (Game game : data) {
                    add(game);
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            // A new row gets its child views looked up once and cached in a ViewHolder tag;
            // recycled rows reuse that tag.
            if (convertView == null) {
                v = mInflater.inflate(R.layout.item_game, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.ivTeamOneFlag = (ImageView) v.findViewById(R.id.team_one_flag);
                holder.ivTeamTwoFlag = (ImageView) v.findViewById(R.id.team_two_flag);
                holder.tvTeamOneCountryName = (TextView) v.findViewById(R.id.country_one_name);
                holder.tvTeamTwoCountryName = (TextView) v.findViewById(R.id.country_two_name);
                holder.tvCountryOneScore = (TextView) v.findViewById(R.id.country_one_score);
                holder.tvCountryTwoScore = (TextView) v.findViewById(R.id.country_two_score);
                holder.tvGameTime = (TextView) v.findViewById(R.id.game_time);
                holder.tvGamePlace = (TextView) v.findViewById(R.id.game_place);
                holder.vgLeftCountry = (ViewGroup) v.findViewById(R.id.left_country);
                holder.vgRightCountry = (ViewGroup) v.findViewById(R.id.right_country);
                v.setTag(holder);
            } else {
                v = convertView;
            }
            ViewHolder holder = (ViewHolder) v.getTag();
            Game game = getItem(position);
            // Codes are trimmed so stray spaces don't break the drawable name built below.
            String countryCodeOne = game.teamOneCountryCode.trim();
            String countryCodeTwo = game.teamTwoCountryCode.trim();
            Resources resources = getResources();
            // Codes longer than two letters have no flag drawable
            holder.ivTeamOneFlag.setImageResource(
                    resources.getIdentifier("game_flag_" + ((countryCodeOne.length() > 2) ? "unknown" : countryCodeOne), "drawable",
                            getActivity().getPackageName()));
            // Second flag, same rule: e.g. code "ab" resolves to drawable "game_flag_ab";
            // getIdentifier returns 0 when no such drawable exists, which leaves the ImageView
            // empty.
            holder.ivTeamTwoFlag.setImageResource(
                    resources.getIdentifier("game_flag_" + ((countryCodeTwo.length() > 2) ? "unknown" : countryCodeTwo), "drawable",
                            getActivity().getPackageName()));
            holder.tvTeamOneCountryName.setText(game.teamOneCountryName);
            holder.tvTeamTwoCountryName.setText(game.teamTwoCountryName);
            // An empty or null score is shown as "--".
            holder.tvCountryOneScore.setText(TextUtils.isEmpty(game.teamOneGoals)
                    ? "--" : game.teamOneGoals);
            holder.tvCountryTwoScore.setText(TextUtils.isEmpty(game.teamTwoGoals)
                    ? "--" : game.teamTwoGoals);
            // Games starting after mToday show their kick-off time; all others show the
            // R.string.ft text.
            holder.tvGameTime.setText(game.gameDate.after(mToday)
                    ? mTimeFormat.format(game.gameDate)
                    : getString(R.string.ft));
            // Past games put the time view in the selected state so its selector can style it.
            holder.tvGameTime.setSelected(game.gameDate.before(mToday));
            // Same place rule as the click handler: "1" is the first arena, anything else the
            // second.
            holder.tvGamePlace.setText(game.numberOfPlace.equals("1")
                    ? getString(R.string.minsk_arena) : getString(R.string.chizhovka_arena));
            // The winner's side is highlighted only when both scores exist; a draw selects neither
            // side.
            if (!TextUtils.isEmpty(game.teamOneGoals) && !TextUtils.isEmpty(game.teamTwoGoals)) {
                // Scores are stored as strings and parsed here.
                int goalOne = Integer.valueOf(game.teamOneGoals);
                int goalTwo = Integer.valueOf(game.teamTwoGoals);
                holder.vgLeftCountry.setSelected(goalOne > goalTwo);
                holder.vgRightCountry.setSelected(goalTwo > goalOne);
            } else {
                holder.vgLeftCountry.setSelected(false);
                holder.vgRightCountry.setSelected(false);
            }
            return v;
        }

        /**
         * View holder for games
         */
        private class ViewHolder {
            /**
             * Child views cached per row so getView skips repeated findViewById calls.
             */
            ImageView ivTeamOneFlag, ivTeamTwoFlag;
            TextView  tvTeamOneCountryName, tvTeamTwoCountryName;
            TextView  tvCountryOneScore, tvCountryTwoScore;
            TextView  tvGameTime, tvGamePlace;
            ViewGroup vgLeftCountry, vgRightCountry;
        }
    }
}
