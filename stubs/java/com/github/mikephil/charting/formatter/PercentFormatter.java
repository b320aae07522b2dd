/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting; not served by any
 * reachable registry): writes slice values with one decimal, as percent when the chart shows percent values.
 * Own code, written from the app's calls.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

import java.text.DecimalFormat;

public class PercentFormatter {

    private final DecimalFormat format = new DecimalFormat("#,##0.0");
    private final PieChart chart;

    public PercentFormatter(PieChart chart) {
        this.chart = chart;
    }

    public String getFormattedValue(float value) {
        return chart.isUsePercentValuesEnabled() ? format.format(value) + " %" : format.format(value);
    }
}
