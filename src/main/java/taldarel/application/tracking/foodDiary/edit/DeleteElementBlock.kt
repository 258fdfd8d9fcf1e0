/*
 * Styles a form button as a red "Delete Meal" action and adds to its value observers one built
 * from this block.
 */
package taldarel.application.tracking.foodDiary.edit

import android.graphics.Color
import com.thejuki.kformmaster.model.FormButtonElement

internal class DeleteElementBlock(val formBlock: FoodDiaryEditMealFragmentSetupFormClosure): (FormButtonElement) -> Unit {
    override fun invoke(button: FormButtonElement) {
        button.value = "Delete Meal"
        button.valueTextColor = Color.RED
        button.valueObservers.add(FoodDiaryEditMealFragmentSetupFormDeleteConfirmClosure(this))
    }
}
