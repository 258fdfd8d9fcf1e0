package taldarel.application.tracking.resultsTracking.addEdit

import com.thejuki.kformmaster.model.FormPickerDateElement
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import taldarel.shared.helpers.strServerDate

class DateFieldConfig(private val builder: ResultTrackingEditResultFragmentSetupFormClosure) : (FormPickerDateElement) -> Unit {
    override fun invoke(p1: FormPickerDateElement) {
        p1.setTitle("Date")
        p1.setDateValue(strServerDate(builder.fragment.viewModel.date) ?: Date())
        p1.setDateFormat(SimpleDateFormat("E d MMM yy", Locale.US))
        p1.setRequired(true)
        p1.setMaxLines(1)
        p1.setEnabled(true)
    }
}
