/*
 * Sets up the form's required date picker so that it starts at the current date and shows the date
 * with US-locale day and month names and a two-digit year.
 */
package taldarel.application.tracking.resultsTracking.addEdit

import com.thejuki.kformmaster.model.FormPickerDateElement
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ResultTrackingAddResultFragmentSetupFormDateElementClosure :  (FormPickerDateElement) -> Unit {
  override operator fun invoke(item: FormPickerDateElement) = with(item) {
    title = "Date"
    dateValue = Date()
    dateFormat = SimpleDateFormat("E d MMM yy", Locale.US)
    required = true
    maxLines = 1
    isEnabled = true
  }
}
