package com.quadanor.worldhockey.loaders;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.quadanor.worldhockey.Constants;
import com.quadanor.worldhockey.db.DatabaseHelper;
import com.quadanor.worldhockey.db.dao.EstablishmentDao;
import com.quadanor.worldhockey.entities.CategoryDetails;
import com.quadanor.worldhockey.receivers.EstablishmentsReceiver;
import com.quadanor.worldhockey.utils.LogUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EstablishmentsLoader extends AsyncTaskLoader<List<CategoryDetails>> {

    private static final String TAG = LogUtils.makeLogTag(EstablishmentsLoader.class);
    private EstablishmentsReceiver mObserver;
    private List<CategoryDetails> mData;
    private int mCategoryId;
    private int mEstablishmentId;

    public EstablishmentsLoader(Context context, Bundle args) {
        super(context);
        if (args != null) {
            mCategoryId = args.getInt(Constants.Extra.CATEGORY_ID, 0);
            mEstablishmentId = args.getInt(Constants.Extra.ESTABLISHMENT_ID, 0);
        }
    }

    @Override
    public List<CategoryDetails> loadInBackground() {

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(getContext(),
                DatabaseHelper.class);
        List<CategoryDetails> establishments = new ArrayList<CategoryDetails>();
        try {
            EstablishmentDao establishmentDao = databaseHelper.getCategoryDetailsDao();
            if (mCategoryId > 0) {
                establishments.addAll(establishmentDao.getCategoryDetailsById(mCategoryId));
                Collections.sort(establishments);
            } else if (mEstablishmentId > 0){
                CategoryDetails establishment = establishmentDao.queryForId(mEstablishmentId);
                establishments.add(establishment);
            }
            
        } catch (SQLException e) {
            LogUtils.LOGE(TAG, e.getMessage(), e);
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return establishments;
    }

    /**
     * Called when there is new data to deliver to the client. The super class
     * will take care of delivering it; the implementation here just adds a
     * little more logic.
     */
    @Override
    public void deliverResult(List<CategoryDetails> data) {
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

        // Deliver any previously loaded data immediately if available.
        if (mData != null) {
            deliverResult(mData);
        }

        // Register for updates
        if (mObserver == null) {
            mObserver = new EstablishmentsReceiver(this);
        }

        // If data hasn't ever been loaded, or the content has changed,
        // load data.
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
        // always attempts to cancel the load task first
        cancelLoad();
    }

    /**
     * Handles a request to completely reset the Loader. This method will be
     * called in Looper.thread
     */
    @Override
    protected void onReset() {

        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        if (mData != null) {
            mData = null;
        }

        // Stop monitoring for changes.
        if (mObserver != null) {

            getContext().unregisterReceiver(mObserver);
            mObserver = null;
        }

    }

}
