// A small stand-in for MPAndroidChart's PieData (com.github.mikephil.charting), written from the PTD app's calls.
package com.github.mikephil.charting.data

/** The slices of a PieChart. */
class PieData(dataSet: PieDataSet) : ChartData<PieDataSet>(listOf(dataSet))
