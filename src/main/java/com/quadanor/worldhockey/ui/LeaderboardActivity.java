/*
 * Hosts LeaderboardFragment and drives Google Play Games sign-in through a GameHelper, which gets
 * the activity's start, stop and result callbacks. When sign-in succeeds, the current player's
 * all-time public score is loaded first, then the top 25 scores, and both go to the fragment. A
 * failed sign-in or a sign-out shows the fragment's sign-in button. A preference flag records
 * whether the user is logged in; when it is false the helper does not connect on start.
 */
package com.quadanor.worldhockey.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.Window;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.example.games.basegameutils.GameHelper;
import com.quadanor.worldhockey.R;
import com.quadanor.worldhockey.WorldHockeyApplication;
import com.quadanor.worldhockey.WorldHockeyApplication.TrackerName;
import com.quadanor.worldhockey.utils.PreferencesUtils;

public class LeaderboardActivity extends ActionBarActivity implements GameHelper.GameHelperListener,
		LeaderboardFragment.Listener {
	/**
	 * Assigned in onCreate before mHelper.setup, so the sign-in callbacks below can reach the
	 * fragment.
	 */
	private LeaderboardFragment mFragment;

	protected GameHelper mHelper;
	/**
	 * Passed to enableDebugLog only when getGameHelper first creates the helper.
	 */
	protected boolean mDebugLog = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_singlepane_empty);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		if (savedInstanceState == null) {
			mFragment = new LeaderboardFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.root_container, mFragment).commit();
		} else {
			mFragment = (LeaderboardFragment) getSupportFragmentManager().findFragmentById(R.id.root_container);
		}

		if (mHelper == null) {
			// Called for its side effect of creating mHelper.
			getGameHelper();
		}

		mHelper.setup(this);

		if (!PreferencesUtils.isUserLoggedInGooglePlus(this)) {
			// When the user is not logged in, sign-in waits for the button instead of starting
			// with the activity.
			mHelper.setConnectOnStart(false);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mHelper.onStart(this);
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		mHelper.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		FlurryAgent.onEndSession(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The helper also needs the results of the activities it starts during sign-in.
		mHelper.onActivityResult(requestCode, resultCode, data);
	}

	protected GoogleApiClient getApiClient() {
		return mHelper.getApiClient();
	}

	/**
	 * Creates the helper lazily with the games client, so every caller shares one instance.
	 */
	public GameHelper getGameHelper() {
		if (mHelper == null) {
			mHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
			mHelper.enableDebugLog(mDebugLog);
		}
		return mHelper;
	}

	protected void beginUserInitiatedSignIn() {
		mHelper.beginUserInitiatedSignIn();
	}

	protected void signOut() {
		mHelper.signOut();
	}

	@Override
	public void setTitle(CharSequence title) {
		// The argument is ignored; the title is always the score string.
		super.setTitle(getString(R.string.score));
	}

	@Override
	public void onSignInFailed() {
		mFragment.setShowSignInButton(true);
	}

	@Override
	public void onSignInSucceeded() {
		PreferencesUtils.setUserLoggedInGooglePlus(this, true);
		Games.Leaderboards.loadCurrentPlayerLeaderboardScore(getApiClient(), getString(R.string.leaderboard_id),
				LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC).setResultCallback(
				new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
					@Override
					public void onResult(
							final Leaderboards.LoadPlayerScoreResult scoreResult) {
						// getScore() is null when the player has no score on this leaderboard;
						// then the fragment gets no current score.
						if (scoreResult.getScore() != null) {
							mFragment.setCurrentPlayerScore(scoreResult.getScore());
						}

						// Top scores are loaded only inside the player-score callback, so the
						// fragment receives them after the player's score; 25 is the number of
						// entries requested.
						Games.Leaderboards.loadTopScores(getApiClient(), getString(R.string.leaderboard_id),
								LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 25)
								.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
									@Override
									public void onResult(final Leaderboards.LoadScoresResult leaderboardMetadataLoadScoresResult) {
										mFragment.updateUI(leaderboardMetadataLoadScoresResult);
										mFragment.setShowSignInButton(false);
									}
								});
					}
				});
	}

	@Override
	public void onSignInButtonClicked() {
		Tracker tracker = ((WorldHockeyApplication) getApplication()).getTracker(TrackerName.APP_TRACKER);
		tracker.send(new HitBuilders.EventBuilder().setCategory("Leaderboard").setAction("Login Click")
				.setLabel("log in").setValue(0).build());

		beginUserInitiatedSignIn();
	}

	@Override
	public void onSignOutButtonClicked() {
		Tracker tracker = ((WorldHockeyApplication) getApplication()).getTracker(TrackerName.APP_TRACKER);
		tracker.send(new HitBuilders.EventBuilder().setCategory("Leaderboard").setAction("Logout Click")
				.setLabel("log out").setValue(0).build());

		// The flag is cleared before signing out, so the next onCreate turns off connect-on-start.
		PreferencesUtils.setUserLoggedInGooglePlus(this, false);
		signOut();
		mFragment.setShowSignInButton(true);
	}
}
