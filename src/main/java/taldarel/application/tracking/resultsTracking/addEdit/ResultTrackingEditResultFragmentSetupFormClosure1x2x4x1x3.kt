package taldarel.application.tracking.resultsTracking.addEdit

import android.content.DialogInterface

object ResultTrackingEditResultFragmentSetupFormClosure1x2x4x1x3 : DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface?, p1: Int) {
        // NOOP
    }
}
