/*
 * Backs a three-page pager of stopwatch, countdown and intervals fragments, all built around the
 * same view model passed in.
 */
package taldarel.application.workout.timer

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class WorkoutTimerAdapter(fm: FragmentManager, val viewModel: WorkoutTimerViewModel) :
    FragmentStatePagerAdapter(fm) {

    /**
     * Must match the when branches below, where every position from 2 upward goes to the intervals
     * page.
     */
    override fun getCount(): Int { return 3 }

    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0    -> "STOPWATCH"
            1    -> "TIMER"
            else -> "INTERVALS"
        }
    }

    /**
     * Each call builds a new fragment instance.
     */
    override fun getItem(position: Int): Fragment {

        return when (position) {
            0    -> WorkoutTimerStopwatchFragment(viewModel)
            1    -> {
                WorkoutTimerCountdownFragment(viewModel)
            }
            else -> {
                WorkoutTimerIntervalsFragment(viewModel)
            }
        }
    }
}
