/*
 * Draws a horizontal slider and reports its value as an int. valueToX maps values linearly onto
 * the track between thumbRadius and width - thumbRadius, and xToValue maps back, clamping to the
 * range. onDraw paints the whole track, then a highlighted segment from the clamped startValue to
 * selectedValue, then the thumb. Touch down and move report onChanging; release, cancel and
 * setSelectedValue report onChanged. selectedValue is clamped only when it is set, so changing the
 * range alone leaves it as it is.
 */
package com.braronia.photo.editor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import com.braronia.photo.editor.R;

/**
 * A slider between minValue and maxValue. The track between startValue and the selected value is
 * highlighted, so a centred slider (-50..50, start 0) fills from the middle.
 */
public class SeekBarRangedView extends View {

    /**
     * Both methods receive Math.round of the float value. For example, 12.5 is reported as 13 and
     * -12.5 as -12.
     */
    public interface SeekBarRangedChangeCallback {
        void onChanged(int selectedValue);

        void onChanging(int selectedValue);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 8 dp in pixels. It insets both ends of the track and sets the preferred height. With a
     * density of 2, the radius is 16 px and the preferred height is 64 px.
     */
    private final float thumbRadius;

    private float minValue = 0f;
    private float maxValue = 100f;
    private float startValue = 0f;
    private float selectedValue = 0f;

    @Nullable
    private SeekBarRangedChangeCallback actionCallback;

    public SeekBarRangedView(Context context) {
        this(context, null);
    }

    public SeekBarRangedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 8 * density;
        trackPaint.setColor(ContextCompat.getColor(context, R.color.seek_bar_track));
        trackPaint.setStrokeWidth(2 * density);
        rangePaint.setColor(ContextCompat.getColor(context, R.color.main_color_pink));
        rangePaint.setStrokeWidth(3 * density);
        thumbPaint.setColor(ContextCompat.getColor(context, R.color.main_color_pink));
    }

    public void setActionCallback(@Nullable SeekBarRangedChangeCallback callback) {
        actionCallback = callback;
    }

    public void setMinValue(float value) {
        minValue = value;
        invalidate();
    }

    public void setMinValue(int value) {
        setMinValue((float) value);
    }

    public void setMaxValue(float value) {
        maxValue = value;
        invalidate();
    }

    public void setMaxValue(int value) {
        setMaxValue((float) value);
    }

    public void setStartValue(float value) {
        startValue = value;
        invalidate();
    }

    public float getSelectedValue() {
        return selectedValue;
    }

    /**
     * A value set from code reports onChanged once, the same as a released drag.
     */
    public void setSelectedValue(float value) {
        // Clamping happens before the callback fires. With a range of 0..100, setting 150 stores
        // and reports 100. The callback also fires when the value does not change.
        selectedValue = clamp(value);
        invalidate();
        if (actionCallback != null) {
            actionCallback.onChanged(Math.round(selectedValue));
        }
    }

    public void setSelectedValue(int value) {
        setSelectedValue((float) value);
    }

    private float clamp(float value) {
        // Works even if minValue is greater than maxValue. With min 50 and max -50, the value 70
        // becomes max(-50, min(50, 70)) = 50.
        return Math.max(Math.min(minValue, maxValue), Math.min(Math.max(minValue, maxValue), value));
    }

    private float valueToX(float value) {
        float width = getWidth() - 2 * thumbRadius;
        float range = maxValue - minValue;
        // A zero range puts every value at the left end and avoids dividing by zero. For a width
        // of 232 px with a 16 px radius, the usable width is 200 px; in the range -50..50, a value
        // of 0 gives a fraction of 0.5 and x = 116.
        float fraction = range == 0f ? 0f : (value - minValue) / range;
        return thumbRadius + fraction * width;
    }

    private float xToValue(float x) {
        float width = getWidth() - 2 * thumbRadius;
        // Before layout, or on a view narrower than the thumb, every touch maps to minValue.
        // Touches outside the track give a fraction outside 0..1, which clamp brings back into
        // range.
        float fraction = width <= 0f ? 0f : (x - thumbRadius) / width;
        return clamp(minValue + fraction * (maxValue - minValue));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the 4-radius height unless the parent's spec forces an exact size or a
        // smaller maximum.
        int height = resolveSize((int) (4 * thumbRadius), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        canvas.drawLine(thumbRadius, centerY, getWidth() - thumbRadius, centerY, trackPaint);
        float selectedX = valueToX(selectedValue);
        // Drawing runs from start to selected in either direction. In the range -50..50 with start
        // 0, a value of -20 fills leftward from the middle.
        canvas.drawLine(valueToX(clamp(startValue)), centerY, selectedX, centerY, rangePaint);
        canvas.drawCircle(selectedX, centerY, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves events unconsumed, so a disabled slider neither moves nor
        // reports.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops parents from intercepting the drag. There is no break, so the down event
                // falls through to the move case: the thumb jumps to the finger and onChanging
                // fires.
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
                selectedValue = xToValue(event.getX());
                invalidate();
                if (actionCallback != null) {
                    actionCallback.onChanging(Math.round(selectedValue));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releases the intercept lock. The event's x then sets the final value, which
                // onChanged reports, including on cancel.
                getParent().requestDisallowInterceptTouchEvent(false);
                selectedValue = xToValue(event.getX());
                invalidate();
                if (actionCallback != null) {
                    actionCallback.onChanged(Math.round(selectedValue));
                }
                return true;
            default:
                // Other actions, such as a second pointer, are not consumed.
                return false;
        }
    }
}
