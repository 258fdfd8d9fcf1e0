package taldarel.application.tracking.resultsTracking.addEdit

import com.thejuki.kformmaster.model.FormPickerDateElement
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import taldarel.model.ResultRecordColumn
import taldarel.shared.helpers.strServerDate

class DateEntryConfig(private val column: ResultRecordColumn, private val entryValue: String?) : (FormPickerDateElement) -> Unit {
    override fun invoke(p1: FormPickerDateElement) {
        p1.setTitle(column.name)
        p1.setDateValue(entryValue?.let { strServerDate(it) } ?: Date())
        p1.setDateFormat(SimpleDateFormat("dd/MM/yyyy", Locale.US))
        p1.setRequired(true)
        p1.setEnabled(true)
    }
}
