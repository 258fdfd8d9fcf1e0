// A small stand-in for MPAndroidChart's PieDataSet (com.github.mikephil.charting), written from the PTD app's calls.
package com.github.mikephil.charting.data

/** The slices of a pie, coloured in turn by its colours. */
class PieDataSet(entries: List<PieEntry>, label: String) : DataSet<PieEntry>(entries, label)
