/*
 * Backs the food diary pager with two pages: position 0 is the meals list and every other position
 * is the drinks list. getCount fixes the count at two, so only positions 0 and 1 occur. Each
 * page's title comes from the same position test.
 */
package taldarel.application.tracking.foodDiary.list

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import taldarel.application.tracking.foodDiary.list.drinks.FoodDiaryDrinksFragment
import taldarel.application.tracking.foodDiary.list.meals.FoodDiaryMealsFragment

/**
 * With this behaviour only the visible page is resumed and the other stays started.
 * FragmentPagerAdapter calls getItem only for pages not yet in the fragment manager.
 */
class FoodDiaryAdapter(fm: FragmentManager): FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> FoodDiaryMealsFragment()
            else -> FoodDiaryDrinksFragment()
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when(position) {
            0 -> "Meals"
            else -> "Drinks"
        }
    }

    override fun getCount(): Int {
        return 2
    }
}
