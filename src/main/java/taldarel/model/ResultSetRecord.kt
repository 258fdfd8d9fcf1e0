/*
 * Single recorded value, linked to its column through recordset_id; id and record_id may be null.
 */
package taldarel.model

import java.io.Serializable

data class ResultSetRecord(var id: String?,
                           var recordset_id: String,
                           var record: String,
                           var record_id: String?) : Serializable
