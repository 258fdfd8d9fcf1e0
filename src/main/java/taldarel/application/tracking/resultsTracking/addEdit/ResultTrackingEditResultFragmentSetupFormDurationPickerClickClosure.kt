/*
 * Opens a picker dialog for a duration field when it is clicked. It fills the hour, minute and
 * second pickers from the element's current text and, on Done, writes the chosen values back in
 * the same "h m s" text form. Cancel closes the dialog without changing the element.
 */
package taldarel.application.tracking.resultsTracking.addEdit

import android.app.AlertDialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.NumberPicker

import com.taldarel.ptd.R
import com.thejuki.kformmaster.model.FormSingleLineEditTextElement
import taldarel.model.ResultRecordColumn

internal class ResultTrackingEditResultFragmentSetupFormDurationPickerClickClosure(private val context: Context, private val column: ResultRecordColumn, private val element: FormSingleLineEditTextElement): () -> Unit{

    override operator fun invoke() {

        // Pop up a picker dialogue for duration
        val view: View = LayoutInflater.from(context).inflate(R.layout.form_element_duration, null)
        // Each picker is limited to 0 through 59, the hour picker included.
        view.findViewById<NumberPicker>(R.id.hour).minValue = 0
        view.findViewById<NumberPicker>(R.id.hour).maxValue = 59
        view.findViewById<NumberPicker>(R.id.minute).minValue = 0
        view.findViewById<NumberPicker>(R.id.minute).maxValue = 59
        view.findViewById<NumberPicker>(R.id.second).minValue = 0
        view.findViewById<NumberPicker>(R.id.second).maxValue = 59
        // Strips everything except digits and spaces, so "1h 5m 30s" becomes "1 5 30" and splits
        // into ["1", "5", "30"].
        val regex = Regex("[^0-9 ]")
        val times = element.value?.replace(regex, "")?.split(" ")
        // Pickers are preset only when exactly three parts are found; otherwise they start at 0.
        if (times != null && times.count() == 3) {
            if (times[0].isNotEmpty()) {
                // A part that is not all digits leaves its picker at 0.
                if (TextUtils.isDigitsOnly(times[0])) {
                    view.findViewById<NumberPicker>(R.id.hour).value = times[0].toInt()
                }
            }
            if (times[1].isNotEmpty()) {
                if (TextUtils.isDigitsOnly(times[1])) view.findViewById<NumberPicker>(R.id.minute).value = times[1].toInt()
            }
            if (times[2].isNotEmpty()) {
                if (TextUtils.isDigitsOnly(times[2])) view.findViewById<NumberPicker>(R.id.second).value = times[2].toInt()
            }
        }
        val builder = AlertDialog.Builder(context)
        builder.setTitle(column.name)
        builder.setView(view)
        builder.setPositiveButton("Done") { _, _ ->
            val time = String.format("%sh %sm %ss", view.findViewById<NumberPicker>(R.id.hour).value, view.findViewById<NumberPicker>(R.id.minute).value, view.findViewById<NumberPicker>(R.id.second).value)
            element.value = time
        }
        builder.setNeutralButton("Cancel", ResultTrackingEditResultFragmentSetupFormDurationPickerCancelClosure)
        val dialog = builder.create()
        dialog.show()
    }

}
