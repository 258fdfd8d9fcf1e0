/*
 * Pager adapter for a habit's detail screen with two pages, schedule and then stats. Each page is
 * a new fragment created on demand, and the tab titles use the same position order.
 */
package taldarel.application.tracking.habits.detail

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import taldarel.application.tracking.habits.detail.schedule.HabitScheduleFragment
import taldarel.application.tracking.habits.detail.stats.HabitStatsFragment

class HabitDetailAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {

        // Any position other than 0 falls through to stats, so the count of 2 below keeps pages
        // and titles aligned.
        return when(position) {
            0 -> { HabitScheduleFragment() }
            else -> HabitStatsFragment()
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when(position) {
            0 -> { "Schedule" }
            else -> "Stats"
        }
    }

    override fun getCount(): Int {
        return 2
    }


}
