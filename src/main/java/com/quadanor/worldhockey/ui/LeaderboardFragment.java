/*
 * Shows the leaderboard for LeaderboardActivity. Signed out, only the sign-in button shows; signed
 * in, the sign-out button, the player's own rank and score and the list of top scores show. The
 * activity may set the state before the view exists, so it is kept and applied once the view is
 * created. Button taps go to the activity through Listener. A tooltip shows on the first open.
 */
package com.quadanor.worldhockey.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.quadanor.worldhockey.R;
import com.quadanor.worldhockey.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardFragment extends WorldHockeyBaseFragment {

    /**
     * The host activity must implement this: onAttach casts the context to it, and a host that
     * doesn't fails there with a ClassCastException.
     */
    public interface Listener {
        void onSignInButtonClicked();

        void onSignOutButtonClicked();
    }

    private Listener mListener;
    private ScoreAdapter mAdapter;
    /**
     * Starts true, so only the sign-in button shows until the activity reports a signed-in state.
     */
    private boolean mShowSignInButton = true;
    /**
     * Null until the activity supplies the player's score; while null, the player score line stays
     * hidden.
     */
    private LeaderboardScore mPlayerScore;
    /**
     * Final and shared with the adapter, which reads this same list: updateUI refills it in place
     * rather than replacing it, so the adapter always sees the current scores.
     */
    private final List<LeaderboardScore> mScores = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cast on attach, so a host without the interface fails at once rather than on a button
        // tap.
        mListener = (Listener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leaderboard, container, false);
        // The adapter wraps mScores itself, so scores loaded before the view existed show as soon
        // as the list gets its adapter.
        mAdapter = new ScoreAdapter(getActivity(), mScores);
        ((ListView) view.findViewById(R.id.scores)).setAdapter(mAdapter);
        view.findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSignInButtonClicked();
            }
        });
        view.findViewById(R.id.sign_out_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSignOutButtonClicked();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies state set before the view existed, such as a sign-in that finished while the
        // fragment was still being created.
        updateViews(view);
        // The flag is stored right away, so the tooltip shows on the first open only.
        if (PreferencesUtils.isLeaderboardFirstLaunch(getActivity())) {
            showInfoDialog(R.string.tooltip_leaderboard);
            PreferencesUtils.setLeaderboardFirstLaunch(getActivity());
        }
    }

    public void setShowSignInButton(boolean show) {
        mShowSignInButton = show;
        // getView is null before onCreateView and after the view is destroyed; updateViews then
        // returns, and onViewCreated applies the kept value later.
        updateViews(getView());
    }

    public void setCurrentPlayerScore(LeaderboardScore score) {
        mPlayerScore = score;
        // Passing null hides the player score line again.
        updateViews(getView());
    }

    public void updateUI(Leaderboards.LoadScoresResult result) {
        LeaderboardScoreBuffer buffer = result.getScores();
        // Cleared first, so a new result replaces the old scores rather than adding to them; with
        // no view yet only the list changes, and the adapter shows it once made.
        mScores.clear();
        for (int i = 0; i < buffer.getCount(); i++) {
            mScores.add(buffer.get(i));
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies the kept state to the view; does nothing while there is no view yet. The player's
     * score shows only once it is known.
     */
    private void updateViews(View view) {
        if (view == null) {
            return;
        }
        // The sign-out button, the score list and the player's score share one visibility, the
        // opposite of the sign-in button's: with mShowSignInButton true, all three are GONE.
        int signedIn = mShowSignInButton ? View.GONE : View.VISIBLE;
        view.findViewById(R.id.sign_in_button).setVisibility(mShowSignInButton ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.sign_out_button).setVisibility(signedIn);
        view.findViewById(R.id.scores).setVisibility(signedIn);
        TextView tvPlayerScore = (TextView) view.findViewById(R.id.player_score);
        // Shown only when signed in and a score is known; signed in with no score yet keeps it
        // GONE.
        tvPlayerScore.setVisibility(mPlayerScore != null ? signedIn : View.GONE);
        if (mPlayerScore != null) {
            // For a display score of 120 and a rank of 3, the text ends in ": 120 (#3)".
            tvPlayerScore.setText(getString(R.string.your_score) + ": " + mPlayerScore.getDisplayScore()
                    + " (#" + mPlayerScore.getDisplayRank() + ")");
        }
    }

    /**
     * One row per score: rank, player name and score.
     */
    private class ScoreAdapter extends ArrayAdapter<LeaderboardScore> {
        private LayoutInflater mInflater;

        public ScoreAdapter(Context context, List<LeaderboardScore> scores) {
            // Resource 0 is passed because getView inflates item_score itself and never uses the
            // default layout.
            super(context, 0, scores);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder viewHolder;
            // Rows are recycled: a new row is inflated once and its three text views are kept in a
            // ViewHolder tag, so reused rows skip the findViewById lookups.
            if (v == null) {
                v = mInflater.inflate(R.layout.item_score, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tvRank = (TextView) v.findViewById(R.id.rank);
                viewHolder.tvPlayerName = (TextView) v.findViewById(R.id.player_name);
                viewHolder.tvScore = (TextView) v.findViewById(R.id.score);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }
            // Items come from mScores, so refilling it and calling notifyDataSetChanged updates
            // the rows.
            LeaderboardScore score = getItem(position);
            viewHolder.tvRank.setText(score.getDisplayRank());
            viewHolder.tvPlayerName.setText(score.getScoreHolderDisplayName());
            viewHolder.tvScore.setText(score.getDisplayScore());
            return v;
        }

        class ViewHolder {
            TextView tvRank;
            TextView tvPlayerName;
            TextView tvScore;
        }
    }
}
