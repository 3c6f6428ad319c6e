// Stand-in for AChartEngine's org.achartengine.GraphicalView, a chart renderer: a plain view that draws
// the dataset as line charts in the renderer's ranges, with axes, grid, labels, points and values.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float left, top, right, bottom;

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    private float toX(double x) {
        double min = renderer.getXAxisMin(), max = renderer.getXAxisMax();
        return (float) (left + (x - min) / (max - min) * (right - left));
    }

    private float toY(double y) {
        double min = renderer.getYAxisMin(), max = renderer.getYAxisMax();
        return (float) (bottom - (y - min) / (max - min) * (bottom - top));
    }

    private static String format(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] m = renderer.getMargins();
        float labelSize = renderer.getLabelsTextSize();
        left = m[1];
        top = m[0];
        right = getWidth() - m[3];
        // Room under the x axis for its labels.
        bottom = getHeight() - m[2] - labelSize * 1.5f;
        if (right <= left || bottom <= top) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(renderer.getMarginsColor());
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        if (renderer.isApplyBackgroundColor()) {
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, paint);
        }
        drawAxesAndLabels(canvas, labelSize);
        canvas.save();
        canvas.clipRect(left, 0, right, getHeight());
        // AChartEngine refuses a dataset and renderer with unequal series counts when the chart is
        // built; here any series or renderer past the shorter list is simply left undrawn.
        int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
        for (int i = 0; i < count; i++) {
            drawSeries(canvas, dataset.getSeriesAt(i), renderer.getSeriesRendererAt(i));
        }
        canvas.restore();
    }

    private void drawAxesAndLabels(Canvas canvas, float labelSize) {
        paint.setTextSize(labelSize);
        paint.setStrokeWidth(1f);
        double yMin = renderer.getYAxisMin(), yMax = renderer.getYAxisMax();
        int yLabels = renderer.getYLabels();
        for (int i = 0; i <= yLabels && yLabels > 0; i++) {
            double v = yMin + (yMax - yMin) * i / yLabels;
            float y = toY(v);
            if (renderer.isShowGrid()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(left, y, right, y, paint);
            }
            paint.setColor(renderer.getYLabelsColor());
            paint.setTextAlign(renderer.getYLabelsAlign());
            canvas.drawText(format(v), left - 4, y + labelSize / 3, paint);
        }
        paint.setTextAlign(renderer.getXLabelsAlign());
        float labelY = bottom + labelSize * 1.2f;
        double xMin = renderer.getXAxisMin(), xMax = renderer.getXAxisMax();
        int xLabels = renderer.getXLabels();
        for (int i = 0; i <= xLabels && xLabels > 0; i++) {
            double v = xMin + (xMax - xMin) * i / xLabels;
            paint.setColor(renderer.getXLabelsColor());
            canvas.drawText(format(v), toX(v), labelY, paint);
        }
        for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
            double v = label.getKey();
            if (v < xMin || v > xMax) {
                continue;
            }
            float x = toX(v);
            if (renderer.isShowGrid()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(x, top, x, bottom, paint);
            }
            paint.setColor(renderer.getXLabelsColor());
            canvas.drawText(label.getValue(), x, labelY, paint);
        }
        paint.setColor(renderer.getAxesColor());
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);
    }

    private void drawSeries(Canvas canvas, XYSeries series, XYSeriesRenderer r) {
        int n = series.getItemCount();
        if (n == 0) {
            return;
        }
        paint.setColor(r.getColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r.getLineWidth());
        Path path = new Path();
        for (int i = 0; i < n; i++) {
            float x = toX(series.getX(i)), y = toY(series.getY(i));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(r.getChartValuesTextSize());
        for (int i = 0; i < n; i++) {
            float x = toX(series.getX(i)), y = toY(series.getY(i));
            if (r.getPointStyle() != null) {
                paint.setStyle(r.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
                canvas.drawCircle(x, y, renderer.getPointSize(), paint);
            }
            if (r.isDisplayChartValues()) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawText(format(series.getY(i)), x, y - r.getChartValuesSpacing(), paint);
            }
        }
    }
}
