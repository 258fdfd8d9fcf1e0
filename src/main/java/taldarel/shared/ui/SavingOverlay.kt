package taldarel.shared.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView

/*
  The loading overlay with a "Saving…" label, shown while a form is saved
 */
class SavingOverlay(context: Context, attrs: AttributeSet?) : LoadingOverlay(context, attrs) {

    init {
        val label = TextView(context)
        label.text = "Saving…"
        label.setTextColor(Color.WHITE)
        content.addView(label)
    }
}
