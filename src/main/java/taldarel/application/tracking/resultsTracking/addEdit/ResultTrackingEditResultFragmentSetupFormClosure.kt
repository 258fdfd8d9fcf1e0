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

class ResultTrackingEditResultFragmentSetupFormClosure(val fragment: ResultTrackingEditResultFragment,
                        val current: ResultSet?,
                        val context: Context) : (FormBuildHelper) -> Unit {

    override fun invoke(p1: FormBuildHelper) {
        p1.date(ResultTrackingEditResultFragment.Tag.Date.keyId, DateFieldConfig(this))

        fragment.viewModel.entry.columnsSorted.forEachIndexed { _, c ->
            val entryValue = current?.records?.filter { it.recordset_id == c.id }?.firstOrNull()?.record

            when (c.unitType) {
                ResultUnitInputType.int -> {
                    Log.i("ResultUnitInputType", "int")
                    p1.number(c.id.toInt(), IntegerFieldConfig(c, entryValue))
                }
                ResultUnitInputType.decimal -> {
                    Log.i("ResultUnitInputType", "decimal")
                    p1.number(c.id.toInt(), DecimalFieldConfig(c, entryValue))
                }
                ResultUnitInputType.string -> {
                    Log.i("ResultUnitInputType", "string")
                    p1.text(c.id.toInt(), TextFieldConfig(c, entryValue))
                }
                ResultUnitInputType.time -> {
                    Log.i("ResultUnitInputType", "time")
                    p1.text(c.id.toInt(), TimeEntryFieldConfig(c, entryValue, this, p1))
                }
                ResultUnitInputType.date -> {
                    Log.i("ResultUnitInputType", "date")
                    p1.date(c.id.toInt(), DateEntryConfig(c, entryValue))
                }
                else -> {

                }
            }
        }

        p1.textArea(ResultTrackingEditResultFragment.Tag.Notes.keyId, NotesFieldConfig(this))

        // Delete Button:
        p1.button(ResultTrackingEditResultFragment.Tag.Delete.keyId, DeleteButtonConfig(this))
    }
}
