/*
 * Holds a day's result sets and gives them ordered by set_number, sorted again on each access.
 */
package taldarel.model

import java.io.Serializable

data class ResultRecordsDay(var date: String,
                            var sets: List<ResultSet>) : Serializable {

    val setsSorted: List<ResultSet>
        get() = sets.sortedBy { it.set_number }

}
