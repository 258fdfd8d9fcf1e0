/*
 * Holds one dated result entry. It matches its set records to columns by recordset_id and renders
 * them either as labeled text or as one raw value.
 */
package taldarel.model

import java.io.Serializable

data class ResultRecord constructor(var date: String,
                                    var note: String,
                                    var note_id: String?,
                                    var records: List<ResultSetRecord>,
                                    var set_number: Int?) : Serializable {

    /**
     * A record with no matching column is dropped. A column named Reps with record 10 gives "Reps
     * 10", and the parts are joined with ", ".
     */
    fun values(columns: List<ResultRecordColumn>) : String {
        val parts = ArrayList<String>()
        records.forEach {record ->
            val column = columns.filter { record.recordset_id == it.id }.firstOrNull()
            column?.let {
                parts.add(String.format("%s %s", it.name, record.record))
            }
        }
        return parts.joinToString()
    }

    /**
     * Returns the first record whose recordset_id equals the column id, or an empty string if none
     * matches.
     */
    fun value(with: ResultRecordColumn) : String {
        records.forEach {record ->
            if (record.recordset_id == with.id) {
                return String.format("%s", record.record)
            }
        }
        return ""
    }

}
