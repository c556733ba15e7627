// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: only the members this app calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** An axis: its range, label step, colours and label formatter. */
public class AxisBase {
    public float mAxisMaximum = 0f;
    public float mAxisMinimum = 0f;
    private boolean enabled = true;
    private boolean drawGridLines = true;
    private float granularity = 1f;
    private int textColor;
    private int gridColor;
    private float gridDashLength;
    private ValueFormatter valueFormatter;

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setDrawGridLines(boolean draw) { drawGridLines = draw; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    /**
     * Only the dash length is kept here; the space and phase arguments are dropped.
     */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) { gridDashLength = lineLength; }
    public float getAxisMaximum() { return mAxisMaximum; }
    public void setAxisMaximum(float max) { mAxisMaximum = max; }
    public float getAxisMinimum() { return mAxisMinimum; }
    public void setAxisMinimum(float min) { mAxisMinimum = min; }
    public float getGranularity() { return granularity; }
    public void setGranularity(float granularity) { this.granularity = granularity; }
    public int getTextColor() { return textColor; }
    public void setTextColor(int color) { textColor = color; }
    public int getGridColor() { return gridColor; }
    public void setGridColor(int color) { gridColor = color; }
    /**
     * Null until set here, while the library hands back its default formatter instead.
     */
    public ValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueFormatter(ValueFormatter f) { valueFormatter = f; }

    /** The label shown at value: the formatter's, or the number itself. */
    public String getLabel(float value) {
        return valueFormatter != null ? valueFormatter.getAxisLabel(value, this) : String.valueOf((int) value);
    }
}
