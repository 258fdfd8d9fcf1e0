/*
 * Sets up a required, enabled date picker for one result column, titled with the column name and
 * shown as day/month/year.
 */
package taldarel.application.tracking.resultsTracking.addEdit

import com.thejuki.kformmaster.model.FormPickerDateElement
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import taldarel.model.ResultRecordColumn
import taldarel.shared.helpers.strServerDate

class DateEntryConfig(private val column: ResultRecordColumn, private val entryValue: String?) : (FormPickerDateElement) -> Unit {
    override fun invoke(element: FormPickerDateElement) {
        element.setTitle(column.name)
        // The stored string is parsed with strServerDate; a null entry or a null parse result
        // falls back to the current date.
        element.setDateValue(entryValue?.let { strServerDate(it) } ?: Date())
        element.setDateFormat(SimpleDateFormat("dd/MM/yyyy", Locale.US))
        element.setRequired(true)
        element.setEnabled(true)
    }
}
