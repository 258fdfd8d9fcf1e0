/*
 * Holds an exercise's result data and exposes sorted views of it: columns by their numeric
 * position, and per-day records ordered by the value strServerDate returns for each date.
 */
package taldarel.model

import java.io.Serializable
import taldarel.shared.helpers.strServerDate

data class ExerciseResult(var recordsets: List<ResultRecordColumn>,
						  var latest_record: ResultRecord?,
						  var records_by_day: List<ResultRecordsDay>?,
						  var form_video_url: String):Serializable {

	// Columns ordered by their numeric position
	val columnsSorted: List<ResultRecordColumn>
		get() {
		return recordsets.sortedBy { it.order_pos.toInt() }

	}

	val recordsByDaySorted: List<ResultRecordsDay>
		get() {
		// A missing per-day list gives an empty list, so callers never have to handle null.
		if (records_by_day==null) return listOf()
		return records_by_day!!.sortedBy {
			strServerDate(it.date)
		}


	}
}
