package taldarel.application.workout.results.edit

import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType

internal class WorkoutResultEditFragmentSubmitFormClosure2(private val fragment: WorkoutResultEditFragment): (Result<Boolean>) -> Unit {
    override fun invoke(result: Result<Boolean>) {
        if (result.isSuccess) {
            with(fragment) {
                viewModel.onDismiss()
                dismiss()
            }
        } else {
            ErrorDialog.displayError(fragment.activity!!, ErrorType.Saving) {
                fragment.submitForm()
            }
        }
    }
}
