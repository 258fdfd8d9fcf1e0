/*
 * Builds the result edit form through the form helper, adding fields in call order: a required
 * date, one field per result column in sorted order, a notes area, then a delete button. Each
 * column field's kind follows the column's unit type and is keyed by the column id, while the
 * fixed fields use Tag keys. Fields are pre-filled from the current result set and the view model.
 * The delete button removes the record only after the user confirms.
 */
package taldarel.application.workout.results.edit

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.util.Log
import com.thejuki.kformmaster.helper.FormBuildHelper
import com.thejuki.kformmaster.helper.button
import com.thejuki.kformmaster.helper.date
import com.thejuki.kformmaster.helper.number
import com.thejuki.kformmaster.helper.text
import com.thejuki.kformmaster.helper.textArea
import taldarel.application.workout.results.edit.WorkoutResultEditFragment.Tag
import taldarel.model.ResultSet
import taldarel.model.ResultUnitInputType
import taldarel.shared.helpers.strServerDate
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Applied to a FormBuildHelper; a null current set means no recorded values, so column fields
 * start empty and date fields default to now.
 */
internal class WorkoutResultEditFragmentSetupFormClosure(private val fragment: WorkoutResultEditFragment,
                               private val current: ResultSet?,
                               val context: Context): (FormBuildHelper) -> Unit {
    override fun invoke(helper: FormBuildHelper) {

        helper
            .date(Tag.Date.keyId) {
                title = "Date"
                // The view model's date string is parsed with strServerDate; when that yields
                // null, the field shows the current date instead.
                dateValue = with(fragment.viewModel) {
                    strServerDate(date) ?: Date()
                }
                dateFormat = SimpleDateFormat("E d MMM yy", Locale.US)
                required = true
                maxLines = 1
                enabled = true
            }

        // Sorted column order is the order the fields appear in; the index is not used.
        fragment.viewModel.entry.columnsSorted.forEachIndexed { index, col ->
            // Value already recorded for this column in the current set, if any
            val recordedValue = current
                ?.records
                ?.filter { it.recordset_id == col.id }
                ?.firstOrNull()
                ?.record

            when (col.unitType) {
                ResultUnitInputType.time -> {
                    Log.i("ResultUnitInputType", "time")
                    // Time columns get a text element configured by the duration picker closure,
                    // which receives this closure and the helper.
                    helper.text(col.id.toInt(), WorkoutResultEditFragmentSetupFormDurationPickerElementClosure(col, recordedValue, this, helper))
                }
                ResultUnitInputType.int -> {
                    Log.i("ResultUnitInputType", "int")
                    helper.number(col.id.toInt()) {
                        title = col.name
                        value = recordedValue
                        // Only integer columns restrict input to digits; the decimal branch below
                        // leaves this unset.
                        numbersOnly = true
                        required = false
                        enabled = true
                    }
                }
                ResultUnitInputType.decimal -> {
                    Log.i("ResultUnitInputType", "decimal")
                    helper.number(col.id.toInt()) {
                        title = col.name
                        value = recordedValue
                        required = false
                        enabled = true
                    }
                }
                ResultUnitInputType.date -> {
                    Log.i("ResultUnitInputType", "date")
                    helper.date(col.id.toInt()) {
                        title = col.name
                        // A missing recorded value or a null parse result falls back to today, and
                        // unlike the other column fields this one is required.
                        dateValue = recordedValue?.let {
                            strServerDate(it)
                        } ?: Date()
                        dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)
                        required = true
                        enabled = true
                    }
                }
                ResultUnitInputType.string -> {
                    Log.i("ResultUnitInputType", "string")
                    helper.text(col.id.toInt()) {
                        title = col.name
                        value = recordedValue
                        required = false
                        enabled = true
                        maxLines = 1
                    }
                }
            }
        }

        helper
            .textArea(Tag.Notes.keyId) {
                title = "Notes"
                value = current?.note ?: ""
                maxLines = 4
                required = false
                enabled = true
            }

        helper
            .button(Tag.Delete.keyId) {
                value = "Delete Result"
                valueTextColor = Color.RED
                // A new confirmation dialog is built each time the observer fires; only its Delete
                // button calls deleteRecord, while Cancel just closes it.
                valueObservers.add { _, _ ->
                    val builder = AlertDialog.Builder(context)
                    with(builder) {
                        setTitle("Delete Result?")
                        setMessage("This will permanently remove the selected result.")
                        setPositiveButton("Delete", DialogInterface.OnClickListener { _, _ ->
                            fragment.deleteRecord()
                        })
                        setNeutralButton("Cancel", DialogInterface.OnClickListener { _, _ -> })
                    }
                    val dialog: AlertDialog = builder.create()
                    dialog.show()
                }
            }
    }
}
