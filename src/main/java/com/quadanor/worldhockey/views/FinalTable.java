/*
 * Shows one match result as a small table. It inflates the final_table layout into itself, keeps
 * the six text views found there and fills them from a GameResult. Each constructor stores the
 * context and calls init, so setGameResult relies on init having found every one of those ids.
 * Each team's flag is looked up by resource name from its country code and placed left of the
 * country name.
 */
package com.quadanor.worldhockey.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TableLayout;
import android.widget.TextView;

import com.quadanor.worldhockey.R;
import com.quadanor.worldhockey.entities.GameResult;

public class FinalTable extends TableLayout {
    /**
     * Kept after construction for the inflater service and for the package name used in flag
     * lookups.
     */
    private Context mContext;
    private TextView mGroupOneName;
    private TextView mCountryOne;
    private TextView mGroupTwoName;
    private TextView mCountryTwo;
    private TextView mGoalsOne;
    private TextView mGoalsTwo;

    public FinalTable(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public FinalTable(Context context,
                      AttributeSet attrs) {
        super(context,
                attrs);
        this.mContext = context;
        init();
    }

    private void init() {
        LayoutInflater factory = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated rows directly to this TableLayout.
        factory.inflate(R.layout.final_table,
                this);
        this.mGroupOneName = (TextView) this.findViewById(R.id.txt_group_one);
        this.mGroupTwoName = (TextView) this.findViewById(R.id.txt_group_two);
        this.mCountryOne = (TextView) this.findViewById(R.id.txt_country_one);
        this.mCountryTwo = (TextView) this.findViewById(R.id.txt_country_two);
        this.mGoalsOne = (TextView) this.findViewById(R.id.txt_score_one);
        this.mGoalsTwo = (TextView) this.findViewById(R.id.txt_score_two);
    }

    public void setGameResult(GameResult gameResult) {
        mGroupOneName.setText(gameResult.groupNameOne);
        mGroupTwoName.setText(gameResult.groupNameTwo);
        mCountryOne.setText(gameResult.countryOneName);
        mCountryTwo.setText(gameResult.countryTwoName);
        mGoalsOne.setText(gameResult.goalsOne);
        mGoalsTwo.setText(gameResult.goalsTwo);
        // The name is flag_small_ plus the country code, so code se gives flag_small_se.
        // getIdentifier returns 0 when no such drawable exists. Passing 0 on leaves the left
        // drawable empty, so an unknown code shows no flag.
        int flagResIdOne = getResources().getIdentifier("flag_small_" + gameResult.countryCodeOne,
                "drawable",
                mContext.getPackageName());
        mCountryOne.setCompoundDrawablesWithIntrinsicBounds(flagResIdOne,
                0,
                0,
                0);
        int flagResIdTwo = getResources().getIdentifier("flag_small_" + gameResult.countryCodeTwo,
                "drawable",
                mContext.getPackageName());
        mCountryTwo.setCompoundDrawablesWithIntrinsicBounds(flagResIdTwo,
                0,
                0,
                0);
    }
}
