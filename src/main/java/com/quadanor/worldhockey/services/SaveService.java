package com.quadanor.worldhockey.services;

import android.app.IntentService;
import android.content.Intent;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.quadanor.worldhockey.db.DatabaseHelper;
import com.quadanor.worldhockey.db.dao.TeamDao;
import com.quadanor.worldhockey.entities.Team;
import com.quadanor.worldhockey.utils.LogUtils;

import java.util.List;

/**
 * Parses the raw JSON array a fragment received from the server into the entities, replaces their
 * rows and broadcasts the action, so that the loaders reload.
 */
public abstract class SaveService<T> extends IntentService {

    private static final String TAG = LogUtils.makeLogTag(SaveService.class);

    private final String mAction;
    private final String mRawStringExtra;
    private final Class<T> mEntityClass;

    public SaveService(String name, String action, String rawStringExtra, Class<T> entityClass) {
        super(name);
        mAction = action;
        mRawStringExtra = rawStringExtra;
        mEntityClass = entityClass;
    }

    /**
     * Replaces the rows with the parsed entities.
     */
    protected abstract void save(DatabaseHelper databaseHelper, List<T> entities, Intent intent) throws Exception;

    /**
     * The team's name from the team table, or its code when the table has no such team.
     */
    protected static String teamName(TeamDao teamDao, String countryCode) throws Exception {
        Team team = teamDao.queryForId(countryCode);
        return team != null ? team.name : countryCode;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !mAction.equals(intent.getAction())) {
            return;
        }
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        try {
            List<T> entities = new ObjectMapper().readValue(intent.getStringExtra(mRawStringExtra),
                    TypeFactory.defaultInstance().constructCollectionType(List.class, mEntityClass));
            save(databaseHelper, entities, intent);
            sendBroadcast(new Intent(mAction));
        } catch (Exception e) {
            LogUtils.LOGE(TAG, e.getMessage(), e);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }
}
