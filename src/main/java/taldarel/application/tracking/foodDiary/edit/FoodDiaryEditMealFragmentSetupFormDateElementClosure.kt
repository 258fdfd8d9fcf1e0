/*
 * Sets up the required date picker from the entry's server date string, or from the current date
 * when that string does not parse.
 */
package taldarel.application.tracking.foodDiary.edit

import com.thejuki.kformmaster.model.FormPickerDateElement
import taldarel.shared.helpers.strServerDate
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class FoodDiaryEditMealFragmentSetupFormDateElementClosure(private val formBlock: FoodDiaryEditMealFragmentSetupFormClosure): (FormPickerDateElement) -> Unit {
    override fun invoke(date: FormPickerDateElement) {
        date.title =  "Date"

        val serverDate = strServerDate(formBlock.fragment.viewModel.entry.date_string)
        // strServerDate can return null, and in that case the picker shows today's date rather
        // than an empty value.
        date.dateValue = serverDate ?: Date()

        // This shows the abbreviated weekday, the day, the abbreviated month and a two-digit year;
        // Locale.US keeps the names in English.
        date.setDateFormat(SimpleDateFormat("E d MMM yy", Locale.US))

        date.required = true
        date.maxLines = 1
        date.isEnabled = true
    }
}
