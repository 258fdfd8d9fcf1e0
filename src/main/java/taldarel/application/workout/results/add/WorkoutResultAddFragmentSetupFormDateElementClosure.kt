/*
 * Configures the Date picker element of the result form as required and single-line, starting it
 * at the current date and showing it in the "E d MMM yy" pattern with US month and day names.
 */
package taldarel.application.workout.results.add

import com.thejuki.kformmaster.model.FormPickerDateElement
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal object WorkoutResultAddFragmentSetupFormDateElementClosure : (FormPickerDateElement) -> Unit {
    override fun invoke(element: FormPickerDateElement) {
        element.title = "Date"
        element.dateValue = Date()
        element.dateFormat = SimpleDateFormat("E d MMM yy", Locale.US)
        // Because the element is required, an empty date makes validate() flag it and blocks the
        // save.
        element.required = true
        element.maxLines = 1
        element.enabled = true
    }
}
