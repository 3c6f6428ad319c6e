// Stand-in for AChartEngine's org.achartengine.chart.PointStyle: the point shapes GraphicalView draws.
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
