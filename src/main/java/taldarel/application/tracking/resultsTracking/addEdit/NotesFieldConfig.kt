package taldarel.application.tracking.resultsTracking.addEdit

import com.thejuki.kformmaster.model.FormMultiLineEditTextElement

class NotesFieldConfig(private val builder: ResultTrackingEditResultFragmentSetupFormClosure) : (FormMultiLineEditTextElement) -> Unit {
    override fun invoke(p1: FormMultiLineEditTextElement) {
        p1.setTitle("Notes")
        p1.setValue(builder.current?.note ?: "")
        p1.setMaxLines(4)
        p1.setRequired(false)
        p1.setEnabled(true)
    }
}
