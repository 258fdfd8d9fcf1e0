/*
 * Supplies a two-page pager where position 0 shows the day schedule and every other position shows
 * the week schedule, with titles that follow the same split.
 */
package taldarel.application.schedule

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import taldarel.application.schedule.day.ScheduleDayFragment
import taldarel.application.schedule.week.ScheduleWeekFragment

/**
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed state, while
 * the neighbouring page stays merely started.
 */
class ScheduleAdapter(fm: FragmentManager): FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> ScheduleDayFragment()
            else -> ScheduleWeekFragment()
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when(position) {
            0 -> "Day"
            else -> "Week"
        }
    }

    override fun getCount(): Int {
        return 2
    }
}
