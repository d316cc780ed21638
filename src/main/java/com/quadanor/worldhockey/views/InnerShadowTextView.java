/*
 * Draws its text through an emboss mask filter so the glyphs look embossed. All three constructors
 * run init, so the effect is present however the view is created.
 */
package com.quadanor.worldhockey.views;

import android.content.Context;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.util.AttributeSet;
import android.widget.TextView;

public class InnerShadowTextView extends TextView {

    public InnerShadowTextView(Context context) {
        super(context);
        init();
    }

    public InnerShadowTextView(Context context,
                               AttributeSet attrs) {
        super(context,
                attrs);
        init();
    }

    public InnerShadowTextView(Context context,
                               AttributeSet attrs,
                               int defStyle) {
        super(context,
                attrs,
                defStyle);
        init();
    }

    private void init() {
        // The light direction is x 0, y -3, z 0.5, and since negative y points up on screen, the
        // light falls from above.
        float[] direction = new float[]{0, -3, 0.5f};
        MaskFilter filter = new EmbossMaskFilter(direction,
                0.8f,   // ambient light
                15,    // specular
                1);  // blur radius
        getPaint().setMaskFilter(filter);

    }
}
