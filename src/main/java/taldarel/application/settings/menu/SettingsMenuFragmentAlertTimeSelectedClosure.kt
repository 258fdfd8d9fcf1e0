/*
 * Handles a row tap in the alert time dialog: the row index becomes scheduleEventTime, the
 * fragment's label is refreshed from that saved id, then the dialog closes.
 */
package taldarel.application.settings.menu

import android.content.DialogInterface

import taldarel.model.AlertTime

class SettingsMenuFragmentAlertTimeSelectedClosure(val closure: SettingsMenuFragmentSelectAlertTimeClosure) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        this.closure.fragment.prefs.scheduleEventTime = which
        this.closure.fragment.selectedAlert.text =
            AlertTime.alertTimeForId(
                this.closure.fragment.prefs.scheduleEventTime
            ).label

        dialog.dismiss()
    }
}
