/*
 * Positive-button handler of the delete confirmation that walks observer, config and builder back
 * to the fragment and calls deleteRecord.
 */
package taldarel.application.tracking.resultsTracking.addEdit

import android.content.DialogInterface

class DeleteConfirmListener(private val observer: DeleteValueObserver) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        observer.config.builder.fragment.deleteRecord()
    }
}
