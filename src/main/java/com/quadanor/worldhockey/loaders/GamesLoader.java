/*
 * Loads the games of one date in the background. It reads them from the database, fills each
 * game's two country names from the teams table, and sorts the list by gameDate. The last result
 * is kept in mData, so a restart hands it back at once. A GamesReceiver is made on the first
 * start, and a flagged content change triggers a reload. onReset drops the cache and unregisters
 * that receiver.
 */
package com.quadanor.worldhockey.loaders;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.quadanor.worldhockey.Constants;
import com.quadanor.worldhockey.db.DatabaseHelper;
import com.quadanor.worldhockey.db.dao.GameDao;
import com.quadanor.worldhockey.db.dao.TeamDao;
import com.quadanor.worldhockey.entities.Game;
import com.quadanor.worldhockey.entities.Team;
import com.quadanor.worldhockey.receivers.GamesReceiver;
import com.quadanor.worldhockey.utils.LogUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class GamesLoader extends AsyncTaskLoader<List<Game>> {

    private static final String TAG = LogUtils.makeLogTag(GamesLoader.class);
    private GamesReceiver mObserver;
    private List<Game> mData;
    private Date mDate;

    public GamesLoader(Context context, Bundle args) {
        super(context);
        // args must not be null; if there is no entry, mDate is null and goes to the query as is.
        mDate = (Date) args.getSerializable(Constants.Extra.GAME_DATE);
    }

    @Override
    public List<Game> loadInBackground() {

        // Each load takes a reference on the shared helper, and the finally releases it, so the
        // count stays balanced even when a query fails.
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(getContext(),
                DatabaseHelper.class);
        List<Game> games = new ArrayList<Game>();

        try {
            GameDao gamesDao = databaseHelper.getGameDao();
            TeamDao teamDao = databaseHelper.getTeamDao();
            games.addAll(gamesDao.getGamesByDate(mDate));
            for (Game game : games) {
                // The code is trimmed before lookup, so a code with surrounding spaces still
                // matches the team key.
                Team teamOne = teamDao.queryForId(game.teamOneCountryCode.trim());
                Team teamTwo = teamDao.queryForId(game.teamTwoCountryCode.trim());
                game.teamOneCountryName = teamOne.name;
                game.teamTwoCountryName = teamTwo.name;

            }

        } catch (SQLException e) {
            // On a database error the list is still returned with whatever was added, possibly
            // empty or with names left unset.
            LogUtils.LOGE(TAG, e.getMessage(), e);
        } finally {
            OpenHelperManager.releaseHelper();
        }
        
        // Sorting happens after the helper is released and needs every game to have a non-null
        // gameDate.
        Collections.sort(games);

        return games;
    }

    @Override
    public void deliverResult(List<Game> data) {
        // The result is cached even while stopped, so the next onStartLoading can deliver it
        // without a query.
        mData = data;

        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    /**
     * Handles a request to start the Loader. This method will be called in
     * Looper.thread
     */
    @Override
    protected void onStartLoading() {

        if (mData != null) {
            deliverResult(mData);
        }

        // Created once per loader lifetime; onReset unregisters it from the context and clears it.
        if (mObserver == null) {
            mObserver = new GamesReceiver(this);
        }

        // Reloads when nothing is cached or when onContentChanged was flagged; takeContentChanged
        // also clears that flag.
        if (takeContentChanged() || mData == null) {

            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader. This method will be called in
     * Looper.thread
     */
    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    /**
     * Handles a request to completely reset the Loader. This method will be
     * called in Looper.thread
     */
    @Override
    protected void onReset() {

        super.onReset();
        // Cancels any running load before the cache is dropped.
        onStopLoading();

        if (mData != null) {

            mData = null;
        }
        if (mObserver != null) {

            // Unregisters from the same context the loader holds, so that the receiver no longer
            // refers to a loader that has been reset.
            getContext().unregisterReceiver(mObserver);
            mObserver = null;
        }
    }

}
