/*
 * Fills the required single-line meal type field from the entry's name.
 */
package taldarel.application.tracking.foodDiary.edit

import com.thejuki.kformmaster.model.FormSingleLineEditTextElement

internal class FoodDiaryEditMealFragmentSetupFormNameElementClosure(private val formBlock: FoodDiaryEditMealFragmentSetupFormClosure): (FormSingleLineEditTextElement) -> Unit {
    override fun invoke(singleLine: FormSingleLineEditTextElement) {
        singleLine.title = "Meal Type"
        singleLine.value = formBlock.fragment.viewModel.entry.name
        // When this is empty, validate marks the field with "This field is required." and
        // submitForm does not save.
        singleLine.required = true
        singleLine.isEnabled = true
        singleLine.maxLines = 1
    }

}
