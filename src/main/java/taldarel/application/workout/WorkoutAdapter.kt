/*
 * Supplies a fixed two-page pager: position 0 creates a new list fragment and every other position
 * a cards fragment, and page titles follow the same split.
 */
package taldarel.application.workout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import taldarel.application.workout.card.WorkoutCardsFragment
import taldarel.application.workout.list.WorkoutListFragment

class WorkoutAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return when(position) {
            0 -> WorkoutListFragment()
            else -> WorkoutCardsFragment()
        }
    }

    /**
     * Exactly two pages, so only positions 0 and 1 are requested.
     */
    override fun getCount() = 2

    override fun getPageTitle(position: Int) = when(position) {
        0 -> "List"
        else -> "Card"
    }
}
