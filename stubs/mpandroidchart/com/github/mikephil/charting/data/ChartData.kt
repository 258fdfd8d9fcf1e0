// A small stand-in for MPAndroidChart's ChartData (com.github.mikephil.charting), written from the PTD app's calls.
package com.github.mikephil.charting.data

/** The data sets a chart shows. */
abstract class ChartData<T : DataSet<*>>(dataSets: List<T>) {
    val dataSets: List<T> = dataSets.toList()
}
