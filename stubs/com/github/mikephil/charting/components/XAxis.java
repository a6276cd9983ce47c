// Stand-in for MPAndroidChart's XAxis: the horizontal axis of a line chart, never drawn here.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
