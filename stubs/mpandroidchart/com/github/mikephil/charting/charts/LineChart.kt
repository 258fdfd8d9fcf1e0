// A small stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting), written from the PTD app's calls.
package com.github.mikephil.charting.charts

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData

/** A line chart: an x axis, a left and a right y axis, and the scaling, dragging and grid settings. */
class LineChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    Chart<LineData>(context, attrs, defStyle) {

    val xAxis: XAxis = XAxis()

    val axisLeft: YAxis = YAxis(YAxis.AxisDependency.LEFT)

    val axisRight: YAxis = YAxis(YAxis.AxisDependency.RIGHT)

    var isScaleXEnabled: Boolean = true
        private set

    fun setScaleXEnabled(enabled: Boolean) {
        isScaleXEnabled = enabled
    }

    var isScaleYEnabled: Boolean = true
        private set

    fun setScaleYEnabled(enabled: Boolean) {
        isScaleYEnabled = enabled
    }

    var isDragXEnabled: Boolean = true
        private set

    fun setDragXEnabled(enabled: Boolean) {
        isDragXEnabled = enabled
    }

    var isDragYEnabled: Boolean = true
        private set

    fun setDragYEnabled(enabled: Boolean) {
        isDragYEnabled = enabled
    }

    var isDrawGridBackgroundEnabled: Boolean = false
        private set

    fun setDrawGridBackground(enabled: Boolean) {
        isDrawGridBackgroundEnabled = enabled
    }

    var gridBackgroundColor: Int = 0xFFF0F0F0.toInt()
        private set

    fun setGridBackgroundColor(color: Int) {
        gridBackgroundColor = color
    }
}
