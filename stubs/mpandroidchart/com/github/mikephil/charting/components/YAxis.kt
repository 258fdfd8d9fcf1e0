// A small stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting), written from the PTD app's calls.
package com.github.mikephil.charting.components

/** A vertical axis, on the left or the right side; data sets name the side they are scaled against. */
class YAxis(val axisDependency: AxisDependency) : AxisBase() {

    enum class AxisDependency { LEFT, RIGHT }
}
