/*
 * Shows guide categories in a grid and keeps them in step with the server. onCreateView builds the
 * adapter and starts loader 0 (CategoriesLoader). When loading finishes, a non-empty list is shown
 * and a silent refresh request is sent. An empty result instead sends a visible request if the
 * device is online, or shows a dialog if it is not. Each request sends the stored last-update
 * time. A reply other than "0" clears the image caches and passes the raw text to
 * BasicCategoriesSaveService; the update time is recorded in both cases. Taps open
 * EstablishmentsActivity, and the update menu item forces a full visible refresh.
 */
package com.quadanor.worldhockey.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.quadanor.worldhockey.Constants;
import com.quadanor.worldhockey.R;
import com.quadanor.worldhockey.WorldHockeyApplication;
import com.quadanor.worldhockey.entities.BasicCategory;
import com.quadanor.worldhockey.loaders.CategoriesLoader;
import com.quadanor.worldhockey.services.BasicCategoriesSaveService;
import com.quadanor.worldhockey.utils.LogUtils;
import com.quadanor.worldhockey.utils.NetworkUtils;
import com.quadanor.worldhockey.utils.PreferencesUtils;
import com.quadanor.worldhockey.utils.UTF8StringRequest;

import java.util.List;

public class CategoriesFragment extends WorldHockeyBaseFragment implements LoaderManager.LoaderCallbacks<List<BasicCategory>> {
    private static final String TAG = LogUtils.makeLogTag(CategoriesFragment.class);

    /**
     * The shared ImageLoader instance, which loads the category icons shown by the adapter.
     */
    private ImageLoader mImageLoader;
    private CategoryAdapter mAdapter;
    /**
     * Built once in onCreateView and used for every icon, so images are cached in memory and on
     * disc until a server update clears both caches.
     */
    private DisplayImageOptions options;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categories, container, false);
        mImageLoader = ImageLoader.getInstance();
        mAdapter = new CategoryAdapter(getActivity());
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        GridView gridView = (GridView) view.findViewById(R.id.categories);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The category's name is used both as the analytics label and as an extra for the
                // next screen.
                String categoryName = mAdapter.getItem(position).name;

                ((WorldHockeyApplication) getActivity().getApplication()).getTracker(
                        WorldHockeyApplication.TrackerName.APP_TRACKER)
                        .send(new HitBuilders.EventBuilder()
                                .setCategory("Guide List")
                                .setAction("Category Click")
                                .setLabel(categoryName)
                                .setValue(0)
                                .build());
                Intent intent = new Intent(getActivity(), EstablishmentsActivity.class);

                // Both extra keys start with a space, so EstablishmentsActivity must read them
                // with the identical strings.
                intent.putExtra(Constants.Extra.CATEGORY_ID, mAdapter.getItem(position).id);
                intent.putExtra(Constants.Extra.CATEGORY_NAME, categoryName);
                startActivity(intent);
            }
        });
        ((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(true);
        // The progress indicator turned on just above stays visible until onLoadFinished hides it.
        getLoaderManager().initLoader(0, null, this);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the activity. Update logs an event and refreshes from the server. Any other
        // item returns false so other handlers can process it.
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                return true;
            case R.id.menu_update:
                ((WorldHockeyApplication) getActivity().getApplication()).getTracker(
                        WorldHockeyApplication.TrackerName.APP_TRACKER)
                        .send(new HitBuilders.EventBuilder()
                                .setCategory("Guide List")
                                .setAction("Update Click")
                                .setLabel("Update")
                                .setValue(0)
                                .build());

                if (NetworkUtils.isConnected(getActivity())) {
                    // Resetting the stored time to 0 makes the next request send v=0 instead of
                    // the last sync time.
                    PreferencesUtils.setCategoriesLastUpdateTime(getActivity(), 0);
                    // false marks the request as visible, so progress is shown and errors appear
                    // as dialogs.
                    makeRequest(false);
                } else {
                    showInfoDialog(R.string.no_internet_connection);
                }
                return true;
            default:
                // Returning false means this fragment did not handle the item.
                return false;
        }
    }

    /**
     * When isSilentRequest is true, no progress indicator is shown and any failure is only logged.
     * When it is false, progress is shown and errors produce a dialog. The URL is server_uri +
     * "getListOfType?lang=<lang>&v=<time>"; for example, after an update click it ends with
     * "getListOfType?lang=<lang>&v=0".
     */
    private void makeRequest(boolean isSilentRequest) {
        if (!isSilentRequest) {
            ((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(true);
        }
        // The time is stored as whole seconds in an int; the success listener writes it.
        int updateTime = PreferencesUtils.getCategoriesLastUpdateTime(getActivity());
        StringBuilder url = new StringBuilder();
        url.append(getString(R.string.server_uri))
                .append(Constants.LIST_OF_TYPE_URL)
                .append(String.format("?lang=%s&v=%d", getString(R.string.lang), updateTime));

        StringRequest req = new UTF8StringRequest(url.toString(),
                getSuccessfulResponseListener(isSilentRequest), getErrorResponseListener(isSilentRequest));
        // Volley runs the request on the application-wide queue and calls the listeners below on
        // the main thread.
        WorldHockeyApplication.getInstance().addToRequestQueue(req);
    }

    private Response.Listener<String> getSuccessfulResponseListener(final boolean isSilentRequest) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The fragment may be detached by the time the reply arrives; in that case the
                // reply is ignored and no update time is saved.
                if (getActivity() != null) {
                    // Records the current time as whole seconds since the epoch, cast to int, for
                    // the next request's v parameter.
                    PreferencesUtils.setCategoriesLastUpdateTime(getActivity(),
                            (int) (System.currentTimeMillis() / 1000));

                    // A body of exactly "0" is treated as "nothing new"; any other body is treated
                    // as category data.
                    if (!s.equals(Constants.EMPTY_RESPONSE)) {
                        // Both image caches are cleared before the new data is saved, so icons are
                        // downloaded again instead of served from cache.
                        mImageLoader.clearDiscCache();
                        mImageLoader.clearMemoryCache();
                        // The raw reply is handed to a service under the update action, so parsing
                        // and saving happen outside this fragment.
                        Intent i = new Intent(getActivity(), BasicCategoriesSaveService.class);
                        i.setAction(Constants.Action.ACTION_UPDATE_CATEGORIES);
                        i.putExtra(Constants.Extra.CATEGORIES_RAW_STRING, s);
                        getActivity().startService(i);

                    } else {
                        // A silent request never showed progress, so there is nothing to hide.
                        if (!isSilentRequest) {
                            ((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(false);
                        }
                    }
                }
            }
        };
    }

    private Response.ErrorListener getErrorResponseListener(final boolean isSilentRequest) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // getMessage can be null for a VolleyError, so a fixed placeholder is logged in
                // that case.
                LogUtils.LOGE(TAG, volleyError.getMessage() != null ? volleyError.getMessage() : "VolleyError.getMessage() is null");
                // Silent failures stop after logging, so a background refresh never interrupts the
                // user with a dialog.
                if (getActivity() != null && !isSilentRequest) {
                    ((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(false);

                    // Chooses between a "server unavailable" dialog and a general "connection
                    // problems" dialog, depending on whether the server can be reached.
                    if( !NetworkUtils.isServerAvailable(getActivity())) {
                        showInfoDialog(R.string.server_unavailable);
                    } else {
                        showInfoDialog(R.string.connection_problems);
                    }
                }
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tooltip dialog appears on the first launch only, because the flag is set right after
        // it is shown.
        if (PreferencesUtils.isGuideFirstLaunch(getActivity())) {
            showInfoDialog(R.string.tooltip_your_guide);
            PreferencesUtils.setGuideFirstLaunch(getActivity());
        }
    }

    @Override
    public Loader<List<BasicCategory>> onCreateLoader(int id, Bundle bundle) {
        return new CategoriesLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<BasicCategory>> listLoader, List<BasicCategory> basicCategories) {
        ((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(false);
        // Cached categories are shown at once and then silently refreshed. An empty or null result
        // needs a visible request, because there is nothing on screen yet.
        if (basicCategories != null && basicCategories.size() > 0) {
            mAdapter.setData(basicCategories);
            makeRequest(true);
        } else {
            if (NetworkUtils.isConnected(getActivity())) {
                makeRequest(false);
            } else {
                showInfoDialog(R.string.no_internet_connection);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<List<BasicCategory>> listLoader) {
        // Clears the grid so the adapter holds no reference to the reset loader's data.
        mAdapter.setData(null);
    }

    /**
     * Gives each category one of two row layouts: gold for special categories and plain for the
     * rest. Each row holds a title and an icon.
     */
    private class CategoryAdapter extends ArrayAdapter<BasicCategory> {
        /**
         * View type ids must run from 0 to ITEM_COUNT - 1, and ITEM_COUNT must equal the number of
         * types, as ArrayAdapter's view-type contract requires.
         */
        static private final int TYPE_GOLD = 0;
        static private final int TYPE_DEFAULT = 1;
        static private final int ITEM_COUNT = 2;
        private LayoutInflater mInflater;

        public CategoryAdapter(Context context) {
            super(context, 0);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setData(List<BasicCategory> data) {
            clear();
            if (data != null) {
                for (BasicCategory category : data) {
                    add(category);
                }
            }
        }

        @Override
        public int getViewTypeCount() {
            return ITEM_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            // Only the exact string "0" gives the plain layout; any other value, such as "1",
            // gives TYPE_GOLD.
            return getItem(position).isSpecial.equals("0") ? TYPE_DEFAULT : TYPE_GOLD;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            final int type = getItemViewType(position);
            ViewHolder viewHolder;
            // Recycled views are only offered for the same view type, so a reused view always has
            // the layout that matches this row's type.
            if (v == null) {
                viewHolder = new ViewHolder();
                switch (type) {
                    case TYPE_GOLD:
                        v = mInflater.inflate(R.layout.item_category_gold, parent, false);
                        break;
                    case TYPE_DEFAULT:
                        v = mInflater.inflate(R.layout.item_category, parent, false);
                        break;
                }
                // The holder stores the two child views on the row, so later reuse avoids calling
                // findViewById again.
                viewHolder.tvCategoryTitle = (TextView) v.findViewById(R.id.category_name);
                viewHolder.ivIcon = (ImageView) v.findViewById(R.id.type_image);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }
            // Final copies let the anonymous listener below use this row's holder and category.
            final ViewHolder viewHolderFinal = viewHolder;
            final BasicCategory category = getItem(position);

            // The title is shown only once the icon has finished loading, so a recycled row drops the
            // previous category's title first.
            viewHolder.tvCategoryTitle.setText(null);
            mImageLoader.displayImage(category.icon, viewHolder.ivIcon, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Runs only when the icon has loaded, and then sets the title for this row's
                    // category.
                    viewHolderFinal.tvCategoryTitle.setText(category.name);
                }
            });
            return v;
        }

        /**
         * Holds the title and icon views of one row; it is attached to the row with setTag.
         */
        class ViewHolder {
            TextView tvCategoryTitle;
            ImageView ivIcon;
        }
    }
}
