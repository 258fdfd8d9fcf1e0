// A small stand-in for MPAndroidChart's LineData (com.github.mikephil.charting), written from the PTD app's calls.
package com.github.mikephil.charting.data

/** The lines of a LineChart. */
class LineData(dataSets: List<LineDataSet>) : ChartData<LineDataSet>(dataSets) {
    constructor(vararg dataSets: LineDataSet) : this(dataSets.toList())
}
