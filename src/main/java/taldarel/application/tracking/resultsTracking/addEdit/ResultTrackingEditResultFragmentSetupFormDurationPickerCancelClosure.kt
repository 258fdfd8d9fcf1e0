package taldarel.application.tracking.resultsTracking.addEdit

import android.content.DialogInterface

object ResultTrackingEditResultFragmentSetupFormDurationPickerCancelClosure : DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface?, p1: Int) {
        // NOOP
    }
}
