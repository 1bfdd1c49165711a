/*
 * Draws a normal progress bar and then paints its text over it, centred, with a paint of its own.
 * setText and setTextColor invalidate the view so the next draw shows the change, and setBarColor
 * tints the progress drawable.
 */
package app.spectrum.com;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal canister level bar that writes a text (the colourant code) over itself, used from
 * the fill screens' layouts.
 */
public class TextProgressBarNew extends ProgressBar {
    private String text = "";
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextProgressBarNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.BLACK);
        // 14 times scaledDensity turns 14sp into pixels, for example 28 px at a scaled density of
        // 2.
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public synchronized void setText(String text) {
        // Null becomes an empty string so that onDraw can still measure and draw it.
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setBarColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The bar is drawn first so that the text lands on top of it.
        super.onDraw(canvas);
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        // x centres the text's width; the baseline at (height + text height) / 2 centres its box
        // vertically, e.g. a 40 px bar with 10 px text gives a baseline of 25.
        canvas.drawText(text, (getWidth() - bounds.width()) / 2f, (getHeight() + bounds.height()) / 2f, textPaint);
    }
}
