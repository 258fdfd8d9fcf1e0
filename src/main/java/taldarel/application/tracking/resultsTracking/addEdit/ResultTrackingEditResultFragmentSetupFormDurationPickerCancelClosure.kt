/*
 * Cancel handler for the duration picker dialog; it does nothing beyond the dialog's standard
 * dismissal.
 */
package taldarel.application.tracking.resultsTracking.addEdit

import android.content.DialogInterface

object ResultTrackingEditResultFragmentSetupFormDurationPickerCancelClosure : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // NOOP
    }
}
