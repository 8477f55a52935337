// Stand-in for XCL-Charts (not served): one named series of a spline chart.
package org.xclcharts.chart;

import java.util.ArrayList;
import java.util.List;

/**
 * A series: its legend key, one value per category and its line colour.
 */
public class SplineData {

    private final String key;
    private final List<Double> values;
    private final int color;

    public SplineData(String key, List<Double> values, int color) {
        this.key = key;
        this.values = values != null ? new ArrayList<>(values) : new ArrayList<>();
        this.color = color;
    }

    public String getKey() {
        return key;
    }

    public List<Double> getValues() {
        return values;
    }

    public int getColor() {
        return color;
    }
}
