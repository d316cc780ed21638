/*
 * Shows standings for two groups as tables built in code from a list of GroupMember rows that a
 * loader delivers, plus a fixed legend table that pairs column headers with their descriptions.
 * When the loader returns rows, both tables are rebuilt and a silent request checks the server for
 * newer data. When it returns nothing, a visible request is made if the device is online. Each
 * request sends the last update time stored in preferences, and every successful response stores
 * the current epoch seconds. A non-empty response body is handed to GroupSaveService.
 */
package com.quadanor.worldhockey.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.quadanor.worldhockey.Constants;
import com.quadanor.worldhockey.R;
import com.quadanor.worldhockey.WorldHockeyApplication;
import com.quadanor.worldhockey.WorldHockeyApplication.TrackerName;
import com.quadanor.worldhockey.entities.GroupMember;
import com.quadanor.worldhockey.loaders.GroupMembersLoader;
import com.quadanor.worldhockey.services.GroupSaveService;
import com.quadanor.worldhockey.utils.LogUtils;
import com.quadanor.worldhockey.utils.NetworkUtils;
import com.quadanor.worldhockey.utils.PreferencesUtils;
import com.quadanor.worldhockey.utils.UTF8StringRequest;
import com.quadanor.worldhockey.views.InnerShadowTextView;

import java.util.Arrays;
import java.util.List;

public class GroupFragment extends WorldHockeyBaseFragment implements LoaderManager.LoaderCallbacks<List<GroupMember>> {
	private static final String TAG = LogUtils.makeLogTag(GroupFragment.class);

	/**
	 * Containers for the two standings tables. All their children are removed and rebuilt each
	 * time the loader delivers a non-empty list.
	 */
	private ViewGroup mGroupOne;
	private ViewGroup mGroupTwo;
	private ViewGroup mDescriptionTable;
	/**
	 * Pixel size read in onCreateView and used by buildCountryCell as both the flag's drawable
	 * padding and the cell's left margin, so it must be set before any standings row is built.
	 */
	private int mFlagPadding;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this the fragment gets no onOptionsItemSelected calls for the home and update
		// items.
		setHasOptionsMenu(true);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_group, null, false);

		mGroupOne = (ViewGroup) view.findViewById(R.id.group_one);
		mGroupTwo = (ViewGroup) view.findViewById(R.id.group_two);
		mDescriptionTable = (ViewGroup) view.findViewById(R.id.table_description);
		// Runs only after mDescriptionTable is assigned, because it adds its rows to that view; it
		// does not use mFlagPadding, so the order relative to the next line does not matter.
		buildDescriptionTable();
		mFlagPadding = getResources().getDimensionPixelOffset(R.dimen.table_flag_padding);

		// Loader id 0 with no arguments; the results arrive in onLoadFinished, which needs the
		// group containers and mFlagPadding that are set above.
		getLoaderManager().initLoader(0, null, this);

		view.findViewById(R.id.btn_playoff).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), PlayOffActivity.class));
			}
		});

		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled;
		
		switch (item.getItemId()) {
			case android.R.id.home:
				getActivity().finish();
				isHandled = true;
				break;
			case R.id.menu_update:
				Tracker tracker = ((WorldHockeyApplication)getActivity().getApplication()).getTracker(TrackerName.APP_TRACKER);
				tracker.send(new HitBuilders.EventBuilder().setCategory("Group Fragment").setAction("Update Click").setLabel("Force Update").setValue(0).build());
				if(NetworkUtils.isConnected(getActivity())) {
					// Zeroing the stored time makes the next request URL end in "?v=0" instead of
					// the seconds of the last successful update.
					PreferencesUtils.setGroupLastUpdateTime(getActivity(), 0);
					makeRequest(false);
				} else {
					showInfoDialog(R.string.no_internet_connection);
				}
				isHandled = true;
				break;
			default:
				// Returning false lets other handlers process menu items this fragment does not
				// own.
				isHandled = false;
		}
		
		return isHandled;
	}
	
	/**
	 * One bold header cell per table_header entry; the entry whose first index equals the last
	 * position gets no separator background, closing the row on the right.
	 */
	private View buildTableHeader() {
		List<String> headers = Arrays.asList(getResources().getStringArray(R.array.table_header));
		TableRow headerRow = new TableRow(getActivity());
		headerRow.setBackgroundResource(R.drawable.table_horizontal_separator_bg);
		
		int headersCount = headers.size();
		for (String name : headers) {
			headerRow.addView(buildHeaderCell(name, (headers.indexOf(name) == headersCount - 1)));
		}
		
		return headerRow;
	}

	/**
	 * Same cells as a body row, but with the rounded bottom background so it closes the table
	 * visually.
	 */
	private View buildTableFooter(String countryName, String countryId, GroupMember infoLine) {
		TableRow footerRow = new TableRow(getActivity());
		footerRow.setBackgroundResource(R.drawable.rounded_table_bottom_bg);
		
		footerRow.addView(buildCountryCell(countryName, countryId));
		buildTableInfoLine(footerRow, infoLine);
		
		return footerRow;
	}

	private View buildHeaderCell(String headerName, boolean isLast) {
		TextView cell = getAppropriateTextView();

		cell.setTypeface(null, Typeface.BOLD);
		cell.setText(headerName);
		cell.setTextColor(getResources().getColor(R.color.table_header_text_color));
		// Background resource 0 clears the background, so the last column has no separator.
		cell.setBackgroundResource(isLast ? 0 : R.drawable.table_textview_bg);
		cell.setGravity(Gravity.CENTER);
		
		return cell;
	}

    private View buildCountryCell(String countryName, String countryId) {
		TextView cell = getAppropriateTextView();

		cell.setTypeface(null, Typeface.BOLD);
		cell.setText(countryName);
		cell.setTextColor(getResources().getColor(R.color.table_header_text_color));
		// getIdentifier returns 0 when no drawable named "flag_small_" plus the code exists, and 0
		// as the left drawable means no icon, so an unknown code shows the name alone.
		int iconResId = getResources().getIdentifier("flag_small_" + countryId, "drawable", getActivity().getPackageName());
		cell.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
		cell.setCompoundDrawablePadding(mFlagPadding);
		cell.setEllipsize(TruncateAt.END);
		cell.setMinLines(1);
		cell.setSingleLine(true);
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(mFlagPadding, 0, 0, 0);
		cell.setBackgroundResource(R.drawable.table_textview_bg);
		cell.setLayoutParams(layoutParams);
		
		return cell;
	}
    
    private View buildCell(String content, boolean isLast) {
    	return buildCell(content, isLast, Gravity.CENTER);
    }
    
	/**
	 * Uses a plain TextView rather than getAppropriateTextView, so data cells never get the
	 * inner-shadow view.
	 */
	private View buildCell(String content, boolean isLast, int gravity) {
		TextView cell = new TextView(getActivity());
		
		cell.setText(content);
		cell.setGravity(gravity);
		cell.setBackgroundResource(isLast ? 0 : R.drawable.table_textview_bg);
		
		return cell;
	}
	
	/**
	 * Adds at most seven rows: indices 0 to 3 get the green separator and 4 to 6 the yellow one.
	 * With a 16-member list, group one gets indices 0 to 6 here, and group two is given subList(8,
	 * 15), which holds indices 8 to 14.
	 */
	private void buildTableBody(List<GroupMember> infoLines, ViewGroup tableParent) {
		int linesCount = (infoLines.size() < 7) ? infoLines.size() : 7;
		
		for (int i = 0; i < linesCount; i++) {
			if (i < 4) {
				TableRow row = new TableRow(getActivity());
				row.setBackgroundResource(R.drawable.table_horizontal_separator_green_bg);
				row.addView(buildCountryCell(infoLines.get(i).countryName, infoLines.get(i).countryCode));
				buildTableInfoLine(row, infoLines.get(i));
				tableParent.addView(row);
			} else {
				TableRow row = new TableRow(getActivity());
				row.setBackgroundResource(R.drawable.table_horizontal_separator_yellow_bg);
				row.addView(buildCountryCell(infoLines.get(i).countryName, infoLines.get(i).countryCode));
				buildTableInfoLine(row, infoLines.get(i));
				tableParent.addView(row);
			}
		}
	}
	
	/**
	 * Nine data cells follow the country cell in a fixed order that has to match the columns of
	 * table_header; only teamScore, the last, drops the separator.
	 */
	private void buildTableInfoLine(TableRow row, GroupMember infoLine) {
		row.addView(buildCell(infoLine.goals, false));
		row.addView(buildCell(infoLine.wins, false));
		row.addView(buildCell(infoLine.winsInExtraTime, false));
		row.addView(buildCell(infoLine.lose, false));
		row.addView(buildCell(infoLine.loseInExtraTime, false));
		row.addView(buildCell(infoLine.goalsScore, false));
		row.addView(buildCell(infoLine.goalsMissed, false));
		row.addView(buildCell(infoLine.goalDifference, false));
		row.addView(buildCell(infoLine.teamScore, true));
	}
	
	/**
	 * One row per table_description entry, labelled with table_header at i + 1, so the first
	 * header entry is skipped and table_header needs at least one more entry than
	 * table_description, or get throws IndexOutOfBoundsException.
	 */
	private void buildDescriptionTable() {
		List<String> headers = Arrays.asList(getResources().getStringArray(R.array.table_header));
		List<String> description = Arrays.asList(getResources().getStringArray(R.array.table_description));

        for (int i = 0; i < description.size(); i++) {
            TableRow row = new TableRow(getActivity());

            // The last legend row gets no bottom separator.
            if (i != description.size() - 1) {
                row.setBackgroundResource(R.drawable.table_horizontal_separator_bg);
            }

            TextView header = getAppropriateTextView();

            header.setTypeface(null, Typeface.BOLD);
            header.setTextColor(getResources().getColor(R.color.table_header_text_color));
            header.setText(headers.get(i + 1));
            header.setGravity(Gravity.CENTER);
            header.setBackgroundResource(R.drawable.table_textview_bg);

            row.addView(header);

            TextView descriptionLine = getAppropriateTextView();

            descriptionLine.setText("   " + description.get(i));

            row.addView(descriptionLine);

            mDescriptionTable.addView(row);
        }
	}
	
	// LoaderCallbacks

	@Override
	public Loader<List<GroupMember>> onCreateLoader(int id, Bundle args) {
		// The loader id and args are ignored; there is only one loader.
		return new GroupMembersLoader(getActivity());
	}

	/**
	 * The progress spinner is hidden first, whatever the result.
	 */
	@Override
	public void onLoadFinished(Loader<List<GroupMember>> loader,
							   List<GroupMember> countriesList) {
		((ActionBarActivity)getActivity()).setSupportProgressBarIndeterminateVisibility(false);

		if (countriesList != null && countriesList.size() > 0) {
			mGroupOne.removeAllViews();
			mGroupTwo.removeAllViews();

			mGroupOne.addView(buildTableHeader());
			mGroupTwo.addView(buildTableHeader());

			buildTableBody(countriesList, mGroupOne);
			// Indices 7 and 15 are read directly as footers, so the list needs at least 16
			// entries; with fewer, get throws IndexOutOfBoundsException. For 16 entries, index 7
			// closes group one and index 15 closes group two.
			buildTableBody(countriesList.subList(8, countriesList.size() - 1), mGroupTwo);

			mGroupOne.addView(buildTableFooter(countriesList.get(7).countryName, countriesList.get(7).countryCode, countriesList.get(7)));
			mGroupTwo.addView(buildTableFooter(countriesList.get(15).countryName, countriesList.get(15).countryCode, countriesList.get(15)));

			// Data is already on screen, so the refresh runs silently, with no spinner and no
			// error dialog.
			makeRequest(true);
		} else {
			if(NetworkUtils.isConnected(getActivity())) {
				makeRequest(false);
			} else {
				showInfoDialog(R.string.no_internet_connection);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<List<GroupMember>> loader) {
		// Nothing to do here.
	}

	/**
	 * Builds server_uri + GROUP_URL + "?v=" + stored seconds; for example, a stored 0 gives
	 * "...?v=0". The request goes onto the application's shared Volley queue, and both listeners
	 * carry isSilentRequest.
	 */
	private void makeRequest(boolean isSilentRequest) {
		if (!isSilentRequest) {
			((ActionBarActivity)getActivity()).setSupportProgressBarIndeterminateVisibility(true);
		}
		
		int v = PreferencesUtils.getGroupLastUpdateTime(getActivity());
        StringBuilder url = new StringBuilder();

        url.append(getString(R.string.server_uri));
        url.append(Constants.GROUP_URL).append(String.format("?v=%d", v));

		StringRequest req =
				new UTF8StringRequest(url.toString(),
						getSuccessfulResponseListener(isSilentRequest),
						getErrorResponseListener(isSilentRequest));

		WorldHockeyApplication.getInstance().addToRequestQueue(req);
	}

	private Response.Listener<String> getSuccessfulResponseListener(final boolean isSilentRequest) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The response can arrive after the fragment is detached; then getActivity() is
				// null and nothing is done.
				if (getActivity() != null) {
					// Stored on every success, even an empty response, so the next request asks
					// only for changes after this moment.
					PreferencesUtils.setGroupLastUpdateTime(getActivity(), (int) (System.currentTimeMillis() / 1000));
					// A non-empty body is passed as a raw string to GroupSaveService. In that
					// branch the spinner is not hidden here; it is hidden only when the body
					// equals EMPTY_RESPONSE and the request was visible.
					if (!response.equals(Constants.EMPTY_RESPONSE)) {
						Intent intent = new Intent(getActivity(), GroupSaveService.class);
						intent.setAction(Constants.Action.ACTION_UPDATE_GROUP);
						intent.putExtra(Constants.Extra.GROUP_RAW_STRING, response);
						getActivity().startService(intent);
					} else if (!isSilentRequest) {
						((ActionBarActivity)getActivity()).setSupportProgressBarIndeterminateVisibility(false);
					}
				}
			}
		};
	}

	private Response.ErrorListener getErrorResponseListener(final boolean isSilentRequest) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// getMessage() can be null, so a fixed text is logged instead.
				LogUtils.LOGE(TAG, volleyError.getMessage() != null ? volleyError.getMessage() : "VolleyError.getMessage() is null");

				// Silent failures are only logged; a visible failure hides the spinner and shows a
				// dialog chosen by whether the server answers.
				if (getActivity() != null && !isSilentRequest) {
					((ActionBarActivity)getActivity()).setSupportProgressBarIndeterminateVisibility(false);

					if(!NetworkUtils.isServerAvailable(getActivity())) {
						showInfoDialog(R.string.server_unavailable);
					} else {
						showInfoDialog(R.string.connection_problems);
					}
				}
			}
		};
	}

	private TextView getAppropriateTextView() {
		TextView tv;

		// setLayerType exists only from API 11, which is why it sits inside this version check; on
		// API 10 and below a plain TextView is used.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			tv = new InnerShadowTextView(getActivity());
			tv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} else {
			tv = new TextView(getActivity());
		}

		return tv;
	}
}
