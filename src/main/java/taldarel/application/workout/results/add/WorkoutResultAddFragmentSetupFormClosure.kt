/*
 * Builds the add-result form as a function applied to a FormBuildHelper: a date field first, then
 * one field per result column of the exercise in columnsSorted order, then a notes text area. Each
 * column field's kind follows the column's unit type, and integer and time columns hand their
 * setup to separate closures. The column fields and the notes are prefilled from latest only when
 * the view model's setCount is above zero and latest is not null; otherwise they start as an empty
 * string. The fragment is held only to reach its view model.
 */
package taldarel.application.workout.results.add

import android.content.Context
import android.util.Log

import com.thejuki.kformmaster.helper.FormBuildHelper
import com.thejuki.kformmaster.helper.date
import com.thejuki.kformmaster.helper.number
import com.thejuki.kformmaster.helper.text
import com.thejuki.kformmaster.helper.textArea

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import taldarel.model.ResultRecord
import taldarel.model.ResultUnitInputType
import taldarel.shared.ui.showKeyboard

internal class WorkoutResultAddFragmentSetupFormClosure(private val fragment: WorkoutResultAddFragment, private val latest: ResultRecord?, val context: Context) : (FormBuildHelper) -> Unit {
    override fun invoke(form: FormBuildHelper) {

        form.date(keyId = WorkoutResultAddFragment.Tag.Date.keyId, init = WorkoutResultAddFragmentSetupFormDateElementClosure)

        // When exResults is null, no column fields are added and the form holds only the date and
        // notes elements.
        fragment.viewModel.model.exercise.exResults?.let {
            for (col in it.columnsSorted) {
                // Prefill from the latest result once at least one set has been recorded
                val previousValue =
                    if (fragment.viewModel.model.setCount > 0 && latest != null)
                        latest.value(col)
                    else ""

                when (col.unitType) {
                    ResultUnitInputType.int -> {
                        Log.i("ResultUnitInputType", "int")
                        // Every column branch keys its element by the column id converted to Int.
                        form.number(keyId = col.id.toInt(), init = WorkoutResultAddFragmentSetupFormIntegerElementClosure(col, previousValue))
                    }
                    ResultUnitInputType.decimal -> {
                        Log.i("ResultUnitInputType", "decimal")
                        form.number(keyId = col.id.toInt(), init = {
                            title = col.name
                            value = previousValue
                            required = false
                            enabled = true
                        })
                    }
                    ResultUnitInputType.string -> {
                        Log.i("ResultUnitInputType", "string")
                        form.text(keyId = col.id.toInt(), init = {
                            title = col.name
                            value = previousValue
                            required = false
                            enabled = true
                            maxLines = 1
                        })
                    }
                    ResultUnitInputType.time -> {
                        Log.i("ResultUnitInputType", "time")
                        // Unlike the other branches, the duration picker closure also receives
                        // this closure and the form itself.
                        form.text(keyId = col.id.toInt(), init = WorkoutResultAddFragmentSetupFormDurationPickerElementClosure(
                            col,
                            previousValue,
                            this,
                            form
                        ))
                    }
                    ResultUnitInputType.date -> {
                        Log.i("ResultUnitInputType", "date")
                        // Date columns ignore previousValue and always start at the current date,
                        // and they are the only required column fields.
                        form.date(keyId = col.id.toInt(), init = {
                            title = col.name
                            dateValue = Date()
                            dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)
                            required = true
                            enabled = true
                        })
                    }
                }
            }
        }

        form.textArea(keyId = WorkoutResultAddFragment.Tag.Notes.keyId) {
            title = "Notes"
            value = if (fragment.viewModel.model.setCount > 0 && latest != null)
                latest.note else ""
            maxLines = 4
            required = false
            enabled = true

            // The keyboard is requested for the notes field only when its edit view already
            // exists.
            editView?.let { showKeyboard(it) }
        }
    }
}
