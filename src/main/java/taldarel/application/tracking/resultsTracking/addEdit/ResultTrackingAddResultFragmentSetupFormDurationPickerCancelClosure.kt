/*
 * Supplies one shared dialog button listener whose click handler is empty, for a button that needs
 * no extra action.
 */
package taldarel.application.tracking.resultsTracking.addEdit

import android.content.DialogInterface

// Dialog button listener that does nothing
internal object ResultTrackingAddResultFragmentSetupFormDurationPickerCancelClosure : DialogInterface.OnClickListener
{
    override fun onClick(dialog: DialogInterface?, which: Int) { }
}
