package taldarel.shared.ui

import android.content.Context
import android.os.SystemClock
import android.view.View
import android.view.inputmethod.InputMethodManager

// A click listener that ignores the taps following the first one within a second,
// so a double tap can't open the same screen twice
fun View.setSingleTapOnClickListener(action: () -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        private var lastTap: Long? = null

        override fun onClick(view: View) {
            val now = SystemClock.elapsedRealtime()
            val last = lastTap
            if (last != null && now - last < 1000) {
                return
            }
            lastTap = now
            action()
        }
    })
}

// Focuses the view and brings up the soft keyboard for it
fun showKeyboard(view: View) {
    view.requestFocus()
    val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}
