/*
 * A shared, stateless click listener for dialog buttons that takes no action of its own.
 */
package taldarel.application.dashboard

import android.content.DialogInterface

internal object DashboardFragmentOnClientEventActionClosure : DialogInterface.OnClickListener {

    // Only dismisses the dialog.
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }

}
