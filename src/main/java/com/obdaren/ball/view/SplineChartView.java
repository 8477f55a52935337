package com.obdaren.ball.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.obdaren.ball.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xclcharts.chart.SplineChart;
import org.xclcharts.chart.SplineData;

/**
 * Call minutes in and out as two splines over a month (one point per day) or a year (one point per
 * month).
 */
public class SplineChartView extends DemoView {

    private static final int COLOR_IN = 0xFF26A69A;
    private static final int COLOR_OUT = 0xFFEF6C00;

    private final SplineChart chart = new SplineChart();

    public SplineChartView(Context context) {
        super(context);
        initChart();
    }

    public SplineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChart();
    }

    public SplineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initChart();
    }

    private void initChart() {
        chart.setLabelTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    /**
     * @param in   minutes of incoming calls, one entry per day or month
     * @param out  minutes of outgoing calls, same length
     * @param unit text after each category number, for example the month suffix
     */
    public void initView(Context context, int[] in, int[] out, String unit) {
        int count = Math.max(in.length, out.length);
        List<String> labels = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            labels.add(i + (unit != null ? unit : ""));
        }
        chart.setCategories(labels);
        chart.setDataSource(Arrays.asList(
                new SplineData(context.getString(R.string.call_in), toValues(in), COLOR_IN),
                new SplineData(context.getString(R.string.call_out), toValues(out), COLOR_OUT)));
        invalidate();
    }

    private static List<Double> toValues(int[] minutes) {
        List<Double> values = new ArrayList<>();
        for (int m : minutes) {
            values.add((double) m);
        }
        return values;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        chart.setChartRange(w, h);
        int[] padding = getBarLnDefaultSpadding();
        chart.setPadding(padding[0], padding[1], padding[2], padding[3]);
    }

    @Override
    public void render(Canvas canvas) {
        chart.render(canvas);
    }
}
