/*
 * Lists teams from a TeamsLoader and opens a TeamActivity for the team that is clicked. The loader
 * starts once the activity is created. A result is shown only if it holds 16 or more teams, and
 * then only its first 16. A click sends an analytics event labelled with the team name, then
 * passes the name and country code as extras; TeamActivity uses the name as its title.
 */
package com.quadanor.worldhockey.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.quadanor.worldhockey.Constants;
import com.quadanor.worldhockey.R;
import com.quadanor.worldhockey.WorldHockeyApplication;
import com.quadanor.worldhockey.entities.Team;
import com.quadanor.worldhockey.loaders.TeamsLoader;
import com.quadanor.worldhockey.utils.LogUtils;

import java.util.List;

public class TeamsFragment extends ListFragment implements
		LoaderManager.LoaderCallbacks<List<Team>> {
	
	private static final String TAG = LogUtils.makeLogTag(TeamsFragment.class);

	private TeamsAdapter mAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter = new TeamsAdapter(getActivity());
		setListAdapter(mAdapter);
		// The adapter is set before the loader starts because onLoadFinished fills it.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_teams, null, false);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Track event
		((WorldHockeyApplication) getActivity().getApplication())
				.getTracker(WorldHockeyApplication.TrackerName.APP_TRACKER)
				.send(new HitBuilders.EventBuilder().setCategory("Team event")
						.setAction("Item Click")
						.setLabel(mAdapter.getItem(position).name).setValue(0)
						.build());
		
		Intent intent = new Intent(getActivity(), TeamActivity.class);
        // The same adapter item supplies the name, which becomes the title, and the code used to
        // load the players.
        intent.putExtra(Constants.Extra.COUNTRY_NAME, mAdapter.getItem(position).name);
        intent.putExtra(Constants.Extra.COUNTRY_CODE, mAdapter.getItem(position).countryCode);
        startActivity(intent);        
	}

	@Override
	public Loader<List<Team>> onCreateLoader(int i, Bundle bundle) {
		return new TeamsLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<List<Team>> listLoader, List<Team> teams) {
		// A list of 20 teams shows items 0 to 15. A list of 15 or a null result leaves the adapter
		// as it was.
		if(teams != null && teams.size() >= 16) {
			mAdapter.setData(teams.subList(0, 16));
		} 
	}

	@Override
	public void onLoaderReset(Loader<List<Team>> listLoader) {
		// Empties the list so no rows refer to the reset loader's teams.
		mAdapter.setData(null);
	}

	private class TeamsAdapter extends ArrayAdapter<Team> {

		private final LayoutInflater mInflater;

		public TeamsAdapter(Context context) {
			super(context, 0);
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Clears first and then adds each team one by one, so a null list only empties the
		 * adapter.
		 */
		public void setData(List<Team> data) {
			clear();
			if (data != null)
				for (Team team : data)
					add(team);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			if (convertView == null) {
				v = mInflater.inflate(R.layout.item_teams, parent, false);
				final ViewHolder holder = new ViewHolder();
				holder.iv = (ImageView) v.findViewById(R.id.image);
				holder.tvName = (TextView) v.findViewById(R.id.country_name);
				v.setTag(holder);
			} else
				v = convertView;

			final Team team = getItem(position);
			final ViewHolder holder = (ViewHolder) v.getTag();
			holder.tvName.setText(team.name);
			// Looks up a drawable named stick_ plus the country code. getIdentifier returns 0 when
			// no drawable with that name exists.
			int resId = getResources().getIdentifier("stick_"+team.countryCode, "drawable", getActivity().getPackageName());
			holder.iv.setImageResource(resId);
			// Row 0 gets the odd background and row 1 the even one, alternating down the list.
			v.setBackgroundResource(position % 2 == 0?R.drawable.list_item_odd_bg:R.drawable.list_item_even_bg);
			return v;
		}

		private class ViewHolder {
			ImageView iv;
			TextView tvName;
		}

	}

}
