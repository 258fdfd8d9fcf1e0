/*
 * Supplies one shared dialog click listener that takes no action for any button.
 */
package taldarel.application.schedule.day

import android.content.DialogInterface

internal object ScheduleDayFragmentOnMovableEventActionClosure : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
    }
}
