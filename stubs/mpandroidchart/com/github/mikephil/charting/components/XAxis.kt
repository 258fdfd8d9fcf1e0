// A small stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting), written from the PTD app's calls.
package com.github.mikephil.charting.components

/** The horizontal axis; the app sets both `position = ` and `setPosition()`. */
class XAxis : AxisBase() {

    enum class XAxisPosition { TOP, BOTTOM }

    var position: XAxisPosition = XAxisPosition.TOP

    @JvmName("setPositionFn")
    fun setPosition(position: XAxisPosition) {
        this.position = position
    }
}
