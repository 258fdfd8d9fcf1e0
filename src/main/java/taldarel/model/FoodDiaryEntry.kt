/*
 * Holds one diary item with its id, text, feedback flag, date string, photo URL and time_added
 * value.
 */
package taldarel.model

data class FoodDiaryEntry(
	var id:Int,
	var name:String,
	var description:String,
	var time_added:Int,
	var is_feedback:Boolean,
	var date_string:String,
	var photo_url:String
)
