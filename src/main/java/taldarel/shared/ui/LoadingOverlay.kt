package taldarel.shared.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar

/*
  A translucent overlay with a spinner, shown over a screen while it loads;
  it takes the taps so the views underneath can't be used meanwhile
 */
open class LoadingOverlay(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    protected val content = LinearLayout(context)

    init {
        setBackgroundColor(Color.argb(100, 0, 0, 0))
        isClickable = true

        content.orientation = LinearLayout.VERTICAL
        content.gravity = Gravity.CENTER_HORIZONTAL
        content.addView(ProgressBar(context))
        addView(content, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
}
