// A small stand-in for MPAndroidChart's Chart (com.github.mikephil.charting), written from the PTD app's calls.
package com.github.mikephil.charting.charts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.ChartData

/** A chart view keeping the data, description and legend it is given (this stand-in draws nothing). */
abstract class Chart<T : ChartData<*>>(context: Context, attrs: AttributeSet?, defStyle: Int) :
    View(context, attrs, defStyle) {

    val description: Description = Description()

    val legend: Legend = Legend()

    var data: T? = null
}
