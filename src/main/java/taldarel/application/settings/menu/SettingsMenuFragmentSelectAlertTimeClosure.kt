/*
 * Opens a single-choice dialog of alert time labels when clicked, with the fragment's stored
 * preference preselected, and passes picks to a selection closure.
 */
package taldarel.application.settings.menu

import android.content.Context
import android.view.View

import androidx.appcompat.app.AlertDialog

import taldarel.model.AlertTime

class SettingsMenuFragmentSelectAlertTimeClosure(val fragment: SettingsMenuFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The fragment must be attached when clicked, since a detached fragment has no context and
        // !! throws.
        val context: Context = fragment.context!!
        val builder = AlertDialog.Builder(context)

        builder.setTitle("Select Alert Time")
        val items = AlertTime.labels.toTypedArray()
        // scheduleEventTime is used as the checked index into labels, so it should lie in 0 until
        // labels.size, or be -1 for no check.
        builder.setSingleChoiceItems(items, fragment.prefs.scheduleEventTime, SettingsMenuFragmentAlertTimeSelectedClosure(this))

        val dialog: AlertDialog = builder.create()
        dialog.show()
    }
}
