/*
 * Lists one team's players. A PlayersLoader starts with the fragment's arguments once the view
 * exists. A non-empty result fills the adapter and sends a silent refresh request. An empty result
 * sends a visible request if the device is connected, and otherwise shows a dialog. The request
 * carries the players' last update time and the lang string. A success stores the current time in
 * seconds and, unless the body equals the empty-response constant, passes the raw text to
 * PlayersSaveService.
 */
package com.quadanor.worldhockey.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.quadanor.worldhockey.WorldHockeyApplication;
import com.quadanor.worldhockey.entities.Player;
import com.quadanor.worldhockey.loaders.PlayersLoader;
import com.quadanor.worldhockey.services.PlayersSaveService;
import com.quadanor.worldhockey.utils.LogUtils;
import com.quadanor.worldhockey.utils.NetworkUtils;
import com.quadanor.worldhockey.utils.PreferencesUtils;
import com.quadanor.worldhockey.utils.UTF8StringRequest;

import java.util.List;

public class TeamFragment extends WorldHockeyBaseFragment implements
		LoaderManager.LoaderCallbacks<List<Player>> {

	private static final String TAG = LogUtils.makeLogTag(TeamFragment.class);
	private TeamAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_team, null, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mAdapter = new TeamAdapter(getActivity());
		final ListView lv = (ListView) view.findViewById(android.R.id.list);
		lv.setAdapter(mAdapter);
		// The adapter must exist before this call because onLoadFinished and onLoaderReset use it.
		// The arguments reach onCreateLoader as its bundle and are passed on to PlayersLoader.
		getLoaderManager().initLoader(0, getArguments(), this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning true marks home and update as handled. Any other id returns false, and
		// TeamActivity passes that result back up.
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().finish();
			break;
		case R.id.menu_update:
			// Track event
			((WorldHockeyApplication) getActivity().getApplication())
					.getTracker(WorldHockeyApplication.TrackerName.APP_TRACKER)
					.send(new HitBuilders.EventBuilder().setCategory("Team Fragment")
							.setAction("Update Click").setLabel("Force Update")
							.setValue(0).build());
			if (NetworkUtils.isConnected(getActivity())) {
				// Reset previous update time to force update without restriction
				PreferencesUtils.setPlayersLastUpdateTime(getActivity(), 0);
				makeRequest(false);
			} else
				showInfoDialog(R.string.no_internet_connection);
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Works like the playoff request, plus a language parameter. After a forced update the query
	 * reads ?v=0&lang= followed by the lang string resource.
	 */
	private void makeRequest(boolean isSilentRequest) {
		if (!isSilentRequest)
			((ActionBarActivity) getActivity())
					.setSupportProgressBarIndeterminateVisibility(true);

		final int intLastUpdate = PreferencesUtils.getPlayersLastUpdateTime(getActivity());
		final StringBuilder url = new StringBuilder();
		url.append(getString(R.string.server_uri)).append(Constants.PLAYERS_URL)
				.append(String.format("?v=%d&lang=%s", intLastUpdate, getString(R.string.lang)));
		final StringRequest req = new UTF8StringRequest(url.toString(),
				getSuccessfulResponseListener(isSilentRequest),
				getErrorResponseListener(isSilentRequest));
		WorldHockeyApplication.getInstance().addToRequestQueue(req); // Starts the query
	}

	private Response.Listener<String> getSuccessfulResponseListener(
			final boolean isSilentRequest) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String s) {
				// When the fragment is detached, the response is dropped and the stored time is
				// not updated.
				if (getActivity() != null) {
					// Update last request time
					PreferencesUtils.setPlayersLastUpdateTime(getActivity(),
							(int) (System.currentTimeMillis() / 1000L));
					// The spinner is hidden here only when a visible request gets the
					// empty-response constant back.
					if (!s.equals(Constants.EMPTY_RESPONSE)) {
						final Intent i = new Intent(getActivity(),
								PlayersSaveService.class);
						i.setAction(Constants.Action.ACTION_UPDATE_PLAYERS);
						i.putExtra(
								Constants.Extra.PLAYERS_RAW_STRING,
								s);
						getActivity().startService(i);
					} else if (!isSilentRequest)
						((ActionBarActivity) getActivity())
								.setSupportProgressBarIndeterminateVisibility(false);
				}
			}

		};
	}

	private Response.ErrorListener getErrorResponseListener(final boolean isSilentRequest) {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// The message can be null, so a fixed text is logged in its place.
				LogUtils.LOGE(TAG, volleyError.getMessage() != null ? volleyError
						.getMessage() : "VolleyError.getMessage() is null");
				if (getActivity() != null && !isSilentRequest) {
					((ActionBarActivity) getActivity())
							.setSupportProgressBarIndeterminateVisibility(false);
					// The dialog separates an unreachable server from other connection failures.
					if (!NetworkUtils.isServerAvailable(getActivity()))
						showInfoDialog(R.string.server_unavailable);
					else
						showInfoDialog(R.string.connection_problems);
				}
			}

		};
	}

	@Override
	public Loader<List<Player>> onCreateLoader(int i, Bundle bundle) {
		return new PlayersLoader(getActivity(), bundle);
	}

	@Override
	public void onLoadFinished(Loader<List<Player>> listLoader,
			List<Player> players) {
		((ActionBarActivity) getActivity())
				.setSupportProgressBarIndeterminateVisibility(false);

		// Cached players are shown first, and then a silent request fetches anything newer than
		// the stored time.
		if (players != null && players.size() > 0) {
			mAdapter.setData(players);
			makeRequest(true);
		} else if (NetworkUtils.isConnected(getActivity()))
			makeRequest(false);
		else
			showInfoDialog(R.string.no_internet_connection);
	}

	@Override
	public void onLoaderReset(Loader<List<Player>> listLoader) {
		// Empties the list so the rows no longer hold the reset loader's players.
		mAdapter.setData(null);
	}

	/**
	 * Every row is disabled through isEnabled, so player rows cannot be clicked or selected.
	 */
	private class TeamAdapter extends ArrayAdapter<Player> {

		private final LayoutInflater mInflater;

		public TeamAdapter(Context context) {
			// The resource id 0 is never used because getView inflates item_team itself.
			super(context, 0);
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Clears first and then adds each player, so a null list just empties the adapter.
		 */
		public void setData(List<Player> data) {
			clear();
			if (data != null)
				for (Player player : data)
					add(player);
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		/**
		 * New rows are inflated once and tagged with a ViewHolder. Recycled rows reuse the holder
		 * from their tag, so findViewById is not repeated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			if (convertView == null) {
				v = mInflater.inflate(R.layout.item_team, parent, false);
				final ViewHolder holder = new ViewHolder();
				holder.iv = (ImageView) v.findViewById(R.id.image);
				holder.tvPlayerName = (TextView) v
						.findViewById(R.id.player_name);
				holder.tvPlayerRole = (TextView) v
						.findViewById(R.id.player_leag);
				holder.tvPlayerClub = (TextView) v
						.findViewById(R.id.player_club);
				holder.tvPlayerBirthday = (TextView) v
						.findViewById(R.id.player_birthday);
				holder.tvPlayerNumber = (TextView) v
						.findViewById(R.id.player_number);
				v.setTag(holder);
			} else
				v = convertView;

			final ViewHolder holder = (ViewHolder) v.getTag();
			final Player player = getItem(position);

			if (player != null) {
				holder.tvPlayerName.setText(player.playerName);
				// Wraps the localized label in bold and follows it with ": " and the player's
				// value.
				holder.tvPlayerRole.setText(Html.fromHtml("<b>" + getString(R.string.role) + "</b>" + ": "
						+ player.playerRole));
				holder.tvPlayerClub.setText(Html.fromHtml("<b>" + getString(R.string.club) + "</b>" + ": "
						+ player.playerClub));
				holder.tvPlayerBirthday.setText(Html.fromHtml("<b>" + getString(R.string.birthday) + "</b>" + ": "
						+ player.playerBirthday));
				holder.tvPlayerNumber.setText(String.valueOf(player.playerNumber));
				// Looks up a drawable named flag_ plus the country code. getIdentifier returns 0
				// when no drawable with that name exists.
				holder.iv.setImageResource(getResources().getIdentifier(
						"flag_" + player.countryCode, "drawable",
						getActivity().getPackageName()));

				// Positions start at 0, so row 0 gets the odd background and row 1 the even one.
				v.setBackgroundResource(position % 2 == 0 ? R.drawable.list_item_odd_bg
						: R.drawable.list_item_even_bg);
			}
			return v;
		}

		private class ViewHolder {
			ImageView iv;
			TextView tvPlayerName, tvPlayerRole, tvPlayerClub,
					tvPlayerBirthday, tvPlayerNumber;
		}

	}
}
