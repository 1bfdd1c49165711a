/*
 * Custom view that draws a rounded background panel and a rounded bar whose lower edge follows
 * fillPercent, filled with the colour held in red, green and blue, with colorantName as text.
 * onMeasure stores the size and a rim depth of 10% of the height. onDraw rebuilds the bitmap, its
 * canvas and the paint on every call, then draws onto the canvas passed in.
 */
package app.spectrum.com;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DrawRectangleCylinder extends View {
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
    Bitmap bitmap;
    Canvas canvas;
    Paint paint = new Paint();
    int Corners = 15;
    int AllMargin = 20;
    RectF rectf, rectf1;


    public DrawRectangleCylinder(final Context context) {
        super(context);
    }

    public DrawRectangleCylinder(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
    int width, height;
    @Override
    protected void onDraw(final Canvas canvas) {
        // These refresh the bitmap and the canvas field on each frame; the drawing below uses the
        // canvas parameter, which hides that field.
        CreateBitmap();
        CreateCanvas();

        // Width and height here are right and bottom edges, each pulled in by the 20-pixel margin.
        width = canvas.getWidth() - AllMargin;
        height = canvas.getHeight() - AllMargin;

        CreatePaint();

        // The background panel keeps a 20-pixel inset on every side and uses the colour set in
        // CreatePaint.
        rectf = new RectF(AllMargin, AllMargin, width, height);
        canvas.drawRoundRect(rectf, Corners, Corners, paint);

        // The bottom edge maps fillPercent onto 0 to 255 pixels; e.g. 40 gives 40 * 255 / 100 =
        // 102.
        rectf = new RectF(AllMargin, AllMargin, width, (fillPercent *255)/100);

        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(red, green, blue));
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(20);

        // The text baseline follows the fill level, scaled by the height stored in onMeasure.
        canvas.drawText(colorantName, x, y + (mHeight * fillPercent / 100), paint);

        canvas.save();
        canvas.rotate(360, rectf.centerX(), rectf.centerY());

        canvas.drawRoundRect(rectf, Corners, Corners, paint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(mWidth, mHeight);

        arcTolerance = mHeight * 10 / 100;

        mHeight = mHeight - (arcTolerance * 2) - (2 * y);
        mWidth = mWidth - (2 * x);

    }
    public void CreateBitmap() {
        bitmap = Bitmap.createBitmap(100, 255, Bitmap.Config.RGB_565);
    }
    public void CreateCanvas() {
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.GRAY);
    }
    public void CreatePaint() {
        // A new Paint is made on each call, so settings from the previous frame never carry over.
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.cylinderbgcolor));
        paint.setAntiAlias(true);
    }
}
