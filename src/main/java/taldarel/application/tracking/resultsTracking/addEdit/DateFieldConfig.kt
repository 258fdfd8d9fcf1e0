/*
 * Sets up the result's own required Date picker, seeded from the view model's date string and
 * shown with weekday, day, short month and two-digit year.
 */
package taldarel.application.tracking.resultsTracking.addEdit

import com.thejuki.kformmaster.model.FormPickerDateElement
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import taldarel.shared.helpers.strServerDate

class DateFieldConfig(private val builder: ResultTrackingEditResultFragmentSetupFormClosure) : (FormPickerDateElement) -> Unit {
    override fun invoke(element: FormPickerDateElement) {
        element.setTitle("Date")
        // If strServerDate yields null for the view model's date, today's date is shown instead.
        element.setDateValue(strServerDate(builder.fragment.viewModel.date) ?: Date())
        element.setDateFormat(SimpleDateFormat("E d MMM yy", Locale.US))
        element.setRequired(true)
        element.setMaxLines(1)
        element.setEnabled(true)
    }
}
