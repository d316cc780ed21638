/*
 * Base for the loaders. loadInBackground opens the database helper, runs the subclass's query and
 * releases the helper, and the result is kept in mData and handed over again on each start. On the
 * first start an UpdateReceiver is registered for the loader's action; its broadcast marks the
 * content changed, which makes the loader reload. onReset drops the kept data and unregisters the
 * receiver.
 */
package com.quadanor.worldhockey.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.quadanor.worldhockey.db.DatabaseHelper;
import com.quadanor.worldhockey.receivers.UpdateReceiver;
import com.quadanor.worldhockey.utils.LogUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A loader in the EstablishmentsLoader pattern: it reads its rows from the database, keeps them,
 * and reloads when its update action is broadcast.
 */
public abstract class UpdatableLoader<T> extends AsyncTaskLoader<List<T>> {

    private static final String TAG = LogUtils.makeLogTag(UpdatableLoader.class);
    private final String mAction;
    private UpdateReceiver mObserver;
    private List<T> mData;

    public UpdatableLoader(Context context, String action) {
        super(context);
        mAction = action;
    }

    protected abstract List<T> query(DatabaseHelper databaseHelper) throws SQLException;

    @Override
    public List<T> loadInBackground() {
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(getContext(), DatabaseHelper.class);
        // A failed query is logged and gives an empty list rather than null.
        List<T> rows = new ArrayList<T>();
        try {
            rows.addAll(query(databaseHelper));
        } catch (SQLException e) {
            LogUtils.LOGE(TAG, e.getMessage(), e);
        } finally {
            // Each getHelper is paired with a releaseHelper, even after a failure, so the helper's
            // use count stays balanced.
            OpenHelperManager.releaseHelper();
        }
        return rows;
    }

    @Override
    public void deliverResult(List<T> data) {
        // Kept even while stopped, so onStartLoading can hand it over later without querying
        // again.
        mData = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mData != null) {
            deliverResult(mData);
        }
        if (mObserver == null) {
            // Made once per loader life; the receiver registers itself in its constructor, and
            // onReset unregisters it.
            mObserver = new UpdateReceiver(this, mAction);
        }
        // Reload when a broadcast arrived while stopped, or when nothing has been loaded yet.
        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        mData = null;
        if (mObserver != null) {
            getContext().unregisterReceiver(mObserver);
            mObserver = null;
        }
    }
}
