/*
 * Fills the optional multi-line description field from the entry currently being edited.
 */
package taldarel.application.tracking.foodDiary.edit

import com.thejuki.kformmaster.model.FormMultiLineEditTextElement

internal class FoodDiaryEditMealFragmentSetupFormDescriptionElementClosure(private val formBlock: FoodDiaryEditMealFragmentSetupFormClosure): (FormMultiLineEditTextElement) -> Unit {
    override fun invoke(description: FormMultiLineEditTextElement) {
        description.title = "What did you eat?"
        description.value = formBlock.fragment.viewModel.entry.description
        description.maxLines = 4
        // Because it is not required, validate never flags this field, and an empty value is still
        // submitted.
        description.required = false
        description.isEnabled = true
    }

}
