/*
 * Shows the establishments of one category as a list, first from locally loaded data and then
 * refreshed from the server. onCreate reads the category id and starts loader 0. onLoadFinished
 * fills the adapter, then sends a silent request if rows exist or a visible one if none do. A
 * successful non-empty response clears the image caches and passes the raw text to a save service,
 * so the list itself is not changed from the response here. The category's stored update time is
 * sent as the v parameter and rewritten after each successful response.
 */
package com.quadanor.worldhockey.ui;

import static android.support.v4.app.ActivityCompat.invalidateOptionsMenu;
import static com.quadanor.worldhockey.utils.LogUtils.LOGE;
import static com.quadanor.worldhockey.utils.LogUtils.makeLogTag;
import static com.quadanor.worldhockey.utils.NetworkUtils.isServerAvailable;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.quadanor.worldhockey.Constants;
import com.quadanor.worldhockey.R;
import com.quadanor.worldhockey.WorldHockeyApplication;
import com.quadanor.worldhockey.entities.CategoryDetails;
import com.quadanor.worldhockey.loaders.EstablishmentsLoader;
import com.quadanor.worldhockey.services.CategoryDetailsSaveService;
import com.quadanor.worldhockey.utils.NetworkUtils;
import com.quadanor.worldhockey.utils.PreferencesUtils;
import com.quadanor.worldhockey.utils.UTF8StringRequest;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class EstablishmentsFragment extends WorldHockeyBaseFragment implements
		LoaderManager.LoaderCallbacks<List<CategoryDetails>> {

	/**
	 * Log tag used by the error listener.
	 */
	private static final String TAG = makeLogTag(EstablishmentsFragment.class);

	/**
	 * Category from the fragment arguments, 0 when the extra is absent; it feeds the URL, the
	 * stored update time and the save service intent.
	 */
	private int categoryId;

	private CategoryAdapter mAdapter;

	private ImageLoader mImageLoader;
	/**
	 * Shared by every row: the same default picture is shown while loading, for an empty URI and
	 * on failure, and images are cached in memory and on disc.
	 */
	private DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent arguments = BaseActivity
				.fragmentArgumentsToIntent(getArguments());
		categoryId = arguments.getIntExtra(Constants.Extra.CATEGORY_ID, 0);

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_catalog_picture)
				.showImageForEmptyUri(R.drawable.default_catalog_picture)
				.showImageOnFail(R.drawable.default_catalog_picture)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new SimpleBitmapDisplayer()).build();

		((ActionBarActivity) getActivity())
				.setSupportProgressBarIndeterminateVisibility(true);
		// The spinner turned on above is turned off in onLoadFinished; the raw arguments bundle
		// reaches EstablishmentsLoader through onCreateLoader.
		getLoaderManager().initLoader(0, getArguments(), this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_establishments,
				container, false);

		mAdapter = new CategoryAdapter(getActivity());
		// mImageLoader is read both in getView and in the success listener, which clears its
		// caches.
		mImageLoader = ImageLoader.getInstance();

		((ListView) view.findViewById(android.R.id.list)).setAdapter(mAdapter);
		((ListView) view.findViewById(android.R.id.list))
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// Sends an analytics event labelled with the row's name, then opens the
					// details screen for the row's id; ice rows are disabled by isEnabled and so
					// are not clickable.
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						((WorldHockeyApplication) getActivity()
								.getApplication())
								.getTracker(
										WorldHockeyApplication.TrackerName.APP_TRACKER)
								.send(new HitBuilders.EventBuilder()
										.setCategory("Category List")
										.setAction("Item Click")
										.setLabel(mAdapter.getItem(position).name)
										.setValue(0).build());

						Intent intent = new Intent(getActivity(),
								EstablishmentDetailsActivity.class);
						intent.putExtra(Constants.Extra.ESTABLISHMENT_ID,
								mAdapter.getItem(position).id);
						startActivity(intent);
					}
				});

		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for home and update, and false for any other item so it can be handled
		// elsewhere.
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().finish();
			break;
		case R.id.menu_update:
			((WorldHockeyApplication) getActivity().getApplication())
					.getTracker(WorldHockeyApplication.TrackerName.APP_TRACKER)
					.send(new HitBuilders.EventBuilder()
							.setCategory("Category List Update")
							.setAction("Update Click").setLabel("Update")
							.setValue(0).build());
			if (NetworkUtils.isConnected(getActivity())) {
				// Resetting the stored time to 0 makes the visible request below carry v=0 instead
				// of the time of the last successful response.
				PreferencesUtils.setCategoryDetailsUpdateTime(getActivity(),
						categoryId, 0);
				makeRequest(false);
			} else {
				showInfoDialog(R.string.no_internet_connection);
			}
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * When isSilentRequest is true no spinner is shown, failures show no dialog, and an empty
	 * response leaves the action bar untouched.
	 */
	private void makeRequest(final boolean isSilentRequest) {
		if (!isSilentRequest) {
			((ActionBarActivity) getActivity())
					.setSupportProgressBarIndeterminateVisibility(true);
		}

		int updateTime = PreferencesUtils.getCategoryDetailsUpdateTime(
				getActivity(), categoryId);
		// The base URI and path are joined before formatting; for example lang "en", category 5
		// and stored time 0 give "...?lang=en&idType=5&v=0".
		String url = String.format(getString(R.string.server_uri)
				+ Constants.LIST_OF_BUILDING_URL + "?lang=%1$s&idType=%2$d&v=%3$d",
				getString(R.string.lang), categoryId, updateTime);
		StringRequest req = new UTF8StringRequest(url,
				getSuccessfulResponseListener(isSilentRequest),
				getErrorResponseListener(isSilentRequest));
		// The request runs on the application-wide queue, so its listeners can fire after the
		// fragment has left its activity; both listeners check getActivity for that reason.
		WorldHockeyApplication.getInstance().addToRequestQueue(req);
	}

	private Response.ErrorListener getErrorResponseListener(final boolean isSilentRequest) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(final VolleyError volleyError) {

				// Falls back to fixed text because VolleyError messages can be null.
				LOGE(TAG,
						volleyError.getMessage() != null ? volleyError
								.getMessage() : "VolleyError.getMessage() is null");

				if (getActivity() != null) {

					if (!isSilentRequest) {
						((ActionBarActivity) getActivity())
								.setSupportProgressBarIndeterminateVisibility(
										false);
						invalidateOptionsMenu(getActivity());

						// Chooses between a server-unavailable dialog and a general
						// connection-problem dialog.
						if (!isServerAvailable(getActivity()))
							showInfoDialog(R.string.server_unavailable);
						else
							showInfoDialog(R.string.connection_problems);

					}
				}
			}
		};
	}

	private Response.Listener<String> getSuccessfulResponseListener(
			final boolean isSilentRequest) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(final String response) {

				if (getActivity() != null) {

					// Seconds since the epoch, stored as an int; it is written before the empty
					// check, so empty and non-empty responses both advance it.
					PreferencesUtils.setCategoryDetailsUpdateTime(
							getActivity(),
							categoryId,
							(int) (System.currentTimeMillis() / 1000));
					if (!response.equals(Constants.EMPTY_RESPONSE)) {
						// мы получили набор заведений
						mImageLoader.clearDiscCache();
						mImageLoader.clearMemoryCache();
						// Parsing and saving of the raw response happen in
						// CategoryDetailsSaveService, which receives it together with the category
						// id under the update action.
						Intent intent = new Intent(getActivity(),
								CategoryDetailsSaveService.class);
						intent.setAction(Constants.Action.ACTION_UPDATE_ESTABLISHMENTS);
						intent.putExtra(Constants.Extra.CATEGORY_DETAILS_RAW_STRING, response);
						intent.putExtra(Constants.Extra.CATEGORY_ID, categoryId);
						getActivity().startService(intent);

					} else {
						if (!isSilentRequest) {
							((ActionBarActivity) getActivity())
									.setSupportProgressBarIndeterminateVisibility(false);
							invalidateOptionsMenu(getActivity());
						}
					}
				}
			}
		};
	}

	public void clearImages() {
		// The list is static, so clearing it here makes every image fade in again on its next
		// load, for all instances of this fragment.
		AnimateFirstDisplayListener.displayedImages.clear();
	}

	@Override
	public Loader<List<CategoryDetails>> onCreateLoader(int id, Bundle args) {
		// args is the fragment arguments bundle passed to initLoader in onCreate.
		return new EstablishmentsLoader(getActivity(), args);
	}

	@Override
	public void onLoadFinished(Loader<List<CategoryDetails>> listLoader,
			List<CategoryDetails> details) {
		((ActionBarActivity) getActivity())
				.setSupportProgressBarIndeterminateVisibility(false);
		invalidateOptionsMenu(getActivity());

		// A null list and an empty list are both treated as no local data.
		if (details != null && details.size() > 0) {
			mAdapter.setData(details);

			// Local rows are shown at once, then refreshed in the background without spinner or
			// dialogs.
			makeRequest(true);

		} else {
			// With no local data, a visible request is sent only when a connection exists;
			// otherwise the user sees a dialog.
			if (NetworkUtils.isConnected(getActivity())) {
				makeRequest(false);
			} else {
				showInfoDialog(R.string.no_internet_connection);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<List<CategoryDetails>> listLoader) {
		mAdapter.setData(null);
	}

	private class CategoryAdapter extends ArrayAdapter<CategoryDetails> {

		/**
		 * View types must run from 0 to getViewTypeCount minus 1 for row recycling; the three
		 * constants 0, 1 and 2 match ITEM_COUNT.
		 */
		private static final int TYPE_GOLD = 0;
		private static final int TYPE_DEFAULT = 1;
		private static final int TYPE_ICE = 2;
		private static final int ITEM_COUNT = 3;

		private LayoutInflater mInflater;
		private Context context;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public CategoryAdapter(Context context) {
			super(context, 0);
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
		}

		/**
		 * Replaces all rows; null leaves the adapter empty.
		 */
		public void setData(List<CategoryDetails> data) {
			clear();
			if (data != null) {
				for (CategoryDetails details : data) {
					add(details);
				}
			}
		}

		@Override
		public int getItemViewType(int position) {
			// Ice is tested first, so a row with both ice and isSpecial equal to "1" gets
			// TYPE_ICE; only isSpecial "1" gives TYPE_GOLD, anything else TYPE_DEFAULT.
			return getItem(position).ice.equals("1") ? TYPE_ICE : getItem(position).isSpecial.equals(
					"1") ? TYPE_GOLD : TYPE_DEFAULT;
		}

		@Override
		public int getViewTypeCount() {
			return ITEM_COUNT;
		}

		@Override
		public boolean isEnabled(int position) {
			return getItemViewType(position) != TYPE_ICE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			int type = getItemViewType(position);

			// A recycled view always comes from a row of the same type, so its layout and holder
			// are reused; only new views are inflated and tagged.
			if (v == null) {
				ViewHolder holder = new ViewHolder();

				switch (type) {
				case TYPE_GOLD:
					v = mInflater.inflate(R.layout.item_establishment_gold,
							parent, false);
					break;
				case TYPE_DEFAULT:
					v = mInflater.inflate(R.layout.item_establishment, parent,
							false);
					break;
				case TYPE_ICE:
					v = mInflater.inflate(R.layout.item_establishment_ice,
							parent, false);
					break;
				}

				// All three row layouts must provide the image, name and description ids.
				holder.iv = (ImageView) v.findViewById(R.id.image);
				holder.tvName = (TextView) v.findViewById(R.id.name);
				holder.tvDescription = (TextView) v
						.findViewById(R.id.description);
				v.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) v.getTag();
			CategoryDetails details = getItem(position);

			mImageLoader.displayImage(details.previewImage, holder.iv, options,
					animateFirstListener);
			holder.tvName.setText(details.name);
			holder.tvDescription.setText(details.description);
			// Set on every bind because recycled views keep the previous background; non-gold rows
			// alternate, e.g. position 0 gets list_item_odd_bg and position 1 list_item_even_bg.
			v.setBackgroundResource(type == TYPE_GOLD ? R.drawable.item_place_gold_bg
					: (position % 2 == 0 ? R.drawable.list_item_odd_bg
							: R.drawable.list_item_even_bg));

			return v;
		}

		private class ViewHolder {
			ImageView iv;
			TextView tvName;
			TextView tvDescription;
		}
	}

	/**
	 * Fades an image in for 500 ms the first time its URI loads successfully; later loads of the
	 * same URI appear without animation until clearImages empties the shared list.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// contains walks the whole linked list, so the check grows with the number of
				// distinct images shown.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
