// Stand-in for AChartEngine's org.achartengine.renderer.XYMultipleSeriesRenderer (with the members of its
// DefaultRenderer base on this one class): how the chart is drawn. GraphicalView uses the values with
// getters; titles, legend, orientation, zoom and pan are accepted and kept but not drawn or acted on.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
    private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
    private Orientation orientation = Orientation.HORIZONTAL;
    private String xTitle;
    private String yTitle;
    private String chartTitle;
    private float axisTitleTextSize = 12f;
    private float chartTitleTextSize = 15f;
    private float legendTextSize = 12f;
    private float labelsTextSize = 10f;
    private float pointSize = 3f;
    private int axesColor = Color.LTGRAY;
    /**
     * Axis ranges default to 0 to 10 here, while AChartEngine leaves them unset and fits each
     * unset bound to the data, so a chart that never calls the axis min/max setters shows its data
     * against a fixed 0 to 10 range here.
     */
    private double xMin;
    private double xMax = 10;
    private double yMin;
    private double yMax = 10;
    private int xLabels = 5;
    private int yLabels = 5;
    private boolean showGrid;
    private boolean zoomX, zoomY, panX, panY;
    private double[] panLimits;
    private int xLabelsColor = Color.LTGRAY;
    private int yLabelsColor = Color.LTGRAY;
    private int[] margins = {20, 30, 10, 20};
    private boolean applyBackgroundColor;
    private int backgroundColor = Color.BLACK;
    private int marginsColor = Color.TRANSPARENT;
    private Paint.Align xLabelsAlign = Paint.Align.CENTER;
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;

    public void setOrientation(Orientation orientation) { this.orientation = orientation; }
    public void setXTitle(String title) { this.xTitle = title; }
    public void setYTitle(String title) { this.yTitle = title; }
    public void setAxisTitleTextSize(float size) { this.axisTitleTextSize = size; }
    public void setChartTitle(String title) { this.chartTitle = title; }
    public void setChartTitleTextSize(float size) { this.chartTitleTextSize = size; }
    public void setLegendTextSize(float size) { this.legendTextSize = size; }
    public void setZoomEnabled(boolean x, boolean y) { zoomX = x; zoomY = y; }
    public void setPanEnabled(boolean x, boolean y) { panX = x; panY = y; }
    public void setPanLimits(double[] limits) { this.panLimits = limits; }

    public void setAxesColor(int color) { this.axesColor = color; }
    public void setLabelsTextSize(float size) { this.labelsTextSize = size; }
    public void setPointSize(float size) { this.pointSize = size; }
    public void setXAxisMin(double min) { this.xMin = min; }
    public void setXAxisMax(double max) { this.xMax = max; }
    public void setYAxisMin(double min) { this.yMin = min; }
    public void setYAxisMax(double max) { this.yMax = max; }
    /** The number of numeric x labels; 0 leaves only the text labels. */
    public void setXLabels(int n) { this.xLabels = n; }
    public void setYLabels(int n) { this.yLabels = n; }
    public void setShowGrid(boolean show) { this.showGrid = show; }
    public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }
    public void setXLabelsColor(int color) { this.xLabelsColor = color; }
    /** Only scale 0 is drawn. */
    public void setYLabelsColor(int scale, int color) { if (scale == 0) this.yLabelsColor = color; }
    /** Top, left, bottom, right, in px. */
    public void setMargins(int[] margins) { this.margins = margins; }
    public void setApplyBackgroundColor(boolean apply) { this.applyBackgroundColor = apply; }
    public void setBackgroundColor(int color) { this.backgroundColor = color; }
    public void setMarginsColor(int color) { this.marginsColor = color; }
    public void setXLabelsAlign(Paint.Align align) { this.xLabelsAlign = align; }
    public void setYLabelsAlign(Paint.Align align) { this.yLabelsAlign = align; }
    public void addSeriesRenderer(XYSeriesRenderer r) { seriesRenderers.add(r); }

    public int getAxesColor() { return axesColor; }
    public float getLabelsTextSize() { return labelsTextSize; }
    public float getPointSize() { return pointSize; }
    public double getXAxisMin() { return xMin; }
    public double getXAxisMax() { return xMax; }
    public double getYAxisMin() { return yMin; }
    public double getYAxisMax() { return yMax; }
    public int getXLabels() { return xLabels; }
    public int getYLabels() { return yLabels; }
    public boolean isShowGrid() { return showGrid; }
    public Map<Double, String> getXTextLabels() { return xTextLabels; }
    public int getXLabelsColor() { return xLabelsColor; }
    public int getYLabelsColor() { return yLabelsColor; }
    public int[] getMargins() { return margins; }
    public boolean isApplyBackgroundColor() { return applyBackgroundColor; }
    public int getBackgroundColor() { return backgroundColor; }
    public int getMarginsColor() { return marginsColor; }
    public Paint.Align getXLabelsAlign() { return xLabelsAlign; }
    public Paint.Align getYLabelsAlign() { return yLabelsAlign; }
    public int getSeriesRendererCount() { return seriesRenderers.size(); }
    public XYSeriesRenderer getSeriesRendererAt(int index) { return seriesRenderers.get(index); }
}
