/*
 * Backs a two-page pager: page 0 holds WorkoutResultsFragment, page 1 WorkoutResultsChartFragment.
 */
package taldarel.application.workout.results.detail

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import taldarel.application.workout.results.detail.chart.WorkoutResultsChartFragment
import taldarel.application.workout.results.detail.results.WorkoutResultsFragment

class WorkoutResultDetailAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        // Any position but 0 yields the chart, so getCount returning 2 keeps pages to 0 and 1.
        return when (position) {
            0 -> WorkoutResultsFragment()
            else -> WorkoutResultsChartFragment()
        }
    }

    override fun getCount(): Int {
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Mirrors the 0/else split in getItem so each title matches its page.
        return when(position) {
            0 -> "Results"
            else -> "Chart"
        }
    }
}
