/*
 * Configures an optional text element for a duration column that cannot be typed into; tapping it
 * opens a dialog with hour, minute and second number pickers. The pickers start from the element's
 * current text when that text parses into three numbers. Done writes the values back in the "Xh Ym
 * Zs" form, which the same parser reads the next time the element is tapped.
 */
package taldarel.application.workout.results.add

import android.app.AlertDialog
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.NumberPicker
import com.taldarel.ptd.R
import com.thejuki.kformmaster.helper.FormBuildHelper
import com.thejuki.kformmaster.model.FormSingleLineEditTextElement
import taldarel.model.ResultRecordColumn

internal class WorkoutResultAddFragmentSetupFormDurationPickerElementClosure(private val column: ResultRecordColumn, private val presetValue: String?, private val closure: WorkoutResultAddFragmentSetupFormClosure, private val helper: FormBuildHelper) : (FormSingleLineEditTextElement) -> Unit {
    override fun invoke(element: FormSingleLineEditTextElement) {
        element.title = column.name
        // presetValue may be null, which leaves the element empty.
        element.value = presetValue
        element.required = false
        element.enabled = true
        // Not focusable, so a tap reaches onClick instead of opening the keyboard.
        element.focusable = false
        // Each click inflates a fresh picker layout; every picker spans 0 to 59 and starts at 0
        // unless the current value presets it.
        element.onClick = {
            // Open Time Picker Dialog
            val inflater = LayoutInflater.from(closure.context)
            val duration = inflater.inflate(R.layout.form_element_duration, null)

            duration.findViewById<NumberPicker>(R.id.hour).minValue = 0
            duration.findViewById<NumberPicker>(R.id.hour).maxValue = 59

            duration.findViewById<NumberPicker>(R.id.minute).minValue = 0
            duration.findViewById<NumberPicker>(R.id.minute).maxValue = 59

            duration.findViewById<NumberPicker>(R.id.second).minValue = 0
            duration.findViewById<NumberPicker>(R.id.second).maxValue = 59

            // Keep only digits and spaces, so "1h 2m 3s" becomes "1 2 3"
            val regex = Regex("[^0-9 ]")
            val value = element.value

            value?.let { valueAsString ->
                val timeComponents = regex.replace(valueAsString, "").split(" ")
                // Only a value with exactly three parts presets the pickers: "0h 5m 30s" gives 0,
                // 5 and 30, while "5m 30s" splits into two parts and leaves all three pickers at
                // 0.
                if (timeComponents.size == 3) {
                    // TextUtils.isDigitsOnly returns true for an empty string, so the isNotEmpty
                    // check is what stops toInt from throwing when two spaces in a row leave an
                    // empty part.
                    if (timeComponents[0].isNotEmpty() && TextUtils.isDigitsOnly(timeComponents[0])) {
                        duration.findViewById<NumberPicker>(R.id.hour).value = timeComponents[0].toInt()
                    }

                    if (timeComponents[1].isNotEmpty() && TextUtils.isDigitsOnly(timeComponents[1])) {
                        duration.findViewById<NumberPicker>(R.id.minute).value = timeComponents[1].toInt()
                    }

                    if (timeComponents[2].isNotEmpty() && TextUtils.isDigitsOnly(timeComponents[2])) {
                        duration.findViewById<NumberPicker>(R.id.second).value = timeComponents[2].toInt()
                    }
                }
            }

            val builder = AlertDialog.Builder(closure.context)
            builder.setTitle(column.name)
            builder.setView(duration)

            builder.setPositiveButton("Done") { _, _ ->
                element.value = String.format("%sh %sm %ss",
                        duration.findViewById<NumberPicker>(R.id.hour).value,
                        duration.findViewById<NumberPicker>(R.id.minute).value,
                        duration.findViewById<NumberPicker>(R.id.second).value)
            }
            builder.setNeutralButton("Cancel", WorkoutResultAddFragmentSetupFormDurationPickerCancelClosure)
            val dialog = builder.create()
            dialog.show()
        }
    }
}
