// A small stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting), written from the PTD app's calls.
package com.github.mikephil.charting.charts

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.data.PieData

/** A pie (a donut when the hole is on): percent values, the hole and its colour, entry labels. */
class PieChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    Chart<PieData>(context, attrs, defStyle) {

    var isUsePercentValues: Boolean = false

    var isDrawHoleEnabled: Boolean = true

    /** Radius of the hole, in percent of the pie's radius. */
    var holeRadius: Float = 50f

    var holeColor: Int = 0xFFFFFFFF.toInt()
        private set

    fun setHoleColor(color: Int) {
        holeColor = color
    }

    var isDrawEntryLabelsEnabled: Boolean = true
        private set

    fun setDrawEntryLabels(enabled: Boolean) {
        isDrawEntryLabelsEnabled = enabled
    }
}
