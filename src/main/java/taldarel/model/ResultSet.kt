/*
 * Numbered result set whose records are looked up by recordset_id for display.
 */
package taldarel.model

import java.io.Serializable

data class ResultSet(var set_number: Int,
                     var note: String,
                     var note_id: String?,
                     var records: List<ResultSetRecord>) : Serializable {

    fun recordValue(recordSetId: String) : String {
        val setRecord = records.filter { it.recordset_id == recordSetId }.getOrNull(0)
        setRecord?.let {
            // A missing value and a blank value both render as "-".
            return if(it.record.isNullOrBlank()) "-" else it.record
        }
        return "-"
    }

}
