// Stand-in for the charting library's XYMultipleSeriesRenderer (not served here): titles, axis
// minimums, label looks and colours of a chart, and one renderer a series.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps chart settings in plain fields that GraphicalView.onDraw reads back on each draw; an axis
 * minimum left unset stays NaN, and the view then takes that minimum from the data.
 */
public class XYMultipleSeriesRenderer {

    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<>();
    private String chartTitle = "", xTitle = "", yTitle = "";
    private float chartTitleTextSize = 15, axisTitleTextSize = 12, labelsTextSize = 10;
    private double xAxisMin = Double.NaN, yAxisMin = Double.NaN;
    private int labelsColor = Color.LTGRAY, xLabelsColor = Color.LTGRAY;
    private int backgroundColor = Color.BLACK, marginsColor = Color.BLACK;
    private boolean applyBackgroundColor;

    public void setChartTitle(String chartTitle) {
        this.chartTitle = chartTitle;
    }

    public void setChartTitleTextSize(float size) {
        chartTitleTextSize = size;
    }

    public void setXTitle(String xTitle) {
        this.xTitle = xTitle;
    }

    public void setYTitle(String yTitle) {
        this.yTitle = yTitle;
    }

    public void setAxisTitleTextSize(float size) {
        axisTitleTextSize = size;
    }

    /** This chart neither zooms nor pans. */
    public void setZoomEnabled(boolean x, boolean y) {
    }

    public void setPanEnabled(boolean x, boolean y) {
    }

    public void setXAxisMin(double min) {
        xAxisMin = min;
    }

    public void setYAxisMin(double min) {
        yAxisMin = min;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    /** This chart draws no legend. */
    public void setLegendTextSize(float size) {
    }

    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    public void setXLabelsColor(int color) {
        xLabelsColor = color;
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    public String getChartTitle() {
        return chartTitle;
    }

    public float getChartTitleTextSize() {
        return chartTitleTextSize;
    }

    public String getXTitle() {
        return xTitle;
    }

    public String getYTitle() {
        return yTitle;
    }

    public float getAxisTitleTextSize() {
        return axisTitleTextSize;
    }

    public double getXAxisMin() {
        return xAxisMin;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    public int getXLabelsColor() {
        return xLabelsColor;
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getMarginsColor() {
        return marginsColor;
    }
}
