/*
 * Draws a black heads-up panel, with a large green speed figure and unit label along the bottom
 * and up to two icons plus a white distance figure along the top, all sized as fractions of the
 * view height. Each setter stores its value and calls invalidate, so onDraw repaints with it. A
 * touch-down flips the drawing upside down about the view centre, and the next touch-down restores
 * it, by toggling scaleY between 1 and -1 for onDraw to apply.
 */
package com.sw.oko.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class HoodView extends View {
    private String speed = "0";
    private String distance = "0";
    private Bitmap firstImage = null;
    private Bitmap speedImage = null;
    /**
     * onTouchEvent only ever sets scaleX to 1 and scaleY to 1 or -1.
     */
    private float scaleX = 1;
    private float scaleY = 1;
    public HoodView(Context context, String speed, String distance, Bitmap firstImage, Bitmap speedImage) {
        super(context);
        this.speed = speed;
        this.distance = distance;
        this.firstImage = firstImage;
        this.speedImage = speedImage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Scaling about the centre keeps the flipped image inside the view: with height 200 and
        // scaleY -1, a point drawn at y 194 lands at y 6.
        canvas.scale(scaleX, scaleY, super.getWidth() * 0.5f, super.getHeight() * 0.5f);
        int width = getWidth();
        int height = getHeight();
        Paint paint = new Paint();
        Paint background = new Paint();
        background.setColor(Color.BLACK);
        background.setStyle(Paint.Style.FILL);
        canvas.drawPaint(background);
        Rect bounds = new Rect();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(60,221,78));
        // Speed text is 60% of the height with its baseline 3% above the bottom; height 200 gives
        // 120px text on baseline y 194.
        paint.setTextSize((float) (height * 0.6));
        canvas.drawText(speed, (float) (width * 0.01), (float) (height - height*0.03), paint);
        // Bounds are measured while the text size is still the speed size, so the unit label
        // starts just past the speed digits plus a 4% width gap (5% minus the 1% left margin).
        paint.getTextBounds(speed, 0, speed.length(), bounds);
        int textWidth = bounds.width();
        paint.setTextSize(height / 4);
        canvas.drawText("км/ч", (float) (width * 0.05) + textWidth, (float) (height - height*0.03), paint);
        if(firstImage != null) {
            // Each icon is scaled to a square 35% of the height on a side regardless of its own
            // aspect ratio; the second starts one icon side plus 2% of the width from the left.
            Bitmap resizedBitmap = getResizedBitmap(firstImage,(int)(height * 0.35), (int)(height * 0.35));
            canvas.drawBitmap(resizedBitmap, (float) (width * 0.01), (float) (height * 0.01), null);
        }
        if(speedImage != null) {
            Bitmap resizedSpeedBitmap = getResizedBitmap(speedImage,(int)(height * 0.35), (int)(height * 0.35));
            canvas.drawBitmap(resizedSpeedBitmap, (float) (width * 0.02 + height * 0.35), (float) (height * 0.01), null);
        }

        paint.setColor(Color.WHITE);
        paint.setTextSize((int)(height * 0.35));

        // The distance starts past two icon sides (0.7 of the height) whether or not the icons are
        // present, so its position never shifts.
        canvas.drawText(distance, (float) (width * 0.02 + height * 0.7), (int)(height * 0.32), paint);
        paint.getTextBounds(distance, 0, distance.length(), bounds);
        textWidth = bounds.width();
        // The distance unit is drawn only when the speed icon is present, sized at 20% of the
        // height.
        if(speedImage != null) {
            paint.setTextSize((int) (height * 0.2));
            canvas.drawText("M", (float) (width * 0.05 + height * 0.7) + textWidth, (int) (height * 0.32), paint);
        }
        canvas.restore();
        super.onDraw(canvas);
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
        invalidate();
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
        invalidate();
    }

    public Bitmap getFirstImage() {
        return firstImage;
    }

    public void setFirstImage(Bitmap firstImage) {
        this.firstImage = firstImage;
        invalidate();
    }

    public Bitmap getSpeedImage() {
        return speedImage;
    }

    public void setSpeedImage(Bitmap speedImage) {
        this.speedImage = speedImage;
        invalidate();
    }

    /**
     * Scales bm by separate x and y factors through a Matrix: a 100x50 bitmap resized to 70x70
     * uses factors 0.7 and 1.4; bm needs a non-zero width and height.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean touched = false;

        // Returning true on the down event claims the gesture; every other action returns false
        // and leaves the scale unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if(scaleX == 1 && scaleY == 1) {
                scaleX = 1f;
                scaleY = -1f;
            } else {
                scaleX = 1f;
                scaleY = 1f;
            }
            invalidate();

            touched = true;
        }

        return touched;
    }
}
