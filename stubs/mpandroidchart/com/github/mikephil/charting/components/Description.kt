// A small stand-in for MPAndroidChart's Description (com.github.mikephil.charting), written from the PTD app's calls.
package com.github.mikephil.charting.components

/** The description text of a chart. */
class Description : ComponentBase() {
    var text: String = "Description Label"
}
