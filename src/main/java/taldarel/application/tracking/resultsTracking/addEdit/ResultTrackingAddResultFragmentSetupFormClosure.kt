/*
 * Builds the add-result form: a leading date field, then one input per column of the tracked item
 * in columnsSorted order, then a Notes text area. Each column's unitType picks the element kind,
 * and the column id, converted to Int, becomes that element's key.
 */
package taldarel.application.tracking.resultsTracking.addEdit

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

import taldarel.model.ResultUnitInputType

/**
 * Implemented as a function of FormBuildHelper so an instance can be handed to the form builder as
 * its setup block; it reads the columns through the fragment's view model when invoked.
 */
internal class ResultTrackingAddResultFragmentSetupFormClosure(private val fragment: ResultTrackingAddResultFragment,
                              val context: Context) : (FormBuildHelper) -> Unit
{
    override fun invoke(helper: FormBuildHelper)
    {
        helper.date(ResultTrackingAddResultFragment.Tag.Date.keyId, init = ResultTrackingAddResultFragmentSetupFormDateElementClosure)

        // One form field per result column, chosen by the column's input type
        fragment.viewModel.item.columnsSorted.forEachIndexed { _, column ->

            when (column.unitType)
            {
                ResultUnitInputType.int -> {
                    Log.i("ResultUnitInputType", "int")
                    helper.number(column.id.toInt(), init = ResultTrackingAddResultFragmentSetupFormIntegerElementClosure(column))
                }

                // Decimal columns reuse the number element but are set up inline: empty starting
                // value and optional.
                ResultUnitInputType.decimal -> {
                    Log.i("ResultUnitInputType", "decimal")
                    helper.number(column.id.toInt()) {
                        this.title = column.name
                        this.value = ""
                        this.required = false
                        this.enabled = true
                    }
                }

                ResultUnitInputType.string -> {
                    Log.i("ResultUnitInputType", "string")
                    helper.text(column.id.toInt()) {
                        this.title = column.name
                        this.value = ""
                        this.required = false
                        this.enabled = true
                        this.maxLines = 1
                    }
                }

                ResultUnitInputType.time -> {
                    Log.i("ResultUnitInputType", "time")
                    // Duration input is a text element; its setup closure receives the column,
                    // this closure instance and the helper itself.
                    helper.text(column.id.toInt(), init = ResultTrackingAddResultFragmentSetupFormDurationPickerElementClosure(column, this, helper))
                }

                ResultUnitInputType.date -> {
                    Log.i("ResultUnitInputType", "date")
                    // Date columns are required and start at the current moment; they display as
                    // day, month, four-digit year, with Locale.US fixing the formatting regardless
                    // of device locale.
                    helper.date(column.id.toInt()) {
                        this.title = column.name
                        this.dateValue = Date()
                        this.dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)
                        this.required = true
                        this.enabled = true
                    }
                }
            }
        }

        // Notes is optional and may span up to four lines, unlike the single-line string columns.
        helper.textArea(ResultTrackingAddResultFragment.Tag.Notes.keyId) {
            this.title = "Notes"
            this.value = ""
            this.maxLines = 4
            this.required = false
            this.enabled = true
        }
    }
}
