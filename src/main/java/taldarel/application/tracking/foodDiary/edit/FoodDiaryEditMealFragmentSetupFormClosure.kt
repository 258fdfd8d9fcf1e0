/*
 * Builds the meal edit form by adding five elements to the given form helper in order: a date
 * field, a name field, a description area, a photo image view and a delete button.
 */
package taldarel.application.tracking.foodDiary.edit

import android.content.Context

import com.thejuki.kformmaster.helper.FormBuildHelper
import com.thejuki.kformmaster.helper.button
import com.thejuki.kformmaster.helper.date
import com.thejuki.kformmaster.helper.imageView
import com.thejuki.kformmaster.helper.text
import com.thejuki.kformmaster.helper.textArea

internal class FoodDiaryEditMealFragmentSetupFormClosure(val fragment: FoodDiaryEditMealFragment, val context: Context): (FormBuildHelper) -> Unit {
    override fun invoke(form: FormBuildHelper) {

        // Each element's id is its Tag entry's ordinal, so reordering that enum changes these ids.
        // Each element closure gets this object, which gives it the fragment and context.
        form.date(FoodDiaryEditMealFragment.Tag.Date.ordinal, FoodDiaryEditMealFragmentSetupFormDateElementClosure(this))

        form.text(FoodDiaryEditMealFragment.Tag.Name.ordinal, FoodDiaryEditMealFragmentSetupFormNameElementClosure(this))

        form.textArea(FoodDiaryEditMealFragment.Tag.Description.ordinal, FoodDiaryEditMealFragmentSetupFormDescriptionElementClosure(this))

        form.imageView(FoodDiaryEditMealFragment.Tag.Photo.ordinal, FoodDiaryEditMealFragmentSetupFormPhotoElementClosure(this))

        form.button(FoodDiaryEditMealFragment.Tag.Delete.ordinal, DeleteElementBlock(this))

    }

}
