/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting; not served by any
 * reachable registry): a pie chart view. onDraw draws the slices it is given (grown in by
 * animateY), each slice's label and value outside it on a leader line, the optional hole, and the
 * legend as a row at the top left. Settings for touch (rotation, tap highlight, drag) and
 * for the center text are accepted and dropped: the view draws no center text and takes no touch.
 * Own code, written from the app's calls.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * Extends a plain View rather than MPAndroidChart's chart base classes. It never draws the
 * description, though getDescription returns one. It always puts entry labels and values outside
 * the slices, whereas the library draws them inside unless the data set asks for outside.
 */
public class PieChart extends View {

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private boolean usePercentValues;
    private float extraLeft, extraTop, extraRight, extraBottom;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private float rotationAngle = 270f;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;
    private Highlight[] highlights;
    /** How much of each slice is drawn, 0..1; animateY grows it. */
    private float phase = 1f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    public Description getDescription() {
        return description;
    }

    /**
     * The legend is always drawn at the top left, and only its y offset and entry spaces are read;
     * MPAndroidChart places it by the legend's alignment settings and skips it when disabled.
     */
    public Legend getLegend() {
        return legend;
    }

    /** Room around the chart, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /** In percent of the radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** In percent of the radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
    }

    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    /** In dp. */
    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    /**
     * Highlights are stored but onDraw never reads them, so a highlighted slice looks like the
     * rest; MPAndroidChart draws it pushed outward by the data set's selection shift.
     */
    public void highlightValues(Highlight[] highlights) {
        this.highlights = highlights;
        invalidate();
    }

    /** Grows the slices from nothing over the given time. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        phase = 0f;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data the view stays blank, while MPAndroidChart draws its no-data text.
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float legendBottom = drawLegend(canvas, set);

        float total = 0;
        for (PieEntry entry : entries) {
            total += entry.getValue();
        }
        if (total <= 0) {
            return;
        }

        float left = getPaddingLeft() + dp(extraLeft);
        float top = Math.max(getPaddingTop() + dp(extraTop), legendBottom);
        float right = getWidth() - getPaddingRight() - dp(extraRight);
        float bottom = getHeight() - getPaddingBottom() - dp(extraBottom);
        float cx = (left + right) / 2;
        float cy = (top + bottom) / 2;
        // Part of the room is kept for the labels outside the slices.
        float radius = Math.min(right - left, bottom - top) / 2 * 0.65f;
        if (radius <= 0) {
            return;
        }
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        paint.setStyle(Paint.Style.FILL);
        float gap = (float) Math.toDegrees(dp(set.getSliceSpace()) / radius);
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getValue() / total * 360f * phase;
            paint.setColor(set.getColor(i));
            float drawn = entries.size() > 1 && sweep > gap ? sweep - gap : sweep;
            canvas.drawArc(oval, angle + (sweep - drawn) / 2, drawn, true, paint);
            angle += sweep;
        }

        if (drawHole && holeRadius > 0) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
            paint.setAlpha(255);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }

        drawLabels(canvas, set, entries, total, cx, cy, radius);
    }

    /** Label and value of each slice, outside it at the end of a two-part line. */
    private void drawLabels(Canvas canvas, PieDataSet set, List<PieEntry> entries, float total,
                            float cx, float cy, float radius) {
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry entry = entries.get(i);
            float sweep = entry.getValue() / total * 360f * phase;
            double middle = Math.toRadians(angle + sweep / 2);
            angle += sweep;
            float dx = (float) Math.cos(middle);
            float dy = (float) Math.sin(middle);
            float startR = radius * set.getValueLinePart1OffsetPercentage() / 100f;
            float bendR = radius * (1f + 0.1f * set.getValueLinePart1Length());
            float x0 = cx + dx * startR, y0 = cy + dy * startR;
            float x1 = cx + dx * bendR, y1 = cy + dy * bendR;
            float x2 = x1 + (dx >= 0 ? 1 : -1) * radius * set.getValueLinePart2Length();
            paint.setColor(set.getColor(i));
            paint.setStrokeWidth(dp(1));
            canvas.drawLine(x0, y0, x1, y1, paint);
            canvas.drawLine(x1, y1, x2, y1, paint);

            float value = usePercentValues ? entry.getValue() / total * 100f : entry.getValue();
            String valueText = data.getValueFormatter() != null
                    ? data.getValueFormatter().getFormattedValue(value) : String.valueOf(value);
            String label = entry.getLabel() != null ? entry.getLabel() + " " : "";
            text.setTextAlign(dx >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
            float x = x2 + (dx >= 0 ? dp(2) : -dp(2));
            // Label above the line in the entry label colour, value below in the value colour.
            text.setTextSize(dp(entryLabelTextSize));
            text.setColor(entryLabelColor);
            canvas.drawText(label, x, y1 - dp(2), text);
            text.setTextSize(dp(data.getValueTextSize()));
            text.setColor(data.getValueTextColor());
            canvas.drawText(valueText, x, y1 + text.getTextSize(), text);
        }
    }

    /** A colour square and the label of each slice, in rows from the top left; returns the bottom. */
    private float drawLegend(Canvas canvas, PieDataSet set) {
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setTextSize(dp(11));
        text.setColor(Color.BLACK);
        float form = dp(8);
        float lineHeight = text.getTextSize() + dp(legend.getYEntrySpace()) + dp(2);
        float left = getPaddingLeft() + dp(extraLeft);
        float x = left;
        float y = getPaddingTop() + dp(legend.getYOffset()) + text.getTextSize();
        List<PieEntry> entries = set.getEntries();
        for (int i = 0; i < entries.size(); i++) {
            String label = entries.get(i).getLabel() != null ? entries.get(i).getLabel() : "";
            float width = form + dp(4) + text.measureText(label);
            if (x > left && x + width > getWidth() - getPaddingRight()) {
                x = left;
                y += lineHeight;
            }
            paint.setColor(set.getColor(i));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(x, y - form, x + form, y, paint);
            canvas.drawText(label, x + form + dp(4), y, text);
            x += width + dp(legend.getXEntrySpace());
        }
        return entries.isEmpty() ? 0 : y + dp(4);
    }
}
