/*
 * Handles the save outcome: success dismisses the fragment, while failure shows a saving error
 * dialog whose callback resubmits the form, unless the fragment has no activity.
 */
package taldarel.application.workout.results.add

import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType

internal class WorkoutResultAddFragmentSubmitFormResultClosure(private val fragment: WorkoutResultAddFragment): (Result<Boolean>) -> Unit {
    override fun  invoke(result: Result<Boolean>) {
        when {
            result.isSuccess -> fragment.dismiss()
            else -> fragment.activity?.let { ErrorDialog.displayError(it, ErrorType.Saving) {
                fragment.submitForm()
            } }
        }
    }
}
