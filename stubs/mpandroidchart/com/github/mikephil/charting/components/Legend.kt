// A small stand-in for MPAndroidChart's Legend (com.github.mikephil.charting), written from the PTD app's calls.
package com.github.mikephil.charting.components

/** The legend of a chart. */
class Legend : ComponentBase()
