package com.quadanor.worldhockey.loaders;

import android.content.Context;

import com.quadanor.worldhockey.Constants;
import com.quadanor.worldhockey.db.DatabaseHelper;
import com.quadanor.worldhockey.entities.GameResult;

import java.sql.SQLException;
import java.util.List;

/**
 * The play-off results in the order they were saved: quarter-finals, semi-finals, bronze game, final.
 */
public class PlayoffLoader extends UpdatableLoader<GameResult> {

    public PlayoffLoader(Context context) {
        super(context, Constants.Action.ACTION_UPDATE_PLAYOFF);
    }

    @Override
    protected List<GameResult> query(DatabaseHelper databaseHelper) throws SQLException {
        return databaseHelper.getGameResultDao().queryForAll();
    }
}
