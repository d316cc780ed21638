/*
 * Colours spanned text with a fixed RGB and an adjustable alpha. The alpha is read each time the
 * paint is updated, so a caller can fade text by setting the alpha and redrawing.
 */
package com.quadanor.worldhockey.views;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

/**
 * A ForegroundColorSpan whose colour's alpha can be set, from 0 (clear) to 1 (opaque).
 */
public class AlphaForegroundColorSpan extends ForegroundColorSpan {

    private float mAlpha = 1;

    public AlphaForegroundColorSpan(int color) {
        super(color);
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    @Override
    public int getForegroundColor() {
        int color = super.getForegroundColor();
        // The colour's own alpha is replaced, not scaled: 0.5 gives (int) 127.5 = 127, with red,
        // green and blue unchanged.
        return Color.argb((int) (mAlpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // Goes through getForegroundColor so that the current alpha applies to the paint.
        textPaint.setColor(getForegroundColor());
    }
}
