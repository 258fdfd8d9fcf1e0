/*
 * Holds a replaceable selection callback and a fixed list of all five tracking items; the fragment
 * builds its own filtered list rather than reading this one.
 */
package taldarel.application.tracking.menu

import androidx.lifecycle.ViewModel
import taldarel.model.TrackingMenuItem

class TrackingMenuViewModel(var didSelectMenuItem: (TrackingMenuItem) -> Unit): ViewModel(){
    val menuItems: List<TrackingMenuItem> = listOf(
        TrackingMenuItem.ProgressPhotos,
        TrackingMenuItem.AdherenceChart,
        TrackingMenuItem.FoodDiary,
        TrackingMenuItem.ResultTracking,
        TrackingMenuItem.Habits
    )
}
