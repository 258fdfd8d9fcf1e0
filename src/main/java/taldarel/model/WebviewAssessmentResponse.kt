/*
 * Carries a required event name plus an optional saved status, record sheets, test id and sheet
 * id.
 */
package taldarel.model

data class WebviewAssessmentResponse (
    val event:  String,
    val saved: Boolean?,
    val sheets: List<RecordSheet>?,
    val testId: String?,
    val sheetId: String?)
