/*
 * Sets up an optional, numbers-only field for an integer result column, titled with the column's
 * name and starting empty.
 */
package taldarel.application.tracking.resultsTracking.addEdit

import com.thejuki.kformmaster.model.FormNumberEditTextElement
import taldarel.model.ResultRecordColumn

class ResultTrackingAddResultFragmentSetupFormIntegerElementClosure(private val column: ResultRecordColumn) :  (FormNumberEditTextElement) -> Unit {
  override operator fun invoke(item: FormNumberEditTextElement) = with(item) {
    title = column.name
    value = ""
    isNumbersOnly = true
    required = false
    isEnabled = true
  }
}
