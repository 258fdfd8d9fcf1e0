package taldarel.application.tracking.resultsTracking.addEdit

import com.thejuki.kformmaster.helper.FormBuildHelper
import com.thejuki.kformmaster.model.FormSingleLineEditTextElement
import taldarel.model.ResultRecordColumn

class TimeEntryFieldConfig(private val set: ResultRecordColumn, private val entryValue: String?, private val builder: ResultTrackingEditResultFragmentSetupFormClosure,
                           private val helper: FormBuildHelper) : (FormSingleLineEditTextElement) -> Unit {

    override fun invoke(p1: FormSingleLineEditTextElement) {
        p1.setTitle(set.name)
        p1.setValue(entryValue)
        p1.setRequired(false)
        p1.setEnabled(true)
        p1.setFocusable(false)
        p1.setOnClick(ResultTrackingEditResultFragmentSetupFormDurationPickerClickClosure(builder.context, set, p1))
    }
}
