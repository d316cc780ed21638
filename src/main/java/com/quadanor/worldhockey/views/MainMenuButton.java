/*
 * Turns one puck image into a four-way menu. A touch on the puck is mapped to a menu item by
 * reading the pixel color at the same coordinates from a second, color-coded region image. On
 * finger down the matched item is stored in menuItem and shown on the puck through its image
 * level. On finger up the stored item goes to the listener and is reset to NONE, while a cancelled
 * gesture only resets it.
 */
package com.quadanor.worldhockey.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quadanor.worldhockey.R;

public class MainMenuButton extends FrameLayout implements View.OnTouchListener {

    /**
     * The puck image is drawn at the level of the current item, so these numbers select its look,
     * and NONE at 0 is the idle state.
     */
    enum MenuItem {
        NONE(0),
        PLAY_GAME(1),
        SCORE(2),
        GUIDE(3),
        STATISTICS(4);
        private int level = 0;

        MenuItem(int itemLevel) {
            this.level = itemLevel;
        }

        int getLevel() {
            return level;
        }
    }

    private MenuItem menuItem = MenuItem.NONE;
    private OnChooseMenuListener menuListener;

    public MainMenuButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MainMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainMenuButton(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.main_menu_button, this);
        ImageView iv = (ImageView) findViewById(R.id.img_puck);
        iv.setOnTouchListener(this);
    }

    /**
     * Where the magic takes place. OnTouchListener for the puck. This method receives touch events
     * from the puck ImageView and determines where to send the user. If the user has lifted their
     * finger, take them on to the proper location, otherwise update the image.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean eventHandled = false; // keep track of if we handled the event
        int action = event.getAction();
        // These coordinates are relative to the touched puck view but are used to sample the
        // region image, so both images must share size and position for the mapping to hold.
        int evX = (int) event.getX();
        int evY = (int) event.getY();
        ImageView iv = (ImageView) findViewById(R.id.img_puck);
        if (iv == null) {
            return eventHandled;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN: // state while user's finger is still down.
                // With tolerance 25, each RGB channel may differ by at most 25, so a pixel of
                // (240, 10, 20) is close to red (255, 0, 0) and selects GUIDE. If no color
                // matches, menuItem keeps its value, which is NONE after any finished or cancelled
                // gesture.
                int touchColor = getHotspotColor(evX, evY);
                int tolerance = 25;
                if (closeMatch(Color.RED, touchColor, tolerance)) {
                    menuItem = MenuItem.GUIDE;
                } else if (closeMatch(Color.BLUE, touchColor, tolerance)) {
                    menuItem = MenuItem.SCORE;
                } else if (closeMatch(Color.GREEN, touchColor, tolerance)) {
                    menuItem = MenuItem.STATISTICS;
                } else if (closeMatch(Color.YELLOW, touchColor, tolerance)) {
                    menuItem = MenuItem.PLAY_GAME;
                }
                eventHandled = true;
                break;

            case MotionEvent.ACTION_UP: // finger lifted

                // Fires for the item chosen at ACTION_DOWN, and moving the finger in between does
                // not change that choice.
                selectMenuItem(menuItem);

                menuItem = MenuItem.NONE;

                eventHandled = true;
                break;

            case MotionEvent.ACTION_CANCEL: // gesture taken away: nothing is opened
                menuItem = MenuItem.NONE;
                eventHandled = true;
                break;
        }
        // Runs for every action, including moves that skip the switch and return false, so the
        // puck image tracks the current item.
        iv.setImageLevel(menuItem.getLevel());

        return eventHandled;
    }

    /**
     * Check region maps to see what color is at this point.
     */
    public int getHotspotColor(int x, int y) {
        // Builds a bitmap from the region image's drawing cache on each call. getPixel throws
        // IllegalArgumentException if x or y lie outside it.
        ImageView img = (ImageView) findViewById(R.id.img_regions);
        img.setDrawingCacheEnabled(true);
        Bitmap hotspots = Bitmap.createBitmap(img.getDrawingCache());
        img.setDrawingCacheEnabled(false);
        return hotspots.getPixel(x, y);
    }

    /**
     * See how close it was to our touch.
     */
    public boolean closeMatch(int color1, int color2, int tolerance) {
        // Alpha is ignored, and all three color channels must fall within the tolerance for a
        // match.
        return Math.abs(Color.red(color1) - Color.red(color2)) <= tolerance
                && Math.abs(Color.green(color1) - Color.green(color2)) <= tolerance
                && Math.abs(Color.blue(color1) - Color.blue(color2)) <= tolerance;
    }

    public void setMenuListener(OnChooseMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * Does nothing when no listener is set or for NONE, which no case handles.
     */
    private void selectMenuItem(MenuItem menuItem) {
        if (menuListener != null) {
            switch (menuItem) {
                case PLAY_GAME:
                    menuListener.onPlayGameClick();
                    break;
                case SCORE:
                    menuListener.onScoreClick();
                    break;
                case GUIDE:
                    menuListener.onGuideClick();
                    break;
                case STATISTICS:
                    menuListener.onStatisticsClick();
                    break;
            }
        }
    }

    public interface OnChooseMenuListener {

        public void onPlayGameClick();

        public void onScoreClick();

        public void onGuideClick();

        public void onStatisticsClick();
    }
}
