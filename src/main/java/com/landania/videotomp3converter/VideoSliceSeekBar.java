/*
 * All state is in milliseconds on one 0..maxValue scale: two thumbs and an optional playing
 * marker. Thumbs change only in moveThumb, which the setters and touch both reach; it clamps and
 * then notifies the listener. xOf and valueAt map values to x positions inset by one thumb radius.
 * Set maxValue and progressMinDiff before placing thumbs, since clamping reads both.
 */
package com.landania.videotomp3converter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of 0..max milliseconds with two thumbs that choose a slice, and a marker at the playing
 * position while a preview runs.
 */
public class VideoSliceSeekBar extends View {

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    private static final int LEFT = 1, RIGHT = 2;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private SeekBarChangeListener listener;
    private int maxValue, leftProgress, rightProgress, progressMinDiff;
    private int selectedThumb = LEFT;
    private boolean sliceBlocked;
    private boolean videoStatusShown;
    private int videoProgress;

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Twelve dp in pixels, e.g. 24 at density 2; it is also the track's inset at each end.
        thumbRadius = 12 * getResources().getDisplayMetrics().density;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    /**
     * On a fresh bar set the right thumb first: with rightProgress still 0, any left value clamps
     * to 0.
     */
    public void setLeftProgress(int progress) {
        moveThumb(LEFT, progress);
    }

    public void setRightProgress(int progress) {
        moveThumb(RIGHT, progress);
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    public void setSliceBlocked(boolean sliceBlocked) {
        this.sliceBlocked = sliceBlocked;
    }

    public void videoPlayingProgress(int position) {
        videoProgress = position;
        videoStatusShown = true;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        videoStatusShown = false;
        invalidate();
    }

    /**
     * Keeps the thumb within 0..max and at least progressMinDiff away from the other thumb, then
     * reports both values.
     */
    private void moveThumb(int thumb, int value) {
        if (thumb == LEFT) {
            // For example, right 60000 and minimum 6000 turn a request of 60000 into 54000, and a
            // negative request into 0.
            leftProgress = Math.max(0, Math.min(value, rightProgress - progressMinDiff));
        } else {
            // The maxValue cap is applied last, so it wins when leftProgress + progressMinDiff
            // exceeds maxValue.
            rightProgress = Math.min(maxValue, Math.max(value, leftProgress + progressMinDiff));
        }
        invalidate();
        // Fires on every call, setters included, even when nothing changed.
        if (listener != null) {
            listener.SeekBarValueChanged(leftProgress, rightProgress);
        }
    }

    private float xOf(int value) {
        // At maxValue 0 all values sit at the left inset; with radius 12 and width 224, 30000 of
        // 60000 gives 12 + 0.5 * 200 = 112.
        float fraction = maxValue > 0 ? (float) value / maxValue : 0;
        return thumbRadius + fraction * (getWidth() - 2 * thumbRadius);
    }

    private int valueAt(float x) {
        float width = getWidth() - 2 * thumbRadius;
        // Inverse of xOf; touches past either end give values outside 0..maxValue, which moveThumb
        // clamps.
        return width > 0 ? Math.round((x - thumbRadius) / width * maxValue) : 0;
    }

    /**
     * A touch takes the thumb nearer to it and drags it; nothing moves while the slice is blocked.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sliceBlocked) {
            // Returning false on the down event means the rest of that gesture is not delivered
            // here.
            return false;
        }
        int value = valueAt(event.getX());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The thumb is chosen on down only; equal distances pick RIGHT. For example, left 0,
            // right 60000 and a touch at 40000 gives RIGHT.
            selectedThumb = value - leftProgress < rightProgress - value ? LEFT : RIGHT;
        }
        moveThumb(selectedThumb, value);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(Color.GRAY);
        canvas.drawLine(xOf(0), y, xOf(maxValue), y, paint);
        paint.setColor(Color.rgb(0x15, 0x65, 0xC0));
        canvas.drawLine(xOf(leftProgress), y, xOf(rightProgress), y, paint);
        canvas.drawCircle(xOf(leftProgress), y, thumbRadius, paint);
        canvas.drawCircle(xOf(rightProgress), y, thumbRadius, paint);
        if (videoStatusShown) {
            paint.setColor(Color.RED);
            // Drawn last, over the slice; videoProgress is not clamped.
            canvas.drawLine(xOf(videoProgress), 0, xOf(videoProgress), getHeight(), paint);
        }
    }
}
