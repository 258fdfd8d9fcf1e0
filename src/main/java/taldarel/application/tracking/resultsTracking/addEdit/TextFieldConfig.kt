package taldarel.application.tracking.resultsTracking.addEdit

import com.thejuki.kformmaster.model.FormSingleLineEditTextElement
import taldarel.model.ResultRecordColumn

class TextFieldConfig(private val column: ResultRecordColumn, private val entryValue: String?) : (FormSingleLineEditTextElement) -> Unit {
    override fun invoke(p1: FormSingleLineEditTextElement) {
        p1.setTitle(column.name)
        p1.setValue(entryValue)
        p1.setRequired(false)
        p1.setEnabled(true)
        p1.setMaxLines(1)
    }

}
