// Stand-in for XCL-Charts (not served): a spline chart with category x axis, value y axis and legend.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws each series as a smooth curve through its values, one point per category, over a value
 * axis that starts at 0 and ends at a round number above the largest value. The legend with the
 * series keys sits above the plot.
 */
public class SplineChart {

    private static final int Y_STEPS = 5;

    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float width;
    private float height;
    private float paddingLeft;
    private float paddingTop;
    private float paddingRight;
    private float paddingBottom;
    private List<String> categories = new ArrayList<>();
    private List<SplineData> dataSource = new ArrayList<>();

    public SplineChart() {
        axisPaint.setColor(Color.GRAY);
        axisPaint.setStrokeWidth(2);
        gridPaint.setColor(0xFFE0E0E0);
        gridPaint.setStrokeWidth(1);
        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTextSize(24);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
        dotPaint.setStyle(Paint.Style.FILL);
    }

    public void setChartRange(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setPadding(float left, float top, float right, float bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setLabelTextSize(float size) {
        labelPaint.setTextSize(size);
        linePaint.setStrokeWidth(size / 6);
    }

    public void setCategories(List<String> categories) {
        this.categories = categories != null ? new ArrayList<>(categories) : new ArrayList<>();
    }

    public void setDataSource(List<SplineData> dataSource) {
        this.dataSource = dataSource != null ? new ArrayList<>(dataSource) : new ArrayList<>();
    }

    /**
     * Top of the value axis: the smallest of 1, 2, 2.5 or 5 times a power of ten that, split in
     * five steps, reaches the largest value (at least 5).
     */
    private double getAxisMax() {
        // This stub works out the top of the value axis from the data. In XCL-Charts the caller
        // sets the data axis maximum and step count instead.
        double max = 0;
        for (SplineData data : dataSource) {
            for (Double v : data.getValues()) {
                if (v != null && v > max) {
                    max = v;
                }
            }
        }
        double rawStep = Math.max(max, Y_STEPS) / Y_STEPS;
        double magnitude = Math.pow(10, Math.floor(Math.log10(rawStep)));
        double[] factors = {1, 2, 2.5, 5, 10};
        double step = magnitude * 10;
        for (double f : factors) {
            if (magnitude * f >= rawStep) {
                step = magnitude * f;
                break;
            }
        }
        return step * Y_STEPS;
    }

    public void render(Canvas canvas) {
        if (width <= 0 || height <= 0 || categories.isEmpty()) {
            return;
        }
        float textSize = labelPaint.getTextSize();
        double axisMax = getAxisMax();
        float valueLabelWidth = labelPaint.measureText(formatValue(axisMax));

        float plotLeft = paddingLeft + valueLabelWidth + textSize / 2;
        float plotRight = width - paddingRight;
        float plotTop = paddingTop + textSize * 2;
        float plotBottom = height - paddingBottom - textSize * 1.5f;
        if (plotRight <= plotLeft || plotBottom <= plotTop) {
            return;
        }

        // Value axis with grid lines.
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= Y_STEPS; i++) {
            float y = plotBottom - (plotBottom - plotTop) * i / Y_STEPS;
            canvas.drawLine(plotLeft, y, plotRight, y, i == 0 ? axisPaint : gridPaint);
            canvas.drawText(formatValue(axisMax * i / Y_STEPS), plotLeft - textSize / 4, y + textSize / 3, labelPaint);
        }
        canvas.drawLine(plotLeft, plotTop, plotLeft, plotBottom, axisPaint);

        // Category labels, thinned out so they do not overlap.
        int count = categories.size();
        float stepX = count > 1 ? (plotRight - plotLeft) / (count - 1) : 0;
        float widest = 0;
        for (String c : categories) {
            widest = Math.max(widest, labelPaint.measureText(c));
        }
        int every = stepX > 0 ? Math.max(1, (int) Math.ceil((widest + textSize / 2) / stepX)) : 1;
        labelPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i += every) {
            float x = plotLeft + stepX * i;
            canvas.drawText(categories.get(i), x, plotBottom + textSize * 1.2f, labelPaint);
        }

        // Series and legend.
        float legendX = plotLeft;
        labelPaint.setTextAlign(Paint.Align.LEFT);
        for (SplineData data : dataSource) {
            linePaint.setColor(data.getColor());
            dotPaint.setColor(data.getColor());
            List<Double> values = data.getValues();
            Path path = new Path();
            float prevX = 0;
            float prevY = 0;
            int points = Math.min(count, values.size());
            for (int i = 0; i < points; i++) {
                double v = values.get(i) != null ? values.get(i) : 0;
                // This stub spaces points one per category index. An XCL-Charts spline places each
                // point by its own x value against the category axis range the caller sets.
                float x = plotLeft + stepX * i;
                float y = (float) (plotBottom - (plotBottom - plotTop) * (v / axisMax));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    // Control points level with each end keep the curve between its two values.
                    float midX = (prevX + x) / 2;
                    path.cubicTo(midX, prevY, midX, y, x, y);
                }
                canvas.drawCircle(x, y, linePaint.getStrokeWidth(), dotPaint);
                prevX = x;
                prevY = y;
            }
            canvas.drawPath(path, linePaint);

            float legendY = paddingTop + textSize;
            canvas.drawLine(legendX, legendY - textSize / 3, legendX + textSize * 1.5f, legendY - textSize / 3, linePaint);
            String key = data.getKey() != null ? data.getKey() : "";
            canvas.drawText(key, legendX + textSize * 2, legendY, labelPaint);
            legendX += textSize * 3 + labelPaint.measureText(key);
        }
    }

    private static String formatValue(double value) {
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        return String.valueOf(Math.round(value * 10) / 10.0);
    }
}
