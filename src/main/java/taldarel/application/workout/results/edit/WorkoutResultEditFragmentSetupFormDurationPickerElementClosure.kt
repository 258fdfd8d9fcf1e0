/*
 * Sets up a single-line text form element for one result column so that tapping it opens a dialog
 * of three NumberPickers instead of allowing typing. The element shows the column name and the
 * stored entry value. On each click the pickers are prefilled by parsing the current value, and
 * Done writes back a value in the form "Xh Ym Zs". The context comes from setupFormClosure, and
 * the Cancel button uses the shared WorkoutResultEditFragmentSetupFormDurationPickerCancelClosure.
 */
package taldarel.application.workout.results.edit

import android.app.AlertDialog
import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.NumberPicker
import com.taldarel.ptd.R
import com.thejuki.kformmaster.helper.FormBuildHelper
import com.thejuki.kformmaster.model.FormSingleLineEditTextElement
import taldarel.model.ResultRecordColumn

/**
 * Implements the function type so an instance can be passed wherever a
 * (FormSingleLineEditTextElement) -> Unit initializer is expected.
 */
internal class WorkoutResultEditFragmentSetupFormDurationPickerElementClosure(val column: ResultRecordColumn,
                                        val entryValue: String?,
                                        val setupFormClosure: WorkoutResultEditFragmentSetupFormClosure,
                                        val formBuilder: FormBuildHelper) : (FormSingleLineEditTextElement) -> Unit {

    override fun invoke(element: FormSingleLineEditTextElement) {
        element.apply {

            title = column.name
            setValue(entryValue)

            // Not required, so leaving the duration empty does not make the form invalid.
            required = false
            isEnabled = true
            // Not focusable, so a tap does not bring up the keyboard; the value changes only
            // through the picker dialog.
            focusable = false

            setOnClick {
                // The layout is inflated fresh on every click, so the pickers start at their
                // minimum unless the prefill below sets them.
                val layout = LayoutInflater.from(setupFormClosure.context).inflate(R.layout.form_element_duration, null)

                // All three pickers use the range 0 to 59, the hour picker included.
                layout.findViewById<NumberPicker>(R.id.hour).minValue = 0
                layout.findViewById<NumberPicker>(R.id.hour).maxValue = 59
                layout.findViewById<NumberPicker>(R.id.minute).minValue = 0
                layout.findViewById<NumberPicker>(R.id.minute).maxValue = 59
                layout.findViewById<NumberPicker>(R.id.second).minValue = 0
                layout.findViewById<NumberPicker>(R.id.second).maxValue = 59

                val nonDigits = Regex("[^0-9 ]")

                // Prefill the pickers from an existing "Xh Ym Zs" value
                element.value?.let{
                    // For example, "1h 20m 5s" becomes "1 20 5" and splits into ["1", "20", "5"].
                    // A value such as "20m 5s" yields two parts and leaves the pickers unchanged.
                    val digits = nonDigits.replace(it, "")
                    val timeComponents = digits.split(" ")

                    if(timeComponents.size == 3) {
                        // The isNotEmpty check is needed because TextUtils.isDigitsOnly returns
                        // true for an empty string, and toInt on an empty string would throw.
                        if(timeComponents[0].isNotEmpty() && TextUtils.isDigitsOnly(timeComponents[0])) {
                            layout.findViewById<NumberPicker>(R.id.hour).value = timeComponents[0].toInt()
                        }
                        if(timeComponents[1].isNotEmpty() && TextUtils.isDigitsOnly(timeComponents[1])) {
                            layout.findViewById<NumberPicker>(R.id.minute).value = timeComponents[1].toInt()
                        }
                        if(timeComponents[2].isNotEmpty() && TextUtils.isDigitsOnly(timeComponents[2])) {
                            layout.findViewById<NumberPicker>(R.id.second).value = timeComponents[2].toInt()
                        }
                    }
                }

                val builder = AlertDialog.Builder(setupFormClosure.context)
                builder.setTitle(column.name)
                builder.setView(layout)
                builder.setPositiveButton("Done", DialogInterface.OnClickListener { _, _ ->
                    val hour = layout.findViewById<NumberPicker>(R.id.hour).value
                    val minute = layout.findViewById<NumberPicker>(R.id.minute).value
                    val second = layout.findViewById<NumberPicker>(R.id.second).value
                    // There is no zero padding, so 1, 20 and 5 give "1h 20m 5s", which is the
                    // shape the prefill parses back.
                    setValue(String.format("%sh %sm %ss",hour, minute, second))
                })
                builder.setNeutralButton("Cancel", WorkoutResultEditFragmentSetupFormDurationPickerCancelClosure)
                val dialog = builder.create()
                dialog.show()
            }
        }
    }

}
