// Stand-in for MPAndroidChart's Legend: when enabled, the chart draws one colour box and label per data set.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
