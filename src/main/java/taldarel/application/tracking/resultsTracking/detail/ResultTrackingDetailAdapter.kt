/*
 * Supplies the two pages behind the result tracking detail tabs: position 0 is a results fragment
 * and position 1 a chart fragment. A new instance is built whenever the pager asks for a page.
 */
package taldarel.application.tracking.resultsTracking.detail

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import taldarel.application.tracking.resultsTracking.detail.chart.ResultTrackingChartFragment
import taldarel.application.tracking.resultsTracking.detail.results.ResultTrackingResultsFragment

/**
 * The state pager adapter may destroy off-screen pages and keep only their saved state.
 */
class ResultTrackingDetailAdapter(fm: FragmentManager): FragmentStatePagerAdapter(fm) {
    override fun getCount(): Int {
        // return number of pages in pager
        return 2
    }

    override fun getItem(position: Int): Fragment {
        return when(position) {
            0 -> { // results
                ResultTrackingResultsFragment()
            }
            1 -> { // chart
                ResultTrackingChartFragment()
            }
            else -> {
                // Any position beyond 1 falls back to the chart.
                ResultTrackingChartFragment()
            }
        }
    }

    /**
     * Titles use the same indexing as getItem, so the tab labels line up with their pages.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return when(position) {
            0 -> "Results"
            1 -> "Chart"
            else -> "Chart"
        }
    }
}
