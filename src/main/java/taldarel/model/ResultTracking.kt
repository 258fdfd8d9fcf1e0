/*
 * Holds a tracked result's columns and daily records, and hands out sorted copies that are rebuilt
 * on each access.
 */
package taldarel.model

import java.io.Serializable
import taldarel.shared.helpers.strServerDate

data class ResultTracking(
    var id: String,
    var name: String,
    var preset_id: String,
    var form_video_url: String,
    var recordsets: List<ResultRecordColumn>,
    var latest_record: ResultRecord?,
    var records_by_day: List<ResultRecordsDay>?
) : Serializable {
    fun getColumnsSorted() = recordsets.sortedBy { it.order_pos.toInt() }

    fun getRecordsByDaySorted(): List<ResultRecordsDay> {
        // A null records_by_day gives an empty list rather than null.
        return records_by_day?.sortedBy { strServerDate(it.date) } ?: emptyList()
    }

    val columnsSorted: List<ResultRecordColumn> @JvmName("columnsSortedValue") get() = getColumnsSorted()
    val recordsByDaySorted: List<ResultRecordsDay> @JvmName("recordsByDaySortedValue") get() = getRecordsByDaySorted()
}
