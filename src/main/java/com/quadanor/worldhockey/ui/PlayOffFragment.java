/*
 * Shows the playoff bracket in eight table views: four quarterfinals, two semifinals, the final
 * and the third-place game. Games come from a PlayoffLoader that starts when the view is created.
 * A non-empty result fills the tables and then sends a silent server request. An empty result
 * sends a visible request if the device is connected, and otherwise shows a dialog. A successful
 * response stores the current time in seconds as the last update time and, unless it equals the
 * empty-response constant, passes the raw text to PlayoffSaveService; that stored time becomes the
 * v parameter of the next request.
 */
package com.quadanor.worldhockey.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quadanor.worldhockey.Constants;
import com.quadanor.worldhockey.R;
import com.quadanor.worldhockey.WorldHockeyApplication;
import com.quadanor.worldhockey.entities.GameResult;
import com.quadanor.worldhockey.loaders.PlayoffLoader;
import com.quadanor.worldhockey.services.PlayoffSaveService;
import com.quadanor.worldhockey.utils.LogUtils;
import com.quadanor.worldhockey.utils.NetworkUtils;
import com.quadanor.worldhockey.utils.PreferencesUtils;
import com.quadanor.worldhockey.utils.UTF8StringRequest;
import com.quadanor.worldhockey.views.FinalTable;
import com.quadanor.worldhockey.views.QuarterfinalTable;

import java.util.List;

public class PlayOffFragment extends WorldHockeyBaseFragment implements
		LoaderManager.LoaderCallbacks<List<GameResult>> {

	private static final String TAG = LogUtils.makeLogTag(PlayOffFragment.class);

	private QuarterfinalTable mQuarterfinalOne;
	private QuarterfinalTable mQuarterfinalTwo;
	private QuarterfinalTable mQuarterfinalThree;
	private QuarterfinalTable mQuarterfinalFour;
	private FinalTable mSemifinalOne;
	private FinalTable mSemifinalTwo;
	private FinalTable mFinalTable;
	private FinalTable mFinalThirdPlaceTable;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_playoff, null,
				false);
		mFinalTable = (FinalTable) view.findViewById(R.id.final_table);
		mFinalThirdPlaceTable = (FinalTable) view
				.findViewById(R.id.final_third_place);
		mSemifinalOne = (FinalTable) view.findViewById(R.id.semifinal_one);
		mSemifinalTwo = (FinalTable) view.findViewById(R.id.semifinal_two);
		mQuarterfinalOne = (QuarterfinalTable) view
				.findViewById(R.id.quarterfinal_one);
		mQuarterfinalTwo = (QuarterfinalTable) view
				.findViewById(R.id.quarterfinal_two);
		mQuarterfinalThree = (QuarterfinalTable) view
				.findViewById(R.id.quarterfinal_three);
		mQuarterfinalFour = (QuarterfinalTable) view
				.findViewById(R.id.quarterfinal_four);
		// All table fields are assigned before this call because onLoadFinished writes into them,
		// and it can run as soon as the loader with id 0 already holds data.
		getLoaderManager().initLoader(0, null, this);
		return view;
	}

	/**
	 * A silent request never shows the spinner and never shows an error dialog. It is used when
	 * cached games are already on screen.
	 */
	private void makeRequest(boolean isSilentRequest) {
		if (!isSilentRequest)
			((ActionBarActivity) getActivity())
					.setSupportProgressBarIndeterminateVisibility(true);

		// This is the value the success listener stored as epoch seconds, so a stored 1400000
		// produces a URL ending in ?v=1400000.
		final int intLastUpdate = PreferencesUtils.getPlayoffLastUpdateTime(getActivity());
		final StringBuilder url = new StringBuilder();
		url.append(getString(R.string.server_uri)).append(Constants.PLAYOFF_URL)
				.append(String.format("?v=%d", intLastUpdate));
		final StringRequest req = new UTF8StringRequest(url.toString(),
				getSuccessfulResponseListener(isSilentRequest),
				getErrorResponseListener(isSilentRequest));
		// The listeners run later on the response, possibly after the fragment has left its
		// activity, which is why both of them check getActivity() first.
		WorldHockeyApplication.getInstance().addToRequestQueue(req); // Starts the query
	}

	private Response.Listener<String> getSuccessfulResponseListener(final boolean isSilentRequest) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String s) {
				// When the fragment is detached, the response is dropped and the stored update
				// time stays unchanged.
				if (getActivity() != null) {
					// Update last request time
					PreferencesUtils.setPlayoffLastUpdateTime(getActivity(),
							(int) (System.currentTimeMillis() / 1000L));
					// Inside this listener, the spinner is hidden only for an empty response to a
					// visible request.
					if (!s.equals(Constants.EMPTY_RESPONSE)) {
						final Intent i = new Intent(getActivity(),
								PlayoffSaveService.class);
						i.setAction(Constants.Action.ACTION_UPDATE_PLAYOFF);
						i.putExtra(
								Constants.Extra.PLAYOFF_RAW_STRING,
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
				// getMessage() can return null, so a fixed text is logged in that case.
				LogUtils.LOGE(TAG, volleyError.getMessage() != null ? volleyError
						.getMessage() : "VolleyError.getMessage() is null");
				if (getActivity() != null && !isSilentRequest) {
					((ActionBarActivity) getActivity())
							.setSupportProgressBarIndeterminateVisibility(false);
					// An unavailable server and any other failure get different messages.
					if (!NetworkUtils.isServerAvailable(getActivity()))
						showInfoDialog(R.string.server_unavailable);
					else
						showInfoDialog(R.string.connection_problems);
				}
			}

		};
	}
	
	/**
	 * Needs at least eight games. Index 7 is the final, indices 4 and 5 are the semifinals and
	 * index 6 is the third-place game. The labels are written into the list's own GameResult
	 * objects. With 4 to 7 games, only the quarterfinals are filled and these tables stay unset.
	 */
	private void buildFinalsTable(List<GameResult> data) {
		if (data.size() > 7){
			GameResult gameResult = data.get(7); // final
			gameResult.groupNameOne = "WSF1";
			gameResult.groupNameTwo = "WSF2";
			mFinalTable.setGameResult(gameResult);
			
			gameResult = data.get(4); // semifinals
			gameResult.groupNameOne = "WQF1";
			gameResult.groupNameTwo = "WQF2";			
			mSemifinalOne.setGameResult(gameResult);
			
			gameResult = data.get(6); // third place game between semifinal losers
			gameResult.groupNameOne = "LSF1";
			gameResult.groupNameTwo = "LSF2";			
			mFinalThirdPlaceTable.setGameResult(gameResult);
			
			gameResult = data.get(5); // semifinals
			gameResult.groupNameOne = "WQF3";
			gameResult.groupNameTwo = "WQF4";			
			mSemifinalTwo.setGameResult(gameResult);
		}
	}	

	/**
	 * Needs at least four games. Indices 0 to 3 go in order to quarterfinal views one to four,
	 * labelled B2/B3, A2/A3, B1/B4 and A1/A4.
	 */
	private void buildQuarterFinals(List<GameResult> data) {
		if (data.size() > 3) {
			GameResult gameResult = data.get(0);
			gameResult.groupNameOne = "B2";
			gameResult.groupNameTwo = "B3";
			mQuarterfinalOne.setGameResult(gameResult);

			gameResult = data.get(1);
			gameResult.groupNameOne = "A2";
			gameResult.groupNameTwo = "A3";
			mQuarterfinalTwo.setGameResult(gameResult);

			gameResult = data.get(2);
			gameResult.groupNameOne = "B1";
			gameResult.groupNameTwo = "B4";
			mQuarterfinalThree.setGameResult(gameResult);

			gameResult = data.get(3);
			gameResult.groupNameOne = "A1";
			gameResult.groupNameTwo = "A4";
			mQuarterfinalFour.setGameResult(gameResult);
		}
	}

	@Override
	public Loader<List<GameResult>> onCreateLoader(int id, Bundle args) {
		return new PlayoffLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<List<GameResult>> loader,
			List<GameResult> data) {
		((ActionBarActivity) getActivity())
				.setSupportProgressBarIndeterminateVisibility(false);

		// Cached games are shown first, and a silent request then checks for anything newer than
		// the stored time.
		if (data != null && data.size() > 0) {
			buildQuarterFinals(data);	
			buildFinalsTable(data);
			makeRequest(true);
		} else if (NetworkUtils.isConnected(getActivity()))
			makeRequest(false);
		else
			showInfoDialog(R.string.no_internet_connection);
	}

	/**
	 * The tables keep their last results because nothing here clears them.
	 */
	@Override
	public void onLoaderReset(Loader<List<GameResult>> loader) {
		// Do nothing
	}
}
