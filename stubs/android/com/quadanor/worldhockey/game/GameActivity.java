/*
 * Stand-in for the game, which a game engine builds into this package and which is not part of
 * these sources: it shows the game's name and icon and says so.
 */
package com.quadanor.worldhockey.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.app_icon, 0, 0);
        view.setText(getString(R.string.app_name)
                + "\n\nThe game is built by its game engine and is not part of these sources.");
        setContentView(view);
    }
}
