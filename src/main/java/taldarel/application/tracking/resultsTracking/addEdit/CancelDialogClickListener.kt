/*
 * Dialog click listener that does nothing, so the button using it only dismisses the dialog.
 */
package taldarel.application.tracking.resultsTracking.addEdit

import android.content.DialogInterface

object CancelDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // NOOP
    }
}
