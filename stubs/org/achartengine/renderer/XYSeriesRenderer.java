// Stand-in for AChartEngine's org.achartengine.renderer.XYSeriesRenderer: how one series is drawn.
// GraphicalView uses the values with getters; the rest are accepted and kept.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
    private int color = Color.BLUE;
    private PointStyle pointStyle;
    private boolean fillPoints = true;
    private boolean displayChartValues;
    private float chartValuesSpacing = 5f;
    private float chartValuesTextSize = 10f;
    private int displayChartValuesDistance;
    private float lineWidth = 1f;

    public void setColor(int color) {
        this.color = color;
    }

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    public void setFillPoints(boolean fillPoints) {
        this.fillPoints = fillPoints;
    }

    public void setDisplayChartValues(boolean displayChartValues) {
        this.displayChartValues = displayChartValues;
    }

    public void setChartValuesSpacing(float spacing) {
        this.chartValuesSpacing = spacing;
    }

    public void setChartValuesTextSize(float size) {
        this.chartValuesTextSize = size;
    }

    /**
     * Kept but never read: AChartEngine skips a chart value that lies closer than this many pixels
     * to the last one shown, while GraphicalView here labels every point.
     */
    public void setDisplayChartValuesDistance(int distance) {
        this.displayChartValuesDistance = distance;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public int getColor() {
        return color;
    }

    public PointStyle getPointStyle() {
        return pointStyle;
    }

    public boolean isFillPoints() {
        return fillPoints;
    }

    public boolean isDisplayChartValues() {
        return displayChartValues;
    }

    public float getChartValuesSpacing() {
        return chartValuesSpacing;
    }

    public float getChartValuesTextSize() {
        return chartValuesTextSize;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
