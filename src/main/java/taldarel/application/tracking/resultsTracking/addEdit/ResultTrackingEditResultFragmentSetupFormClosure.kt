/*
 * Builds the whole add/edit result form through FormBuildHelper in a fixed order: the Date picker,
 * one field per sorted column of the view model's entry, the Notes area and the Delete button.
 * Each column field is keyed by its column id converted to Int and is prefilled from the matching
 * record of current, if there is one. The config objects keep a reference to this closure so they
 * can read fragment, current and context later.
 */
package taldarel.application.tracking.resultsTracking.addEdit

import android.content.Context
import android.util.Log
import com.thejuki.kformmaster.helper.FormBuildHelper
import com.thejuki.kformmaster.helper.button
import com.thejuki.kformmaster.helper.date
import com.thejuki.kformmaster.helper.number
import com.thejuki.kformmaster.helper.text
import com.thejuki.kformmaster.helper.textArea
import taldarel.model.ResultSet
import taldarel.model.ResultUnitInputType

/**
 * current is null when there is no existing result set; then every column field starts without a
 * value.
 */
class ResultTrackingEditResultFragmentSetupFormClosure(val fragment: ResultTrackingEditResultFragment,
                        val current: ResultSet?,
                        val context: Context) : (FormBuildHelper) -> Unit {

    override fun invoke(helper: FormBuildHelper) {
        helper.date(ResultTrackingEditResultFragment.Tag.Date.keyId, DateFieldConfig(this))

        fragment.viewModel.entry.columnsSorted.forEachIndexed { _, column ->
            val entryValue = current?.records?.filter { it.recordset_id == column.id }?.firstOrNull()?.record

            when (column.unitType) {
                ResultUnitInputType.int -> {
                    Log.i("ResultUnitInputType", "int")
                    helper.number(column.id.toInt(), IntegerFieldConfig(column, entryValue))
                }
                ResultUnitInputType.decimal -> {
                    Log.i("ResultUnitInputType", "decimal")
                    helper.number(column.id.toInt(), DecimalFieldConfig(column, entryValue))
                }
                ResultUnitInputType.string -> {
                    Log.i("ResultUnitInputType", "string")
                    helper.text(column.id.toInt(), TextFieldConfig(column, entryValue))
                }
                ResultUnitInputType.time -> {
                    Log.i("ResultUnitInputType", "time")
                    // The time field gets this closure because its click handler is built with
                    // this closure's context.
                    helper.text(column.id.toInt(), TimeEntryFieldConfig(column, entryValue, this, helper))
                }
                ResultUnitInputType.date -> {
                    Log.i("ResultUnitInputType", "date")
                    helper.date(column.id.toInt(), DateEntryConfig(column, entryValue))
                }
                else -> {

                }
            }
        }

        // Notes and Delete are added after all column fields, so they come last in the form.
        helper.textArea(ResultTrackingEditResultFragment.Tag.Notes.keyId, NotesFieldConfig(this))

        // Delete Button:
        helper.button(ResultTrackingEditResultFragment.Tag.Delete.keyId, DeleteButtonConfig(this))
    }
}
