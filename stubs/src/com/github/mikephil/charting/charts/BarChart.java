// Stand-in for MPAndroidChart's BarChart: a View that draws bars, axes, grid and labels on a Canvas,
// and shows the marker over a bar when it is tapped. Zooming is not offered (its switches are kept).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * This extends View directly, while MPAndroidChart's BarChart descends through BarLineChartBase
 * and Chart, a ViewGroup, so methods such as the animate calls are absent here.
 */
public class BarChart extends View {

    /** Share of one x unit that the bars of one x value take together. */
    private static final float BAR_WIDTH = 0.85f;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();
    private MarkerView marker;
    private BarData data;
    private String noDataText = "No chart data available.";
    private int maxVisibleValueCount = 100;
    private boolean pinchZoom = false;
    private boolean doubleTapToZoomEnabled = true;
    private boolean scaleEnabled = true;
    private Highlight highlight;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private final RectF bar = new RectF();

    // computed on each draw
    private float xLow, xHigh, yLow, yHigh, yStep;

    private float downX, downY;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f,
                getResources().getDisplayMetrics()));
        textPaint.setColor(0xFF666666);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(1f));
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    /** null hides the description. */
    public void setDescription(Description desc) {
        description = desc;
    }

    public MarkerView getMarker() {
        return marker;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public BarData getData() {
        return data;
    }

    /** Replaces the data; a highlight of the old data is dropped. */
    public void setData(BarData data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text == null ? "" : text;
    }

    public int getMaxVisibleValueCount() {
        return maxVisibleValueCount;
    }

    /** Value texts above the bars are drawn only while there are fewer bars than this. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public boolean isPinchZoomEnabled() {
        return pinchZoom;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return doubleTapToZoomEnabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public Highlight getHighlight() {
        return highlight;
    }

    private boolean hasData() {
        return data != null && data.getEntryCount() > 0;
    }

    /** Rounds a raw step up to 1, 2, 5 or 10 times a power of ten. */
    private static float niceStep(float raw) {
        if (raw <= 0f || Float.isNaN(raw) || Float.isInfinite(raw)) {
            return 1f;
        }
        double mag = Math.pow(10, Math.floor(Math.log10(raw)));
        double f = raw / mag;
        double nice = f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10;
        return (float) (nice * mag);
    }

    private void computeRanges() {
        xLow = data.getXMin() - 0.5f;
        xHigh = data.getXMax() + 0.5f;
        float dataMin = Math.min(0f, data.getYMin());
        float dataMax = Math.max(0f, data.getYMax());
        float range = Math.max(dataMax - dataMin, 1f);
        yLow = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum()
                : dataMin - range * axisLeft.getSpaceBottom() / 100f * (dataMin < 0f ? 1f : 0f);
        // The top space is a fixed 10% and no custom axis maximum is read, while the library's
        // YAxis uses its own spaceTop and any setAxisMaximum value.
        float top = dataMax + range * 0.1f;
        if (top <= yLow) {
            top = yLow + 1f;
        }
        yStep = niceStep((top - yLow) / (axisLeft.getLabelCount() - 1));
        yHigh = yLow + (float) Math.ceil((top - yLow) / yStep) * yStep;
    }

    private float px(float x) {
        return content.left + (x - xLow) / (xHigh - xLow) * content.width();
    }

    private float py(float y) {
        return content.bottom - (y - yLow) / (yHigh - yLow) * content.height();
    }

    private float xValueAt(float pixel) {
        return xLow + (pixel - content.left) / content.width() * (xHigh - xLow);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            if (noDataText.length() > 0) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            }
            return;
        }
        computeRanges();

        float pad = dp(8f);
        float textH = textPaint.getFontSpacing();
        float yLabelW = 0f;
        for (float v = yLow; v <= yHigh + yStep / 2f; v += yStep) {
            yLabelW = Math.max(yLabelW, textPaint.measureText(axisLeft.getFormattedLabel(v)));
        }
        float bottomExtra = (legend.isEnabled() ? textH + pad : 0f)
                + (description != null && description.isEnabled() && description.getText().length() > 0 ? textH : 0f);
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        content.set(getPaddingLeft() + pad + (axisLeft.isEnabled() ? yLabelW + pad : 0f),
                getPaddingTop() + pad + (xAxis.isEnabled() && !xBottom ? textH + pad : 0f),
                getWidth() - getPaddingRight() - pad - (axisRight.isEnabled() ? yLabelW + pad : 0f),
                getHeight() - getPaddingBottom() - pad - bottomExtra - (xAxis.isEnabled() && xBottom ? textH + pad : 0f));
        if (content.width() <= 0f || content.height() <= 0f) {
            return;
        }

        drawYAxis(canvas, axisLeft, true, textH);
        // The right axis labels the left axis's scale, because both use yLow, yHigh and yStep; in
        // the library each YAxis gets its own range from the data sets that depend on it.
        drawYAxis(canvas, axisRight, false, textH);
        drawXAxis(canvas, xBottom, textH, pad);
        drawBars(canvas);
        drawLegendAndDescription(canvas, pad);

        if (highlight != null && marker != null) {
            float[] top = barTop(highlight);
            if (top != null) {
                marker.refreshContent(entryFor(highlight), highlight);
                marker.draw(canvas, top[0], top[1]);
            }
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left, float textH) {
        if (!axis.isEnabled()) {
            return;
        }
        for (float v = yLow; v <= yHigh + yStep / 2f; v += yStep) {
            float y = py(v);
            // Grid lines come from the left axis only; the library also draws the right axis's
            // grid when that axis has grid lines enabled.
            if (left && axis.isDrawGridLinesEnabled()) {
                linePaint.setColor(axis.getGridColor());
                linePaint.setPathEffect(axis.getGridDashPathEffect());
                canvas.drawLine(content.left, y, content.right, y, linePaint);
                linePaint.setPathEffect(null);
            }
            textPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float tx = left ? content.left - dp(6f) : content.right + dp(6f);
            canvas.drawText(axis.getFormattedLabel(v), tx, y + textH / 3f, textPaint);
        }
        linePaint.setColor(axis.getAxisLineColor());
        float x = left ? content.left : content.right;
        canvas.drawLine(x, content.top, x, content.bottom, linePaint);
    }

    private void drawXAxis(Canvas canvas, boolean bottom, float textH, float pad) {
        if (!xAxis.isEnabled()) {
            return;
        }
        float span = xHigh - xLow;
        float step = niceStep(span / xAxis.getLabelCount());
        float gran = xAxis.getGranularity();
        if (gran > 0f) {
            step = Math.max(gran, (float) Math.ceil(step / gran) * gran);
        }
        float first = (float) Math.ceil(xLow / step) * step;
        textPaint.setTextAlign(Paint.Align.CENTER);
        float ty = bottom ? content.bottom + pad + textH * 0.75f : content.top - pad;
        for (float v = first; v <= xHigh; v += step) {
            float x = px(v);
            if (xAxis.isDrawGridLinesEnabled()) {
                linePaint.setColor(xAxis.getGridColor());
                linePaint.setPathEffect(xAxis.getGridDashPathEffect());
                canvas.drawLine(x, content.top, x, content.bottom, linePaint);
                linePaint.setPathEffect(null);
            }
            canvas.drawText(xAxis.getFormattedLabel(v), x, ty, textPaint);
        }
        linePaint.setColor(xAxis.getAxisLineColor());
        float y = bottom ? content.bottom : content.top;
        canvas.drawLine(content.left, y, content.right, y, linePaint);
    }

    /** The rectangle of bar i of data set s, in pixels. */
    private void barRect(int s, BarEntry e) {
        int sets = data.getDataSetCount();
        float w = BAR_WIDTH / sets;
        // Here the sets sit side by side within one x unit, set s at offset s times w, whereas the
        // library draws every set's bar centred on its x, overlapping, unless BarData.groupBars
        // spaces them.
        float left = e.getX() - BAR_WIDTH / 2f + s * w;
        float base = Math.max(yLow, Math.min(0f, yHigh));
        bar.set(px(left), py(Math.max(e.getY(), base)), px(left + w), py(Math.min(e.getY(), base)));
    }

    private void drawBars(Canvas canvas) {
        barPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        int saved = canvas.save();
        canvas.clipRect(content);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            boolean values = set.isDrawValuesEnabled() && data.getEntryCount() < maxVisibleValueCount;
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                barRect(s, e);
                boolean lit = highlight != null && highlight.getDataSetIndex() == s && highlight.getX() == e.getX();
                // The lit bar is filled with the highlight colour outright, while the library
                // paints that colour over the bar at the set's highlight alpha.
                barPaint.setColor(lit ? set.getHighLightColor() : set.getColor(i));
                canvas.drawRect(bar, barPaint);
                if (values) {
                    canvas.drawText(valueText(e.getY()), bar.centerX(), bar.top - dp(3f), textPaint);
                }
            }
        }
        canvas.restoreToCount(saved);
    }

    /**
     * Value texts ignore the set's ValueFormatter and value text colour, using the axis text paint
     * instead: 3.0 prints as 3 and 2.5 as 2.5, while the library formats them through the set's
     * formatter and colour.
     */
    private static String valueText(float v) {
        return v == (long) v ? String.valueOf((long) v) : String.valueOf(v);
    }

    private void drawLegendAndDescription(Canvas canvas, float pad) {
        float y = getHeight() - getPaddingBottom() - pad;
        if (description != null && description.isEnabled() && description.getText().length() > 0) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - getPaddingRight() - pad, y, textPaint);
            y -= textPaint.getFontSpacing();
        }
        if (legend.isEnabled()) {
            float box = textPaint.getTextSize();
            float x = getPaddingLeft() + pad;
            textPaint.setTextAlign(Paint.Align.LEFT);
            for (int s = 0; s < data.getDataSetCount(); s++) {
                IBarDataSet set = data.getDataSetByIndex(s);
                barPaint.setColor(set.getColor(0));
                canvas.drawRect(x, y - box, x + box, y, barPaint);
                x += box + dp(4f);
                String label = set.getLabel() == null ? "" : set.getLabel();
                canvas.drawText(label, x, y, textPaint);
                x += textPaint.measureText(label) + pad;
            }
        }
    }

    private BarEntry entryFor(Highlight h) {
        IBarDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
        if (set == null) {
            return null;
        }
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == h.getX()) {
                return set.getEntryForIndex(i);
            }
        }
        return null;
    }

    /** Centre of the top edge of the highlighted bar, or null when it is gone. */
    private float[] barTop(Highlight h) {
        BarEntry e = entryFor(h);
        if (e == null) {
            return null;
        }
        barRect(h.getDataSetIndex(), e);
        return new float[]{bar.centerX(), bar.top};
    }

    /** Picks the bar nearest to a tap at pixel x; a second tap on the same bar clears the pick. */
    private void highlightAt(float pixelX) {
        if (!hasData() || content.width() <= 0f) {
            return;
        }
        float xv = xValueAt(pixelX);
        int sets = data.getDataSetCount();
        Highlight best = null;
        float bestDist = Float.MAX_VALUE;
        for (int s = 0; s < sets; s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float centre = e.getX() - BAR_WIDTH / 2f + (s + 0.5f) * BAR_WIDTH / sets;
                float d = Math.abs(centre - xv);
                if (d < bestDist) {
                    bestDist = d;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        if (best == null || bestDist > 0.5f) {
            highlight = null;
        } else if (highlight != null && highlight.getX() == best.getX()
                && highlight.getDataSetIndex() == best.getDataSetIndex()) {
            highlight = null;
        } else {
            highlight = best;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    highlightAt(event.getX());
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
