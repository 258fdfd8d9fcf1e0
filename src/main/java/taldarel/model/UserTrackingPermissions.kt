/*
 * Holds five required flags, one per tracking feature, from the food diary to habits.
 */
package taldarel.model

data class UserTrackingPermissions (
    val has_food_diary : Boolean,
    val has_adherence_chart : Boolean,
    val has_progress_photo_sheet : Boolean,
    val has_results_tracking_sheet : Boolean,
    val has_habits : Boolean
)
