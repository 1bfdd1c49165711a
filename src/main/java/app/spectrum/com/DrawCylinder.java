/*
 * Custom view that draws a vertical cylinder partly filled with a colour, with a label drawn over
 * it. onMeasure stores the usable width and height and a rim depth (arcTolerance) that onDraw
 * reads, so a measure pass must run before any drawing. The fill level (fillPercent), the fill
 * colour (red, green, blue) and colorantName are package-visible fields set from outside. onDraw
 * paints the fill, then the liquid surface, then the outer wall and top rim, and last the rotated
 * name.
 */
package app.spectrum.com;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class DrawCylinder extends View {
    private int mWidth;
    private int mHeight;
    String colorantName = "";
    String colorCode = "#FFFFFF";
    int arcTolerance;
    int fillPercent;
    int x = 5;
    int y = 5;
    int red = 0;
    int green = 0;
    int blue = 0;



    public DrawCylinder(final Context context) {
        super(context);
    }

    public DrawCylinder(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        RectF rectF;
        int width = mWidth;
        int height = mHeight;
        Rect rect;
        super.onDraw(canvas);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.save();

        // With no fill, the liquid shape is only outlined, and it spans from y + height down by
        // two rim depths.
        if (fillPercent > 0) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);

        } else {
            paint.setStyle(Paint.Style.STROKE);
        }


        paint.setColor(Color.rgb(red, green, blue));
        // The top of the fill rises with fillPercent; e.g. height 390 and fillPercent 40 give a
        // top of 5 + 390 - 156 = 239. The bottom extends by two rim depths so the rounded base
        // lines up with the wall drawn below.
        rectF = new RectF(x, y + height - ((fillPercent * height) / 100), x + width, y + height + (arcTolerance * 2));
        canvas.drawRoundRect(rectF, width/2, width/6, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.BLACK);
        // The surface band starts at the same fill top and is two rim depths tall, outlined in
        // black.
        rectF = new RectF(x, y + height - ((fillPercent * height) / 100), x + width, y + height - ((fillPercent * height) / 100) + (arcTolerance * 2));
        canvas.drawRoundRect(rectF, width/2, width/6, paint);



        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.GRAY);
        rectF = new RectF(x, y, x + width, y + height + (arcTolerance * 2));
        canvas.drawRoundRect(rectF, width/2, width/6, paint);


        // The top rim uses equal corner radii of half the width, so it reads as an ellipse over
        // the wall.
        rectF = new RectF(x, y, x + width, y + (arcTolerance * 2));
        canvas.drawRoundRect(rectF, width/2, width/2, paint);


        paint.setAntiAlias(true);
        // The label colour is the fill colour inverted per channel; e.g. rgb(200, 50, 0) gives
        // rgb(55, 205, 255).
        paint.setColor(Color.rgb(255-red, 255-green, 255-blue));
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, getResources().getDisplayMetrics()));

        // Turn the canvas so the colorant name is written vertically
        rect = new Rect();
        // rect is empty, so its centre is (0, 0) and the pivot is (x, height).
        canvas.rotate(-90, x + rect.centerX(), height + rect.centerY());

canvas.drawText(colorantName, x, y + height + (arcTolerance * 2), paint);

        // Restoring undoes the rotation made since save().
        canvas.restore();



    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(mWidth, mHeight);

        // The rim depth is 10% of the measured height; e.g. 500 gives 50, and mHeight becomes 500
        // - 100 - 10 = 390 after removing two rim depths and the y margin on both sides.
        arcTolerance = mHeight * 10 / 100;

mHeight = mHeight - (arcTolerance *2) - (2 * y);
        mWidth = mWidth - (2 * x);
    }
}
