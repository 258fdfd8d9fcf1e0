package taldarel.application.tracking.resultsTracking.addEdit

import android.content.DialogInterface

object CancelDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface?, p1: Int) {
        // NOOP
    }
}
