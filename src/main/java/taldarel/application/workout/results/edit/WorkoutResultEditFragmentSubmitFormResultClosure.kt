/*
 * Handles a save result: success notifies the view model and then dismisses the fragment, while
 * failure shows an error.
 */
package taldarel.application.workout.results.edit

import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType

internal class WorkoutResultEditFragmentSubmitFormResultClosure(private val fragment: WorkoutResultEditFragment): (Result<Boolean>) -> Unit {
    override fun invoke(result: Result<Boolean>) {
        if (result.isSuccess) {
            with(fragment) {
                viewModel.onDismiss()
                dismiss()
            }
        } else {
            // With no attached activity no dialog is shown; the dialog's callback calls submitForm
            // again.
            fragment.activity?.let { ErrorDialog.displayError(it, ErrorType.Saving) {
                fragment.submitForm()
            } }
        }
    }
}
