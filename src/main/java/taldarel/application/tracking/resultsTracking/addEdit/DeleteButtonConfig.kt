/*
 * Styles the red Delete Result button and attaches a DeleteValueObserver holding this config, so
 * the observer can reach the fragment through builder.
 */
package taldarel.application.tracking.resultsTracking.addEdit

import android.graphics.Color
import com.thejuki.kformmaster.model.FormButtonElement

class DeleteButtonConfig(val builder: ResultTrackingEditResultFragmentSetupFormClosure) : (FormButtonElement) -> Unit {
    override fun invoke(element: FormButtonElement) {
        element.setValue("Delete Result")
        element.setValueTextColor(Color.RED)
        element.getValueObservers().add(DeleteValueObserver(this))
    }
}
