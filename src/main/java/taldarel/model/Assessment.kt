/*
 * Assessment record that holds its record sheets and attachments and parses its live date when
 * asked.
 */
package taldarel.model

import java.util.Date
import taldarel.shared.helpers.strServerDate

data class Assessment(
        var name: String,
        var url: String,
        var initial_record_sheet_id: Int,
        var first_live_date:String,
        var instructions: String,
        var record_sheets:List<RecordSheet>,
        var attachments:List<Attachment>) {

    /**
     * Parsed on each read, and gives the current time when strServerDate returns null.
     */
    val date: Date
    get() = strServerDate(first_live_date) ?: Date()
}
