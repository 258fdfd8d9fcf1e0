package taldarel.application.tracking.resultsTracking.addEdit

import com.thejuki.kformmaster.model.FormNumberEditTextElement
import taldarel.model.ResultRecordColumn

class DecimalFieldConfig(private val column: ResultRecordColumn, private val entryValue: String?) : (FormNumberEditTextElement) -> Unit {
    override fun invoke(p1: FormNumberEditTextElement) {
        p1.setTitle(column.name)
        p1.setValue(entryValue)
        p1.setRequired(false)
        p1.setEnabled(true)
    }
}
