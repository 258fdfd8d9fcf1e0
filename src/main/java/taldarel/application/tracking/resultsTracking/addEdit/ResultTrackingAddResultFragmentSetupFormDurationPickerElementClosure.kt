/*
 * Sets up a form field for a duration column that cannot be typed into. Tapping the field opens a
 * dialog with hour, minute and second pickers. The pickers start from the field's current text,
 * and pressing Done writes the chosen values back as "Xh Ym Zs".
 */
package taldarel.application.tracking.resultsTracking.addEdit

import android.app.AlertDialog
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.NumberPicker
import com.taldarel.ptd.R
import com.thejuki.kformmaster.helper.FormBuildHelper
import com.thejuki.kformmaster.model.FormSingleLineEditTextElement
import taldarel.model.ResultRecordColumn

// the pickers of form_element_duration
private val View.hour: NumberPicker get() = findViewById(R.id.hour)
private val View.minute: NumberPicker get() = findViewById(R.id.minute)
private val View.second: NumberPicker get() = findViewById(R.id.second)

internal class ResultTrackingAddResultFragmentSetupFormDurationPickerElementClosure(val column: ResultRecordColumn, val setupForm: ResultTrackingAddResultFragmentSetupFormClosure, val formHelper: FormBuildHelper) :  (FormSingleLineEditTextElement) -> Unit {
  override operator fun invoke(item: FormSingleLineEditTextElement) = with(item) {
    title = column.name
    value = ""
    required = false
    isEnabled = true
    // With focus off, the keyboard never opens, so the value changes only through the dialog.
    isFocusable = false

    setOnClick {

      val dialogView = LayoutInflater.from(setupForm.context).inflate(R.layout.form_element_duration, null)

      // All three pickers run from 0 to 59, so hours are capped at 59 as well.
      dialogView.hour.minValue = 0
      dialogView.hour.maxValue = 59
      dialogView.minute.minValue = 0
      dialogView.minute.maxValue = 59
      dialogView.second.minValue = 0
      dialogView.second.maxValue = 59
      val removeNonNumbers = Regex("[^0-9 ]")
      // preset the pickers from the current "Xh Ym Zs" value
      item.value?.let {
        // For example, "1h 20m 5s" becomes "1 20 5", which splits into three parts. An empty value
        // splits into one part, so the pickers stay at 0.
        val startValue = removeNonNumbers.replace(it, "").split(" ")
        if (startValue.size == 3) {
          if (startValue[0].isNotEmpty() && TextUtils.isDigitsOnly(startValue[0])) dialogView.hour.value = startValue[0].toInt()
          if (startValue[1].isNotEmpty() && TextUtils.isDigitsOnly(startValue[1])) dialogView.minute.value = startValue[1].toInt()
          if (startValue[2].isNotEmpty() && TextUtils.isDigitsOnly(startValue[2])) dialogView.second.value = startValue[2].toInt()
        }
      }

      AlertDialog.Builder(setupForm.context).apply {
        setTitle(column.name)
        setView(dialogView)
        setPositiveButton("Done") { _, _ ->
          item.value = "${dialogView.hour.value}h ${dialogView.minute.value}m ${dialogView.second.value}s"
        }
        setNeutralButton("Cancel", ResultTrackingAddResultFragmentSetupFormDurationPickerCancelClosure)
      }.create().show()
    }
  }
}
