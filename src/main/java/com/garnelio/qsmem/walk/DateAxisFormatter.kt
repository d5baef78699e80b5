/*
 * Labels the bar chart's x axis with the day of month of each bar's WalkData.
 */
package com.garnelio.qsmem.walk

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.formatter.ValueFormatter
import java.time.format.DateTimeFormatter

class DateAxisFormatter(private val bar: BarChart) : ValueFormatter() {
    private val fmt = DateTimeFormatter.ofPattern("dd")
    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        // The axis value is truncated to an entry index in the first data set, so 3.7 reads entry
        // 3. A date on day 5 gives "05", and an index past the entries gives an empty label.
        val i = value.toInt()
        val ds = (bar.data as BarData).getDataSetByIndex(0)
        return try {
            val data = ds.getEntryForIndex(i).data as WalkData
            data.date.format(fmt)
        } catch (ex: IndexOutOfBoundsException) {
            ""
        }
    }
}
