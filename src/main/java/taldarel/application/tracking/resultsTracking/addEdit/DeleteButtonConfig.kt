package taldarel.application.tracking.resultsTracking.addEdit

import android.graphics.Color
import com.thejuki.kformmaster.model.FormButtonElement

class DeleteButtonConfig(val builder: ResultTrackingEditResultFragmentSetupFormClosure) : (FormButtonElement) -> Unit {
    override fun invoke(p1: FormButtonElement) {
        p1.setValue("Delete Result")
        p1.setValueTextColor(Color.RED)
        p1.getValueObservers().add(DeleteValueObserver(this))
    }
}
