/*
 * Handles the result of saving the edited meal: on success it hides the spinner and dismisses the
 * fragment.
 */
package taldarel.application.tracking.foodDiary.edit

import android.view.View

import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType

internal class FoodDiaryEditMealFragmentSubmitFormResultClosure(private val fragment: FoodDiaryEditMealFragment): (Result<Boolean>) -> Unit {
    override fun invoke(result: Result<Boolean>) {
        // On failure, a saving error is shown only if an activity is attached, and its retry
        // action calls submitForm.
        if (result.isSuccess)
        {
            fragment.loadingSpinner.visibility = View.INVISIBLE
            fragment.dismiss()
        }
        else
            fragment.activity?.let { ErrorDialog.displayError(it, ErrorType.Saving) {fragment.submitForm()} }
    }

}
