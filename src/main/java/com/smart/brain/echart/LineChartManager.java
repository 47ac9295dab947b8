/*
 * Wraps one MPAndroidChart LineChart and keeps its left and X axes from construction, so every
 * method styles the same axis objects. Each show method first calls initLineChart, which makes the
 * chart visible and reapplies the marker, animations, legend and axis formatters. It then turns
 * the given lists into Entry objects, styles each LineDataSet through initLineDataSet and passes
 * the data to setData. The range, limit-line and description setters change the chart afterwards
 * and invalidate it. initLineChart resets the left-axis minimum to 0 and disables the current
 * description, so setYAxis and setDescription must come after a show call to keep their effect.
 */
package com.smart.brain.echart;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.LineData;
import com.smart.brain.R;
import com.smart.brain.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图管理类
 */
public class LineChartManager {

    private LineChart lineChart;
    private YAxis leftAxis;
    private XAxis xAxis;


    public LineChartManager(LineChart lineChart) {
        this.lineChart = lineChart;
        leftAxis = lineChart.getAxisLeft();
        xAxis = lineChart.getXAxis();
    }

    /**
     * 初始化LIneChart对象
     */
    private void initLineChart() {

        // This undoes hideLineChart, so any show call makes a hidden chart visible again.
        if (lineChart.getVisibility() == View.GONE)
            lineChart.setVisibility(View.VISIBLE);
        //不绘制网格背景
        lineChart.setDrawGridBackground(false);

        //设置描述抬头的类
        Description description = lineChart.getDescription();
        //不显示描述
        description.setEnabled(false);

        //设置手势点击时生效
        lineChart.setTouchEnabled(true);

        // 设置是否可以缩放
        lineChart.setScaleEnabled(false);
        //设置点击某个点的Marker
        MPChartMarkerView mv = new MPChartMarkerView(lineChart.getContext(), R.layout.custom_marker_view);
        // A new marker is built on every show call, and it displays the tapped entry's value.
        lineChart.setMarker(mv);


        //设置线条的动画
        lineChart.animateY(1000, Easing.EasingOption.Linear);

        lineChart.animateX(1000, Easing.EasingOption.Linear);

        //获取此图表的图例。
        Legend legend = lineChart.getLegend();
        //设置图例显示的方式
        legend.setForm(Legend.LegendForm.LINE);
        //设置图例的大小
        legend.setTextSize(12f);
        //设置图例显示的位置在折线图的上方
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);

        //控制X轴的风格类
        //设置X轴文字显示的位置在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setGranularity(3.0f);

        // 设置X轴的文字
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The X value is truncated and the hour word appended, so 9.7 becomes "9点", or
                // "9o'clock" with no space when the language preference is "en".
                return (int) value + hourSuffix();
            }
        });


        //控制左边Y轴的风格类
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Y labels are truncated to whole numbers, so 12.8 shows as 12.
                return String.valueOf((int) value) ;
            }
        });

        // This minimum is reapplied on every show call and replaces any minimum set earlier
        // through setYAxis.
        leftAxis.setAxisMinimum(0);

        leftAxis.enableGridDashedLine(10, 10, 0);


        //控制右边Y轴的风格类
        YAxis rightAxis = lineChart.getAxisRight();
        //设置右边的Y轴禁用，既不显示
        rightAxis.setEnabled(false);
    }

    private String hourSuffix() {
        // Any language value other than "en", including the empty default, gives the Chinese hour
        // word.
        return "en".equals(PreferenceUtil.getString("language", "")) ? "o'clock" : "点";
    }

    /**
     * 隐藏视图
     */
    public void hideLineChart() {
        this.lineChart.setVisibility(View.GONE);
    }

    /**
     * Applies the shared look to one dataset: the caller's colour for the line and circles, grey
     * circle holes, cubic Bezier smoothing and a wide highlight line. drawCircles is true only for
     * the single-line chart.
     */
    private void initLineDataSet(LineDataSet lineDataSet, int color, boolean drawCircles) {
//给线设置颜色
        lineDataSet.setColor(color);
//空心圆的颜色

        lineDataSet.setCircleColor(color);
//设置线的宽度
        lineDataSet.setLineWidth(1f);
//设置空心圆的半径
        lineDataSet.setCircleRadius(3f);
//圆点内部是否填充
        lineDataSet.setDrawCircleHole(true);
        lineDataSet.setCircleColorHole(ContextCompat.getColor(lineChart.getContext(), R.color.grays));
//展现的时候的字的大小
        lineDataSet.setValueTextSize(12f);
//在拐点处绘制圆圈
        lineDataSet.setDrawCircles(drawCircles);
//让拐点更加圆滑
        lineDataSet.setCubicIntensity(1f);
// 高亮的线
        lineDataSet.setHighlightLineWidth(14f);

        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
    }

    /**
     * 一条折线
     *
     * @param xAxisValues
     * @param yAxisValues
     * @param label
     * @param color
     */
    public void showLineChart(List<Float> xAxisValues, List<Float> yAxisValues, String label, int color) {
        initLineChart();

        ArrayList<Entry> entries = new ArrayList<>();
        // The loop runs over the indices of xAxisValues, so yAxisValues needs at least as many
        // elements or get throws.
        for (int i = 0; i < xAxisValues.size(); i++) {
            entries.add(new Entry(xAxisValues.get(i), yAxisValues.get(i)));
        }


        LineDataSet dataSet = new LineDataSet(entries, label);
        initLineDataSet(dataSet, color, true);


        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        LineData data = new LineData(dataSets);

        // This forces one X label per point: five points give five evenly spaced labels from the
        // lowest X to the highest.
        xAxis.setLabelCount(xAxisValues.size(), true);

        lineChart.setData(data);


    }

    // 多条折线
    public void showLineChart(List<Integer> xValues, List<List<Integer>> yValuesList, List<String> labels, List<Integer> colours) {
        initLineChart();

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        // Each inner Y list becomes one dataset that takes its label and colour from the same
        // index, so labels and colours need at least as many elements as yValuesList.
        for (int i = 0; i < yValuesList.size(); i++) {

            ArrayList<Entry> entries = new ArrayList<>();
            for (int j = 0; j < yValuesList.get(i).size(); j++) {
                // Y值多于X值时，多出的点使用最后一个X值
                int xIndex = j >= xValues.size() ? xValues.size() - 1 : j;

                // With 3 X values and 5 Y values, points 3 and 4 both use xValues.get(2). An empty
                // xValues gives index -1, and get throws.
                entries.add(new Entry(xValues.get(xIndex), yValuesList.get(i).get(j)));
            }

            LineDataSet dataSet = new LineDataSet(entries, labels.get(i));
            initLineDataSet(dataSet, colours.get(i), false);

            dataSets.add(dataSet);
        }

        LineData data = new LineData(dataSets);
        // Point values are hidden on every line in this integer variant.
        data.setDrawValues(false);
        lineChart.setData(data);
    }


    // 多条折线（浮点值）
    public void showLineChartFloat(List<Float> xValues, List<List<Float>> yValuesList, List<String> labels, List<Integer> colours) {
        initLineChart();

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < yValuesList.size(); i++) {

            ArrayList<Entry> entries = new ArrayList<>();
            for (int j = 0; j < yValuesList.get(i).size(); j++) {
                // Y值多于X值时，多出的点使用最后一个X值
                int xIndex = j >= xValues.size() ? xValues.size() - 1 : j;

                entries.add(new Entry(xValues.get(xIndex), yValuesList.get(i).get(j)));
            }

            LineDataSet dataSet = new LineDataSet(entries, labels.get(i));
            initLineDataSet(dataSet, colours.get(i), false);

            dataSets.add(dataSet);
        }

        LineData data = new LineData(dataSets);
        // Unlike the integer variant, this one forces one X label per X value and leaves point
        // values drawn.
        xAxis.setLabelCount(xValues.size(), true);
        lineChart.setData(data);
    }


    /**
     * 设置Y轴值
     *
     * @param max
     * @param min
     * @param labelCount
     */
    public void setYAxis(float max, float min, int labelCount) {
        // A max equal to min is accepted. A reversed range returns without changing the axis.
        if (max < min) {
            return;
        }
        leftAxis.setAxisMaximum(max);
        leftAxis.setAxisMinimum(min);
        // The count is not forced, so the library treats it as a hint and may pick rounder steps.
        leftAxis.setLabelCount(labelCount, false);
        lineChart.invalidate();
    }

    /**
     * 设置X轴的值
     * @param max
     * @param min
     * @param labelCount
     */
    public void setXAxis(float max, float min, int labelCount) {
        // Unlike setYAxis, this does not reject a reversed range. The label count is forced, so
        // labels are spaced evenly between min and max.
        xAxis.setAxisMaximum(max);
        xAxis.setAxisMinimum(min);
        xAxis.setLabelCount(labelCount, true);
        lineChart.invalidate();
    }


    /**
     * 设置高限制线
     *
     * @param high
     * @param name
     */
    public void setHightLimitLine(float high, String name, int color) {
        if (name == null) {
            name = "高限制线";
        }

        // Each call adds one more limit line, and nothing in this class removes them, so repeated
        // calls stack lines on the left axis.
        LimitLine hightLimit = new LimitLine(high, name);
        hightLimit.setLineWidth(2f);
        hightLimit.setTextSize(10f);
        hightLimit.setLineColor(color);
        hightLimit.setTextColor(color);
        leftAxis.addLimitLine(hightLimit);
        lineChart.invalidate();
    }

    /**
     * 设置低限制线
     *
     * @param low
     * @param name
     */
    public void setLowLimitLine(int low, String name) {
        if (name == null) {
            name = "低限制线";
        }
        // The low line keeps the library's default colour and is twice as wide as the high line.
        // The int value is widened to float.
        LimitLine lowLimit = new LimitLine(low, name);
        lowLimit.setLineWidth(4f);
        lowLimit.setTextSize(10f);
        leftAxis.addLimitLine(lowLimit);
        lineChart.invalidate();
    }

    /**
     * 设置描述
     *
     * @param str
     */
    public void setDescription(String str) {
        // This replaces the description object, and the next show call's initLineChart disables
        // whatever description is installed.
        Description description = new Description();
        description.setText(str);
        lineChart.setDescription(description);
        lineChart.invalidate();
    }


}
