/*
 * Reacts to a value change on the delete button by logging it and showing a confirmation dialog,
 * so nothing is deleted until the user confirms.
 */
package taldarel.application.tracking.resultsTracking.addEdit

import android.app.AlertDialog
import android.util.Log
import com.thejuki.kformmaster.model.BaseFormElement

class DeleteValueObserver(val config: DeleteButtonConfig) : (String?, BaseFormElement<String>) -> Unit {
    override fun invoke(value: String?, element: BaseFormElement<String>) {
        Log.i("PTD", "Delete")

        // Display confirm alert
        val builder = AlertDialog.Builder(config.builder.context)
        builder.setTitle("Delete Result?")
        builder.setMessage("This will permanently remove the selected result.")
        // Passing this lets the listener reach the fragment through config.builder; Cancel uses a
        // listener that does nothing.
        builder.setPositiveButton("Delete", DeleteConfirmListener(this))
        builder.setNeutralButton("Cancel", CancelDialogClickListener)
        val dialog = builder.create()
        dialog.show()
    }
}
