package taldarel.model

import java.io.Serializable

data class ResultRecord constructor(var date: String,
                                    var note: String,
                                    var note_id: String?,
                                    var records: List<ResultSetRecord>,
                                    var set_number: Int?) : Serializable {

    fun values(columns: List<ResultRecordColumn>) : String {
        val x = ArrayList<String>()
        records.forEach {r ->
            val c = columns.filter { r.recordset_id == it.id }.firstOrNull()
            c?.let {
                x.add(String.format("%s %s", it.name, r.record))
            }
        }
        return x.joinToString()
    }

    fun value(with: ResultRecordColumn) : String {
        records.forEach {r ->
            if (r.recordset_id == with.id) {
                return String.format("%s", r.record)
            }
        }
        return ""
    }

}
