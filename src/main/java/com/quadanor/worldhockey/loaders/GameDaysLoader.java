package com.quadanor.worldhockey.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.quadanor.worldhockey.Utils;
import com.quadanor.worldhockey.db.DatabaseHelper;
import com.quadanor.worldhockey.db.dao.GameDao;
import com.quadanor.worldhockey.entities.Game;
import com.quadanor.worldhockey.entities.GameDay;
import com.quadanor.worldhockey.utils.LogUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GameDaysLoader extends AsyncTaskLoader<List<GameDay>> {
    
    private static final String TAG = LogUtils.makeLogTag(GameDaysLoader.class);
    private List<GameDay> mData;
    
    public GameDaysLoader(Context context) {
        super(context);
    }

    @Override
    public List<GameDay> loadInBackground() {
        
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(getContext(),
                DatabaseHelper.class);
        List<GameDay> gameDays = new ArrayList<GameDay>();
        
        Calendar currentDate = Calendar.getInstance();
        currentDate.setTime(Utils.getFirstDayOfCalendar());
        Date startDate = Utils.getStartChampionshipDate();

        while (currentDate.getTime().before(startDate)) {
            GameDay day = new GameDay();
            day.numberOfGames = 0;
            day.date = currentDate.getTime();
            day.isEnabled = false;
            currentDate.add(Calendar.DAY_OF_MONTH, 1);
            gameDays.add(day);
        }
        
        Date endDate = Utils.getEndChampionshipDate();
        try {
            while (currentDate.getTime().before(endDate)) {
                GameDay day = new GameDay();
                GameDao gamesDao = databaseHelper.getGameDao();
                day.date = currentDate.getTime();
                List<Game> existsGames = gamesDao.getGamesByDate(currentDate.getTime());
                day.numberOfGames = existsGames.size();
                day.isSimpleGame = existsGames.size() > 0 ? existsGames.get(0).isSimpleGame : true;
                day.isEnabled = true;              
                currentDate.add(Calendar.DAY_OF_MONTH, 1);
                gameDays.add(day);
            }
        } catch (SQLException e) {
            LogUtils.LOGE(TAG, e.getMessage(), e);
        } finally {
            OpenHelperManager.releaseHelper();
        }
        
        Date lastDate = Utils.getLastDayOfCalendar();
        while (currentDate.getTime().before(lastDate)) {
            GameDay day = new GameDay();
            day.numberOfGames = 0;
            day.date = currentDate.getTime();
            day.isEnabled = false;
            currentDate.add(Calendar.DAY_OF_MONTH, 1);
            gameDays.add(day);
        }
        
        return gameDays;
    }
    
    /**
     * Called when there is new data to deliver to the client.  The
     * super class will take care of delivering it; the implementation
     * here just adds a little more logic.
     */
    @Override public void deliverResult(List<GameDay> data) {
        mData = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }
    
    /**
     * Handles a request to start the Loader.
     * This method will be called in Looper.thread
     */
    @Override protected void onStartLoading() {
        // Deliver any previously loaded data immediately if available.
        if (mData != null) {
            deliverResult(mData);
        } else {
            forceLoad();
        }
    }
    
    /**
     * Handles a request to stop the Loader.
     * This method will be called in Looper.thread
     */
    @Override protected void onStopLoading() {
        // always attempts to cancel the load task first
        cancelLoad();
    }

    /**
     * Handles a request to completely reset the Loader.
     * This method will be called in Looper.thread
     */
    @Override protected void onReset() {
        // Ensure the loader is stopped
        onStopLoading();
    }

}
