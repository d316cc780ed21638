package com.quadanor.worldhockey.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.quadanor.worldhockey.db.DatabaseHelper;
import com.quadanor.worldhockey.db.dao.TeamDao;
import com.quadanor.worldhockey.entities.Team;
import com.quadanor.worldhockey.utils.LogUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TeamsLoader extends AsyncTaskLoader<List<Team>> {

    private static final String TAG = LogUtils.makeLogTag(TeamsLoader.class);
    private List<Team> mData;

    public TeamsLoader(Context context) {
        super(context);
    }

    @Override
    public List<Team> loadInBackground() {

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(getContext(), DatabaseHelper.class);
        List<Team> teams = new ArrayList<Team>();
        try {
        	TeamDao teamDao = databaseHelper.getTeamDao();
            teams.addAll(teamDao.queryForAll());
            
        } catch (SQLException e) {
            LogUtils.LOGE(TAG, e.getMessage(), e);
        } finally {
            OpenHelperManager.releaseHelper();
        }
        
        return teams;
    }

    /**
     * Called when there is new data to deliver to the client. The super class
     * will take care of delivering it; the implementation here just adds a
     * little more logic.
     */
    @Override
    public void deliverResult(List<Team> data) {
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
        } else {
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
        onStopLoading();
    }
}
