/*
 * Defines a fixed set of tracking menu entries, each a singleton object that supplies its display
 * text and drawable resource id, plus a lookup that turns a type string into one of them.
 */
package taldarel.model

import com.taldarel.ptd.R
import java.io.Serializable

/**
 * Sealed, so the when expressions below need no else branch, and adding an object makes each of
 * them fail to compile until it is handled.
 */
sealed class TrackingMenuItem: Serializable {

    object ProgressPhotos: TrackingMenuItem()
    object AdherenceChart: TrackingMenuItem()
    object FoodDiary: TrackingMenuItem()
    object ResultTracking: TrackingMenuItem()
    object Habits: TrackingMenuItem()

    val title:String
    get() {
        return when(this){
            is ProgressPhotos -> "Progress Photos"
            is AdherenceChart -> "Adherence Chart"
            is FoodDiary -> "Food Diary"
            is ResultTracking -> "Result Tracking"
            is Habits -> "Habits"
        }
    }

    val icon:Int
    get() = when(this){
        is ProgressPhotos -> R.drawable.tracking_progress_photos
        is AdherenceChart -> R.drawable.tracking_adherence
        is FoodDiary -> R.drawable.tracking_food_diary
        is ResultTracking -> R.drawable.tracking_results
        is Habits -> R.drawable.tracking_habits
    }

    companion object {
        /**
         * Matches case-sensitively; any unmatched or empty string falls back to Habits, so callers
         * always get a non-null item.
         */
        fun itemForType(type: String): TrackingMenuItem {
            return when (type) {
                "Progress Photos" -> ProgressPhotos
                "Adherence Chart" -> AdherenceChart
                "Food Diary" -> FoodDiary
                "Results Tracking" -> ResultTracking
                "Habits" -> Habits
                else -> Habits
            }
        }
    }
}
