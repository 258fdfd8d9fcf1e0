/*
 * Told which result row was tapped: its set, section and position.
 */
package taldarel.application.tracking.resultsTracking.detail.results

import taldarel.model.ResultSet

interface ResultClickDelegate {
    fun resultDidSelect(set: ResultSet, section: Int, position: Int)
}
